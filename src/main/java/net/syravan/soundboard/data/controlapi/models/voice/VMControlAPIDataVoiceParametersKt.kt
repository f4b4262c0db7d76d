package net.syravan.soundboard.data.controlapi.models.voice
