/*
 * Reads the tab-list footer text for a cookie buff and a god potion and rebuilds a static list of
 * Buff entries on each call. getActiveBuffs hands that list out directly.
 */
package com.calvalio.skyblockhud.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2960;

@Environment(EnvType.CLIENT)
public class GetTabList {
    @Environment(EnvType.CLIENT)
    public static class Buff {
        public final String name;
        public final int remainingSeconds;
        public final class_2960 texture;

        public Buff(String name, int remainingSeconds, class_2960 texture) {
            this.name = name;
            this.remainingSeconds = remainingSeconds;
            this.texture = texture;
        }
    }

    /**
     * The same list object is cleared and refilled by parseFooter, so a reference taken from
     * getActiveBuffs sees its contents change on the next parse.
     */
    private static final List<Buff> activeBuffs = new ArrayList<>();

    private static final class_2960 COOKIE_TEXTURE = class_2960.method_60655("skyblockhud", "textures/gui/power_ups/cookie_buff.png");
    private static final class_2960 GODPOT_TEXTURE = class_2960.method_60655("skyblockhud", "textures/gui/power_ups/god_pot.png");

    /**
     * Matches text such as "3 days, 5 hours" or "1 day, 1 hour"; minutes and seconds are not read.
     */
    private static final Pattern TIME_PATTERN = Pattern.compile("(\\d+)\\s*days?,\\s*(\\d+)\\s*hours?", Pattern.CASE_INSENSITIVE);

    public static void parseFooter(class_2561 footer) {
        activeBuffs.clear();
        String text = footer.getString();

        if (text.contains("Cookie Buff")) {
            int remainingSeconds = 0;
            // The first days/hours pair anywhere in the footer is used. With no pair, the buff is
            // still added, with 0 seconds.
            Matcher m = TIME_PATTERN.matcher(text);
            if (m.find()) {
                try {
                    int days = Integer.parseInt(m.group(1));
                    int hours = Integer.parseInt(m.group(2));
                    // For "3 days, 5 hours": 3·86400 + 5·3600 = 277200 seconds.
                    remainingSeconds = days * 24 * 3600 + hours * 3600;
                } catch (NumberFormatException ignored) {}
            }
            activeBuffs.add(new Buff("Cookie Buff", remainingSeconds, COOKIE_TEXTURE));
        }

        if (text.contains("God Pot")) {
            // No duration is parsed for this buff; it always carries 0 seconds.
            activeBuffs.add(new Buff("God Pot", 0, GODPOT_TEXTURE));
        }
    }

    public static List<Buff> getActiveBuffs() {
        return activeBuffs;
    }
}
