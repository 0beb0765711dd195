// Stand-in for NeoForge's event bus interface.
package net.neoforged.bus.api;

public interface IEventBus {
    void register(Class<?> type);

    <T extends Event> T post(T event);
}
