/*
 * Log levels keyed by integer code, and fromCode returns Unknown for any code that matches no
 * entry; for example, fromCode(7) gives Unknown.
 */
package net.syravan.kmm.usdkwrapper.wrapper

enum class VcmdLogLevel(val code: Int) {
    Trace(0),
    Debug(1),
    Info(2),
    Warning(3),
    Error(4),
    Critical(5),
    Unknown(-999);

    companion object {
        fun fromCode(code: Int): VcmdLogLevel =
            VcmdLogLevel.entries.firstOrNull { it.code == code } ?: Unknown
    }
}
