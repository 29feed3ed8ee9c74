// Stand-in for the mod loader (the loader is not rebuilt): reads the mod ids that META-INF/neoforge.mods.toml
// declares, finds the @Mod class of each among the classes beside that file, and constructs it with a new mod bus.
package net.neoforged.fml;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

public class ModLoader {

    public static List<Object> loadMods() throws Exception {
        ClassLoader loader = ModLoader.class.getClassLoader();
        Path toml = Path.of(loader.getResource("META-INF/neoforge.mods.toml").toURI());
        List<String> modIds = new ArrayList<>();
        Matcher m = Pattern.compile("(?m)^\\s*modId\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(toml));
        while (m.find()) modIds.add(m.group(1));

        Path root = toml.getParent().getParent();
        List<Object> mods = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                Class<?> type = Class.forName(name.substring(0, name.length() - ".class".length()), false, loader);
                Mod mod = type.getAnnotation(Mod.class);
                if (mod != null && modIds.contains(mod.value()))
                    mods.add(type.getConstructor(IEventBus.class).newInstance(BusBuilder.builder().build()));
            }
        }
        return mods;
    }
}
