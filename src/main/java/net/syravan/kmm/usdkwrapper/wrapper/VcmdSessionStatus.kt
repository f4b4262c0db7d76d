/*
 * Lists session states with integer codes. fromCode scans the entries and returns Unknown for any
 * code without a match, for example 7.
 */
package net.syravan.kmm.usdkwrapper.wrapper

enum class VcmdSessionStatus(val code: Int) {
    ValidSession(0),
    NoInitiatedSession(1),
    UnauthorizedSdkClientKey(2),
    UncheckedSdkClientKey(3),
    Unknown(-999);

    companion object {
        fun fromCode(code: Int): VcmdSessionStatus {
            return entries.firstOrNull { it.code == code } ?: Unknown
        }
    }
}
