/*
 * Checked exception that carries one VcmdResult. getResult returns it, so callers can test the
 * failure code.
 */
package net.syravan.usdk;

public final class VcmdException extends Exception {
    private final VcmdResult type;

    public VcmdException(VcmdResult type) {
        // A null type throws NullPointerException here, because toString is called on it before
        // the field is set.
        super("An exception of type " + type.toString() + " occurred");
        this.type = type;
    }

    public VcmdResult getResult() {
        return type;
    }
}
