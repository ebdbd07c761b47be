package com.calvalio.skyblockhud.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_329;

/**
 * Guarda dados do SkyBlock (vida, absorção e texto da action bar).
 * O texto da action bar é lido do HUD via reflexão defensiva.
 */
@Environment(EnvType.CLIENT)
public class SkyBlockDataManager {

    private static SkyBlockDataManager instance;

    /**
     * The synchronized accessor guarantees a single instance. The fields themselves are read and
     * written without locking.
     */
    public static synchronized SkyBlockDataManager getInstance() {
        if (instance == null) instance = new SkyBlockDataManager();
        return instance;
    }

    private SkyBlockDataManager() {}

    private boolean isOnHypixel = false;
    private boolean isInSkyBlock = false;
    private float skyBlockCurrentHealth = 0.0f;
    private float skyBlockMaxHealth = 1.0f;
    private float skyBlockAbsorption = 0.0f;
    private long lastHealthUpdate = 0L;
    private String lastActionBarText = "";

    /**
     * Tenta remover códigos de formatação comuns do texto de actionbar
     * (sections sign § e variantes). Útil para manter texto limpo.
     */
    private String stripFormatting(String s) {
        if (s == null) return null;
        // Remove § / & seguidos de um código (0-9, a-f, k-o, r) e outros caracteres invisíveis
        String cleaned = s.replaceAll("(?i)[§&][0-9A-FK-OR]", "");
        // \p{C} covers control, format, private-use and unassigned characters, not just ASCII
        // controls.
        cleaned = cleaned.replaceAll("\\p{C}", ""); // remove control characters
        return cleaned.trim();
    }

    /**
     * Recebe texto apresentado na action bar e guarda o texto limpo.
     */
    public void setActionBarText(String text) {
        if (text == null) return;
        String cleaned = stripFormatting(text);
        // The comparison runs on cleaned text, so inputs that differ only in formatting are
        // treated as equal.
        if (cleaned.equals(lastActionBarText)) return;
        lastActionBarText = cleaned;
    }

    /**
     * Define manualmente a vida atual/max; o excedente acima do máximo vira absorção.
     */
    public void setSkyBlockHealth(float totalHealth, float max) {
        // A non-finite total counts as 0. A non-finite or non-positive max becomes 1.
        if (!Float.isFinite(totalHealth)) totalHealth = 0.0f;
        if (!Float.isFinite(max) || max <= 0.0f) max = 1.0f;

        // The part above max is stored as absorption. Example: total 150, max 100 gives current
        // 100 and absorption 50.
        if (totalHealth > max) {
            skyBlockCurrentHealth = max;
            skyBlockAbsorption = totalHealth - max;
        } else {
            skyBlockCurrentHealth = totalHealth;
            skyBlockAbsorption = 0.0f;
        }

        skyBlockMaxHealth = max;
        lastHealthUpdate = System.currentTimeMillis();
    }

    public float getSkyBlockCurrentHealth() { return skyBlockCurrentHealth; }
    public float getSkyBlockMaxHealth() { return skyBlockMaxHealth; }
    public float getSkyBlockAbsorption() { return skyBlockAbsorption; }
    /**
     * Starts false because lastHealthUpdate begins at 0. It stays true for 10 s after each
     * setSkyBlockHealth call.
     */
    public boolean hasRecentHealthData() { return System.currentTimeMillis() - lastHealthUpdate < 10000L; }
    public String getLastActionBarText() { return lastActionBarText; }

    /**
     * Lê o texto da action bar usando reflexão defensiva:
     * - Procura qualquer método em InGameHud que retorne class_2561 (Text)
     * - Como fallback procura campos que retornem class_2561
     */
    public void tick() {
        try {
            class_310 mc = class_310.method_1551();
            if (mc == null || mc.field_1705 == null) return;

            class_2561 overlayText = null;

            // 1) tenta métodos que retornem class_2561 (sem parâmetros)
            try {
                // Every no-arg method that returns class_2561 is invoked until one returns a
                // value. Declared order is unspecified, and a throw from any call abandons the
                // whole scan and falls through to the fields.
                for (Method method : class_329.class.getDeclaredMethods()) {
                    if (method.getParameterCount() == 0 && class_2561.class.isAssignableFrom(method.getReturnType())) {
                        method.setAccessible(true);
                        Object ret = method.invoke(mc.field_1705);
                        if (ret instanceof class_2561) {
                            overlayText = (class_2561) ret;
                            break;
                        }
                    }
                }
            } catch (Throwable ignored) {}

            // 2) fallback: procura campo que seja class_2561 (checa nomes comuns)
            if (overlayText == null) {
                String[] names = new String[] {"overlayMessage", "overlay", "field_1756", "field_7547"};
                for (String n : names) {
                    // Only a missing field is skipped here. Any other reflection error leaves to
                    // the outer catch and ends this tick.
                    try {
                        Field f = class_329.class.getDeclaredField(n);
                        f.setAccessible(true);
                        Object o = f.get(mc.field_1705);
                        if (o instanceof class_2561) {
                            overlayText = (class_2561) o;
                            break;
                        }
                    } catch (NoSuchFieldException ignored) {}
                }
            }

            if (overlayText != null) {
                String overlay = overlayText.getString();
                // This compares raw text against the stored cleaned text, so formatted text always
                // reaches setActionBarText, which deduplicates after cleaning.
                if (overlay != null && !overlay.equals(lastActionBarText)) {
                    // registra o novo texto via setActionBarText (limpa formatação etc)
                    setActionBarText(overlay);
                }
            }
            // se não encontrou, fail silencioso
        } catch (Throwable ignored) {
            // garantir que exceções aqui não quebrem o jogo
        }
    }
}
