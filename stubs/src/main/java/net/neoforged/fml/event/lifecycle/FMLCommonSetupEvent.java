// Stand-in for NeoForge's FMLCommonSetupEvent: posted once on the mod bus by the launcher.
package net.neoforged.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}
