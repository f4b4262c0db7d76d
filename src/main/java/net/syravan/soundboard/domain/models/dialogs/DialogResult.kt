/*
 * Models how a dialog ended: a button choice by the user, a dismissal without a choice, or a
 * cancelled continuation, each able to carry an optional data payload.
 */
package net.syravan.soundboard.domain.models.dialogs

sealed class DialogResult(val data: Any? = null) {

    sealed class UserInteracted(data: Any? = null) : DialogResult(data) {
        class Positive(data: Any? = null) : UserInteracted(data)
        class Neutral(data: Any? = null) : UserInteracted(data)
        class Negative(data: Any? = null) : UserInteracted(data)
    }

    sealed class Dismissed(data: Any? = null) : DialogResult(data) {
        class BackPressed(data: Any? = null) : Dismissed(data)
        class DismissedByCode(data: Any? = null) : Dismissed(data)
        class TappedOutside(data: Any? = null) : Dismissed(data)
    }

    /**
     * Takes no data argument, so its data is always null.
     */
    data object ContinuationCancelled : DialogResult()
}
