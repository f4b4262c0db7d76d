/*
 * Lists the two grid manager modes; GridManagerState's default starts in PREPARE.
 */
package net.syravan.soundboard.domain.usecases.grid.manager

enum class GridManagerMode {
    PREPARE, CONTROLLER
}
