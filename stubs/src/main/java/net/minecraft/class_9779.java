// Stand-in for the game's render tick counter (class_9779): the mod calls nothing on it.
package net.minecraft;

public interface class_9779 {
}
