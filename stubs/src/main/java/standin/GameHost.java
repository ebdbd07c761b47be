// Stand-in for the game client and the Fabric loader, doing their part for this mod and no more: it makes
// the client, creates the client entrypoints that fabric.mod.json names, joins the client mixins' HEAD
// injections to the in-game HUD, then plays the game's part from a scenario, one command a line.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.function.Function;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.*;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public final class GameHost {
    private static final String MIXIN = "Lorg/spongepowered/asm/mixin/Mixin;";

    public final class_310 client;
    private final PrintStream out;
    private int lines;

    /** Makes the client and loads the mod from the classpath; draw calls and sounds go to out. */
    public GameHost(PrintStream out) throws Exception {
        this.out = out;
        this.client = new class_310(out);
        JsonObject mod = json("fabric.mod.json");
        // Only client entrypoints run, each given as a plain class name; Fabric also runs main
        // entrypoints first and accepts entries written as objects.
        for (JsonElement entrypoint : mod.getAsJsonObject("entrypoints").getAsJsonArray("client")) {
            ((ClientModInitializer) newInstance(Class.forName(entrypoint.getAsString()))).onInitializeClient();
        }
        for (JsonElement config : mod.getAsJsonArray("mixins")) {
            JsonObject mixins = json(config.getAsString());
            // Only the client list is read; a Mixin config's mixins list, applied on both sides,
            // is skipped here.
            for (JsonElement name : mixins.getAsJsonArray("client")) {
                join(Class.forName(mixins.get("package").getAsString() + "." + name.getAsString()));
            }
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) throw new IllegalArgumentException("usage: GameHost SCENARIO");
        GameHost host = new GameHost(System.out);
        for (String line : Files.readAllLines(Path.of(args[0]), StandardCharsets.UTF_8)) host.run(line);
    }

    /** Plays one scenario line; a blank line or one starting with # does nothing. */
    public void run(String line) {
        lines++;
        String[] words = line.trim().split("\\s+", 2);
        String rest = words.length > 1 ? words[1] : "";
        String[] args = rest.split("\\s+");
        class_638 world = client.field_1687;
        if (words[0].isEmpty() || words[0].startsWith("#")) return;
        switch (words[0]) {
            case "screen" -> {
                client.method_22683().scaledWidth = Integer.parseInt(args[0]);
                client.method_22683().scaledHeight = Integer.parseInt(args[1]);
            }
            case "player" -> player(args);
            case "actionbar" -> client.field_1705.setOverlayMessage(class_2561.method_43470(rest), false);
            case "sidebar" -> {
                world.scoreboard.method_1178().clear();
                world.scoreboard.setSlot(class_8646.field_45157, new class_266(class_2561.method_43470(rest)));
            }
            case "line" -> line(world.scoreboard, rest);
            case "tab" -> client.method_1562().method_2880().add(new class_640(
                    new GameProfile(UUID.randomUUID(), "!" + client.method_1562().method_2880().size()),
                    class_2561.method_43470(rest)));
            case "footer" -> client.method_1562().footer = class_2561.method_43470(rest.replace("\\n", "\n"));
            case "entity" -> entity(world, rest.split("\\s+", 6));
            case "clear" -> world.entities.removeIf(entity -> entity != client.field_1724);
            case "tick" -> {
                for (int i = rest.isEmpty() ? 1 : Integer.parseInt(rest); i > 0; i--) {
                    world.time++;
                    ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
                }
            }
            case "time" -> world.time = Long.parseLong(rest);
            case "hud" -> client.field_1690.field_1842 = rest.equals("hidden");
            case "render" -> {
                out.println("frame (line " + lines + ")");
                HudRenderCallback.EVENT.invoker().onHudRender(new class_332(client, out), new class_9779() {});
            }
            default -> throw new IllegalArgumentException("line " + lines + ": " + line);
        }
    }

    private void player(String[] args) {
        if (client.field_1724 == null || !client.field_1724.method_5477().getString().equals(args[0])) {
            client.field_1687.entities.remove(client.field_1724);
            client.field_1724 = new class_746(client.field_1687, args[0]);
            client.field_1687.entities.add(client.field_1724);
        }
        client.field_1724.x = Double.parseDouble(args[1]);
        client.field_1724.y = Double.parseDouble(args[2]);
        client.field_1724.z = Double.parseDouble(args[3]);
        client.field_1724.health = Float.parseFloat(args[4]);
        client.field_1724.maxHealth = Float.parseFloat(args[5]);
    }

    /** As servers draw a sidebar: each line a blank-looking holder whose team's prefix is the text. */
    private static void line(class_269 scoreboard, String text) {
        int index = scoreboard.method_1178().size();
        String holder = Integer.toHexString(index).replaceAll(".", "§$0") + "§r";
        scoreboard.setScore(() -> holder, scoreboard.method_1189(class_8646.field_45157), -index);
        scoreboard.addToTeam(holder, new class_268(class_2561.method_43470(text), class_2561.method_43470("")));
    }

    private static void entity(class_638 world, String[] args) {
        Function<class_1937, class_1297> kind = switch (args[0]) {
            case "armor_stand" -> class_1531::new;
            case "zombie" -> class_1642::new;
            case "spider" -> class_1628::new;
            case "wolf" -> class_1493::new;
            case "enderman" -> class_1560::new;
            default -> throw new IllegalArgumentException("unknown entity kind " + args[0]);
        };
        class_1297 entity = kind.apply(world);
        entity.x = Double.parseDouble(args[1]);
        entity.y = Double.parseDouble(args[2]);
        entity.z = Double.parseDouble(args[3]);
        entity.invisible = args[4].equals("invisible");
        entity.customName = args.length > 5 ? class_2561.method_43470(args[5]) : null;
        world.entities.add(entity);
    }

    /** Joins each @Inject(at = @At("HEAD")) handler of the mixin to the target method of that name. */
    private static void join(Class<?> mixin) throws Exception {
        Class<?> target = mixinTarget(mixin);
        // Mixin can weave into any class; here only the in-game HUD calls joined handlers.
        if (target != class_329.class) throw new IllegalStateException(mixin + ": no stand-in hooks in " + target);
        Object instance = newInstance(mixin);
        for (Method handler : mixin.getDeclaredMethods()) {
            Inject inject = handler.getAnnotation(Inject.class);
            if (inject == null) continue;
            for (At at : inject.at()) {
                if (!at.value().equals("HEAD")) throw new IllegalStateException(handler + ": only HEAD is joined");
            }
            handler.setAccessible(true);
            for (String method : inject.method()) {
                if (Arrays.stream(target.getMethods()).noneMatch(m -> m.getName().equals(method))) {
                    throw new IllegalStateException(handler + ": no method " + method + " in " + target);
                }
                // Handlers run on one separate instance made by newInstance, whereas Mixin merges
                // them into the target so that this is the HUD itself.
                class_329.HEAD.computeIfAbsent(method, name -> new ArrayList<>()).add(arguments -> {
                    List<Object> withInfo = new ArrayList<>(Arrays.asList(arguments));
                    // Cancelling is never checked, so the target method always goes on; Mixin
                    // returns from the target when a cancellable handler cancels.
                    withInfo.add(new CallbackInfo(method, inject.cancellable()));
                    try {
                        handler.invoke(instance, withInfo.toArray());
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                });
            }
        }
    }

    /** @Mixin is kept only in the class file, so it is read from there. */
    private static Class<?> mixinTarget(Class<?> mixin) throws Exception {
        ClassNode node = new ClassNode();
        try (InputStream in = mixin.getClassLoader().getResourceAsStream(mixin.getName().replace('.', '/') + ".class")) {
            new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
        }
        for (AnnotationNode annotation : node.invisibleAnnotations == null ? List.<AnnotationNode>of() : node.invisibleAnnotations) {
            // Only a value given as the first attribute, and only its first class, is read; @Mixin
            // may list several classes or name targets as strings.
            if (annotation.desc.equals(MIXIN) && annotation.values.get(0).equals("value")) {
                Type type = (Type) ((List<?>) annotation.values.get(1)).get(0);
                return Class.forName(type.getClassName());
            }
        }
        throw new IllegalStateException(mixin + " has no @Mixin target");
    }

    private static Object newInstance(Class<?> type) throws Exception {
        Constructor<?> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    private static JsonObject json(String resource) throws Exception {
        InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(resource);
        if (in == null) throw new IllegalStateException(resource + " is not on the classpath");
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }
}
