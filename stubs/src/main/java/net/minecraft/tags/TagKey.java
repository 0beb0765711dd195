// Stand-in for Minecraft's tag key; a tag holds what data/<ns>/tags/<registry>/<path>.json lists.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.DataPack;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new TagKey<>(registry, location);
    }

    /** Whether the tag lists {@code id}, directly or through a "#ns:path" entry. */
    public boolean contains(ResourceLocation id) {
        JsonObject json = DataPack.read("tags/" + registry.location().path(), location);
        if (json == null) return false;
        for (JsonElement value : json.getAsJsonArray("values")) {
            String entry = value.getAsString();
            if (entry.startsWith("#") ? create(registry, ResourceLocation.parse(entry.substring(1))).contains(id)
                    : ResourceLocation.parse(entry).equals(id)) return true;
        }
        return false;
    }
}
