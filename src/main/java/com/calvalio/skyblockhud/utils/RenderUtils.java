/*
 * Supports HUD drawing by darkening packed ARGB colours, computing a fading flash alpha from a
 * timestamp, and reading one texture's pixel size, which it caches in two static fields.
 * loadTextureDimensions gets a resource from the client's resource manager, first with a direct
 * call and then with a reflective getResource lookup that accepts either an Optional or a plain
 * object. It then finds a no-argument method on that resource that returns an InputStream and
 * passes the stream to the image loader. Width and height stay -1 until a load succeeds;
 * resetTextureCache sets them back to -1 so the next call loads again.
 */
package com.calvalio.skyblockhud.utils;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1011;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3300;
import net.minecraft.class_3532;

/**
 * Utilitários de renderização para SkyBlockHUD.
 *
 * Usa getResourceOrThrow (e getResource via reflexão) para ler as dimensões de texturas.
 */
@Environment(EnvType.CLIENT)
public final class RenderUtils {

    /**
     * This constant gates the diagnostic prints and stack traces below; the failure messages sent
     * to System.err are printed whatever its value.
     */
    private static final boolean DEBUG = true;

    private RenderUtils() {}

    // Cache das dimensões da textura carregada (-1 = ainda não carregada)
    private static int textureWidth = -1;
    /**
     * The cache is shared by all callers and does not record which imageId filled it, so the first
     * image that loads fixes both values until resetTextureCache is called.
     */
    private static int textureHeight = -1;

    // --- utilidades de cor/flash ---
    public static int darkenColor(int color, float factor) {
        factor = class_3532.method_15363(factor, 0.0F, 1.0F);
        // Each channel is shifted down and masked with 0xFF, so alpha does not carry sign bits
        // from a set top bit. Alpha is packed back unchanged, and only red, green and blue are
        // scaled.
        int alpha = (color >> 24) & 0xFF;
        int red = (color >> 16) & 0xFF;
        int green = (color >> 8) & 0xFF;
        int blue = color & 0xFF;
        // The int cast truncates. Example: 0x80FF8040 with factor 0.5 gives red 255→127, green
        // 128→64, blue 64→32, and the packed result is 0x807F4020.
        red = (int)(red * factor);
        green = (int)(green * factor);
        blue = (int)(blue * factor);
        red = class_3532.method_15340(red, 0, 255);
        green = class_3532.method_15340(green, 0, 255);
        blue = class_3532.method_15340(blue, 0, 255);
        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }

    /**
     * The alpha falls linearly from 1 at damageTime to 0 at damageTime + flashDuration. For
     * example, with a duration of 500 ms, 125 ms after damage gives 0.75.
     */
    public static float computeFlashAlpha(long damageTime, long flashDuration) {
        // This guard keeps a zero or negative duration from reaching the division below.
        if (flashDuration <= 0L) return 0.0F;
        long since = System.currentTimeMillis() - damageTime;
        // A damage time at or after the current clock gives full alpha.
        if (since <= 0L) return 1.0F;
        if (since >= flashDuration) return 0.0F;
        return 1.0F - (float) since / flashDuration;
    }

    /**
     * Carrega dimensões da texture via ResourceManager.
     *
     * Tentamos:
     *  - getResourceOrThrow(class_2960) direto (versão que jogue se não existir)
     *  - getResource(...) via reflexão, tratando Optional/direto
     *
     * Após obter o "resource", procuramos um método sem parâmetros que devolva InputStream,
     * invocamos esse método via reflexão e usamos class_1011.method_4309(stream) para ler as dimensões.
     */
    public static void loadTextureDimensions(class_310 client, class_2960 imageId) {
        if (imageId == null) {
            if (DEBUG) System.out.println("[RenderUtils] imageId == null");
            return;
        }
        // Both fields must be set before the method skips work, so a call with a different imageId
        // still returns early once any size is cached.
        if (textureWidth != -1 && textureHeight != -1) {
            if (DEBUG) System.out.println("[RenderUtils] texture dims already loaded: " + textureWidth + "x" + textureHeight);
            return;
        }
        if (client == null) {
            if (DEBUG) System.out.println("[RenderUtils] client == null");
            return;
        }

        class_3300 rm = client.method_1478();
        if (DEBUG) System.out.println("[RenderUtils] attempting to load texture dimensions for " + imageId);

        Object resourceObj = null;

        // 1) Tenta getResourceOrThrow(class_2960) -> retorna direto o Resource (ou lança)
        try {
            // Called directly, as CharGuiRenderer does: a lookup by this name finds nothing where the
            // game's methods carry generated names. A throw is caught below, so step 2 still runs.
            resourceObj = rm.getResourceOrThrow(imageId);
            if (DEBUG && resourceObj != null) System.out.println("[RenderUtils] got resource via getResourceOrThrow, class=" + resourceObj.getClass().getName());
        } catch (Throwable t) {
            if (DEBUG) {
                System.out.println("[RenderUtils] exception while invoking getResourceOrThrow:");
                t.printStackTrace();
            }
        }

        // 2) Se não obteve, tenta getResource(class_2960) -> pode retornar Optional OU o Resource diretamente
        if (resourceObj == null) {
            try {
                // getMethod sees only public methods of the runtime class and its supertypes, and
                // it needs a parameter of exactly class_2960.
                Method mGetResource = rm.getClass().getMethod("getResource", class_2960.class);
                Object maybeRes = mGetResource.invoke(rm, imageId);
                // The call can return null, an Optional, or the resource itself; only a present
                // Optional or a non-null object is kept.
                if (maybeRes == null) {
                    if (DEBUG) System.out.println("[RenderUtils] getResource returned null");
                } else if (maybeRes instanceof Optional<?>) {
                    Optional<?> opt = (Optional<?>) maybeRes;
                    if (opt.isPresent()) {
                        resourceObj = opt.get();
                        if (DEBUG) System.out.println("[RenderUtils] got resource via Optional, class=" + resourceObj.getClass().getName());
                    } else {
                        if (DEBUG) System.out.println("[RenderUtils] getResource Optional empty");
                    }
                } else {
                    // retornou o resource diretamente (não Optional)
                    resourceObj = maybeRes;
                    if (DEBUG) System.out.println("[RenderUtils] got resource directly (non-optional), class=" + resourceObj.getClass().getName());
                }
            } catch (NoSuchMethodException nsme) {
                if (DEBUG) System.out.println("[RenderUtils] getResource method not present: " + nsme.getMessage());
            } catch (Throwable t) {
                if (DEBUG) {
                    System.out.println("[RenderUtils] exception while invoking getResource:");
                    t.printStackTrace();
                }
            }
        }

        // Neither lookup produced a resource, so this failure is printed even when DEBUG is off,
        // and the cache stays at -1.
        if (resourceObj == null) {
            System.err.println("RenderUtils.loadTextureDimensions: não foi possível obter resource para " + imageId);
            return;
        }

        // 3) A partir do resourceObj, encontre e invoque um método que devolva InputStream
        try {
            Method[] methods = resourceObj.getClass().getMethods();
            if (DEBUG) {
                System.out.println("[RenderUtils] resource methods: " + Arrays.stream(methods).map(Method::getName).limit(30).reduce((a,b)-> a + ", " + b).orElse(""));
            }

            Method candidate = null;
            for (Method m : methods) {
                // getMethods returns methods in no fixed order, so if several qualify, the first
                // one met is used.
                if (m.getParameterCount() == 0 && InputStream.class.isAssignableFrom(m.getReturnType())) {
                    candidate = m;
                    break;
                }
            }
            if (candidate == null) {
                // tenta declarados (inclui protected/private) com acessibilidade
                methods = resourceObj.getClass().getDeclaredMethods();
                for (Method m : methods) {
                    if (m.getParameterCount() == 0 && InputStream.class.isAssignableFrom(m.getReturnType())) {
                        candidate = m;
                        candidate.setAccessible(true);
                        break;
                    }
                }
            }

            if (candidate == null) {
                if (DEBUG) System.out.println("[RenderUtils] nenhum método que retorne InputStream foi encontrado em " + resourceObj.getClass().getName());
                // Throwing here sends this case to the shared catch below, which prints the same
                // failure message as other errors.
                throw new IllegalStateException("No InputStream-producing method found on resource object");
            }

            if (DEBUG) System.out.println("[RenderUtils] invoking resource method " + candidate.getName() + " to obtain InputStream");
            // Try-with-resources closes the image and then the stream, even if reading the size
            // throws.
            try (InputStream stream = (InputStream) candidate.invoke(resourceObj);
                 class_1011 image = class_1011.method_4309(stream)) {
                textureWidth = image.method_4307();
                textureHeight = image.method_4323();
                if (DEBUG) System.out.println("[RenderUtils] loaded dims: " + textureWidth + "x" + textureHeight);
            }

        } catch (Throwable t) {
            // The catch takes every Throwable, so the game keeps running, and a later call can try
            // the load again while the cache is still -1.
            System.err.println("[RenderUtils] erro ao invocar método de InputStream no resource: " + t.getMessage());
            if (DEBUG) t.printStackTrace();
            System.err.println("RenderUtils.loadTextureDimensions: não foi possível obter dimensões para " + imageId);
        }
    }

    public static int getTextureWidth() { return textureWidth; }
    public static int getTextureHeight() { return textureHeight; }

    /**
     * After this call, the next loadTextureDimensions call reads a texture again, which is the
     * only way to cache a different image.
     */
    public static void resetTextureCache() {
        textureWidth = -1;
        textureHeight = -1;
    }
}
