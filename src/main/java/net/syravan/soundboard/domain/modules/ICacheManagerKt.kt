package net.syravan.soundboard.domain.modules
