package net.syravan.soundboard.domain.usecases.grid.manager
