package com.fenravik.enchantments;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;

/**
 * Entry point. The server-side effects live in {@link MiningHandler}.
 */
@Mod(MinersEnchantments.MODID)
public final class MinersEnchantments {
    /**
     * Also the namespace of every enchantment id and tag MiningHandler resolves, so renaming it
     * changes those lookups.
     */
    public static final String MODID = "miners_enchantments";

    public MinersEnchantments(IEventBus modEventBus, ModContainer modContainer) {
        // Nothing to register manually — the handler class is discovered by its
        // @EventBusSubscriber annotation.
    }
}
