// Stand-in for a game entity (class_1297): position and distance, world, name, visibility and a 0.6x1.8 box.
package net.minecraft;

public abstract class class_1297 {
    private final class_1937 world;
    private final String typeName;
    public double x;
    public double y;
    public double z;
    public class_2561 customName;
    public boolean invisible;

    protected class_1297(class_1937 world, String typeName) {
        this.world = world;
        this.typeName = typeName;
    }

    public class_2561 method_5797() { return customName; }

    public class_2561 method_5477() {
        return customName != null ? customName : class_2561.method_43470(typeName);
    }

    /**
     * Every entity gets a fixed 0.6 by 1.8 box here; in the game the size depends on the entity
     * type.
     */
    public class_238 method_5829() {
        return new class_238(x - 0.3, y, z - 0.3, x + 0.3, y + 1.8, z + 0.3);
    }

    public double method_23317() { return x; }
    public double method_23318() { return y; }
    public double method_23321() { return z; }
    public class_1937 method_5770() { return world; }
    public boolean method_5767() { return invisible; }
    public boolean method_5805() { return true; }

    public float method_5739(class_1297 other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
    }
}
