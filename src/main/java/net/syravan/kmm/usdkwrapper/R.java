package net.syravan.kmm.usdkwrapper;

public final class R {
  private R() {}
}
