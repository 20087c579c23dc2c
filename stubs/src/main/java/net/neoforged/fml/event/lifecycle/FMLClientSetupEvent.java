// Stand-in for NeoForge's FMLClientSetupEvent: posted once on the mod bus by the client boot.
package net.neoforged.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
}
