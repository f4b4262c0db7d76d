/*
 * Supplies the "All" category label and a capitalized display name for categories.
 */
@file:JvmName("VoiceCategoryKt")

package net.syravan.soundboard.domain.models.syravan

const val VOICE_CATEGORY_ALL = "All"

val VoiceCategory.formattedName: String
    get() {
        return id.replaceFirstChar {
            // Only a lowercase first character changes, so "pop" gives "Pop" and an empty id stays
            // empty.
            if (it.isLowerCase()) it.titlecase() else it.toString()
        }
    }
