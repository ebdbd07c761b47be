/*
 * Finds power orbs near the player by reading entity name tags of the form "<name> <seconds>s" and
 * turns each into a PowerOrbEntity with a level guessed from the name. A tick listener refreshes a
 * volatile cache on every 30th tick that has a player and world, scanning a 10-block cube.
 * getNearbyPowerOrbs can also be called directly with any radius. Entities whose names do not fit
 * the pattern are skipped without error.
 */
package com.calvalio.skyblockhud.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_1297;
import net.minecraft.class_238;
import net.minecraft.class_2561;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public final class GetPowerOrbs {

    private GetPowerOrbs() {}

    @Environment(EnvType.CLIENT)
    public static class PowerOrbEntity {
        public final class_1297 entity;
        public final String orbName;
        public final int remainingSeconds;
        public final int level;

        public PowerOrbEntity(class_1297 entity, String orbName, int remainingSeconds, int level) {
            this.entity = entity;
            this.orbName = orbName;
            this.remainingSeconds = remainingSeconds;
            this.level = level;
        }
    }

    /**
     * The whole cleaned name must end in whitespace, digits and "s", and the lazy group takes the
     * rest. So "Mana Flux Power Orb 12s" gives the name "Mana Flux Power Orb" and 12 seconds. The
     * pattern is case-insensitive, so "12S" matches too.
     */
    private static final Pattern NAME_SECONDS_PATTERN = Pattern.compile("^(.+?)\\s+(\\d+)s$", Pattern.CASE_INSENSITIVE);

    private static volatile List<PowerOrbEntity> cachedOrbs = Collections.emptyList();

    /**
     * Counts only ticks that pass the player and world check, so ticks spent without a world delay
     * the next scan.
     */
    private static final AtomicInteger TICK_COUNTER = new AtomicInteger(0);
    private static final int TICKS_BETWEEN_CHECKS = 30;

    public static void registerTickHandler() {
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (client == null || client.field_1724 == null || client.field_1687 == null) return;

            int tick = TICK_COUNTER.incrementAndGet();
            // With 30, scans fall on counted ticks 30, 60, 90 and so on.
            if (tick % TICKS_BETWEEN_CHECKS != 0) return;

            cachedOrbs = getNearbyPowerOrbs(10.0);
        });
    }

    public static List<PowerOrbEntity> getCachedPowerOrbs() {
        return cachedOrbs;
    }

    public static List<PowerOrbEntity> getNearbyPowerOrbs(double radius) {
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1724 == null || client.field_1687 == null) {
            return Collections.emptyList();
        }

        double cx = client.field_1724.method_23317();
        double cy = client.field_1724.method_23318();
        double cz = client.field_1724.method_23321();

        class_238 box = new class_238(cx - radius, cy - radius, cz - radius,
                cx + radius, cy + radius, cz + radius);

        // Only entities for which method_5805 returns true are fetched, and the cube spans 2 ×
        // radius per side.
        List<class_1297> entities = client.field_1687.method_8390(class_1297.class, box, entity -> entity.method_5805());

        if (entities == null || entities.isEmpty()) return Collections.emptyList();

        List<PowerOrbEntity> result = new ArrayList<>();

        for (class_1297 e : entities) {
            if (e == null) continue;

            boolean invisible = false;
            // Any exception here leaves the flag false, which skips the entity. Only entities for
            // which method_5767 returns true go on.
            try {
                invisible = e.method_5767();
            } catch (Throwable ignored) {}

            if (!invisible) continue;

            class_2561 nameText = null;
            try {
                // method_5797 is tried first, and method_5477 only when it yields null or throws.
                nameText = e.method_5797();
            } catch (Throwable ignored) {}
            if (nameText == null) {
                try {
                    nameText = e.method_5477();
                } catch (Throwable ignored) {}
            }
            if (nameText == null) continue;

            String nameStr;
            try {
                nameStr = nameText.getString();
            } catch (Throwable t) {
                continue;
            }
            if (nameStr == null) continue;

            String cleaned = stripColorAndFormatCodes(nameStr).trim();
            if (cleaned.isEmpty()) continue;

            Matcher m = NAME_SECONDS_PATTERN.matcher(cleaned);
            if (!m.matches()) continue;

            String orbName = m.group(1).trim();
            int seconds;
            try {
                // A digit run beyond the int range throws here, and the entity is skipped.
                seconds = Integer.parseInt(m.group(2));
            } catch (NumberFormatException ex) {
                continue;
            }

            int level = guessLevelFromName(orbName);

            result.add(new PowerOrbEntity(e, orbName, seconds, level));
        }

        return result;
    }

    private static String stripColorAndFormatCodes(String s) {
        if (s == null) return null;
        // § or & followed by a hex digit or by k-o or r is removed regardless of case, so "&a"
        // inside a name is stripped as well.
        String withoutCodes = s.replaceAll("(?i)[§&][0-9A-FK-OR]", "");
        withoutCodes = withoutCodes.replaceAll("\\p{Cntrl}", "");
        return withoutCodes;
    }

    /**
     * Checks run from the highest level down, and the first hit wins. A name that matches none, or
     * only "radiant", gets 1.
     */
    private static int guessLevelFromName(String orbName) {
        if (orbName == null) return 1;
        String lower = orbName.toLowerCase();
        if (lower.contains("plasmaflux")) return 4;
        if (lower.contains("overflux")) return 3;
        if (lower.contains("mana flux")) return 2;
        if (lower.contains("radiant")) return 1;
        return 1;
    }
}
