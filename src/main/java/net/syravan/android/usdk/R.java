package net.syravan.android.usdk;

public final class R {
  private R() {}
}
