package net.syravan.soundboard.framework.log
