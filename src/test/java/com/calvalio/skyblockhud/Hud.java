package com.calvalio.skyblockhud;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.minecraft.class_8646;
import standin.GameHost;

/**
 * The mod as the stand-in host loads it, once per test run: the mod registers its handlers once, as in the
 * game. Scenario lines in, printed lines out.
 */
final class Hud {
    private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
    static final GameHost HOST = start();

    private Hud() {}

    private static GameHost start() {
        try {
            return new GameHost(new PrintStream(OUT, true, StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static List<String> play(String... lines) {
        OUT.reset();
        for (String line : lines) HOST.run(line);
        return OUT.toString(StandardCharsets.UTF_8).lines().toList();
    }

    /** A player at full health, nothing around, an empty sidebar, tab list and footer. */
    static void reset() {
        HOST.client.method_1562().method_2880().clear();
        play("clear", "hud shown", "screen 960 540", "player Steve 0 64 0 20 20", "actionbar", "footer",
                "sidebar SKYBLOCK", "render");
    }

    static void noSidebar() {
        HOST.client.field_1687.scoreboard.setSlot(class_8646.field_45157, null);
    }

    /** World seconds at the next render, after n more ticks. */
    static long worldSecondsAfter(int ticks) {
        return (HOST.client.field_1687.method_8510() + ticks) / 20;
    }
}
