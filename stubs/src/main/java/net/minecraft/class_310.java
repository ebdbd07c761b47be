// Stand-in for the game client (class_310), as the game has it before any mod starts: options, a 960x540
// scaled window, text renderer, in-game HUD, classpath resources, network handler, sounds and an empty world.
package net.minecraft;

import java.io.PrintStream;

public class class_310 {
    private static class_310 instance;

    public final class_315 field_1690 = new class_315();
    public class_746 field_1724;
    public class_638 field_1687 = new class_638();
    public final class_327 field_1772 = new class_327();
    public final class_329 field_1705 = new class_329();

    private final class_3300 resourceManager = new class_3300.Classpath();
    private final class_634 networkHandler = new class_634();
    private final class_1041 window = new class_1041(960, 540);
    private final class_1144 soundManager;

    /** Draw calls and sounds are printed to out. */
    public class_310(PrintStream out) {
        this.soundManager = new class_1144(resourceManager, out);
        instance = this;
    }

    public static class_310 method_1551() { return instance; }

    public class_3300 method_1478() { return resourceManager; }
    public class_634 method_1562() { return networkHandler; }
    public class_1041 method_22683() { return window; }
    public class_1144 method_1483() { return soundManager; }
}
