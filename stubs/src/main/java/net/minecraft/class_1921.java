// Stand-in for the game's render layer (class_1921): the GUI layer of one texture.
package net.minecraft;

public record class_1921(class_2960 texture) {
    public static class_1921 method_62277(class_2960 texture) {
        return new class_1921(texture);
    }
}
