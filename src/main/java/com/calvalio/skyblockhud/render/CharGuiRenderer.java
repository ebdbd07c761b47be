package com.calvalio.skyblockhud.render;

import com.calvalio.skyblockhud.HeartbeatSoundInstance;
import com.calvalio.skyblockhud.utils.RenderUtils;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1011;
import net.minecraft.class_1657;
import net.minecraft.class_1921;
import net.minecraft.class_266;
import net.minecraft.class_268;
import net.minecraft.class_269;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_3300;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_640;
import net.minecraft.class_742;
import net.minecraft.class_7532;
import net.minecraft.class_8646;
import net.minecraft.class_8685;
import net.minecraft.class_9015;
import net.minecraft.class_9779;

import tech.thatgravyboat.skyblockapi.api.profile.StatsAPI;

/**
 * CharGuiRenderer is responsible for rendering the HUD and other UI elements
 * related to the player's character status, including health, mana, experience,
 * coins, and bits. It implements the HudRenderCallback interface to integrate
 * with the Fabric rendering event system.
 */
@Environment(EnvType.CLIENT)
public class CharGuiRenderer implements HudRenderCallback {
    private static final class_2960 CHAR_GUI_TEXTURE = class_2960.method_60655("skyblockhud",
            "textures/gui/char_gui.png");
    private static final class_2960 CHAR_GUI_OVERLAY_TEXTURE = class_2960.method_60655("skyblockhud",
            "textures/gui/char_gui_overlay.png");
    private static final class_2960 CHAR_GUI_BARS_OVERLAY_TEXTURE = class_2960.method_60655("skyblockhud",
            "textures/gui/char_gui_bars_overlay.png");

    // Icon textures
    private static final class_2960 COIN_ICON_TEXTURE = class_2960.method_60655("skyblockhud",
            "textures/gui/coin.png");
    private static final class_2960 BITS_ICON_TEXTURE = class_2960.method_60655("skyblockhud",
            "textures/gui/bits.png");

    // Overlay textures
    private static final class_2960 BLOOD_OVERLAY_TEXTURE = class_2960.method_60655("skyblockhud",
            "textures/gui/overlays/blood4.png");

    // Sounds
    private static final class_2960 HEARTBEAT_SOUND = class_2960.method_60655("skyblockhud",
            "heartbeat");
    /**
     * -1 means not yet measured. Every full-panel texture is drawn at this size, so the overlay
     * images must match char_gui.png.
     */
    private int textureWidth = -1;
    private int textureHeight = -1;

    // Damage flash tracking
    private float lastHealth = -1.0f;
    /**
     * 0 means no hit yet, which makes the elapsed time huge and the damage flash zero.
     */
    private long damageTime = 0L;
    private static final long FLASH_DURATION = 500L;
    // Last-valid mana cache to avoid blank frames when invalid values are returned
    private float lastValidMana = -1.0f;
    /**
     * -1 means no valid mana pair has been seen yet.
     */
    private float lastValidMaxMana = -1.0f;

    /**
     * No method in this class changes hudScale or drawStatusText, so all status text stays hidden.
     */
    private float hudScale = 1.0f;

    private boolean drawStatusText = false;

    // Adjustable opacity for the blood overlay image (0.0 = invisible, 1.0 = fully opaque)
    private float bloodImageOpacity = 0.5f;

    // Heartbeat loop sound
    private HeartbeatSoundInstance heartbeatSound;

    /**
     * Main HUD rendering method called each frame when the HUD is being rendered.
     * Handles rendering of all UI elements including health/mana bars, coins, bits,
     * and overlays, applying scaling and positioning transformations as needed.
     *
     * @param drawContext The DrawContext used for rendering operations
     * @param tickCounter The RenderTickCounter for animation timing
     */
    @Override
    public void onHudRender(class_332 drawContext, class_9779 tickCounter) {
        class_310 client = class_310.method_1551();
        // This returns before method_22903, so pushes and pops stay balanced.
        if (client.field_1690.field_1842)
            return;

        // Check if textures need to be loaded
        if (textureWidth == -1 || textureHeight == -1) {
            loadTextureDimensions(client);
        }

        // Fallback values in case resolution detection failed
        if (textureWidth == -1 || textureHeight == -1) {
            // Writing 64 also stops loadTextureDimensions from being retried every frame after a
            // failed load.
            textureWidth = 64;
            textureHeight = 64;
        }

        // Base positioning values
        int baseScreenX = 1;
        int baseScreenY = 1;

        // Save current transformation matrix state
        class_4587 matrices = drawContext.method_51448();
        matrices.method_22903();

        // Translate and scale for HUD effects
        matrices.method_46416(baseScreenX, baseScreenY, 1.0f);
        // The scale comes after the translate, so the (1,1) offset stays in screen units while
        // every later coordinate is scaled. With hudScale 2, the health bar's x of 48 lands at 1 +
        // 96 = 97.
        matrices.method_22905(hudScale, hudScale, 1.0f);

        // Render low-health overlay (blood image) before the char gui so it acts as a background
        renderLowHealthOverlay(drawContext, client, client.field_1724, drawContext.method_51421(), drawContext.method_51443());

        // Base texture
        drawContext.method_25290(class_1921::method_62277, CHAR_GUI_TEXTURE,
                0, 0, 0, 0, textureWidth, textureHeight,
                textureWidth, textureHeight);

        drawContext.method_25290(class_1921::method_62277, CHAR_GUI_TEXTURE,
                0, 0, 0, 0, textureWidth, textureHeight,
                textureWidth, textureHeight);

        // Render status bars if player exists
        if (client.field_1724 != null) {
            // Bars come after the base texture and before CHAR_GUI_BARS_OVERLAY_TEXTURE, the head
            // and its overlay, so each later layer covers the earlier ones. Their offsets are
            // relative to the panel because the translate and scale are already applied.
            renderHealthBar(drawContext, client, client.field_1724, 0, 0);
            renderManaBar(drawContext, client, client.field_1724, 0, 0);
            renderExpBar(drawContext, client, client.field_1724, 0, 0);

            // Bars overlay above bars but below avatar
            drawContext.method_25290(class_1921::method_62277, CHAR_GUI_BARS_OVERLAY_TEXTURE,
                    0, 0, 0, 0, textureWidth, textureHeight,
                    textureWidth, textureHeight);

            // Player head
            int headX = 4;
            int headY = 4;
            int headSize = 40;

            renderPlayerHead(drawContext, client, client.field_1724, headX, headY, headSize);
            // Texture overlay above the head
            drawContext.method_25290(class_1921::method_62277, CHAR_GUI_OVERLAY_TEXTURE,
                    0, 0, 0, 0, textureWidth, textureHeight,
                    textureWidth, textureHeight);

            // Player level and currencies
            renderLevel(drawContext, client, client.field_1724, 12, 40);
            renderPurse(drawContext, client, 50, 32);
            renderBits(drawContext, client, 87, 32);
        }

        // Restore transformation matrix
        matrices.method_22909();
    }

    /**
     * Scales each RGB channel's brightness to 70%, truncating, and keeps alpha. For example,
     * 0xFF3FE4E4 gives 63→44 and 228→159, so 0xFF2C9F9F. The shift by 24 is arithmetic and carries
     * the sign bit of an opaque colour, so the & 0xFF is what keeps alpha at 0xFF.
     */
    private int darkenColor(int color) {
        // Extract ARGB components
        int alpha = (color >> 24) & 0xFF;
        int red = (color >> 16) & 0xFF;
        int green = (color >> 8) & 0xFF;
        int blue = color & 0xFF;

        // Darken by reducing brightness (multiply by 0.7)
        red = (int) (red * 0.7f);
        green = (int) (green * 0.7f);
        blue = (int) (blue * 0.7f);

        // Reconstruct ARGB
        return alpha << 24 | red << 16 | green << 8 | blue;
    }

    private float getFlashAlpha() {
        // This fades linearly from 1 to 0 over FLASH_DURATION. For example, 250 ms after a hit
        // gives 0.5.
        long timeSinceDamage = System.currentTimeMillis() - damageTime;
        if (timeSinceDamage > FLASH_DURATION) {
            return 0.0f;
        }
        return 1.0f - (float) timeSinceDamage / FLASH_DURATION;
    }

    private void renderHealthBar(class_332 drawContext, class_310 client, class_1657 player, int baseX,
                                 int baseY) {
        int barX = baseX + 48;
        int barY = baseY + 5;

        // The fill width truncates, so 99.9% of 109 px gives 108 px and the bar is full only at
        // 100%.
        int barWidth = 109;
        int barHeight = 8;

        // read stats from StatsAPI
        float currentHealth = StatsAPI.INSTANCE.getHealth();
        float maxHealth = StatsAPI.INSTANCE.getMaxHealth();
        // This is positive only when the reported health exceeds max. For example, 1200/1000 gives
        // 200, which is drawn as round(109 × 0.2) = 22 px of gold over the full green fill.
        float absorptionHealth = currentHealth - maxHealth;

        // Detect damage to trigger flash
        if (lastHealth != -1.0f && currentHealth < lastHealth) {
            // Only a drop against the previous frame's reading starts the flash. The -1 sentinel
            // keeps the very first reading from counting as damage.
            damageTime = System.currentTimeMillis();
        }
        lastHealth = currentHealth;

        // defensive clamps
        if (maxHealth <= 0 || !Float.isFinite(maxHealth)) maxHealth = 1f;
        if (!Float.isFinite(currentHealth)) currentHealth = 0f;
        if (!Float.isFinite(absorptionHealth) || absorptionHealth < 0) absorptionHealth = 0f;

        // Calculate health percentage for color (clamped)
        float healthPct = Math.max(0f, Math.min(1f, currentHealth / maxHealth));

        // choose fill width (clamped)
        int filledWidth = Math.max(0, Math.min(barWidth, (int)(barWidth * healthPct)));

        // Determine health color based on percentage
        int healthColor;
        // The comparisons are strict, so exactly 50% is orange and exactly 25% is red.
        if (healthPct > 0.75f) {
            healthColor = 0xFF00FF00;
        } else if (healthPct > 0.5f) {
            healthColor = 0xFFFFFF00;
        } else if (healthPct > 0.25f) {
            healthColor = 0xFFFF8800;
        } else {
            healthColor = 0xFFFF0000;
        }

        // unified computation of strength using helper
        float flashAlpha = RenderUtils.computeFlashAlpha(damageTime, FLASH_DURATION);

        // Cor do pulso: branco acima de 25% de vida, vermelho abaixo
        int flashR, flashG, flashB;
        // The outline pulse uses the same 25% boundary as the red fill colour.
        if (healthPct > 0.25f) {
            flashR = 255; flashG = 255; flashB = 255; // branco para dano
        } else {
            flashR = 255; flashG = 0; flashB = 0; // vermelho para vida baixa
        }

        // Continuous shimmer pulse
        float sinSmooth = (float)(Math.sin(System.currentTimeMillis() / 120.0) * 0.5 + 0.5);
        // Usar a maior intensidade: dano ou shimmer
        flashAlpha = Math.max(flashAlpha, sinSmooth);

        // Draw rectangular outline flash around the health bar
        if (flashAlpha > 0f) {
            // flashAlpha is the larger of the damage fade and sinSmooth. sinSmooth cycles 0..1
            // about every 754 ms (2π × 120), so the outline pulses even without damage and is only
            // skipped at the exact trough.
            int flashA = class_3532.method_15340((int)(flashAlpha * 255), 0, 255);
            int flashColor = (flashA << 24) | (flashR << 16) | (flashG << 8) | flashB;

            int left = barX - 1;
            int top = barY - 1;
            int right = barX + barWidth + 1;
            int bottom = barY + barHeight + 1;
            // The top and bottom strips start and end `thickness` in from the edges, and the side
            // strips start and end `thickness` in from the top and bottom. So the four 2×2 corners
            // are never drawn. The frame spans x 47..158 around the 109 px bar.
            int thickness = 2;

            // Top
            drawContext.method_25294(left + thickness, top, right - thickness, top + thickness, flashColor);
            // Bottom
            drawContext.method_25294(left + thickness, bottom - thickness, right - thickness, bottom, flashColor);
            // Left
            drawContext.method_25294(left, top + thickness, left + thickness, bottom - thickness, flashColor);
            // Right
            drawContext.method_25294(right - thickness, top + thickness, right, bottom - thickness, flashColor);
        }


        // Compute darker variants using centralized utility (shade factor 0.7)
        int healthColorDark = RenderUtils.darkenColor(healthColor, 0.7f);

        // A one-pixel fill is a single dark column. Wider fills get dark top and bottom rows that
        // leave the first column's corners undrawn, a bright middle, and a dark last column.
        if (filledWidth > 0) {
            int lastPixelX = barX + filledWidth - 1;
            if (filledWidth == 1) {
                drawContext.method_25294(barX, barY, barX + 1, barY + barHeight, healthColorDark);
            } else {
                drawContext.method_25294(barX + 1, barY, lastPixelX, barY + 1, healthColorDark);
                drawContext.method_25294(barX, barY + 1, lastPixelX, barY + barHeight - 1, healthColor);
                drawContext.method_25294(barX + 1, barY + barHeight - 1, lastPixelX, barY + barHeight, healthColorDark);
                drawContext.method_25294(lastPixelX, barY, lastPixelX + 1, barY + 1, healthColorDark);
                drawContext.method_25294(lastPixelX, barY + 1, lastPixelX + 1, barY + barHeight - 1, healthColorDark);
                drawContext.method_25294(lastPixelX, barY + barHeight - 1, lastPixelX + 1, barY + barHeight, healthColorDark);
            }
        }

        if (absorptionHealth > 0) {
            // compute absorption fraction relative to maxHealth (not full track width)
            float absorptionPct = Math.max(0f, Math.min(1f, absorptionHealth / maxHealth));
            int absorptionOverlayWidth = Math.max(0, Math.min(barWidth, Math.round(barWidth * absorptionPct)));

            if (absorptionOverlayWidth > 0) {
                int absorptionColor = 0xFFFFD700;
                int absorptionDark = RenderUtils.darkenColor(absorptionColor, 0.7f);

                int overlayLeft = barX;
                int overlayRight = barX + absorptionOverlayWidth; // não ultrapassa a track

                drawContext.method_25294(overlayLeft + 1, barY, overlayRight - 1, barY + 1, absorptionDark);
                drawContext.method_25294(overlayLeft, barY + 1, overlayRight - 1, barY + barHeight - 1, absorptionColor);
                drawContext.method_25294(overlayLeft + 1, barY + barHeight - 1, overlayRight - 1, barY + barHeight, absorptionDark);
            }
        }

        // Mostrar texto simples de vida se ativado
        long leftRounded = Math.round(currentHealth + absorptionHealth);
        long maxRounded = Math.round(maxHealth);
        // %,d inserts the default locale's grouping separator, while the mana text uses %d without
        // grouping.
        String healthText = String.format("%,d/%,d", leftRounded, maxRounded);

        if(drawStatusText) {
            float scale = 0.75f;
            drawContext.method_51448().method_22903();
            drawContext.method_51448().method_22905(scale, scale, 1f);
            float textX = (barX + 4) / scale;
            // barHeight / 2 is integer division: (5 + 4 − 2) / 0.75 gives y = 9 in scaled units.
            float textY = (barY + barHeight / 2 - 2) / scale;
            drawContext.method_51433(client.field_1772, healthText, (int)textX, (int)textY, 0xFFFFFFFF, true);
            drawContext.method_51448().method_22909();
        }
    }


    private void renderManaBar(class_332 drawContext, class_310 client, class_1657 player,
            int baseX, int baseY) {
        int barX = baseX + 48;
        int barY = baseY + 14;
        int barWidth = 81;
        int barHeight = 7;

        // Try to read mana values from the StatsAPI first
        float current = StatsAPI.INSTANCE.getMana();
        float max = StatsAPI.INSTANCE.getMaxMana();
        float overflowMana = StatsAPI.INSTANCE.getOverflowMana();

        // If API is not available or returned invalid values, fallback to cached last-valid values
        // If both current and max are valid, update cache. Otherwise, fallback to cache if present.
        if (current >= 0f && max > 0f) {
            lastValidMana = current;
            lastValidMaxMana = max;
        }

        // Values are taken as a pair. A frame with a negative current or non-positive max uses the
        // last good pair, so the bar does not blink empty. Before any good pair exists, the whole
        // mana bar, including its text, is skipped.
        if (current < 0f || max <= 0f) {
            if (lastValidMana > -1f && lastValidMaxMana > 0f) {
                current = lastValidMana;
                max = lastValidMaxMana;
            } else {
                // nothing valid to draw
                return;
            }
        }

        float pct = Math.max(0f, Math.min(1f, current / max));

        // base filled width
        int filledWidth = Math.max(0, Math.min(barWidth, Math.round(barWidth * pct)));

        // fixed colors
        int barColor = 0xFF3FE4E4;
        int barColorDark = darkenColor(barColor);

        // Base fill (with border-ish shading)
        if (filledWidth > 0) {
            int lastPixelX = barX + filledWidth - 1;
            if (filledWidth == 1) {
                drawContext.method_25294(barX, barY, barX + 1, barY + barHeight, barColorDark);
            } else {
                drawContext.method_25294(barX + 1, barY, lastPixelX, barY + 1, barColorDark);
                drawContext.method_25294(barX, barY + 1, lastPixelX, barY + barHeight - 1, barColor);
                drawContext.method_25294(barX + 1, barY + barHeight - 1, lastPixelX, barY + barHeight, barColorDark);

                // side edges
                drawContext.method_25294(lastPixelX, barY, lastPixelX + 1, barY + 1, barColorDark);
                drawContext.method_25294(lastPixelX, barY + 1, lastPixelX + 1, barY + barHeight - 1, barColorDark);
                drawContext.method_25294(lastPixelX, barY + barHeight - 1, lastPixelX + 1, barY + barHeight, barColorDark);
            }
        }

        if (overflowMana > 0) {
            // compute overflow as percentage over available range
            float absorptionPct = Math.max(0f, Math.min(1f, overflowMana / max));
            int absorptionOverlayWidth = Math.max(0, Math.min(barWidth, Math.round(barWidth * absorptionPct)));
            if (absorptionOverlayWidth > 0) {
                int absorptionColor = 0xFF9D00FF;
                int absorptionDark = RenderUtils.darkenColor(absorptionColor, 0.7f);

                int overlayLeft = barX;
                int overlayRight = barX + absorptionOverlayWidth;

                drawContext.method_25294(overlayLeft + 1, barY, overlayRight - 1, barY + 1, absorptionDark);
                drawContext.method_25294(overlayLeft, barY + 1, overlayRight - 1, barY + barHeight - 1, absorptionColor);
                drawContext.method_25294(overlayLeft + 1, barY + barHeight - 1, overlayRight - 1, barY + barHeight, absorptionDark);
            }
        }

        if(drawStatusText) {
            String manaText = String.format("%d/%d", Math.round(current), Math.round(max));
            float scale = 0.75f;
            drawContext.method_51448().method_22903();
            drawContext.method_51448().method_22905(scale, scale, 1f);
            float textX = (barX + 4) / scale;
            float textY = (barY + (barHeight / 2) - 2) / scale;
            drawContext.method_51433(client.field_1772, manaText, (int)textX, (int)textY, 0xFFFFFFFF, true);
            drawContext.method_51448().method_22909();
        }
    }

    private void renderExpBar(class_332 drawContext, class_310 client, class_1657 player, int baseX,
            int baseY) {
        int barX = baseX + 49;
        int barY = baseY + 23;
        int barWidth = 53;
        int barHeight = 6;

        // Get exp data from tab list
        Collection<class_640> tabList = client.method_1562().method_2880();

        String levelLine = null;
        for (class_640 playerEntry : tabList) {
            String line = null;
            if (playerEntry.method_2971() != null) {
                line = playerEntry.method_2971().getString();
            } else if (playerEntry.method_2966() != null) {
                line = playerEntry.method_2966().getName();
            }
            if (line != null && line.contains("SB Level")) {
                levelLine = line;
                break;
            }
        }

        // Without an "SB Level" tab entry, no experience bar is drawn at all.
        if (levelLine == null)
            return;

        // Parse exp values
        int progress = 0;
        // These defaults remain whenever the line cannot be parsed, so the bar is empty. A parsed
        // max of 0 makes progress/max NaN, which Math.round turns into 0. A positive progress over
        // 0 gives Infinity, which clamps to a full bar.
        int max = 100;
        int level = 0;

        // A parse failure, including an int overflow, is swallowed. Values assigned before the
        // failing step keep their parsed result and the rest keep the defaults.
        try {
            // Extract level number
            int startLevel = levelLine.indexOf('[') + 1;
            int endLevel = levelLine.indexOf(']');
            if (startLevel > 0 && endLevel > startLevel) {
                level = Integer.parseInt(levelLine.substring(startLevel, endLevel).trim());
            }

            // Extract exp values
            int slashIndex = levelLine.indexOf('/');
            int xpIndex = levelLine.indexOf("XP");
            if (slashIndex > 0 && xpIndex > slashIndex) {
                // This expects text like "[250] 45/100 XP". The current value is read between ']'
                // and '/', and the max between '/' and "XP". Only the digits are kept, so "1,200"
                // reads as 1200. That example gives 45/100 and round(53 × 0.45) = 24 px.
                String currentStr = levelLine.substring(endLevel + 1, slashIndex).replaceAll("[^0-9]", "").trim();
                String maxStr = levelLine.substring(slashIndex + 1, xpIndex).replaceAll("[^0-9]", "").trim();

                if (!currentStr.isEmpty() && !maxStr.isEmpty()) {
                    progress = Integer.parseInt(currentStr);
                    max = Integer.parseInt(maxStr);
                }
            }
        } catch (Exception e) {
            // Silently handle parsing errors
        }

        // Calculate exp percentage
        float pct = Math.max(0f, Math.min(1f, (float) progress / max));

        // base filled width
        int filledWidth = Math.max(0, Math.min(barWidth, Math.round(barWidth * pct)));

        int barColor = 0xFF3F76E4;
        int barColorDark = darkenColor(barColor);

        // Base fill (with border-ish shading)
        if (filledWidth > 0) {
            int lastPixelX = barX + filledWidth - 1;
            if (filledWidth == 1) {
                drawContext.method_25294(barX, barY, barX + 1, barY + barHeight, barColorDark);
            } else {
                drawContext.method_25294(barX + 1, barY, lastPixelX, barY + 1, barColorDark);
                drawContext.method_25294(barX, barY + 1, lastPixelX, barY + barHeight - 1, barColor);
                drawContext.method_25294(barX + 1, barY + barHeight - 1, lastPixelX, barY + barHeight, barColorDark);

                // side edges
                drawContext.method_25294(lastPixelX, barY, lastPixelX + 1, barY + 1, barColorDark);
                drawContext.method_25294(lastPixelX, barY + 1, lastPixelX + 1, barY + barHeight - 1, barColorDark);
                drawContext.method_25294(lastPixelX, barY + barHeight - 1, lastPixelX + 1, barY + barHeight, barColorDark);
            }
        }

        if(drawStatusText) {
            String expText = progress + "/" + max;
            float scale = 0.6f;

            drawContext.method_51448().method_22903();
            drawContext.method_51448().method_22905(scale, scale, 1f);
            float textX = (barX + 4) / scale;
            float textY = (barY + (barHeight / 2) - 3) / scale;

            drawContext.method_51433(client.field_1772, expText, (int) textX, (int) textY, 0xFFFFFFFF, true);
            drawContext.method_51448().method_22909();
        }
    }

    private void renderLevel(class_332 drawContext, class_310 client, class_1657 player,
            int baseX, int baseY) {
        if (client == null) {
            return;
        }

        // Default level if no info is found
        int level = 100;

        // Without a player, a line or a parsable number, the level text shows the default of 100.
        if (player != null) {
            Collection<class_640> tabList = client.method_1562().method_2880();

            String levelLine = null;
            for (class_640 playerEntry : tabList) {
                String line = playerEntry.method_2971() != null ? playerEntry.method_2971().getString() : playerEntry.method_2966().getName();
                if (line.contains("SB Level")) {
                    levelLine = line;
                    break;
                }
            }

            if (levelLine != null) {
                try {
                    // Extract the level number between the brackets
                    int startLevel = levelLine.indexOf('[') + 1;
                    int endLevel = levelLine.indexOf(']');
                    if (startLevel > 0 && endLevel > startLevel) {
                        level = Integer.parseInt(levelLine.substring(startLevel, endLevel).trim());
                    }
                } catch (Exception e) {
                    // Silently handle parsing errors and keep default level
                }
            }
        }
        String levelText = level + "";
        float scale = 0.75f;

        drawContext.method_51448().method_22903();
        drawContext.method_51448().method_22905(scale, scale, 1f);

        int textWidth = client.field_1772.method_1727(levelText);
        // This centres the text on baseX. With a width of 18, (12 − 9) / 0.75 gives x = 4 in
        // scaled units.
        int textX = (int) ((baseX - textWidth / 2.0f) / scale);
        int textY = (int)(baseY / scale);

        drawTextWithOutline(drawContext, client.field_1772, levelText, textX, textY, 0xFFFFFFFF, 0xFF000000, 2, true);

        drawContext.method_51448().method_22909();
    }

    private void renderLowHealthOverlay(class_332 drawContext, class_310 client, class_1657 player, int screenWidth, int screenHeight) {
        if (client == null || player == null) return;

        // Read max health and current health (defensive)
        float maxHealth = player.method_6063();
        float curHealth = player.method_6032();

        // This also rejects NaN and infinite max health before it is used as a divisor.
        if (!Float.isFinite(maxHealth) || maxHealth <= 0f) return;

        float pct = Math.max(0f, Math.min(1f, curHealth / maxHealth));
        // Effects are only shown below 20% health
        final float startThreshold = 0.2f;
        // Nothing is drawn at 20% or more. Below that, intensity grows linearly: 10% health gives
        // 0.5 and 5% gives 0.75.
        if (pct >= startThreshold) {
            if (heartbeatSound != null) client.method_1483().method_4870(heartbeatSound);
            heartbeatSound = null;
            return;
        }
        // The heartbeat loop starts once and plays while health stays under the threshold.
        if (heartbeatSound == null) {
            heartbeatSound = new HeartbeatSoundInstance(HEARTBEAT_SOUND);
            client.method_1483().method_4873(heartbeatSound);
        }

        // Map [0..startThreshold] -> [1..0] (0 -> strongest)
        float intensity = (startThreshold - pct) / startThreshold;
        intensity = Math.max(0f, Math.min(1f, intensity));

        // 1) Draw blood texture with configurable opacity (fills whole screen)
        float imageOpacity = Math.max(0f, Math.min(1f, bloodImageOpacity));
        int alpha = ((int)(imageOpacity * 255)) & 0xFF;
        // White RGB leaves the texture colours unchanged and only the alpha varies. Opacity 0.5
        // gives alpha 127. Passing the screen size as both region and texture size stretches the
        // whole image over the screen.
        int imageColor = (alpha << 24) | 0xFFFFFF;
        // fill whole screen
        drawContext.method_25291(class_1921::method_62277, BLOOD_OVERLAY_TEXTURE, 0, 0, 0, 0, screenWidth, screenHeight, screenWidth, screenHeight, imageColor);

        // 2) Screen-wide tint (beat effect) — subtle red that increases with intensity
        float baseAlpha = 0.18f + 0.55f * intensity; // 0.18 .. 0.73
        double t = System.currentTimeMillis() / 180.0; // slightly slower beat
        float pulse = (float)(Math.sin(t) * 0.5 + 0.5); // 0..1
        // The tint swings between 60% and 100% of baseAlpha, about every 1131 ms (2π × 180). At
        // intensity 0.5 with opacity 0.5, the alpha byte runs from about 34 to 58.
        float tintAlpha = Math.max(0f, Math.min(1f, baseAlpha * (0.6f + 0.4f * pulse)));
        // Scale tint alpha by imageOpacity so user can reduce intensity
        tintAlpha *= imageOpacity;
        int tintInt = ((int)(tintAlpha * 255)) & 0xFF;
        int tintColor = (tintInt << 24) | 0xFF0000;
        // If after multiplying opacity tintInt == 0, skip drawing
        if (tintInt > 0) {
            drawContext.method_25294(0, 0, screenWidth, screenHeight, tintColor);
        }

        // 3) If intensity high (very low health), draw thin red border frame
        if (intensity > 0.6f) {
            // The border appears below 8% health, when intensity exceeds 0.6. Its alpha reaches
            // 180 at zero health, and unlike the tint it is not scaled by bloodImageOpacity.
            int borderAlpha = ((int)(Math.min(1f, intensity) * 180)) & 0xFF;
            int borderColor = (borderAlpha << 24) | 0xFF0000;
            int borderThickness = 2;
            drawContext.method_25294(0, 0, screenWidth, borderThickness, borderColor); // top
            drawContext.method_25294(0, screenHeight - borderThickness, screenWidth, screenHeight, borderColor); // bottom
            drawContext.method_25294(0, 0, borderThickness, screenHeight, borderColor); // left
            drawContext.method_25294(screenWidth - borderThickness, 0, screenWidth, screenHeight, borderColor); // right
        }
    }

    /**
     * Renders the player's current purse (coins) value from the scoreboard
     * with an icon to the left.
     */
    public void renderPurse(class_332 drawContext, class_310 client, int x, int y) {
        // Tamanho do ícone
        int iconSize = 8;
        int textX = x + iconSize + 2;
        int textY = y + 1;

        if (client.field_1724 == null) return;

        // Tenta obter o valor do purse da sidebar
        List<String> lines = getPlayerScoreboardText();
        if (lines.isEmpty()) {
            drawContext.method_51433(client.field_1772, "No Sidebar", x, textY, 0xFF5555, true);
            return;
        }

        long purseValue = 0;
        boolean found = false;
        for (String line : lines) {
            String lower = line.toLowerCase();
            if (lower.contains("purse")) {
                long v = parseValueFromLine(line);
                if (v >= 0) { purseValue = v; found = true; }
                // Only the first line containing "purse" is tried. If that line has no parsable
                // number, the loop still stops and "Purse N/F" is shown.
                break;
            }
        }

        // Desenha o ícone (textura 8x8)
        drawContext.method_25290(class_1921::method_62277, COIN_ICON_TEXTURE, x, y, 0, 0, iconSize, iconSize, iconSize, iconSize);

        // Desenha o valor do purse ou fallback
        String text = found ? formatNumber(purseValue) : "Purse N/F";
        int color = found ? 0xFFFFFFFF : 0xFFFF55;
        float scale = 0.75f;
        drawContext.method_51448().method_22903();
        drawContext.method_51448().method_22905(scale, scale, 1f);
        // Text positions are divided by the scale because the method_22905 call shrinks them too.
        // For the purse at x=50, textX is 60, so 80 is passed and lands back at 60.
        drawContext.method_51433(client.field_1772, text, (int)(textX / scale), (int)(textY / scale), 0xFFFFFFFF, true);
        drawContext.method_51448().method_22909();
    }

    /**
     * Renders the player's current bits value from the scoreboard
     * with an icon to the left.
     */
    public void renderBits(class_332 drawContext, class_310 client, int x, int y) {
        // Tamanho do ícone
        int iconSizeX = 6;
        int iconSizeY = 8;
        // The bits icon is 6 px wide, so with x=87 the text starts at 96.
        int textX = x + iconSizeX + 3;
        int textY = y + 1;

        if (client.field_1724 == null) return;

        // Tenta obter o valor de bits da sidebar
        List<String> lines = getPlayerScoreboardText();
        if (lines.isEmpty()) {
            drawContext.method_51433(client.field_1772, "No Sidebar", x, textY, 0xFF5555, true);
            return;
        }
        long bitsValue = 0;
        boolean found = false;
        for (String line : lines) {
            String lower = line.toLowerCase();
            if (lower.contains("bits")) {
                long v = parseValueFromLine(line);
                if (v >= 0) { bitsValue = v; found = true; }
                break;
            }
        }

        // Desenha o ícone de bits
        drawContext.method_25290(class_1921::method_62277, BITS_ICON_TEXTURE, x, y, 0, 0, iconSizeX, iconSizeY, iconSizeX, iconSizeY);

        // Desenha o valor dos bits ou fallback
        String text = found ? formatNumber(bitsValue) : "Bits N/F";
        int color = found ? 0xFFFFFFFF : 0xFFFF55;
        float scale = 0.75f;
        drawContext.method_51448().method_22903();
        drawContext.method_51448().method_22905(scale, scale, 1f);
        drawContext.method_51433(client.field_1772, text, (int)(textX / scale), (int)(textY / scale), 0xFFFFFFFF, true);
        drawContext.method_51448().method_22909();
    }

    private void drawTextWithOutline(class_332 drawContext, class_327 textRenderer, String text, float x, float y, int color, int outlineColor, int thickness, boolean shadow) {
        if (text == null || text.isEmpty()) return;
        int ix = Math.round(x);
        int iy = Math.round(y);
        if (thickness <= 0) {
            drawContext.method_51433(textRenderer, text, ix, iy, color, shadow);
            return;
        }
        // Thickness t draws (2t+1)² − 1 shadowless copies, 24 for t=2, and then draws the real
        // text on top.
        for (int dx = -thickness; dx <= thickness; dx++) {
            for (int dy = -thickness; dy <= thickness; dy++) {
                if (dx == 0 && dy == 0) continue;
                drawContext.method_51433(textRenderer, text, ix + dx, iy + dy, outlineColor, false);
            }
        }
        drawContext.method_51433(textRenderer, text, ix, iy, color, shadow);
    }

    /**
     * Helper method to get text content from player's scoreboard
     * 
     * @return List of strings, each representing a line from the scoreboard
     */
    public static List<String> getPlayerScoreboardText() {
        // Returns an empty list, never null, when there is no player or no objective. renderPurse
        // and renderBits rely on isEmpty() to show "No Sidebar".
        List<String> lines = new ArrayList<>();
        class_310 client = class_310.method_1551();

        if (client.field_1724 == null) {
            return lines;
        }

        class_269 scoreboard = client.field_1724.method_7327();

        class_266 objective = scoreboard.method_1189(class_8646.field_45157);
        if (objective == null)
            return lines;

        // Get all known score holders
        Collection<class_9015> scoreHolders = scoreboard.method_1178();

        // Only holders with a score on the objective picked above become lines. Each line is the
        // team prefix, then the holder name, then the team suffix.
        for (class_9015 scoreHolder : scoreHolders) {
            // Check if this score holder has a score on the objective
            if (scoreboard.method_1166(scoreHolder).containsKey(objective)) {
                // Get the team prefix/suffix for formatting
                class_268 team = scoreboard.method_1164(scoreHolder.method_5820());

                String line = "";
                if (team != null) {
                    line += team.method_1144().getString();
                }
                line += scoreHolder.method_5820();

                if (team != null) {
                    line += team.method_1136().getString();
                }

                // Remove empty lines and clean up colors
                if (!line.trim().isEmpty()) {
                    // Strip color codes
                    line = line.replaceAll("§.", "");
                    lines.add(line);
                }
            }
        }

        // The objective's title is appended last, so after the reverse it becomes element 0 and is
        // also searched by renderPurse and renderBits.
        lines.add(objective.method_1114().getString());
        // Reverse list to get lines in proper order
        Collections.reverse(lines);

        return lines;
    }

    /**
     * Parse a numeric value from a scoreboard line. Strategy:
     * 1) Remove Minecraft color/formatting codes (§x or §X).
     * 2) Ignore everything from the first opening parenthesis on (e.g. "(110)").
     * 3) Take the first run of digits and separators, drop the separators and parse as long.
     * 4) If parsing fails, join all digits of the remaining text and parse them.
     * Returns -1 to indicate failure.
     */
    private long parseValueFromLine(String rawLine) {
        if (rawLine == null) return -1;

        // remove color/formatting codes first
        String clean = rawLine.replaceAll("(?i)\\u00A7[0-9A-FK-OR]", "");

        // keep only the part before the first parenthesis
        String[] parts = clean.split("[\\(]");
        // A line made only of '(' characters splits into an empty array, so this guard falls back
        // to the whole cleaned text instead of indexing parts[0].
        String main = parts.length > 0 ? parts[0] : clean;

        // Find first occurrence of digits
        Matcher m = Pattern.compile("([0-9][0-9\\.,]*)").matcher(main);
        // For example, "Purse: 1,234,567 " matches "1,234,567", which parses to 1234567.
        if (m.find()) {
            String numStr = m.group(1);
            // remove both '.' and ',' as thousand separators
            numStr = numStr.replaceAll("[\\.,]", "");
            if (!numStr.isEmpty()) {
                try {
                    return Long.parseLong(numStr);
                } catch (NumberFormatException ignored) { }
            }
        }

        // Fallback: join all digits of the remaining text
        String onlyDigits = main.replaceAll("[^0-9]", "");
        if (!onlyDigits.isEmpty()) {
            try { return Long.parseLong(onlyDigits); } catch (NumberFormatException ignored) {}
        }

        // This is reached when the text before '(' holds no digit, or when the digits exceed the
        // range of a long.
        return -1;
    }

    /**
     * Format number with single-character magnitude suffix (k, m, b, t).
     * - Values < 1000 are returned as plain long (no suffix).
     * - Shows up to 2 decimals with comma as decimal separator, truncated so that
     *   the total number of significant characters (digits in integer part +
     *   displayed decimal digits) does not exceed 4. Trailing zeros are removed.
     *   Examples:
     *     1234.56 -> "1234k" (4 sig chars -> no decimals)
     *     123.45  -> "123,4k" (3 + 1 decimal)
     *     12.34   -> "12,34k" (2 + 2 decimals)
     */
    private static String formatNumber(long value) {
        // Every value below 1000, including zero and negatives, is printed as a plain integer with
        // no suffix.
        if (value < 1000) return Long.toString(value);

        final long K = 1000L;
        final long M = 1000_000L;
        final long B = 1000_000_000L;
        final long T = 1000_000_000_000L;

        double scaled;
        String suffix;

        if (value >= T) {
            scaled = value / (double) T;
            suffix = "t";
        } else if (value >= B) {
            scaled = value / (double) B;
            suffix = "b";
        } else if (value >= M) {
            scaled = value / (double) M;
            suffix = "m";
        } else {
            scaled = value / (double) K;
            suffix = "k";
        }

        // Number of digits in integer part (at least 1 for values >= 1000 scaled)
        long intPart = (long) scaled;
        // The integer part here is at most three digits for k, m and b, so those always get at
        // least one decimal. For example, 1,234,567 scales to 1.234567, which gives 2 decimals and
        // "1,23m". 1,500 gives "1.50" and then "1,5k".
        int intDigits = Long.toString(Math.abs(intPart)).length();

        final int maxDigits = 4; // max significant characters allowed (digits + displayed decimals)

        // decimals we can show so that intDigits + decimals <= maxDigits
        int decimalDigits = Math.max(0, Math.min(2, maxDigits - intDigits));

        // Truncate to calculated number of decimals
        BigDecimal bd = BigDecimal.valueOf(scaled);
        // RoundingMode.DOWN truncates, so 999,999 becomes 999.999, then "999,9k", and never rounds
        // up to "1000k".
        bd = bd.setScale(decimalDigits, RoundingMode.DOWN);

        // Remove trailing zeros and possible trailing decimal point
        String s = bd.toPlainString();
        // The zeros are stripped only when a '.' exists. Without this check a whole value such as
        // "100" would shrink to "1".
        if (s.indexOf('.') >= 0) {
            while (s.endsWith("0")) s = s.substring(0, s.length() - 1);
            if (s.endsWith(".")) s = s.substring(0, s.length() - 1);
        }

        // Use comma as decimal separator
        s = s.replace('.', ',');

        // Combine with suffix, lowercase letter without space
        return s + suffix;
    }

    // Method to load GUI texture dimensions
    private void loadTextureDimensions(class_310 client) {
        try {
            class_3300 resourceManager = client.method_1478();

            // Try-with-resources closes both the image and the stream, even when reading the size
            // fails.
            try (InputStream stream = resourceManager.getResourceOrThrow(CHAR_GUI_TEXTURE).method_14482();
                    class_1011 image = class_1011.method_4309(stream)) {
                this.textureWidth = image.method_4307();
                this.textureHeight = image.method_4323();
            }

        } catch (Exception e) {
            System.err.println("Erro ao carregar dimensões da textura: " + e.getMessage());
        }
    }

    private void drawDividers(class_332 drawContext, int barX, int barY, int barWidth, int barHeight,
            int dividerCount) {
        // Calculate spacing between dividers
        int sections = dividerCount + 1;
        // Integer division can leave a gap after the last divider. For example, 109 px with 3
        // dividers gives a spacing of 27, so dividers sit at 27, 54 and 81.
        int spacing = barWidth / sections;

        // Draw dividers at evenly spaced intervals
        for (int i = 1; i <= dividerCount; i++) {
            int x = barX + (spacing * i);
            // Vertical 1px line, full bar height
            int color = 0xFF7F7F7F;
            drawContext.method_25294(x, barY, x + 1, barY + barHeight, color);
            // 1px above and below
            drawContext.method_25294(x - 1, barY, x + 2, barY + 1, color); // (x-1,x+2) for 3px width
            drawContext.method_25294(x - 1, barY + barHeight - 1, x + 2, barY + barHeight, color);
        }
    }

    private void renderPlayerHead(class_332 drawContext, class_310 client, class_1657 player, int x,
            int y, int size) {
        if (player == null || client == null) {
            return;
        }

        // Try different approaches in order of preference
        // 1. Try the given player's skin directly first
        try {
            // This returns as soon as the head is drawn. Any Throwable is caught so a failed skin
            // lookup does not stop the rest of the HUD.
            if (player instanceof class_742 acp) {
                class_8685 skinTextures = acp.method_52814();
                class_7532.method_52722(drawContext, skinTextures, x, y, size);
                return;
            }
        } catch (Throwable t) {
            // player skin lookup failed
        }

        // 2. Fall back to the local client player
        try {
            // This is reached only when the given player is not a class_742 or its draw threw.
            if (client.field_1724 != null) {
                class_8685 fallbackSkin = client.field_1724.method_52814();
                class_7532.method_52722(drawContext, fallbackSkin, x, y, size);
            }
        } catch (Throwable t) {
            // Fallback failed
        }

    }
}
