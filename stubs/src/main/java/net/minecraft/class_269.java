// Stand-in for the game's scoreboard (class_269): objectives in display slots, score holders with their
// scores, and teams by member name.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class class_269 {
    private final Map<class_8646, class_266> slots = new EnumMap<>(class_8646.class);
    /**
     * Holders are kept per object in first-insertion order, whereas the game's scoreboard keys
     * scores by holder name in a hash map.
     */
    private final List<class_9015> holders = new ArrayList<>();
    private final Map<class_9015, Map<class_266, Integer>> scores = new HashMap<>();
    private final Map<String, class_268> teamsByMember = new HashMap<>();

    public void setSlot(class_8646 slot, class_266 objective) {
        slots.put(slot, objective);
    }

    public void setScore(class_9015 holder, class_266 objective, int score) {
        if (!holders.contains(holder)) holders.add(holder);
        scores.computeIfAbsent(holder, h -> new HashMap<>()).put(objective, score);
    }

    public void addToTeam(String member, class_268 team) {
        teamsByMember.put(member, team);
    }

    public class_266 method_1189(class_8646 slot) { return slots.get(slot); }
    public Collection<class_9015> method_1178() { return holders; }
    public Map<class_266, Integer> method_1166(class_9015 holder) { return scores.getOrDefault(holder, Map.of()); }
    public class_268 method_1164(String member) { return teamsByMember.get(member); }
}
