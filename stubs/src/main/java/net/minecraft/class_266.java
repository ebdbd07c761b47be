// Stand-in for a scoreboard objective (class_266): its title.
package net.minecraft;

public class class_266 {
    private final class_2561 title;

    public class_266(class_2561 title) {
        this.title = title;
    }

    public class_2561 method_1114() { return title; }
}
