/*
 * Name and size pair returned in arrays by SyravanCoreAPI's resource info calls; both fields are
 * final.
 */
package net.syravan.usdk;

public final class ResourceInfo {
    public final String name;
    public final int size;

    private ResourceInfo(String name, int size) {
        this.name = name;
        this.size = size;
    }
}
