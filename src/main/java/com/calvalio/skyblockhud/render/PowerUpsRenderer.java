/*
 * Draws a wrapping row of status icons each HUD frame. It gathers buffs from three independent
 * sources: an active booster cookie and a positive god potion duration from EffectsAPI, and one
 * power orb picked from the GetPowerOrbs cache. It then lays them out five boxes per row. Each
 * source sits in its own try block or null check, so a failure in one still lets the others show.
 * Only the orb carries a remaining time; the other icons are added with zero and draw without
 * text.
 */
package com.calvalio.skyblockhud.render;

import com.calvalio.skyblockhud.utils.GetPowerOrbs;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import tech.thatgravyboat.skyblockapi.api.profile.effects.EffectsAPI;

@Environment(EnvType.CLIENT)
public class PowerUpsRenderer implements HudRenderCallback {

    // textures
    private static final class_2960 BOX_TEX = class_2960.method_60655("skyblockhud", "textures/gui/power_ups/box_container.png");
    private static final class_2960 COOKIE_TEX = class_2960.method_60655("skyblockhud", "textures/gui/power_ups/cookie_buff.png");
    private static final class_2960 GOD_POT_TEX = class_2960.method_60655("skyblockhud", "textures/gui/power_ups/god_potion.png");
    /**
     * Orb textures are built each frame from this path as flux_<level>.png, with the level clamped
     * to 1..4.
     */
    private static final String ORB_BASE_PATH = "textures/gui/power_ups/";

    // hud settings
    private static final int BOX_SIZE = 18;
    /**
     * The inset of the buff texture on every side of its box; the horizontal step between boxes is
     * BOX_SIZE plus twice this, i.e. 22 px.
     */
    private static final int BORDER_PX = 2;
    private static final int OFFSET_X = 3;
    private static final int OFFSET_Y = 51;

    /**
     * Fetched once when the renderer is constructed and reused every frame.
     */
    private final class_310 client = class_310.method_1551();

    /**
     * Each call adds another instance to the HUD event, so it should run once at startup.
     */
    public static void register() {
        HudRenderCallback.EVENT.register(new PowerUpsRenderer());
    }

    @Override
    public void onHudRender(class_332 drawContext, class_9779 tickCounter) {
        // Without a player there is no position to measure orb distance from, so nothing is drawn.
        if (client.field_1724 == null) return;

        List<Buff> buffs = new ArrayList<>();

        // Kept in its own try so an API failure here does not stop the god potion and orb lookups
        // below.
        try {
            // Booster Cookie
            if (EffectsAPI.INSTANCE.isBoosterCookieActive())
                buffs.add(new Buff("Cookie Buff", 0, COOKIE_TEX));
        } catch (Exception e) {
            System.err.println("[SkyblockHUD] Erro ao buscar buffs da API: " + e.getMessage());
        }

        // --- God Potion (usando variável da API, não contagem local) ---
        try {
            // The method is looked up by its exact declared name on every frame, and the result is
            // cast to long. A missing method, a wrong return type or a throwing call lands in the
            // catch and simply adds no god potion icon.
            Method m = EffectsAPI.class.getDeclaredMethod("getGodPotionDuration-UwyO8pc");
            long godPotDuration = (long) m.invoke(EffectsAPI.INSTANCE);

            // Only the presence of the potion is shown; the duration itself is not passed on, so
            // the icon draws with no time text.
            if (godPotDuration > 0) buffs.add(new Buff("God Potion", 0, GOD_POT_TEX));
        } catch (Exception e) {
            e.printStackTrace();
        }

        List<GetPowerOrbs.PowerOrbEntity> orbs = GetPowerOrbs.getCachedPowerOrbs();
        // The cache can be null or empty; in both cases no orb icon is added.
        if (orbs != null && !orbs.isEmpty()) {
            // Escolhe o MELHOR orb (nível maior -> maior remainingSeconds -> menor distância)
            GetPowerOrbs.PowerOrbEntity bestOrb = null;
            // Holds the squared distance of bestOrb so candidates can be compared without a square
            // root.
            double bestDist2 = Double.POSITIVE_INFINITY;
            double px = client.field_1724.method_23317();
            double py = client.field_1724.method_23318();
            double pz = client.field_1724.method_23321();

            for (GetPowerOrbs.PowerOrbEntity orb : orbs) {
                // Entries with no entity are skipped, because their position cannot be read.
                if (orb == null || orb.entity == null) continue;

                // The first usable orb becomes the baseline, with its distance stored for later
                // tie-breaks.
                if (bestOrb == null) {
                    bestOrb = orb;
                    double dx = orb.entity.method_23317() - px;
                    double dy = orb.entity.method_23318() - py;
                    double dz = orb.entity.method_23321() - pz;
                    bestDist2 = dx*dx + dy*dy + dz*dz;
                    continue;
                }

                // compare level (clamp 1..4)
                int orbLvl = Math.max(1, Math.min(4, orb.level));
                int bestLvl = Math.max(1, Math.min(4, bestOrb.level));

                // When a higher level takes over, the distance is recomputed so later tie-breaks
                // compare against the new best, not the old one.
                if (orbLvl > bestLvl) {
                    bestOrb = orb;
                    double dx = orb.entity.method_23317() - px;
                    double dy = orb.entity.method_23318() - py;
                    double dz = orb.entity.method_23321() - pz;
                    bestDist2 = dx*dx + dy*dy + dz*dz;
                    continue;
                }
                if (orbLvl == bestLvl) {
                    // compare remainingSeconds (prefer orb mais longo restante)
                    int orbTime = Math.max(0, orb.remainingSeconds);
                    int bestTime = Math.max(0, bestOrb.remainingSeconds);
                    if (orbTime > bestTime) {
                        bestOrb = orb;
                        double dx = orb.entity.method_23317() - px;
                        double dy = orb.entity.method_23318() - py;
                        double dz = orb.entity.method_23321() - pz;
                        bestDist2 = dx*dx + dy*dy + dz*dz;
                        continue;
                    }
                    if (orbTime == bestTime) {
                        // aqui decide por distância (mais perto vence)
                        double dx = orb.entity.method_23317() - px;
                        double dy = orb.entity.method_23318() - py;
                        double dz = orb.entity.method_23321() - pz;
                        double dist2 = dx*dx + dy*dy + dz*dz;
                        // A strictly smaller distance is required, so on an exact tie of level,
                        // time and distance the earlier orb in the list is kept.
                        if (dist2 < bestDist2) {
                            bestOrb = orb;
                            bestDist2 = dist2;
                        }
                    }
                }
            }

            // Usa bestOrb (se encontrado)
            if (bestOrb != null) {
                // Current wall-clock time in whole seconds.
                long nowEpoch = System.currentTimeMillis() / 1000;
                long worldTicks = bestOrb.entity.method_5770().method_8510();
                // The tick count is divided by 20 to get seconds, e.g. 2400 ticks -> 120.
                long worldSeconds = worldTicks / 20;

                int remainingTime = 0;
                long raw = bestOrb.remainingSeconds;

                // The branches interpret raw in order. A value above half of nowEpoch is treated
                // as an absolute timestamp, giving raw - nowEpoch. A value between 1000 and
                // 1,000,000 is divided by 1000. A value above worldSeconds gives raw -
                // worldSeconds. Anything else is used as is. For example, raw 30 with worldSeconds
                // 10 gives 20, and raw 30 with worldSeconds 100 gives 30.
                if (raw <= 0) {
                    remainingTime = 0;
                } else if (raw > nowEpoch / 2) {
                    // caso seja timestamp em segundos
                    remainingTime = (int) Math.max(0, raw - nowEpoch);
                } else if (raw > 1000 && raw > nowEpoch)
                    remainingTime = (int) Math.max(0, raw - nowEpoch);
                 else if (raw > 1000 && raw < 1_000_000) {
                    // Integer division drops the remainder, e.g. 45,999 -> 45 and 1500 -> 1.
                    long maybeSeconds = raw / 1000;
                    remainingTime = (int) Math.max(0, maybeSeconds);
                } else if (raw > worldSeconds)
                    remainingTime = (int) Math.max(0, raw - worldSeconds);
                else
                    // assume raw em segundos restantes relativos à worldSeconds (ou já final)
                    remainingTime = (int) Math.max(0, raw);

                // The level is clamped again here, so a level outside 1..4 still maps to one of
                // the four textures, e.g. 0 -> flux_1.png.
                class_2960 orbTex = class_2960.method_60655("skyblockhud", ORB_BASE_PATH + "flux_" + Math.max(1, Math.min(4, bestOrb.level)) + ".png");
                // A missing orb name falls back to "Orb".
                buffs.add(new Buff(bestOrb.orbName != null ? bestOrb.orbName : "Orb", remainingTime, orbTex));
            }
        }

        // With no buffs the method returns before touching the draw context.
        if (buffs.isEmpty()) return;
        drawBuffs(drawContext, buffs);
    }

    private void drawBuffs(class_332 drawContext, List<Buff> buffs) {
        class_327 tr = this.client.field_1772;

        // 18 + 2 * 2 = 22 px from one box's left edge to the next.
        int spacing = BOX_SIZE + BORDER_PX * 2;
        // After five icons the layout wraps to a new row 30 px lower.
        int perLine = 5;

        for (int i = 0; i < buffs.size(); i++) {
            Buff buff = buffs.get(i);

            // For i = 6: column 6 % 5 = 1 and row 6 / 5 = 1, so x = 3 + 22 = 25 and y = 51 + 30 =
            // 81.
            int x = OFFSET_X + (i % perLine) * spacing;
            int y = OFFSET_Y + (i / perLine) * 30;

            // desenha a caixa
            drawContext.method_25290(class_1921::method_62277, BOX_TEX, x, y, 0, 0, BOX_SIZE, BOX_SIZE, BOX_SIZE, BOX_SIZE);

            // desenha a textura do buff dentro da caixa
            int innerX = x + BORDER_PX;
            int innerY = y + BORDER_PX;
            // 18 - 2 * 2 = 14, so the buff texture fills the box minus the border on each side.
            int innerSize = BOX_SIZE - BORDER_PX * 2;
            drawContext.method_25290(class_1921::method_62277, buff.texture, innerX, innerY, 0, 0, innerSize, innerSize, innerSize, innerSize);

            // formata tempo
            String timeText = formatTime(buff.remainingSeconds);

            // só desenha o tempo se > 0
            if (buff.remainingSeconds > 0) {
                // The text is right-aligned so it ends 4 px past the box's right edge. The width
                // is measured at full scale, but the text is drawn at 0.75, so the drawn text ends
                // short of that point. The y argument is y + 18 - 2 - 1 = y + 15, because 9/6 is
                // integer division and equals 1.
                float textX = x + BOX_SIZE - tr.method_1727(timeText) + 4;
                drawScaledText(drawContext, tr, timeText, textX, y + BOX_SIZE - BORDER_PX - 9/6, 0.75f, 0xFFFFFFFF);
            }
        }
    }

    /**
     * Splits seconds into days, hours, minutes and seconds and shows only the non-zero parts. For
     * example, 90061 -> "1d 1h 1m 1s", and 3600 -> "1h" after trim removes the trailing space;
     * zero or negative input gives an empty string.
     */
    private static String formatTime(int seconds) {
        if (seconds <= 0) return "";

        int days = seconds / 86400;
        int hours = (seconds % 86400) / 3600;
        int minutes = (seconds % 3600) / 60;
        int secs = seconds % 60;

        StringBuilder sb = new StringBuilder();

        if (days > 0) sb.append(days).append("d ");
        if (hours > 0) sb.append(hours).append("h ");
        if (minutes > 0) sb.append(minutes).append("m ");
        // Seconds are also shown when every larger unit is zero, so 0 < seconds < 60 prints e.g.
        // "45s".
        if (secs > 0 || (days == 0 && hours == 0 && minutes == 0)) sb.append(secs).append("s");

        return sb.toString().trim();
    }

    /**
     * The matrix state is saved, scaled, and then translated by x/scale and y/scale. Because the
     * translation is applied after the scale, it is multiplied back, so the text origin lands at
     * (x, y). For example, x = 30 at scale 0.75 translates by 40. The final call restores the
     * saved state so later HUD drawing is unscaled.
     */
    public static void drawScaledText(class_332 ctx, class_327 tr, String text, float x, float y, float scale, int color) {
        ctx.method_51448().method_22903();
        ctx.method_51448().method_22905(scale, scale, 1.0f);
        ctx.method_51448().method_46416(x / scale, y / scale, 0.0f);

        // Renderiza diretamente na matriz
        ctx.method_51433(tr, text, 0, 0, color, true);

        ctx.method_51448().method_22909();
    }

    @Environment(EnvType.CLIENT)
    private static class Buff {
        public final String name;
        public final int remainingSeconds;
        public final class_2960 texture;

        public Buff(String name, int remainingSeconds, class_2960 texture) {
            this.name = name;
            this.remainingSeconds = remainingSeconds;
            this.texture = texture;
        }
    }
}
