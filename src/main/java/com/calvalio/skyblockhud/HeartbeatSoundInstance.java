/*
 * Builds a client-only instance of class_1102 from an identifier, passing a fixed class_3419
 * constant and a value from class_5819.method_43047() to the superclass, then setting inherited
 * fields to fixed starting values.
 */
package com.calvalio.skyblockhud;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1102;
import net.minecraft.class_2960;
import net.minecraft.class_3419;
import net.minecraft.class_5819;

@Environment(EnvType.CLIENT)
public class HeartbeatSoundInstance extends class_1102 {
    /**
     * Public and mutable, so other code can change it after construction; it starts at 1.0.
     */
    public float pitch;

    public HeartbeatSoundInstance(class_2960 soundId) {
        super(soundId, class_3419.field_15248, class_5819.method_43047());
        this.field_5442 = 1.0f;
        this.pitch = 1.0f;
        this.field_18936 = true;
        this.field_5446 = true;
        this.field_5451 = 0;
    }
}
