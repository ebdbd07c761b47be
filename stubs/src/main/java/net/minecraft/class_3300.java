// Stand-in for the game's resource manager (class_3300): resolves assets/<namespace>/<path> on the classpath.
package net.minecraft;

import java.io.FileNotFoundException;
import java.net.URL;

public interface class_3300 {
    class_3298 getResourceOrThrow(class_2960 id) throws FileNotFoundException;

    /** Public, since the mod looks its methods up by reflection. */
    public static class Classpath implements class_3300 {
        @Override
        public class_3298 getResourceOrThrow(class_2960 id) throws FileNotFoundException {
            String path = "assets/" + id.getNamespace() + "/" + id.getPath();
            URL url = Thread.currentThread().getContextClassLoader().getResource(path);
            if (url == null) throw new FileNotFoundException(path);
            return new class_3298(url);
        }
    }
}
