// Stand-in for the game's random source (class_5819): the mod only makes one.
package net.minecraft;

public interface class_5819 {
    static class_5819 method_43047() {
        return new class_5819() {};
    }
}
