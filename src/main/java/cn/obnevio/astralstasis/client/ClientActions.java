/*
 * Client-only entry points; both methods open a new AstralGuideBookScreen, so the moon tome and
 * the guide book show the same screen.
 */
package cn.obnevio.astralstasis.client;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class ClientActions {
    private ClientActions() {
    }

    public static void openGuideBook() {
        Minecraft.getInstance().setScreen(new AstralGuideBookScreen());
    }

    public static void openMoonTome() {
        Minecraft.getInstance().setScreen(new AstralGuideBookScreen());
    }
}
