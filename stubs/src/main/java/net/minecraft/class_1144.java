// Stand-in for the game's sound manager (class_1144): prints what it plays and stops, with the file that
// the namespace's sounds.json maps the sound event to.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

public class class_1144 {
    private final class_3300 resources;
    private final PrintStream out;

    public class_1144(class_3300 resources, PrintStream out) {
        this.resources = resources;
        this.out = out;
    }

    /**
     * Prints the event and its file instead of playing audio as the game's sound manager does.
     */
    public void method_4873(class_1113 sound) {
        out.println("sound play " + sound.method_4775() + " " + file(sound.method_4775()));
    }

    public void method_4870(class_1113 sound) {
        out.println("sound stop " + sound.method_4775());
    }

    private String file(class_2960 event) {
        try (Reader reader = new InputStreamReader(resources.getResourceOrThrow(
                class_2960.method_60655(event.getNamespace(), "sounds.json")).method_14482(), StandardCharsets.UTF_8)) {
            JsonObject sounds = JsonParser.parseReader(reader).getAsJsonObject();
            if (!sounds.has(event.getPath())) return "unknown";
            // Always takes the first listed file, where the game picks among entries by weight.
            JsonElement first = sounds.getAsJsonObject(event.getPath()).getAsJsonArray("sounds").get(0);
            String name = first.isJsonObject() ? first.getAsJsonObject().get("name").getAsString() : first.getAsString();
            String[] parts = (name.contains(":") ? name : "minecraft:" + name).split(":", 2);
            class_2960 file = class_2960.method_60655(parts[0], "sounds/" + parts[1] + ".ogg");
            return "assets/" + parts[0] + "/" + file.getPath() + (exists(file) ? "" : " MISSING");
        } catch (Exception e) {
            return "unknown";
        }
    }

    private boolean exists(class_2960 file) {
        try {
            resources.getResourceOrThrow(file);
            return true;
        } catch (FileNotFoundException e) {
            return false;
        }
    }
}
