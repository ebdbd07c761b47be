// Stand-in for the game's sound instance base (class_1102): its sound event and the volume, relative,
// repeat and repeat-delay fields.
package net.minecraft;

public abstract class class_1102 implements class_1113 {
    private final class_2960 id;
    protected float field_5442 = 1.0f;
    protected boolean field_18936;
    protected boolean field_5446;
    protected int field_5451;

    protected class_1102(class_2960 id, class_3419 category, class_5819 random) {
        this.id = id;
    }

    @Override
    public class_2960 method_4775() { return id; }
}
