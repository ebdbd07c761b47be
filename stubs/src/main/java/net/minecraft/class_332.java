// Stand-in for the game's draw context (class_332): prints each draw call as one line, in screen
// coordinates after the matrix stack's translate and scale, rounded.
package net.minecraft;

import java.io.PrintStream;
import java.util.function.Function;

public class class_332 {
    private final class_310 client;
    private final PrintStream out;
    private final class_4587 matrices = new class_4587();

    public class_332(class_310 client, PrintStream out) {
        this.client = client;
        this.out = out;
    }

    public class_4587 method_51448() { return matrices; }
    public int method_51421() { return client.method_22683().method_4486(); }
    public int method_51443() { return client.method_22683().method_4502(); }

    /**
     * u, v and the texture size are ignored, so only the destination rectangle is printed; the
     * game draws that region of the texture.
     */
    public void method_25290(Function<class_2960, class_1921> layer, class_2960 id, int x, int y, float u, float v,
                             int width, int height, int textureWidth, int textureHeight) {
        texture(layer.apply(id), x, y, width, height, "");
    }

    public void method_25291(Function<class_2960, class_1921> layer, class_2960 id, int x, int y, float u, float v,
                             int width, int height, int textureWidth, int textureHeight, int color) {
        texture(layer.apply(id), x, y, width, height, " " + color(color));
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        out.println("fill " + point(x1, y1) + " " + point(x2, y2) + " " + color(color));
    }

    /**
     * The shadow flag is ignored; the game draws a shadow under the text when it is true.
     */
    public void method_51433(class_327 textRenderer, String text, int x, int y, int color, boolean shadow) {
        out.println("text \"" + text + "\" " + point(x, y) + " " + color(color));
    }

    public void method_51439(class_327 textRenderer, class_2561 text, int x, int y, int color, boolean shadow) {
        method_51433(textRenderer, text.getString(), x, y, color, shadow);
    }

    void skin(class_8685 skin, int x, int y, int size) {
        out.println("skin " + skin.name() + " " + point(x, y) + " " + matrices.scaleX(size));
    }

    private void texture(class_1921 layer, int x, int y, int width, int height, String tint) {
        boolean found = true;
        try {
            client.method_1478().getResourceOrThrow(layer.texture()).method_14482().close();
        } catch (Exception e) {
            found = false;
        }
        out.println("texture " + layer.texture() + " " + point(x, y) + " " + matrices.scaleX(width) + "x"
                + matrices.scaleY(height) + tint + (found ? "" : " MISSING"));
    }

    private String point(int x, int y) {
        return matrices.x(x) + "," + matrices.y(y);
    }

    private static String color(int color) {
        return String.format("#%08X", color);
    }
}
