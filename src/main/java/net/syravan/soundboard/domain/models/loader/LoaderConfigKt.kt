package net.syravan.soundboard.domain.models.loader
