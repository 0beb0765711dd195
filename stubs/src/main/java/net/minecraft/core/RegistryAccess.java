// Stand-in for Minecraft's data-driven registries; only enchantments are read, from data/<ns>/enchantment.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.packs.DataPack;
import net.minecraft.world.item.enchantment.Enchantment;

public class RegistryAccess {
    /** Each enchantment's file, read once. */
    private final Map<ResourceKey<Enchantment>, Optional<Holder<Enchantment>>> read = new HashMap<>();
    private final Registry<Enchantment> enchantments = key -> read.computeIfAbsent(key, k -> Optional.ofNullable(
            DataPack.read("enchantment", k.location())).map(json -> new Holder<>(k, new Enchantment(json.get("max_level").getAsInt()))));

    @SuppressWarnings("unchecked")
    public <T> Registry<T> registryOrThrow(ResourceKey<? extends Registry<T>> key) {
        // Only enchantments exist here; any other registry key throws, unlike the game's full set
        // of registries.
        if (!key.equals(Registries.ENCHANTMENT)) throw new IllegalStateException("Missing registry: " + key.location());
        return (Registry<T>) enchantments;
    }
}
