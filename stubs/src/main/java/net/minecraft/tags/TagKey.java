// Stand-in for Minecraft's tag key; a tag holds what data/<ns>/tags/<registry>/<path>.json lists.
package net.minecraft.tags;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.DataPack;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
    /** Each tag's ids, read once, as the game reads tags once when it loads the data pack. */
    private static final Map<TagKey<?>, Set<ResourceLocation>> LOADED = new HashMap<>();

    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new TagKey<>(registry, location);
    }

    /** Whether the tag lists {@code id}, directly or through a "#ns:path" entry. */
    public boolean contains(ResourceLocation id) {
        return values().contains(id);
    }

    private Set<ResourceLocation> values() {
        Set<ResourceLocation> values = LOADED.get(this);
        if (values != null) return values;
        values = new HashSet<>();
        JsonObject json = DataPack.read("tags/" + registry.location().path(), location);
        if (json != null) {
            for (JsonElement value : json.getAsJsonArray("values")) {
                String entry = value.getAsString();
                if (entry.startsWith("#")) values.addAll(create(registry, ResourceLocation.parse(entry.substring(1))).values());
                else values.add(ResourceLocation.parse(entry));
            }
        }
        LOADED.put(this, values);
        return values;
    }
}
