// Stand-in for the client-side player base (class_742): its skin.
package net.minecraft;

public abstract class class_742 extends class_1657 {
    protected class_742(class_1937 world, String name) {
        super(world, name);
    }

    public class_8685 method_52814() { return new class_8685(method_5477().getString()); }
}
