/*
 * Keeps an ordered, process-wide list of slayer types, seeded with four built-in entries in a
 * static block. It resolves an entity or a piece of text to the first entry whose lowercase tokens
 * appear in it. Lookups walk the list in insertion order, so built-ins win over anything added
 * later through register.
 */
package com.calvalio.skyblockhud.slayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;
import net.minecraft.class_1493;
import net.minecraft.class_1560;
import net.minecraft.class_1628;
import net.minecraft.class_1642;

@Environment(EnvType.CLIENT)
public final class SlayerRegistry {
    /**
     * Insertion order is lookup priority, because both match methods return the earliest hit.
     */
    private static final List<SlayerType> REGISTERED = new ArrayList<>();

    private SlayerRegistry() {}

    static {
        REGISTERED.add(new SlayerType("Revenant Horror",
                new String[] {"revenant horror", "revenanthorror"},
                new double[] {500.0, 20000.0, 400000.0, 1500000.0, 10000000.0},
                class_1642.class));

        REGISTERED.add(new SlayerType("Tarantula Broodfather",
                new String[] {"tarantula broodfather", "tarantulabroodfather"},
                new double[] {1000.0, 30000.0, 900000.0, 2400000.0, 10000000.0},
                class_1628.class));

        REGISTERED.add(new SlayerType("Sven Packmaster",
                new String[] {"sven packmaster", "svenpackmaster"},
                new double[] {2000.0, 40000.0, 750000.0, 2000000.0},
                class_1493.class));

        REGISTERED.add(new SlayerType("Voidgloom Seraph",
                new String[] {"voidgloom seraph", "voidgloomseraph"},
                new double[] {300000.0, 12000000.0, 50000000.0, 210000000.0},
                class_1560.class));
    }

    public static List<SlayerType> getRegisteredSlayers() {
        // The wrapper is a read-only view over the live list, so entries added later by register
        // show up in it too.
        return Collections.unmodifiableList(REGISTERED);
    }

    public static void register(SlayerType slayer) {
        // A null argument is ignored, and new types go after the built-ins, so they lose to them
        // on overlapping tokens.
        if (slayer != null) REGISTERED.add(slayer);
    }

    /**
     * An entity matches only when it is an instance of the type's entity class and its lowercased
     * method_5477 string contains a token. For example, an entity of the right class named
     * "Revenant Horror IV" contains "revenant horror". Null input or no hit gives null.
     */
    public static SlayerType matchFromEntity(class_1309 entity) {
        if (entity == null) return null;
        for (SlayerType s : REGISTERED) {
            if (s.getBaseEntityClass().isInstance(entity)) {
                String name = entity.method_5477().getString().toLowerCase();
                for (String token : s.getMatchTokens()) {
                    if (name.contains(token.toLowerCase())) return s;
                }
            }
        }
        return null;
    }

    /**
     * Unlike matchFromEntity, no class check is made, so any text containing a token matches,
     * whatever its case.
     */
    public static SlayerType matchFromText(String text) {
        if (text == null) return null;
        String lower = text.toLowerCase();
        for (SlayerType s : getRegisteredSlayers()) {
            for (String token : s.getMatchTokens()) {
                if (lower.contains(token.toLowerCase())) {
                    return s;
                }
            }
        }
        return null;
    }
}
