/*
 * Taps the HEAD of class_329's setOverlayMessage so every non-null overlay message's plain text is
 * copied into the shared SkyBlockDataManager singleton before the original method runs, without
 * cancelling or altering it.
 */
package com.calvalio.skyblockhud.mixin.client;

import com.calvalio.skyblockhud.utils.SkyBlockDataManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_329;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_329.class)
public class InGameHudMixin {

    @Inject(method = "setOverlayMessage", at = @At("HEAD"))
    private void onSetOverlayMessage(class_2561 message, boolean tinted, CallbackInfo ci) {

        // Null messages are skipped, so the stored action bar text keeps its previous value
        // instead of being cleared.
        if (message != null) {

            SkyBlockDataManager.getInstance().setActionBarText(message.getString());
        }
    }
}
