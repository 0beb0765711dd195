// Stand-in for the game's data pack loading: reads data/<ns>/<dir>/<path>.json from the classpath.
package net.minecraft.server.packs;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.resources.ResourceLocation;

public final class DataPack {
    private DataPack() {}

    /** The file's JSON object, or null when there is no such file. */
    public static JsonObject read(String dir, ResourceLocation id) {
        String path = "data/" + id.namespace() + "/" + dir + "/" + id.path() + ".json";
        InputStream in = DataPack.class.getClassLoader().getResourceAsStream(path);
        if (in == null) return null;
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
