package net.syravan.soundboard.domain.models.common

enum class VMBuildType { DEBUG, RELEASE }
