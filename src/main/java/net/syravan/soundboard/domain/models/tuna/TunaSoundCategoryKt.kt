/*
 * Holds category id constants and a display-name extension that maps the two text-to-speech and
 * text-to-song ids to fixed labels and capitalizes any other id.
 */
@file:JvmName("TunaSoundCategoryKt")

package net.syravan.soundboard.domain.models.tuna

const val SOUND_CATEGORY_ALL = "All"
const val SOUND_CATEGORY_TRENDING = "trending"
const val TEXT_TO_SPEECH_CATEGORY_ID = "ttspeech"
const val TEXT_TO_SONG_CATEGORY_ID = "ttsong"

val TunaSoundCategory.formattedName: String
    get() {
        val rawCategoryName = id
        return if (rawCategoryName == TEXT_TO_SPEECH_CATEGORY_ID) {
            "Text To Speech"
        } else if (rawCategoryName == TEXT_TO_SONG_CATEGORY_ID) {
            "Text To Song"
        } else {
            // Only the first character changes, so "trending" becomes "Trending" while "All" stays
            // unchanged.
            rawCategoryName.replaceFirstChar { firstChar ->
                if (firstChar.isLowerCase()) firstChar.titlecase() else firstChar.toString()
            }
        }
    }
