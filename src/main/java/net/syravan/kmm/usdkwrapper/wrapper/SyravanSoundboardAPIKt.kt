package net.syravan.kmm.usdkwrapper.wrapper
