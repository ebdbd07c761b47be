// Stand-in for a living entity (class_1309): health, alive while above 0.
package net.minecraft;

public abstract class class_1309 extends class_1297 {
    public float health = 20;
    public float maxHealth = 20;

    protected class_1309(class_1937 world, String typeName) {
        super(world, typeName);
    }

    public float method_6063() { return maxHealth; }
    public float method_6032() { return health; }

    @Override
    public boolean method_5805() { return health > 0; }
}
