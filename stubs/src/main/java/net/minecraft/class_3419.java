// Stand-in for the game's sound categories (class_3419).
package net.minecraft;

public enum class_3419 {
    field_15248
}
