// Stand-in for NeoForge's mod loader: finds each mod by its META-INF/neoforge.mods.toml.
package net.neoforged.fml;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import net.neoforged.bus.EventBus;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import org.tomlj.Toml;

public final class ModLoader {
    private ModLoader() {}

    /** Constructs the mod's @Mod class, then registers its @EventBusSubscriber classes on the game bus. */
    public static void load() throws Exception {
        ClassLoader loader = ModLoader.class.getClassLoader();
        for (URL toml : Collections.list(loader.getResources("META-INF/neoforge.mods.toml"))) {
            String modId;
            try (InputStream in = toml.openStream()) {
                // Only the first mods entry in the file is read, while NeoForge loads each mod
                // that the file lists.
                modId = Toml.parse(in).getArrayOrEmpty("mods").getTable(0).getString("modId");
            }
            // The mod's classes are stored beside its META-INF folder.
            Path root = Path.of(toml.toURI()).getParent().getParent();
            List<Class<?>> classes = new ArrayList<>();
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : (Iterable<Path>) files::iterator) {
                    String name = root.relativize(file).toString();
                    if (name.endsWith(".class")) classes.add(Class.forName(
                            name.substring(0, name.length() - 6).replace(File.separatorChar, '.'), false, loader));
                }
            }
            for (Class<?> type : classes) {
                Mod mod = type.getAnnotation(Mod.class);
                if (mod != null && mod.value().equals(modId)) {
                    // The constructor must take exactly an IEventBus and a ModContainer in that
                    // order, while NeoForge accepts any subset of its injectable arguments in any
                    // order.
                    type.getConstructor(IEventBus.class, ModContainer.class).newInstance(new EventBus(), new ModContainer());
                }
            }
            for (Class<?> type : classes) {
                EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
                if (subscriber != null && subscriber.modid().equals(modId)) NeoForge.EVENT_BUS.register(type);
            }
        }
    }
}
