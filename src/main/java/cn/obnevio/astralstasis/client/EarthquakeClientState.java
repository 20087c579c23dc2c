/*
 * Holds a single camera shake on the client. start sets the wave centre and duration, each client
 * tick counts it down and clears the centre when it expires, and the camera-angle hook adds yaw,
 * pitch and roll wobble while the camera is within 12 blocks of the centre. Every field is static,
 * so a new start replaces the old centre instead of adding a second shake.
 */
package cn.obnevio.astralstasis.client;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

@EventBusSubscriber(modid = "astralstasis", value = Dist.CLIENT)
public final class EarthquakeClientState {
    private static final double RADIUS = 12.0;
    private static Vec3 center;
    private static int remainingTicks;
    private static int age;

    private EarthquakeClientState() {
    }

    public static void start(Vec3 waveCenter, int durationTicks) {
        center = waveCenter;
        // A new wave never shortens a running shake. With 30 ticks left, start(…, 10) keeps 30,
        // but the centre moves and the phase restarts.
        remainingTicks = Math.max(remainingTicks, durationTicks);
        age = 0;
    }

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        if (remainingTicks <= 0) return;
        age++;
        remainingTicks--;
        if (remainingTicks == 0) center = null;
    }

    @SubscribeEvent
    public static void camera(ViewportEvent.ComputeCameraAngles event) {
        if (center == null || remainingTicks <= 0) return;
        Vec3 camera = event.getCamera().getPosition();
        double distance = camera.distanceTo(center);
        if (distance > RADIUS) return;
        // Strength falls off linearly with distance: 2.25° at the centre, 1.125° at 6 blocks and 0
        // at 12.
        float strength = (float) Mth.clamp(1.0 - distance / RADIUS, 0.0, 1.0) * 2.25f;
        float phase = age * 0.92f;
        // Each axis uses a different frequency, and pitch and roll use smaller amplitudes (×0.72
        // and ×0.42), so the motion doesn't look like a simple back-and-forth.
        event.setYaw(event.getYaw() + Mth.sin(phase * 1.37f) * strength);
        event.setPitch(event.getPitch() + Mth.cos(phase * 1.11f) * strength * 0.72f);
        event.setRoll(event.getRoll() + Mth.sin(phase * 0.83f + 1.3f) * strength * 0.42f);
    }
}
