/*
 * Checks the character panel: the health, mana and xp bars, the SkyBlock level, purse and bits in
 * short form, the player's head, and the low-health overlay with its heartbeat sound. Values come
 * from the action bar, the tab list's level line and the sidebar lines fed in as scenario lines.
 * Each test starts from Hud.reset's full-health player.
 */
package com.calvalio.skyblockhud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CharPanelTest {

    @BeforeEach
    void reset() {
        Hud.reset();
    }

    @Test
    void barsLevelPurseAndBitsFollowTheGame() {
        List<String> frame = Hud.play("actionbar §c500/1,000❤     §b40/80✎ Mana", "tab SB Level [250] 45/100 XP",
                "line Purse: 1,234,567", "line Bits: 4,321", "render");

        // Health fills from x 49 and takes its colour from its share of max health; colour codes
        // in the action bar are ignored.
        assertTrue(frame.contains("fill 49,7 102,13 #FFFF8800"), "health half full, orange");
        assertTrue(frame.contains("fill 49,16 89,21 #FF3FE4E4"), "mana half full");
        assertTrue(frame.contains("fill 50,25 73,29 #FF3F76E4"), "xp 45 of 100");
        assertTrue(frame.contains("text \"250\" 4,41 #FFFFFFFF"));
        assertTrue(frame.contains("text \"1,23m\" 61,34 #FFFFFFFF"));
        assertTrue(frame.contains("text \"4,32k\" 97,34 #FFFFFFFF"));
        assertTrue(frame.contains("skin Steve 5,5 40"));

        assertFalse(Hud.play("hud hidden", "render").stream().anyMatch(line -> line.contains("char_gui")));
    }

    @Test
    void lowHealthDrawsTheOverlayAndPlaysTheHeartbeatOnce() {
        // 3 of 20 health counts as low. Over two renders the heartbeat starts only once, and the
        // blood overlay covers the whole 960x540 screen at alpha 0x7F.
        List<String> low = Hud.play("player Steve 0 64 0 3 20", "render", "render");
        assertEquals(1, low.stream().filter(line -> line.startsWith("sound play")).count());
        assertTrue(low.contains("sound play skyblockhud:heartbeat assets/skyblockhud/sounds/heartbeat.ogg"));
        assertTrue(low.contains("texture skyblockhud:textures/gui/overlays/blood4.png 1,1 960x540 #7FFFFFFF"));

        // Going back to full health stops the sound once and starts nothing.
        List<String> back = Hud.play("player Steve 0 64 0 20 20", "render");
        assertEquals(List.of("sound stop skyblockhud:heartbeat"), back.stream().filter(line -> line.startsWith("sound")).toList());

        // 4 of 20 is not low, so no overlay or sound line appears, not even a stop on recovery.
        List<String> atThreshold = Hud.play("player Steve 0 64 0 4 20", "render", "player Steve 0 64 0 20 20", "render");
        assertFalse(atThreshold.stream().anyMatch(line -> line.startsWith("sound") || line.contains("blood4")));
    }

    @Test
    void healthColourFollowsTheStrictThresholdsAndAbsorptionIsGold() {
        // Each boundary share takes the lower band's colour: 760 of 1000 is green, but exactly 750
        // is yellow, 500 orange and 250 red.
        assertTrue(Hud.play("actionbar 760/1,000❤", "render").contains("fill 49,7 130,13 #FF00FF00"));
        assertTrue(Hud.play("actionbar 750/1,000❤", "render").contains("fill 49,7 129,13 #FFFFFF00"));
        assertTrue(Hud.play("actionbar 500/1,000❤", "render").contains("fill 49,7 102,13 #FFFF8800"));
        assertTrue(Hud.play("actionbar 250/1,000❤", "render").contains("fill 49,7 75,13 #FFFF0000"));

        // Health over max fills the whole bar (to x 157). The excess, 200 here, is drawn as a
        // separate gold fill from the same start.
        List<String> over = Hud.play("actionbar 1,200/1,000❤", "render");
        assertTrue(over.contains("fill 49,7 157,13 #FF00FF00"));
        assertTrue(over.contains("fill 49,7 70,13 #FFFFD700"), "200 over max: 22 px of gold");
    }

    @Test
    void manaBarKeepsTheLastValidPairAndDrawsOverflow() {
        assertTrue(Hud.play("actionbar 100/1,000❤     20/80✎ Mana", "render").contains("fill 49,16 68,21 #FF3FE4E4"));
        // A reading without a mana pair leaves the mana bar as the last pair drew it.
        assertTrue(Hud.play("actionbar 100/1,000❤", "render").contains("fill 49,16 68,21 #FF3FE4E4"));
        // The ʬ overflow value is drawn as a purple fill over the mana bar.
        assertTrue(Hud.play("actionbar 80/80✎ Mana 40ʬ", "render").contains("fill 49,16 89,21 #FF9D00FF"));
    }

    @Test
    void purseAndBitsInTheShortForm() {
        // Short form: below 1,000 the number is shown as is, then with k, m, b or t. It keeps at
        // most two decimals, cut rather than rounded (999,999 gives 999,9k, not 1m), drops
        // trailing zeros (1,500 gives 1,5k) and uses a comma as decimal mark. A bracketed gain is
        // ignored, dots group thousands as commas do, colour codes are stripped, and text with no
        // number gives Purse N/F.
        String[][] cases = {
                {"Purse: 999", "999"}, {"Purse: 1,500", "1,5k"}, {"Purse: 999,999", "999,9k"},
                {"Purse: 12,345,678,901", "12,34b"}, {"Purse: 1,000,000,000,000", "1t"},
                {"Purse: 1,234 (+5)", "1,23k"}, {"§6Purse: §612.500", "12,5k"}, {"Purse: none", "Purse N/F"}};
        for (String[] c : cases) {
            List<String> frame = Hud.play("sidebar SKYBLOCK", "line " + c[0], "render");
            assertTrue(frame.contains("text \"" + c[1] + "\" 61,34 #FFFFFFFF"), c[0] + " -> " + frame);
        }
        assertTrue(Hud.play("sidebar SKYBLOCK", "line Bits: -", "render").contains("text \"Bits N/F\" 97,34 #FFFFFFFF"));
    }

    @Test
    void noSidebarAndNoLevelLine() {
        // With the sidebar objective removed, No Sidebar is printed at both the purse and bits
        // spots. With reset's empty tab list, the level falls back to 100 and no xp bar is drawn.
        Hud.noSidebar();
        List<String> frame = Hud.play("render");
        assertTrue(frame.contains("text \"No Sidebar\" 51,34 #00FF5555"));
        assertTrue(frame.contains("text \"No Sidebar\" 88,34 #00FF5555"));
        assertTrue(frame.contains("text \"100\" 4,41 #FFFFFFFF"), "level defaults to 100");
        assertFalse(frame.stream().anyMatch(line -> line.endsWith("#FF3F76E4")), "no xp bar");
    }
}
