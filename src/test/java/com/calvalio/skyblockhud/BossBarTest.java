/*
 * Checks the slayer boss bar on a render. Each case puts a boss name stand and a "Spawned by:"
 * stand 0.3 lower, renders, and looks for the printed texture, text and fill lines. A bar appears
 * only for the boss whose spawner line names Steve, the player Hud.reset sets up. Its fill runs
 * from x 362 up to 598, 236 px in all, in proportion to the HP read from the name against that
 * tier's HP.
 */
package com.calvalio.skyblockhud;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BossBarTest {

    @BeforeEach
    void reset() {
        Hud.reset();
    }

    private static List<String> boss(String name) {
        return Hud.play("clear", "entity armor_stand 3 64 2 visible " + name,
                "entity armor_stand 3 63.7 2 visible Spawned by: Steve", "render");
    }

    @Test
    void barForABossSpawnedByThePlayerWithTheHeadAtItsOwnSize() {
        List<String> frame = boss("☠ Revenant Horror IV 1.2M❤");

        assertTrue(frame.contains("texture skyblockhud:textures/gui/boss_bar/boss_bar.png 360,90 240x15"));
        assertTrue(frame.contains("texture skyblockhud:textures/gui/boss_bar/boss_bar_head.png 456,66 48x24"));
        assertTrue(frame.contains("text \"Revenant Horror IV\" 426,80 #FFFFFFFF"));
        assertTrue(frame.contains("text \"1,200,000\" 453,94 #FFFFFFFF"));
        // 1.2M of tier IV's 1.5M is 0.8, and 0.8 × 236 = 188.8, drawn as 189 px (362 to 551).
        assertTrue(frame.contains("fill 362,92 551,93 #FF800000"), "1.2M of 1.5M: 189 of 236 px");

        // The same boss spawned by another player gives no boss_bar line at all.
        assertFalse(Hud.play("clear", "entity armor_stand 3 64 2 visible Revenant Horror IV 1.2M❤",
                "entity armor_stand 3 63.7 2 visible Spawned by: Alex", "render").stream()
                .anyMatch(line -> line.contains("boss_bar")));

        List<String> own = Hud.play("clear", "entity armor_stand 3 64 2 visible Revenant Horror IV 1.2M❤",
                "entity armor_stand 3 63.7 2 visible Spawned by: Alex",
                "entity armor_stand 10 64 10 visible Tarantula Broodfather III 450k❤",
                "entity armor_stand 10 63.7 10 visible Spawned by: Steve", "render");
        assertTrue(own.contains("text \"Tarantula Broodfather III\" 405,80 #FFFFFFFF"), "the player's own boss, not Alex's");
    }

    @Test
    void hpAndTierAreParsedFromTheName() {
        List<String> half = boss("Tarantula Broodfather III 450k❤");
        assertTrue(half.contains("text \"Tarantula Broodfather III\" 405,80 #FFFFFFFF"));
        assertTrue(half.contains("fill 362,92 480,93 #FF800000"), "450k of 900k: 118 px");

        List<String> noTier = boss("Sven Packmaster 500❤");
        // Without a tier numeral, the name keeps its trailing space and the bar is full.
        assertTrue(noTier.contains("text \"Sven Packmaster \" 432,80 #FFFFFFFF"));
        assertTrue(noTier.contains("fill 362,92 598,93 #FF800000"), "no tier: full bar");

        assertTrue(boss("Revenant Horror V 5M❤").contains("fill 362,92 480,93 #FF800000"), "5M of tier V's 10M");

        List<String> grouped = boss("Revenant Horror IV 1,200,000❤");
        assertTrue(grouped.contains("text \"1,200,000\" 453,94 #FFFFFFFF"));
        assertTrue(grouped.contains("fill 362,92 551,93 #FF800000"), "commas group thousands");

        // A hit count in place of ❤ HP shows "Hits Phase" where the number would be.
        List<String> hits = boss("Voidgloom Seraph II 15 Hits");
        assertTrue(hits.contains("text \"Hits Phase\" 450,94 #FFFFFFFF"));
    }
}
