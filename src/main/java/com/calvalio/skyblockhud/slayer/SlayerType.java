/*
 * Immutable description of one slayer: a display name, match tokens, a class that candidate
 * entities must be instances of, and hit points per tier looked up by a 1-based phase.
 */
package com.calvalio.skyblockhud.slayer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;

@Environment(EnvType.CLIENT)
public class SlayerType {
    private final String displayName;
    private final String[] matchTokens;
    private final double[] tierHp;
    private final Class<? extends class_1309> baseEntityClass;

    public SlayerType(String displayName, String[] matchTokens, double[] tierHp,
                      Class<? extends class_1309> baseEntityClass) {
        this.displayName = displayName;
        this.matchTokens = matchTokens;
        // A null array, or one shorter than four entries, is replaced by four zeros, so every type
        // answers phases 1 to 4.
        this.tierHp = (tierHp != null && tierHp.length >= 4) ? tierHp : new double[] {0, 0, 0, 0};
        this.baseEntityClass = baseEntityClass;
    }

    public String getDisplayName() { return displayName; }
    public String[] getMatchTokens() { return matchTokens; }

    /**
     * Phase is 1-based, so phase 1 reads index 0. Out-of-range phases give 0, for example phase 5
     * against a four-entry array.
     */
    public double getTierHp(int phase) {
        if (phase < 1 || phase > tierHp.length) return 0;
        return tierHp[phase - 1];
    }

    public Class<? extends class_1309> getBaseEntityClass() {
        return baseEntityClass;
    }
}
