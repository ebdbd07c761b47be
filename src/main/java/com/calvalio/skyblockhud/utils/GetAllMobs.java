/*
 * Finds living entities near the local player and caches them for frequent readers.
 * registerTickHandler installs a single end-of-tick listener, which calls forceUpdate whenever
 * world time has moved by the configured interval. forceUpdate queries a cube around the player
 * and publishes an unmodifiable snapshot through a volatile field. Radius and interval are read at
 * each refresh, so changes take effect on the next one.
 */
package com.calvalio.skyblockhud.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_310;
import net.minecraft.class_638;

@Environment(EnvType.CLIENT)
public final class GetAllMobs {

	private GetAllMobs() {}

	private static volatile double radius = 15.0;
	private static volatile int updateIntervalTicks = 30;
	private static volatile List<class_1309> cachedMobs = Collections.emptyList();
	/**
	 * Long.MIN_VALUE marks "never refreshed". It is checked before the subtraction, which would
	 * otherwise overflow.
	 */
	private static volatile long lastUpdateWorldTime = Long.MIN_VALUE;
	/**
	 * Together with synchronized, this flag keeps repeated calls from adding a second listener.
	 */
	private static volatile boolean tickHandlerRegistered = false;

	public static synchronized void registerTickHandler() {
		if (tickHandlerRegistered) return;

		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			if (client == null) return;
			class_638 world = client.field_1687;
			if (world == null) return;

			long worldTime = world.method_8510();
			// With the default of 30, this refreshes once world time has moved 30 or more ticks
			// since the last refresh. A world time lower than the stored value, as after a world
			// change, refreshes at once.
			if (lastUpdateWorldTime == Long.MIN_VALUE || worldTime < lastUpdateWorldTime
					|| (worldTime - lastUpdateWorldTime) >= updateIntervalTicks) {
				forceUpdate();
				// Stored after each refresh, so later intervals are measured from this tick's
				// world time.
				lastUpdateWorldTime = worldTime;
			}
		});

		tickHandlerRegistered = true;
	}

	public static void forceUpdate() {
		class_310 client = class_310.method_1551();
		// Without a player or world, the cache is emptied rather than left holding entities from
		// before.
		if (client == null || client.field_1724 == null || client.field_1687 == null) {
			cachedMobs = Collections.emptyList();
			return;
		}
		// Copied into a fresh unmodifiable list, so a reader holding an older snapshot never sees
		// it change.
		cachedMobs = Collections.unmodifiableList(new ArrayList<>(getAllMobs(client.field_1724, radius)));
	}

	public static List<class_1309> getCachedMobs() {
		return cachedMobs;
	}

	public static void setRadius(double newRadius) {
		if (newRadius < 0) throw new IllegalArgumentException("radius must be >= 0");
		radius = newRadius;
	}

	public static double getRadius() {
		return radius;
	}

	public static void setUpdateIntervalTicks(int ticks) {
		if (ticks <= 0) throw new IllegalArgumentException("updateIntervalTicks must be > 0");
		updateIntervalTicks = ticks;
	}

	public static int getUpdateIntervalTicks() {
		return updateIntervalTicks;
	}

	public static List<class_1309> getAllMobs(double radius) {
		class_310 client = class_310.method_1551();
		if (client == null || client.field_1724 == null || client.field_1687 == null) {
			return Collections.emptyList();
		}
		return getAllMobs(client.field_1724, radius);
	}

	/**
	 * Keeps entities for which method_5805 returns true and drops the source itself.
	 */
	public static List<class_1309> getAllMobs(class_1297 source, double radius) {
		if (source == null || source.method_5770() == null) return Collections.emptyList();
		return getEntitiesOfClass(source, radius, class_1309.class, (class_1309 e) ->
				e.method_5805() && !Objects.equals(e, source)
		);
	}

	public static <T extends class_1297> List<T> getEntitiesOfClass(
			class_1297 source, double radius, Class<T> clazz, Predicate<? super T> filter) {

		if (source == null || source.method_5770() == null) return Collections.emptyList();
		class_1937 world = source.method_5770();

		double cx = source.method_23317();
		double cy = source.method_23318();
		double cz = source.method_23321();

		// The box is a cube of side 2 × radius centred on the source, not a sphere. A radius of 15
		// gives a 30-block cube whose corners lie about 26 blocks away (15·√3), and a radius of 0
		// gives a zero-size box.
		class_238 box = new class_238(cx - radius, cy - radius, cz - radius,
				cx + radius, cy + radius, cz + radius);

		// A null filter accepts every entity of the class.
		Predicate<? super T> effectiveFilter = (filter != null) ? filter : t -> true;
		return world.method_8390(clazz, box, effectiveFilter);
	}
}
