// Stand-in for a player (class_1657): the scoreboard is its world's.
package net.minecraft;

public abstract class class_1657 extends class_1309 {
    protected class_1657(class_1937 world, String name) {
        super(world, name);
    }

    public class_269 method_7327() { return method_5770().scoreboard; }
}
