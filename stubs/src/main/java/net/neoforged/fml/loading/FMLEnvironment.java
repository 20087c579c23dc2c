// Stand-in for NeoForge's FMLEnvironment: the physical side this process runs as, the client here.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLEnvironment {
    public static final Dist dist = Dist.CLIENT;
}
