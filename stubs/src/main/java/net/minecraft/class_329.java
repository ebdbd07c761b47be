// Stand-in for the game's in-game HUD (class_329): it keeps the action-bar message, and runs what the
// stand-in host joins at the head of a method, as Mixin would weave it.
package net.minecraft;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class class_329 {
    /** Handlers joined at HEAD, by target method name; each gets that method's arguments. */
    public static final Map<String, List<Consumer<Object[]>>> HEAD = new HashMap<>();

    public class_2561 overlayMessage;

    public void setOverlayMessage(class_2561 message, boolean tinted) {
        for (Consumer<Object[]> handler : HEAD.getOrDefault("setOverlayMessage", List.of())) {
            handler.accept(new Object[] {message, tinted});
        }
        this.overlayMessage = message;
    }
}
