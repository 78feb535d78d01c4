// Stand-in for Fabric Loader's class loading (not the real loader): the JVM's system class loader on the stand-in host. It defines the game, stand-in and mod classes itself, passing each through the real sponge-mixin transformer, after applying the mixin configs that fabric.mod.json names.
package net.fabricmc.loader.launch;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;

public class MixinClassLoader extends ClassLoader {
    /** Libraries and the host itself come from the application class loader unchanged. */
    private static final String[] PARENT_FIRST = {"java.", "javax.", "jdk.", "sun.", "com.sun.", "org.spongepowered.",
            "org.objectweb.", "org.slf4j.", "org.junit.", "org.opentest4j.", "org.apiguardian.", "org.apache.maven.",
            "com.google.", "org.jetbrains.", "org.intellij.", "org.joml.", "net.fabricmc.loader.launch."};

    private static MixinClassLoader instance;
    private static IMixinTransformerFactory transformerFactory;
    private static IMixinTransformer transformer;
    private static boolean bootstrapping;
    private static JsonObject modMetadata;

    static {
        registerAsParallelCapable();
    }

    public MixinClassLoader(ClassLoader parent) {
        super(parent);
        instance = this;
    }

    public static MixinClassLoader instance() {
        return instance;
    }

    /** The mod's fabric.mod.json, read once for the mixin configs and the launcher's entrypoints. */
    public static synchronized JsonObject modMetadata() throws IOException {
        if (modMetadata == null) {
            try (InputStream in = instance.getResourceAsStream("fabric.mod.json")) {
                modMetadata = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            }
        }
        return modMetadata;
    }

    public static void setTransformerFactory(IMixinTransformerFactory factory) {
        transformerFactory = factory;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        for (String prefix : PARENT_FIRST) {
            if (name.startsWith(prefix)) return super.loadClass(name, resolve);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded == null) {
                byte[] bytes = readClassBytes(name);
                if (bytes == null) throw new ClassNotFoundException(name);
                IMixinTransformer mixins = transformer();
                if (mixins != null) bytes = mixins.transformClassBytes(name, name, bytes);
                loaded = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) resolveClass(loaded);
            return loaded;
        }
    }

    public byte[] readClassBytes(String name) throws ClassNotFoundException {
        try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
            return in == null ? null : in.readAllBytes();
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
    }

    /** Starts the mixin library once, adds the mod's mixin configs and moves it to the default phase. */
    private static synchronized IMixinTransformer transformer() {
        if (transformer == null && !bootstrapping) {
            bootstrapping = true;
            try {
                MixinBootstrap.init();
                modMetadata().getAsJsonArray("mixins").forEach(config -> Mixins.addConfiguration(config.getAsString()));
                Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
                gotoPhase.setAccessible(true);
                gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
                gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
                transformer = transformerFactory.createTransformer();
            } catch (ReflectiveOperationException | IOException e) {
                throw new IllegalStateException("Mixin bootstrap failed", e);
            }
        }
        return transformer;
    }
}
