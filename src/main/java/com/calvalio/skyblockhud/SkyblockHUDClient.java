/*
 * Sets up the client side of the mod once at startup: it registers the mob and power-orb tick
 * handlers first, then hooks three HUD renderers into the per-frame HUD callback, so cached data
 * exists before anything reads it.
 */
package com.calvalio.skyblockhud;

import com.calvalio.skyblockhud.render.CharGuiRenderer;
import com.calvalio.skyblockhud.render.PowerUpsRenderer;
import com.calvalio.skyblockhud.render.RenderBossBar;
import com.calvalio.skyblockhud.utils.GetAllMobs;
import com.calvalio.skyblockhud.utils.GetPowerOrbs;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;

@Environment(EnvType.CLIENT)
public class SkyblockHUDClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {

        GetAllMobs.registerTickHandler();
        GetPowerOrbs.registerTickHandler();

        HudRenderCallback.EVENT.register(new CharGuiRenderer());
        HudRenderCallback.EVENT.register(new RenderBossBar());
        // Unlike the two lines above, this call creates and registers its own instance, so the HUD
        // event receives three renderers from this method.
        PowerUpsRenderer.register(); // registra os buffs HUD
    }
}
