/*
 * Calls the parsing and helper classes directly instead of going through a render: the action bar
 * reader, the chat splitter, the tab footer's buff list, slayer lookups and tier HP, RenderUtils'
 * colour, flash and texture-size helpers, and GetAllMobs' settings. Entities are built on
 * Hud.HOST's world and textures are loaded through its client, so the shared host must be up,
 * which loading Hud does.
 */
package com.calvalio.skyblockhud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.calvalio.skyblockhud.slayer.SlayerRegistry;
import com.calvalio.skyblockhud.slayer.SlayerType;
import com.calvalio.skyblockhud.utils.ActionBarParser;
import com.calvalio.skyblockhud.utils.ChatParser;
import com.calvalio.skyblockhud.utils.GetAllMobs;
import com.calvalio.skyblockhud.utils.GetTabList;
import com.calvalio.skyblockhud.utils.RenderUtils;

import net.minecraft.class_1628;
import net.minecraft.class_1642;
import net.minecraft.class_2561;
import net.minecraft.class_2960;

class ParsersTest {

    @Test
    void actionBarParserReadsHealthAndManaAndKeepsTheLastReading() {
        ActionBarParser parser = new ActionBarParser();
        // Before any match, every reading is the -1 sentinel.
        parser.parse("no stats here");
        assertEquals(-1f, parser.getHealth());
        assertEquals(-1f, parser.getMaxMana());

        // Colour codes and thousands commas are dropped, and mana above its max (183 of 171) is
        // kept as read.
        parser.parse("§c1,390/1,390❤     §b183/171✎ Mana");
        assertEquals(1390f, parser.getHealth());
        assertEquals(1390f, parser.getMaxHealth());
        assertEquals(183f, parser.getMana());
        assertEquals(171f, parser.getMaxMana());

        // A line with health but no mana pair updates health and leaves mana at the last reading.
        parser.parse("§c1,000/1,390❤     -50 Mana (Speed Boost)");
        assertEquals(1000f, parser.getHealth());
        assertEquals(183f, parser.getMana());

        // A health pair whose number cannot be read sets health to -1 instead of keeping the 1000
        // read before.
        parser.parse(",/1,390❤");
        assertEquals(-1f, parser.getHealth());
    }

    @Test
    void chatParserSplitsTagsSenderAndCommands() {
        // Outer spaces are trimmed and bracketed tags come out in order. The name in angle
        // brackets is the sender, and a message starting with ! counts as a command.
        ChatParser.ChatMessage tagged = ChatParser.parse(class_2561.method_43470("  [VIP] [MVP+] <Bob> !help "));
        assertEquals(List.of("VIP", "MVP+"), tagged.getTags());
        assertEquals("Bob", tagged.getSender());
        assertEquals("!help", tagged.getMessage());
        assertTrue(tagged.isFromPlayer() && tagged.isCommand());

        // Only the first colon splits sender from message, and "b: /c" is not a command even
        // though it holds /c.
        ChatParser.ChatMessage colon = ChatParser.parse(class_2561.method_43470("a: b: /c"));
        assertEquals("a", colon.getSender());
        assertEquals("b: /c", colon.getMessage());
        assertFalse(colon.isCommand());

        // A blank name between angle brackets is not taken as a player.
        assertFalse(ChatParser.parse(class_2561.method_43470("<  > hi")).isFromPlayer());
        ChatParser.ChatMessage plain = ChatParser.parse(class_2561.method_43470("/warp hub"));
        assertNull(plain.getSender());
        assertTrue(plain.isCommand());
        // A null component gives an empty message rather than failing.
        ChatParser.ChatMessage none = ChatParser.parse(null);
        assertEquals("", none.getMessage());
        assertFalse(none.isFromPlayer());
    }

    @Test
    void tabFooterGivesTheCookieTimeInDaysAndHours() {
        // "2 days, 5 hours" is 2 × 86400 + 5 × 3600 = 190800 s. The God Potion line has no time
        // line after it; it gets 0 and the short name God Pot.
        GetTabList.parseFooter(class_2561.method_43470("Active Effects\nCookie Buff\n2 days, 5 hours\nGod Potion"));
        List<GetTabList.Buff> buffs = GetTabList.getActiveBuffs();
        assertEquals(2, buffs.size());
        assertEquals("Cookie Buff", buffs.get(0).name);
        assertEquals(190800, buffs.get(0).remainingSeconds);
        assertEquals(class_2960.method_60655("skyblockhud", "textures/gui/power_ups/cookie_buff.png"), buffs.get(0).texture);
        assertEquals("God Pot", buffs.get(1).name);
        assertEquals(0, buffs.get(1).remainingSeconds);

        // A time with hours but no days gives 0 here, not 18000.
        GetTabList.parseFooter(class_2561.method_43470("Cookie Buff\n5 hours"));
        assertEquals(0, GetTabList.getActiveBuffs().get(0).remainingSeconds);
        GetTabList.parseFooter(class_2561.method_43470("Nothing"));
        // The list fetched earlier is emptied too, so getActiveBuffs hands out the same list that
        // parseFooter clears.
        assertTrue(buffs.isEmpty());
    }

    @Test
    void slayerLookupsByTextAndEntityAndTierHp() {
        // Matching ignores case and spaces and the skull and tier around the name. A partial name
        // such as Sven does not match, and null gives null.
        SlayerType revenant = SlayerRegistry.matchFromText("☠ REVENANTHORROR IV");
        assertEquals("Revenant Horror", revenant.getDisplayName());
        assertNull(SlayerRegistry.matchFromText("Sven"));
        assertNull(SlayerRegistry.matchFromText(null));

        class_1642 zombie = new class_1642(Hud.HOST.client.field_1687);
        zombie.customName = class_2561.method_43470("Revenant Horror");
        class_1628 spider = new class_1628(Hud.HOST.client.field_1687);
        spider.customName = zombie.customName;
        // An entity matches only when both its name and its class fit: the spider with the
        // revenant's name gives null.
        assertSame(revenant, SlayerRegistry.matchFromEntity(zombie));
        assertNull(SlayerRegistry.matchFromEntity(spider), "a spider is no revenant");

        // Tier HP is looked up by tier number starting at 1. Tier 0 gives 0, as does tier 5 for
        // Sven, and a type with two HP values still gives 0 for tier 1.
        assertEquals(500.0, revenant.getTierHp(1));
        assertEquals(10000000.0, revenant.getTierHp(5));
        assertEquals(0, revenant.getTierHp(0));
        assertEquals(0, SlayerRegistry.matchFromText("sven packmaster").getTierHp(5));
        assertEquals(0, new SlayerType("x", new String[0], new double[] {1, 2}, class_1642.class).getTierHp(1));
    }

    @Test
    void renderUtilsColourFlashAndTextureSize() {
        // Each RGB channel is multiplied by the factor and alpha is kept: 0x80 × 0.5 = 0x40, 0x40
        // becomes 0x20 and 0x20 becomes 0x10. A factor of 2 returns the colour unchanged.
        assertEquals(0xFF402010, RenderUtils.darkenColor(0xFF804020, 0.5f));
        assertEquals(0x80804020, RenderUtils.darkenColor(0x80804020, 2f));

        // The first argument is a time in ms, and the results fit 1 - elapsed/duration kept within
        // 0 to 1. A future time gives 1, a time further past than the duration gives 0, and a zero
        // duration gives 0. 250 ms into 500 gives 0.5, or a little less as the clock moves on.
        long now = System.currentTimeMillis();
        assertEquals(1f, RenderUtils.computeFlashAlpha(now + 1000, 500));
        assertEquals(0f, RenderUtils.computeFlashAlpha(now - 1000, 500));
        assertEquals(0f, RenderUtils.computeFlashAlpha(now, 0));
        float half = RenderUtils.computeFlashAlpha(now - 250, 500);
        assertTrue(half > 0.4f && half <= 0.5f, "" + half);

        // Only one size is cached. A missing texture reads as -1, and once coin.png (width 8) is
        // cached, loading bits.png changes nothing until resetTextureCache. bits.png itself is
        // 6x8.
        RenderUtils.resetTextureCache();
        RenderUtils.loadTextureDimensions(Hud.HOST.client, class_2960.method_60655("skyblockhud", "textures/gui/missing.png"));
        assertEquals(-1, RenderUtils.getTextureWidth());
        RenderUtils.loadTextureDimensions(Hud.HOST.client, class_2960.method_60655("skyblockhud", "textures/gui/coin.png"));
        RenderUtils.loadTextureDimensions(Hud.HOST.client, class_2960.method_60655("skyblockhud", "textures/gui/bits.png"));
        assertEquals(8, RenderUtils.getTextureWidth(), "one cached size until reset");
        RenderUtils.resetTextureCache();
        RenderUtils.loadTextureDimensions(Hud.HOST.client, class_2960.method_60655("skyblockhud", "textures/gui/bits.png"));
        assertEquals(6, RenderUtils.getTextureWidth());
        assertEquals(8, RenderUtils.getTextureHeight());
    }

    @Test
    void mobSettingsRejectANegativeRadiusAndANonPositiveInterval() {
        // Rejected values throw and leave the radius at 15 and the scan interval at 30 ticks.
        assertThrows(IllegalArgumentException.class, () -> GetAllMobs.setRadius(-1));
        assertThrows(IllegalArgumentException.class, () -> GetAllMobs.setUpdateIntervalTicks(0));
        assertEquals(15.0, GetAllMobs.getRadius());
        assertEquals(30, GetAllMobs.getUpdateIntervalTicks());
    }
}
