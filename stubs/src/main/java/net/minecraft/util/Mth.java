// Stand-in for Minecraft's Mth: the maths helpers, with the same formulas.
package net.minecraft.util;

import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

public final class Mth {
    public static final float PI = (float) Math.PI;
    public static final float TWO_PI = (float) (Math.PI * 2);
    public static final float DEG_TO_RAD = (float) (Math.PI / 180.0);
    public static final float RAD_TO_DEG = 180.0F / (float) Math.PI;

    private Mth() {
    }

    /**
     * Gives the exact Math.sin value. Minecraft's Mth.sin reads a precomputed lookup table, so
     * game results can differ slightly in the low digits.
     */
    public static float sin(float v) { return (float) Math.sin(v); }

    /**
     * Gives the exact Math.cos value. Minecraft's Mth.cos uses the same lookup table as sin, so
     * results can differ slightly from the game's.
     */
    public static float cos(float v) { return (float) Math.cos(v); }

    public static float sqrt(float v) { return (float) Math.sqrt(v); }

    public static int floor(float v) { return (int) Math.floor(v); }

    public static int floor(double v) { return (int) Math.floor(v); }

    public static int ceil(double v) { return (int) Math.ceil(v); }

    public static int clamp(int v, int min, int max) { return Math.min(Math.max(v, min), max); }

    public static long clamp(long v, long min, long max) { return Math.min(Math.max(v, min), max); }

    public static float clamp(float v, float min, float max) { return v < min ? min : Math.min(v, max); }

    public static double clamp(double v, double min, double max) { return v < min ? min : Math.min(v, max); }

    public static float lerp(float delta, float start, float end) { return start + delta * (end - start); }

    public static double lerp(double delta, double start, double end) { return start + delta * (end - start); }

    public static float rotLerp(float delta, float start, float end) { return start + delta * wrapDegrees(end - start); }

    public static double frac(double v) { return v - Math.floor(v); }

    public static float frac(float v) { return v - floor(v); }

    public static int wrapDegrees(int angle) { return (int) wrapDegrees((double) angle); }

    public static float wrapDegrees(float angle) { return (float) wrapDegrees((double) angle); }

    public static double wrapDegrees(double angle) {
        double d = angle % 360.0;
        return d >= 180.0 ? d - 360.0 : d < -180.0 ? d + 360.0 : d;
    }

    public static float degreesDifference(float from, float to) { return wrapDegrees(to - from); }

    public static float approach(float value, float limit, float step) {
        step = Math.abs(step);
        return value < limit ? clamp(value + step, value, limit) : clamp(value - step, limit, value);
    }

    public static float approachDegrees(float value, float limit, float step) { return approach(value, value + degreesDifference(value, limit), step); }

    public static double atan2(double y, double x) { return Math.atan2(y, x); }

    public static UUID createInsecureUUID() {
        ThreadLocalRandom r = ThreadLocalRandom.current();
        return new UUID(r.nextLong() & -61441L | 16384L, r.nextLong() & 4611686018427387903L | Long.MIN_VALUE);
    }
}
