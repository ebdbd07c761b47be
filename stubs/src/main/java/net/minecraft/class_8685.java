// Stand-in for a player's skin textures (class_8685): whose skin it is.
package net.minecraft;

public record class_8685(String name) {
}
