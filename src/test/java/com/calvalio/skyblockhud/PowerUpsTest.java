/*
 * Checks the power-ups row: cookie and god potion icons from the tab footer, and the best power
 * orb nearby, found among invisible named armor stands by a scan that runs on ticks. Each test
 * starts from Hud.reset. The helpers place stands along x, advance 30 ticks so the scan refreshes
 * its cache, then render. The orb's remaining time is read from the text drawn at y 66.
 */
package com.calvalio.skyblockhud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.calvalio.skyblockhud.utils.GetAllMobs;
import com.calvalio.skyblockhud.utils.GetPowerOrbs;

import net.minecraft.class_1493;
import net.minecraft.class_1642;

class PowerUpsTest {

    @BeforeEach
    void reset() {
        Hud.reset();
    }

    /** The orbs in range after the scan's next run, and one render. */
    private static List<String> orbs(String... names) {
        Hud.play("clear");
        for (int i = 0; i < names.length; i++) Hud.HOST.run("entity armor_stand " + (i + 1) + " 64 0 invisible " + names[i]);
        return Hud.play("tick 30", "render");
    }

    /** The time drawn under the power-ups, or "". */
    private static String orbTime(String... names) {
        return orbs(names).stream().filter(line -> line.matches("text \".*\" -?\\d+,66 #FFFFFFFF"))
                .map(line -> line.split("\"")[1]).findFirst().orElse("");
    }

    @Test
    void cookieGodPotionAndTheBestNearbyOrbWithItsTime() {
        Hud.play("footer §dCookie Buff\\n§73d 5h 12m\\n§cGod Potion: 1d 2h 3m 4s");
        // The time is written as the world second at the next render plus 42, so the drawn time is
        // 42s, and Overflux shows as flux_3.
        List<String> frame = orbs("Overflux " + (Hud.worldSecondsAfter(30) + 42) + "s");

        // The icons sit 22 px apart, starting at x 5.
        assertTrue(frame.contains("texture skyblockhud:textures/gui/power_ups/cookie_buff.png 5,53 14x14"));
        assertTrue(frame.contains("texture skyblockhud:textures/gui/power_ups/god_potion.png 27,53 14x14"));
        assertTrue(frame.contains("texture skyblockhud:textures/gui/power_ups/flux_3.png 49,53 14x14"));
        assertTrue(frame.contains("text \"42s\" 51,66 #FFFFFFFF"), frame.toString());

        // With a cookie line marked not active, no god potion and no orbs, no power_ups line is
        // printed, not even the box.
        Hud.play("footer Cookie Buff\\nNot active! Obtain booster cookies from the community shop");
        assertFalse(Hud.play("clear", "tick 30", "render").stream().anyMatch(line -> line.contains("power_ups")));
    }

    @Test
    void bestOrbIsTheHighestLevelThenTheLongestTime() {
        // Level ranks first: Plasmaflux (flux_4) wins with 0 s left over two orbs with 500 s.
        assertTrue(orbs("Radiant 500s", "Plasmaflux 0s", "Mana Flux 500s").stream().anyMatch(line -> line.contains("flux_4.png")));
        // An orb with no time left draws no time text.
        assertEquals("", orbTime("Plasmaflux 0s"), "no time left, no text");
        long now = Hud.worldSecondsAfter(30);
        // Among orbs of the same level, the longest remaining time, 45 s, wins.
        assertEquals("45s", orbTime("Overflux " + (now + 20) + "s", "Overflux " + (now + 45) + "s", "Overflux " + (now + 30) + "s"));
    }

    @Test
    void orbTimeIsReadAsTimestampMillisecondsOrWorldSeconds() {
        // The same orb time is read three ways. A value near the current epoch second is a
        // timestamp: 90 s ahead, shown as 1m 29s or 1m 30s as the clock moves on. 45000 is read as
        // milliseconds (45s). A value past the world seconds is a world-time timestamp (75 s
        // ahead).
        long epoch = System.currentTimeMillis() / 1000;
        assertTrue(orbTime("Radiant " + (epoch + 90) + "s").matches("1m (29|30)s"));
        assertEquals("45s", orbTime("Radiant 45000s"));
        assertEquals("1m 15s", orbTime("Radiant " + (Hud.worldSecondsAfter(30) + 75) + "s"));
        // World time is set 2000 ticks (100 s) ahead, and a 5 well below it is taken as a plain
        // duration.
        Hud.play("time " + (Hud.worldSecondsAfter(0) * 20 + 2000));
        assertEquals("5s", orbTime("Radiant 5s"), "not past world time: as is");
    }

    @Test
    void orbScanKeepsInvisibleNamedOrbsInRange() {
        // Only the first stand is kept: colour codes are stripped and Overflux reads as level 3
        // with 42 s. Left out are the visible stand, the one 12 away, the stand not named as an
        // orb, and the Radiant with an 11-digit time.
        Hud.play("clear", "entity armor_stand 2 64 0 invisible §5Overflux §e42s", "entity armor_stand 3 64 0 visible Plasmaflux 30s",
                "entity armor_stand 12 64 0 invisible Plasmaflux 30s", "entity armor_stand 1 64 0 invisible Steve's Orb",
                "entity armor_stand 1 64 1 invisible Radiant 99999999999s", "tick 30");

        List<GetPowerOrbs.PowerOrbEntity> orbs = GetPowerOrbs.getCachedPowerOrbs();
        assertEquals(1, orbs.size());
        assertEquals("Overflux", orbs.get(0).orbName);
        assertEquals(42, orbs.get(0).remainingSeconds);
        assertEquals(3, orbs.get(0).level);
    }

    @Test
    void mobCacheHoldsLivingEntitiesInRangeButThePlayer() {
        // The zombie about 7 away is cached. The spider 20 away is beyond the default radius of
        // 15, and the player itself is not counted.
        Hud.play("clear", "entity zombie 5 64 5 visible", "entity spider 20 64 0 visible", "tick 30");

        assertEquals(1, GetAllMobs.getCachedMobs().size());
        assertTrue(GetAllMobs.getCachedMobs().get(0) instanceof class_1642);
        // A radius of 1.0 leaves nothing near the player.
        assertEquals(List.of(), GetAllMobs.getAllMobs(1.0));

        // World time moves 100 ticks back, and a single tick then refreshes the cache at once
        // instead of waiting out the 30-tick interval, so the wolf replaces the zombie.
        Hud.play("time " + (Hud.HOST.client.field_1687.method_8510() - 100), "clear", "entity wolf 2 64 2 visible", "tick");
        assertTrue(GetAllMobs.getCachedMobs().get(0) instanceof class_1493, "a world with a lower time refreshes at once");
    }
}
