/*
 * Describes one named, described set of mock control API data.
 */
package net.syravan.soundboard.data.controlapi.datasource.mock

data class VMControlAPIMockProfile(
    val id: String,
    val name: String,
    val description: String,
    val data: VMControlAPIMockData
)
