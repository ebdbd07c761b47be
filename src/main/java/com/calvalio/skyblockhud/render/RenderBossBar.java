/*
 * Draws a custom boss health bar while a slayer boss spawned by the local player is nearby. Each
 * frame it scans named class_1531 entities within 40 blocks of the player and matches their
 * normalized names against SlayerRegistry. It accepts a match only if a "spawned by" stand naming
 * the player is close to it. From the matched name it parses the Roman-numeral tier, the last
 * number as current HP, and whether it is a hits phase. Texture sizes are loaded lazily into
 * static fields; then the textured frame, a fill proportional to HP over the tier's maximum, and
 * the name and HP text are drawn centered on screen.
 */
package com.calvalio.skyblockhud.render;

import com.calvalio.skyblockhud.slayer.SlayerRegistry;
import com.calvalio.skyblockhud.slayer.SlayerType;
import com.calvalio.skyblockhud.utils.RenderUtils;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1531;
import net.minecraft.class_1921;
import net.minecraft.class_238;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_9779;

@Environment(EnvType.CLIENT)
public class RenderBossBar implements HudRenderCallback {

    // constantes
    private static final boolean DEBUG = false;

    // Big Bar and Small Bar
    private static final int HP_BAR_WIDTH = 236;
    private static final int HP_BAR_HEIGHT = 11;

    /**
     * The bar's top edge sits this far above the screen's vertical middle, e.g. screen height 480
     * -> y = 60.
     */
    private static final int Y_OFFSET_ABOVE_CENTER = 180;

    // Big Bar and Small Bar
    private static int bossBarTextureWidth = -1;
    /**
     * -1 marks an unloaded size; since these are static, each texture's size is read once per run.
     */
    private static int bossBarTextureHeight = -1;
    private static int bossBarHeadTextureWidth = -1;
    private static int bossBarHeadTextureHeight = -1;

    // colors
    private static final int COLOR_BG = 0xFF2B2B2B;
    private static final int COLOR_HEALTH_NORMAL = 0xFFB70000;
    private static final int COLOR_HEALTH_HITS = 0xFFC0C0C0;
    private static final int COLOR_TEXT = 0xFFFFFFFF;

    /**
     * Captures digits with dots or commas and an optional k/m suffix; the caller keeps only the
     * last match in a name.
     */
    private static final Pattern PATTERN_NUMBER = Pattern.compile("([\\d.,]+\\s*[kKmM]?)");
    private static final Pattern PATTERN_ROMAN_PHASE = Pattern.compile("\\b(I|II|III|IV|V)\\b", Pattern.CASE_INSENSITIVE);
    private static final Pattern PATTERN_HITS = Pattern.compile("(\\d+)\\s*hits", Pattern.CASE_INSENSITIVE);
    /**
     * Formats with US grouping, e.g. 1234567 -> "1,234,567".
     */
    private static final NumberFormat HP_FORMATTER = NumberFormat.getIntegerInstance(Locale.US);

    // texture bossBar
    private static final class_2960 BOSS_BAR_TEXTURE = class_2960.method_60655("skyblockhud","textures/gui/boss_bar/boss_bar.png");
    private static final class_2960 BOSS_BAR_HEAD_TEXTURE = class_2960.method_60655("skyblockhud","textures/gui/boss_bar/boss_bar_head.png");

    @Override
    public void onHudRender(class_332 drawContext, class_9779 tickCounter) {

        class_310 client = class_310.method_1551();
        if (client == null || client.field_1724 == null || client.field_1687 == null) return;

        // Lowercased once so the "spawned by" check below is case-insensitive on both sides.
        String myName = client.field_1724.method_5477().getString().toLowerCase();
        class_238 searchBox = client.field_1724.method_5829().method_1014(40.0);
        // Only entities whose method_5797 text is non-null are kept, which the getString call in
        // the stream below relies on.
        List<class_1531> stands = client.field_1687.method_8390(
                class_1531.class, searchBox,
                s -> s.method_5797() != null
        );

        class_1531 mainStand = null;
        SlayerType detectedSlayer = null;
        int detectedTier = -1;
        double detectedHp = -1.0;
        boolean isHitsPhase = false;

        for (class_1531 stand : stands) {
            String rawName = flattenTextContent(stand.method_5797());
            // rawName keeps case and symbols for number and numeral parsing; normalized is
            // lowercase letters, digits and spaces, for registry matching.
            String normalized = normalizeForContains(rawName);

            SlayerType match = SlayerRegistry.matchFromText(normalized);
            if (match == null) continue;

            // This looks for a "spawned by" line containing the player's name, in lowercase, on a
            // stand within 2 blocks of the matched stand.
            boolean spawnedByYou = stands.stream().anyMatch(s -> {
                String n = s.method_5797().getString().toLowerCase();
                return n.contains("spawned by") && n.contains(myName) && s.method_5739(stand) <= 2.0f;
            });
            // Bosses of other players are skipped; the first stand in list order that passes both
            // checks wins, because of the break below.
            if (!spawnedByYou) continue;
            // -1 when the name has no I..V numeral.
            detectedTier = parseRomanPhase(rawName);
            detectedHp = parseNumberFromText(rawName);
            isHitsPhase = PATTERN_HITS.matcher(rawName).find();
            mainStand = stand;
            detectedSlayer = match;
            break;
        }

        // Without a matching boss nothing is drawn this frame.
        if (mainStand == null || detectedSlayer == null) return;


        // The RenderUtils getters take no texture argument, so each size must be read right after
        // loading its texture. The cache is reset first so a size from the other texture is not
        // reported.
        if (bossBarTextureWidth == -1 || bossBarTextureHeight == -1) {
            RenderUtils.resetTextureCache();
            RenderUtils.loadTextureDimensions(client, BOSS_BAR_TEXTURE);
            bossBarTextureWidth = RenderUtils.getTextureWidth();
            bossBarTextureHeight = RenderUtils.getTextureHeight();
        }

        // desenha boss bar
        int screenW = client.method_22683().method_4486();
        int screenH = client.method_22683().method_4502();
        // Centers the frame horizontally, e.g. screen width 400 and texture width 240 -> x = 80.
        int bossBarX = (screenW - bossBarTextureWidth) / 2;
        int bossBarY = (screenH / 2) - Y_OFFSET_ABOVE_CENTER;

        drawContext.method_25290(class_1921::method_62277, BOSS_BAR_TEXTURE, bossBarX, bossBarY, 0, 0, bossBarTextureWidth, bossBarTextureHeight, bossBarTextureWidth, bossBarTextureHeight);

        if (bossBarHeadTextureWidth == -1 || bossBarHeadTextureHeight == -1) {
            RenderUtils.resetTextureCache();
            RenderUtils.loadTextureDimensions(client, BOSS_BAR_HEAD_TEXTURE);
            bossBarHeadTextureWidth = RenderUtils.getTextureWidth();
            bossBarHeadTextureHeight = RenderUtils.getTextureHeight();
        }

        // desenha a boss bar head
        int bossBarHeadX = (screenW - bossBarHeadTextureWidth) / 2;
        // The head texture sits directly on top of the frame's top edge.
        int bossBarHeadY = bossBarY - bossBarHeadTextureHeight;

        drawContext.method_25290(class_1921::method_62277, BOSS_BAR_HEAD_TEXTURE, bossBarHeadX, bossBarHeadY, 0, 0, bossBarHeadTextureWidth, bossBarHeadTextureHeight, bossBarHeadTextureWidth, bossBarHeadTextureHeight);

        // centraliza barra interna dentro da boss bar
        int hpBarX = (screenW - HP_BAR_WIDTH) / 2;

        double maxHp = detectedSlayer.getTierHp(detectedTier);
        // An unknown tier or a non-positive table value falls back to the parsed HP, which makes
        // the bar full.
        if (maxHp <= 0) {
            maxHp = detectedHp;
        }
        // The ratio is clamped to 0..1. For example, tier max 2,000,000 and HP 500,000 -> 0.25, so
        // fillW = round(236 * 0.25) = 59.
        float fillRatio = (float) class_3532.method_15350(detectedHp / maxHp, 0.0, 1.0);

        // In a hits phase the fill turns grey instead of red.
        int healthColor = isHitsPhase ? COLOR_HEALTH_HITS : COLOR_HEALTH_NORMAL;

        int darkColor = RenderUtils.darkenColor(healthColor, 0.7f);
        int fillW = Math.round(HP_BAR_WIDTH * fillRatio);

        drawBarWithBorder(drawContext, hpBarX, bossBarY + 2, fillW, HP_BAR_HEIGHT, healthColor, darkColor, COLOR_BG);

        // HUD Texts
        class_327 tr = client.field_1772;

        // An unknown tier maps to an empty string, leaving a trailing space after the name.
        String nameLine = detectedSlayer.getDisplayName() + " " + romanPhaseToString(detectedTier);
        int nameWidth = tr.method_1727(nameLine);
        drawContext.method_51439(tr, class_2561.method_43470(nameLine), hpBarX + (HP_BAR_WIDTH - nameWidth) / 2, bossBarY - 10, COLOR_TEXT, false);

        // In a hits phase the parsed number is replaced by fixed text.
        String hpStr = isHitsPhase ? "Hits Phase" : HP_FORMATTER.format(Math.round(detectedHp));
        int textWidth = tr.method_1727(hpStr);
        drawContext.method_51439(tr, class_2561.method_43470(hpStr), hpBarX + (HP_BAR_WIDTH - textWidth) / 2, bossBarY + 4, COLOR_TEXT, false);

    }

    /**
     * Fills HP_BAR_WIDTH with bg and then the first width pixels with color, both at
     * HP_BAR_HEIGHT.
     */
    private void drawFlatBar(class_332 ctx, int x, int y, int width, int height, int color, int dark, int bg) {
        ctx.method_25294(x, y, x + HP_BAR_WIDTH, y + HP_BAR_HEIGHT, bg);
        ctx.method_25294(x, y, x + width, y + HP_BAR_HEIGHT, color);
    }

    /**
     * Zero or negative widths draw nothing, and widths above 236 are capped. The fill is inset by
     * 1 px on each side, then dark lines are drawn across the full width at the top and bottom
     * rows. For width 59 and height 11, the fill spans x+1..x+58 and y+1..y+10, and the lines sit
     * at y and y+10.
     */
    private void drawBarWithBorder(class_332 drawContext, int x, int y, int width, int height, int color, int darkColor, int bgColor) {
        if (width <= 0) return;
        if (width > HP_BAR_WIDTH) width = HP_BAR_WIDTH;

        int innerLeft = x + 1;
        int innerTop = y + 1;
        int innerRight = x + width - 1;
        int innerBottom = y + height - 1;

        // Skips the inner fill when it would be empty, e.g. width 2 gives innerRight == innerLeft.
        if (innerRight > innerLeft && innerBottom > innerTop) {
            drawContext.method_25294(innerLeft, innerTop, innerRight, innerBottom, color);
        }

        drawContext.method_25294(x, y, x + width, y + 1, darkColor);
        drawContext.method_25294(x, y + height - 1, x + width, y + height, darkColor);
    }

    private static String flattenTextContent(class_2561 t) {
        // A null text gives an empty string, and line breaks become spaces so multi-line names
        // parse as one line.
        return t == null ? "" : t.getString().replace("\n", " ").trim();
    }

    private static String normalizeForContains(String s) {
        if (s == null) return "";
        // For example, "Big Wolf III" -> "big wolf iii"; any symbol outside a-z, 0-9 and space is
        // removed.
        return s.toLowerCase().replaceAll("\\s+", " ").replaceAll("[^a-z0-9 ]+", "").trim();
    }

    /**
     * Returns 1..5 for the first whole-word numeral I..V, in any case, and -1 otherwise, e.g.
     * "Boss IV 1.2M" -> 4.
     */
    private static int parseRomanPhase(String s) {
        if (s == null) return -1;
        Matcher m = PATTERN_ROMAN_PHASE.matcher(s);
        if (m.find()) {
            switch (m.group(1).toUpperCase()) {
                case "I": return 1;
                case "II": return 2;
                case "III": return 3;
                case "IV": return 4;
                case "V": return 5;
            }
        }
        return -1;
    }

    /**
     * The inverse of parseRomanPhase; any value outside 1..5, including -1, gives an empty string.
     */
    private static String romanPhaseToString(int phase) {
        return switch (phase) {
            case 1 -> "I";
            case 2 -> "II";
            case 3 -> "III";
            case 4 -> "IV";
            case 5 -> "V";
            default -> "";
        };
    }

    /**
     * Takes the last number in the text, so the HP after a tier or level number wins, e.g. "Boss 2
     * 500k" -> 500,000; no number gives 0.0.
     */
    private static double parseNumberFromText(String s) {
        if (s == null) return 0.0;
        Matcher m = PATTERN_NUMBER.matcher(s);
        String last = null;
        while (m.find()) last = m.group(1);
        if (last == null) return 0.0;
        return parseNumberString(last.trim());
    }

    private static double parseNumberString(String s) {
        try {
            // Commas group thousands and are dropped before parsing. Any parse failure returns 0.0.
            String cleaned = s.replace(",", "").toLowerCase().replace("❤", "").trim();
            // Every k or m is removed before parsing and the result is multiplied, e.g. "12.5k" ->
            // 12,500 and "1.2m" -> 1,200,000. A space before the suffix, as in "500 k", still
            // parses, because Double.parseDouble ignores surrounding whitespace.
            if (cleaned.endsWith("k")) return Double.parseDouble(cleaned.replace("k", "")) * 1000.0;
            if (cleaned.endsWith("m")) return Double.parseDouble(cleaned.replace("m", "")) * 1_000_000.0;
            return Double.parseDouble(cleaned);
        } catch (Exception ignored) {}
        return 0.0;
    }
}
