// Stand-in for the SkyBlock API library's StatsAPI: health, mana and overflow mana read from the latest
// action bar the game shows, e.g. "1,200/1,000❤     500/1,000✎ Mana 200ʬ". A stat not in it reads 0.
package tech.thatgravyboat.skyblockapi.api.profile

import net.minecraft.class_310

object StatsAPI {
    private val HEALTH = Regex("""([\d,]+)/([\d,]+)❤""")
    private val MANA = Regex("""([\d,]+)/([\d,]+)✎""")
    private val OVERFLOW_MANA = Regex("""([\d,]+)ʬ""")

    private fun read(regex: Regex, group: Int): Int {
        val actionBar = class_310.method_1551()?.field_1705?.overlayMessage?.string ?: return 0
        val match = regex.find(actionBar.replace(Regex("§."), "")) ?: return 0
        return match.groupValues[group].replace(",", "").toIntOrNull() ?: 0
    }

    val health: Int get() = read(HEALTH, 1)
    val maxHealth: Int get() = read(HEALTH, 2)
    val mana: Int get() = read(MANA, 1)
    val maxMana: Int get() = read(MANA, 2)
    val overflowMana: Int get() = read(OVERFLOW_MANA, 1)
}
