// Stand-in for the game's native image (class_1011): reads a PNG's size.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

public class class_1011 implements AutoCloseable {
    private final int width;
    private final int height;

    private class_1011(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static class_1011 method_4309(InputStream stream) throws IOException {
        BufferedImage image = ImageIO.read(stream);
        if (image == null) throw new IOException("not an image");
        return new class_1011(image.getWidth(), image.getHeight());
    }

    public int method_4307() { return width; }
    public int method_4323() { return height; }

    /**
     * Does nothing here; the game's native image frees its pixel memory on close.
     */
    @Override
    public void close() {}
}
