// Stand-in for the scoreboard's display slots (class_8646): the sidebar.
package net.minecraft;

public enum class_8646 {
    field_45157
}
