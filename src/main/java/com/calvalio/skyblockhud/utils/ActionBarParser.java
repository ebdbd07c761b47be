/*
 * Pulls current and maximum health and mana out of an action-bar string by removing § color codes
 * and matching "a/b❤" and "a/b✎". The last parsed values stay in instance fields, which the
 * getters read.
 */
package com.calvalio.skyblockhud.utils;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class ActionBarParser {

    private static final Pattern HEALTH_PATTERN = Pattern.compile("(?<health>[0-9,.]+)/(?<maxHealth>[0-9,.]+)❤");
    private static final Pattern MANA_PATTERN = Pattern.compile("(?<mana>[0-9,.]+)/(?<maxMana>[0-9,.]+)✎");

    /**
     * -1 means never parsed. A bar without a match leaves the previous value in place instead of
     * resetting it.
     */
    private float health = -1;
    private float maxHealth = -1;
    private float mana = -1;
    private float maxMana = -1;

    public void parse(String actionBar) {
        parseHealth(actionBar);
        parseMana(actionBar);
    }

    private void parseHealth(String actionBar) {
        String stripped = stripColor(actionBar);
        Matcher m = HEALTH_PATTERN.matcher(stripped);
        if (m.find()) {
            health = parseFloat(m.group("health"));
            maxHealth = parseFloat(m.group("maxHealth"));
        }
    }

    private void parseMana(String actionBar) {
        String stripped = stripColor(actionBar);
        Matcher m = MANA_PATTERN.matcher(stripped);
        if (m.find()) {
            mana = parseFloat(m.group("mana"));
            maxMana = parseFloat(m.group("maxMana"));
        }
    }

    /**
     * Parsed in the US locale, so "1,390" reads as 1390 and "12.5" as 12.5. Text that cannot be
     * parsed gives -1.
     */
    private float parseFloat(String value) {
        try {
            NumberFormat nf = NumberFormat.getInstance(Locale.US);
            return nf.parse(value).floatValue();
        } catch (ParseException e) {
            return -1;
        }
    }

    /**
     * Only § followed by a hex digit or by one of k-o or r is removed, so other § pairs stay in
     * the text the patterns see.
     */
    private String stripColor(String input) {
        return input.replaceAll("§[0-9a-fA-Fklmnor]", "");
    }

    public float getHealth() { return health; }
    public float getMaxHealth() { return maxHealth; }
    public float getMana() { return mana; }
    public float getMaxMana() { return maxMana; }

    /**
     * Stripping the sample gives "1390/1390❤     183/171✎ Mana", so this prints health
     * 1390.0/1390.0 and mana 183.0/171.0.
     */
    public static void main(String[] args) {
        ActionBarParser parser = new ActionBarParser();
        String actionBar = "§c1390/1390❤     §b183/171✎ Mana";
        parser.parse(actionBar);

        System.out.println("Health: " + parser.getHealth() + "/" + parser.getMaxHealth());
        System.out.println("Mana: " + parser.getMana() + "/" + parser.getMaxMana());
    }
}
