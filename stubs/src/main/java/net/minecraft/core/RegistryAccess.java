// Stand-in for Minecraft's data-driven registries; only enchantments are read, from data/<ns>/enchantment.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.packs.DataPack;
import net.minecraft.world.item.enchantment.Enchantment;

public class RegistryAccess {
    private final Registry<Enchantment> enchantments = key -> Optional.ofNullable(DataPack.read("enchantment", key.location()))
            .map(json -> new Holder<>(key, new Enchantment(json.get("max_level").getAsInt())));

    @SuppressWarnings("unchecked")
    public <T> Registry<T> registryOrThrow(ResourceKey<? extends Registry<T>> key) {
        if (!key.equals(Registries.ENCHANTMENT)) throw new IllegalStateException("Missing registry: " + key.location());
        return (Registry<T>) enchantments;
    }
}
