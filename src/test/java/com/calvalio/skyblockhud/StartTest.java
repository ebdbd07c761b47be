/*
 * Checks the entrypoint's wiring through the host, and SkyBlockDataManager's stored readings.
 * After 30 ticks the tick handlers must have filled both caches. The HUD callbacks must draw the
 * character panel, then the boss bar, then the power-ups, in that order in the printed frame.
 */
package com.calvalio.skyblockhud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.calvalio.skyblockhud.utils.GetAllMobs;
import com.calvalio.skyblockhud.utils.GetPowerOrbs;
import com.calvalio.skyblockhud.utils.SkyBlockDataManager;

class StartTest {

    @Test
    void entrypointRegistersTickHandlersAndHudCallbacksInOrder() {
        Hud.reset();
        List<String> frame = Hud.play(
                "entity armor_stand 2 64 0 visible Revenant Horror IV 1.2M❤",
                "entity armor_stand 2 64 0 visible Spawned by: Steve",
                "entity armor_stand -3 64 0 invisible Overflux 42s",
                "tick 30", "render");

        assertFalse(GetAllMobs.getCachedMobs().isEmpty());
        assertEquals(1, GetPowerOrbs.getCachedPowerOrbs().size());
        // The position of each part's first texture line gives its draw order. A missing part
        // gives -1, which fails the check.
        int panel = frame.indexOf("texture skyblockhud:textures/gui/char_gui.png 1,1 160x50");
        int bossBar = frame.indexOf("texture skyblockhud:textures/gui/boss_bar/boss_bar.png 360,90 240x15");
        int powerUps = frame.indexOf("texture skyblockhud:textures/gui/power_ups/box_container.png 3,51 18x18");
        assertTrue(panel >= 0 && panel < bossBar && bossBar < powerUps, frame.toString());
    }

    @Test
    void mixinHookStoresCleanedActionBarAndTickReadsItBack() {
        SkyBlockDataManager data = SkyBlockDataManager.getInstance();
        Hud.play("actionbar §c1,390/1,390❤     §b183/171✎ Mana");
        // The stored text has the § colour codes removed.
        assertEquals("1,390/1,390❤     183/171✎ Mana", data.getLastActionBarText());

        // Text set directly does not survive a tick, which still gives the text from the action
        // bar line above.
        data.setActionBarText("something else");
        data.tick();
        assertEquals("1,390/1,390❤     183/171✎ Mana", data.getLastActionBarText());

        // Health above max is split: 150 of 100 is 100 current and 50 absorption. NaN with a max
        // of 0 reads as 0 health, 0 absorption and a max of 1.
        data.setSkyBlockHealth(150f, 100f);
        assertEquals(100f, data.getSkyBlockCurrentHealth());
        assertEquals(50f, data.getSkyBlockAbsorption());
        assertTrue(data.hasRecentHealthData());
        data.setSkyBlockHealth(Float.NaN, 0f);
        assertEquals(0f, data.getSkyBlockCurrentHealth());
        assertEquals(0f, data.getSkyBlockAbsorption());
        assertEquals(1f, data.getSkyBlockMaxHealth());
    }
}
