/*
 * Keeps the client's three skill hotbar slots, each holding a skill id or an empty string, and
 * persists them as one comma-separated line in the game directory's config folder. get, assign and
 * clear call load first; load reads the file at most once per session and keeps only ids that pass
 * isUnlocked at that moment. assign and clear write the file back after each change. activate,
 * driven by the skill keys, checks the unlock state in ClientSkillState again and turns the slot's
 * id into the matching server packet or a local tarot action. isUnlocked combines a profession
 * gate with a per-skill flag.
 */
package cn.obnevio.astralstasis.client;

import cn.obnevio.astralstasis.network.AngelSkillC2S;
import cn.obnevio.astralstasis.network.CastStasisC2S;
import cn.obnevio.astralstasis.network.DemonSkillC2S;
import cn.obnevio.astralstasis.network.MobilitySkillC2S;
import cn.obnevio.astralstasis.network.NetworkHandler;
import cn.obnevio.astralstasis.network.SummonBrassAllayC2S;
import cn.obnevio.astralstasis.network.SummonRobotC2S;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public final class ClientSkillLoadout {
    public static final String TAROT = "tarot";
    public static final String DOMAIN = "domain";
    public static final String ROBOT = "robot";
    public static final String BRASS_ALLAY = "brass_allay";
    public static final String ASTRAL_STEP = "astral_step";
    public static final String MECHANIC_STEP = "mechanic_step";
    public static final String DEMON_FORM = "demon_form";
    public static final String DEMON_FLIGHT = "demon_form";
    public static final String DEMON_FIREBALL = "demon_fireball";
    public static final String DEMON_PRINCE = "demon_prince";
    public static final String ANGEL_FORM = "angel_form";
    public static final String ANGEL_CONTRACT = "angel_contract";
    public static final String ANGEL_HAMMER = "angel_hammer";

    /**
     * Slots are indexed 0 to 2, and an empty string marks an empty slot; get also returns an empty
     * string for any index outside that range.
     */
    private static final String[] SLOTS = { "", "", "" };
    /**
     * This flag is set before the file is read, so a missing or unreadable file is not retried and
     * the default empty slots stay in place.
     */
    private static boolean loaded;

    private ClientSkillLoadout() {
    }

    public static String get(int slot) {
        load();
        return slot >= 0 && slot < SLOTS.length ? SLOTS[slot] : "";
    }

    public static void assign(int slot, String skill) {
        load();
        // Out-of-range slots and ids that are unknown or not unlocked are rejected, leaving the
        // slots and the file untouched.
        if (slot < 0 || slot >= SLOTS.length || !isActiveSkill(skill) || !isUnlocked(skill)) return;
        // A skill may occupy only one slot
        for (int i = 0; i < SLOTS.length; i++) {
            if (skill.equals(SLOTS[i])) SLOTS[i] = "";
        }
        // Example: with slots [tarot, domain, empty], assign(2, tarot) first blanks slot 0, then
        // gives [empty, domain, tarot] and saves.
        SLOTS[slot] = skill;
        save();
    }

    public static void clear(int slot) {
        load();
        if (slot < 0 || slot >= SLOTS.length) return;
        SLOTS[slot] = "";
        save();
    }

    public static void activate(int slot) {
        String skill = get(slot);
        Minecraft minecraft = Minecraft.getInstance();
        // An empty or out-of-range slot does nothing; a stored id that is no longer unlocked shows
        // a message instead of sending a packet.
        if (minecraft.player == null || skill.isEmpty()) return;
        if (!isUnlocked(skill)) {
            minecraft.player.displayClientMessage(Component.translatable("message.astralstasis.unknown_power"), false);
            return;
        }
        switch (skill) {
            case TAROT -> TarotClient.activateKey();
            case DOMAIN -> NetworkHandler.CHANNEL.sendToServer(new CastStasisC2S());
            case ROBOT -> NetworkHandler.CHANNEL.sendToServer(new SummonRobotC2S());
            case BRASS_ALLAY -> NetworkHandler.CHANNEL.sendToServer(new SummonBrassAllayC2S());
            // Both step skills share one packet type; the boolean picks astral (true) or mechanic
            // (false).
            case ASTRAL_STEP -> sendMovementSkill(true);
            case MECHANIC_STEP -> sendMovementSkill(false);
            case "demon_form" -> NetworkHandler.CHANNEL.sendToServer(new DemonSkillC2S(0));
            case DEMON_FIREBALL -> NetworkHandler.CHANNEL.sendToServer(new DemonSkillC2S(1));
            case DEMON_PRINCE -> NetworkHandler.CHANNEL.sendToServer(new DemonSkillC2S(2));
            case ANGEL_FORM -> NetworkHandler.CHANNEL.sendToServer(new AngelSkillC2S(0));
            case ANGEL_CONTRACT -> NetworkHandler.CHANNEL.sendToServer(new AngelSkillC2S(1));
            case ANGEL_HAMMER -> NetworkHandler.CHANNEL.sendToServer(new AngelSkillC2S(3));
            default -> {}
        }
    }

    public static boolean isUnlocked(String skill) {
        if (!isActiveSkill(skill)) return false;
        // Outside omniscient mode, a skill must belong to the profession flag that owns it; the
        // switch then also requires that skill's own flag, so omniscience skips only the first
        // check.
        if (!ClientSkillState.omniscient && !belongsToCurrentProfession(skill)) return false;
        return switch (skill) {
            case TAROT -> ClientSkillState.tarot;
            case DOMAIN -> ClientSkillState.domain;
            case ROBOT -> ClientSkillState.turret;
            case BRASS_ALLAY -> ClientSkillState.robot;
            case ASTRAL_STEP -> ClientSkillState.profession;
            case MECHANIC_STEP -> ClientSkillState.mechanic;
            case "demon_form" -> ClientSkillState.demon;
            case DEMON_FIREBALL -> ClientSkillState.demonFireball;
            case DEMON_PRINCE -> ClientSkillState.demonPrince;
            case ANGEL_FORM -> ClientSkillState.angel;
            case ANGEL_CONTRACT -> ClientSkillState.angelContract;
            case ANGEL_HAMMER -> ClientSkillState.angelHammer;
            default -> false;
        };
    }

    private static boolean belongsToCurrentProfession(String skill) {
        // Each group of three ids belongs to one profession flag; any other id, including
        // demon_flight, belongs to none.
        if (TAROT.equals(skill) || DOMAIN.equals(skill) || ASTRAL_STEP.equals(skill)) return ClientSkillState.profession;
        if (ROBOT.equals(skill) || BRASS_ALLAY.equals(skill) || MECHANIC_STEP.equals(skill)) return ClientSkillState.mechanic;
        if ("demon_form".equals(skill) || DEMON_FIREBALL.equals(skill) || DEMON_PRINCE.equals(skill)) return ClientSkillState.demon;
        if (ANGEL_FORM.equals(skill) || ANGEL_CONTRACT.equals(skill) || ANGEL_HAMMER.equals(skill)) return ClientSkillState.angel;
        return false;
    }

    public static String displayName(String skill) {
        // Names resolve through the client's current language at call time; any id not listed,
        // including the empty slot string, shows the empty-slot label.
        return switch (skill) {
            case TAROT -> Component.translatable("skill.astralstasis.divination").getString();
            case DOMAIN -> Component.translatable("skill.astralstasis.starlit_domain").getString();
            case ROBOT -> Component.translatable("skill.astralstasis.claptrap").getString();
            case BRASS_ALLAY -> Component.translatable("skill.astralstasis.collect_funds").getString();
            case ASTRAL_STEP -> Component.translatable("skill.astralstasis.astral_step").getString();
            case MECHANIC_STEP -> Component.translatable("skill.astralstasis.flexible_step").getString();
            case "demon_form" -> Component.translatable("skill.astralstasis.demon_form").getString();
            case DEMON_FIREBALL -> Component.translatable("skill.astralstasis.fireball").getString();
            case DEMON_PRINCE -> Component.translatable("skill.astralstasis.demon_prince").getString();
            // The three angel skills return fixed literal text instead of a translation key.
            case ANGEL_FORM -> "天使变身";
            case ANGEL_CONTRACT -> "灵魂契约";
            case ANGEL_HAMMER -> "忏悔之锤";
            default -> Component.translatable("screen.astralstasis.empty").getString();
        };
    }

    private static boolean isActiveSkill(String skill) {
        // Accepts every known id plus demon_flight so load can recognise that id; demon_flight
        // itself never passes isUnlocked, so assign rejects it.
        return TAROT.equals(skill) || DOMAIN.equals(skill) || ROBOT.equals(skill) || BRASS_ALLAY.equals(skill)
                || ASTRAL_STEP.equals(skill) || MECHANIC_STEP.equals(skill) || "demon_form".equals(skill)
                || "demon_flight".equals(skill) || DEMON_FIREBALL.equals(skill)
                || DEMON_PRINCE.equals(skill) || ANGEL_FORM.equals(skill)
                || ANGEL_HAMMER.equals(skill) || ANGEL_CONTRACT.equals(skill);
    }

    private static void sendMovementSkill(boolean astrologer) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null) return;
        // Sends the player's current forward and strafe input, so the step can follow the
        // direction being pressed.
        NetworkHandler.CHANNEL.sendToServer(new MobilitySkillC2S(
                astrologer, minecraft.player.input.forwardImpulse, minecraft.player.input.leftImpulse));
    }

    public static void load() {
        if (loaded) return;
        loaded = true;
        Path path = configPath();
        if (!Files.isRegularFile(path)) return;
        try {
            // trim drops a trailing newline and the -1 limit keeps empty fields, so tarot,,domain
            // gives three entries with slot 1 empty; fields past the third are ignored.
            String[] saved = Files.readString(path, StandardCharsets.UTF_8).trim().split(",", -1);
            // Slots are cleared only after a successful read, so an IOException leaves them as
            // they were.
            Arrays.fill(SLOTS, "");
            for (int i = 0; i < Math.min(saved.length, SLOTS.length); i++) {
                if (isActiveSkill(saved[i])) {
                    // The older "demon_flight" id maps onto "demon_form"
                    String normalized = saved[i].equals("demon_flight") ? "demon_form" : saved[i];
                    // Ids not unlocked when load first runs are dropped from memory; the file
                    // keeps them only until the next save overwrites it.
                    if (isUnlocked(normalized)) SLOTS[i] = normalized;
                }
            }
        } catch (IOException ignored) {
        }
    }

    private static void save() {
        try {
            Path path = configPath();
            Files.createDirectories(path.getParent());
            // Writes the slots joined by commas, for example tarot,,domain; a failed write is
            // ignored, so the in-memory slots stay changed even when the file does not.
            Files.writeString(path, String.join(",", SLOTS), StandardCharsets.UTF_8);
        } catch (IOException ignored) {
        }
    }

    /**
     * The path does not depend on the world or server, so one loadout is shared by every world
     * played from this game directory.
     */
    private static Path configPath() {
        return Minecraft.getInstance().gameDirectory.toPath()
                .resolve("config")
                .resolve("astralstasis-skill-loadout.txt");
    }
}
