// Stand-in for the SkyBlock API library's EffectsAPI: the booster cookie and the god potion, read from the
// tab list's footer: a "Cookie Buff" line followed by its time left or "Not active! ...", and a
// "God Potion" line with its time left, e.g. "God Potion: 1d 2h 3m 4s".
package tech.thatgravyboat.skyblockapi.api.profile.effects

import kotlin.time.Duration
import kotlin.time.Duration.Companion.days
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds
import net.minecraft.class_310

object EffectsAPI {
    private val TIME_PART = Regex("""(\d+)([dhms])""")

    private val footer: List<String>
        get() = class_310.method_1551()?.method_1562()?.footer?.string
            ?.replace(Regex("§."), "")?.lines()?.map { it.trim() } ?: emptyList()

    val isBoosterCookieActive: Boolean
        get() {
            val lines = footer
            val index = lines.indexOfFirst { it.contains("Cookie Buff") }
            return index >= 0 && index + 1 < lines.size && !lines[index + 1].startsWith("Not active")
        }

    val godPotionDuration: Duration
        get() {
            val line = footer.firstOrNull { it.contains("God Potion") } ?: return Duration.ZERO
            return TIME_PART.findAll(line.substringAfter("God Potion")).fold(Duration.ZERO) { sum, part ->
                val amount = part.groupValues[1].toLong()
                sum + when (part.groupValues[2]) {
                    "d" -> amount.days
                    "h" -> amount.hours
                    "m" -> amount.minutes
                    else -> amount.seconds
                }
            }
        }
}
