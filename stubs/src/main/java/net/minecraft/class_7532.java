// Stand-in for the game's player skin drawer (class_7532): draws a head through the draw context.
package net.minecraft;

public final class class_7532 {
    private class_7532() {}

    public static void method_52722(class_332 context, class_8685 skin, int x, int y, int size) {
        context.skin(skin, x, y, size);
    }
}
