// Stand-in for a sound instance (class_1113): the sound event it plays.
package net.minecraft;

public interface class_1113 {
    class_2960 method_4775();
}
