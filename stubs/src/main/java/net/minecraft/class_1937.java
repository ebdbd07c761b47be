// Stand-in for a game world (class_1937): its entities, time and scoreboard.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public abstract class class_1937 {
    public final List<class_1297> entities = new ArrayList<>();
    public final class_269 scoreboard = new class_269();
    public long time;

    /** The entities of that class whose position is inside the box and that pass the filter. */
    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (class_1297 entity : entities) {
            if (type.isInstance(entity) && box.contains(entity.x, entity.y, entity.z) && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public long method_8510() { return time; }
}
