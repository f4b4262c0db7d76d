/*
 * Names thread priority levels by code. fromCode returns Unknown for any unmatched value, such as
 * 2.
 */
package net.syravan.kmm.usdkwrapper.wrapper

enum class VcmdThreadPriority(val code: Int) {
    Default(0),
    High(1),
    Unknown(-999);

    companion object {
        fun fromCode(code: Int): VcmdThreadPriority {
            return entries.firstOrNull { it.code == code } ?: Unknown
        }
    }
}
