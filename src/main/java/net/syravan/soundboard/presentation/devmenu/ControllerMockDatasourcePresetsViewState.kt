/*
 * Dev-menu view state listing the mock datasource presets, each with an id, a name and a
 * description.
 */
package net.syravan.soundboard.presentation.devmenu

data class ControllerMockDatasourcePresetsViewState(
    val presets: List<PresetsViewState>
) {

    data class PresetsViewState(
        val id: String,
        val name: String,
        val description: String
    )

}
