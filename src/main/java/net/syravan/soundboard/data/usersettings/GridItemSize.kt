/*
 * Three grid item sizes, each tied to a float scale factor, with reverse lookup from a scale.
 */
package net.syravan.soundboard.data.usersettings

enum class GridItemSize(val scale: Float) {
    Small(
        0.7f
    ),
    Medium(
        1.0f
    ),
    Large(
        1.35f
    );

    companion object {
        val DEFAULT = Medium
        private val map = entries.associateBy { it.scale }

        /**
         * Only an exact float match finds a size; any other value gives null.
         */
        fun from(value: Float): GridItemSize? {
            return map[value]
        }
    }

}
