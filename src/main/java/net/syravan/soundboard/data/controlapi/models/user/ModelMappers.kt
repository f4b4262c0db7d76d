/*
 * Converts between the serializable control API user and the domain user, copying userId across in
 * each direction.
 */
package net.syravan.soundboard.data.controlapi.models.user

import net.syravan.soundboard.domain.models.controlapi.common.VMControlAPIUser

fun VMControlAPIDataUser.toVMControlAPIUser(): VMControlAPIUser {
    return VMControlAPIUser(
        userId = this.userId
    )
}

fun VMControlAPIUser.toVMControlAPIDataUser(): VMControlAPIDataUser {
    return VMControlAPIDataUser(
        userId = this.userId
    )
}
