// Stand-in for Minecraft's Level: entities by id, sparse block states, time, and recorded sounds/particles.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Scoreboard;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    public static final ResourceKey<Level> END = key("the_end");
    private static final RegistryAccess REGISTRY_ACCESS = RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY);
    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    protected final Map<Integer, Entity> entities = new LinkedHashMap<>();
    protected final Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected long gameTime;
    protected long dayTime;
    private final ResourceKey<Level> dimension;
    private final Scoreboard scoreboard = new Scoreboard();
    private final DamageSources damageSources = new DamageSources();
    private RecipeManager recipeManager;
    // Stand-in records of what was played and spawned, for runs and tests to read.
    public final List<PlayedSound> playedSounds = new ArrayList<>();
    public final List<SpawnedParticle> spawnedParticles = new ArrayList<>();

    public record PlayedSound(@Nullable Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public record SpawnedParticle(ParticleOptions options, double x, double y, double z, int count, double xDist, double yDist, double zDist, double speed) {
    }

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
    }

    private static ResourceKey<Level> key(String name) { return ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace(name)); }

    public ResourceKey<Level> dimension() { return dimension; }

    public boolean isClientSide() { return isClientSide; }

    public RandomSource getRandom() { return random; }

    @Nullable
    public MinecraftServer getServer() { return null; }

    public RegistryAccess registryAccess() { return REGISTRY_ACCESS; }

    public DamageSources damageSources() { return damageSources; }

    public Scoreboard getScoreboard() { return scoreboard; }

    /**
     * Without a server, each level makes and keeps its own RecipeManager on the first call;
     * Minecraft's Level has no such fallback.
     */
    public RecipeManager getRecipeManager() {
        MinecraftServer server = getServer();
        if (server != null) return server.getRecipeManager();
        if (recipeManager == null) recipeManager = new RecipeManager(registryAccess());
        return recipeManager;
    }

    public Difficulty getDifficulty() {
        MinecraftServer server = getServer();
        // Gives NORMAL when there is no server; Minecraft reads the difficulty from the level
        // data.
        return server == null ? Difficulty.NORMAL : server.getWorldData().getDifficulty();
    }

    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        // Inhabited time is always 0, where Minecraft reads it from the chunk at pos. The moon
        // term |phase - 4| / 4 matches Minecraft's brightness table: phase 0 gives 1, phase 4
        // gives 0 and phase 6 gives 0.5.
        return new DifficultyInstance(getDifficulty(), getDayTime(), 0L, Math.abs(getMoonPhase() - 4) / 4.0F);
    }

    public long getGameTime() { return gameTime; }

    public long getDayTime() { return dayTime; }

    // The nether and the end have fixed time (18000, 6000), as in the game.
    private long effectiveTime() { return dimension == NETHER ? 18000L : dimension == END ? 6000L : getDayTime(); }

    public int getSkyDarken() {
        // Worked out on each call with no rain or thunder terms, unlike Minecraft, which caches it
        // each tick and darkens more in weather. For example, dayTime 18000 gives d 0.5 and
        // timeOfDay 0.5, and cos is clamped to -0.25, so the result is (1 - 0) * 11 = 11.
        double d = Mth.frac(effectiveTime() / 24000.0 - 0.25);
        float timeOfDay = (float) (d * 2.0 + (0.5 - Math.cos(d * Math.PI) / 2.0)) / 3.0F;
        return (int) ((1.0 - (0.5 + 2.0 * Mth.clamp(Mth.cos(timeOfDay * Mth.TWO_PI), -0.25, 0.25))) * 11.0);
    }

    public boolean isDay() { return dimension != NETHER && dimension != END && getSkyDarken() < 4; }

    public boolean isNight() { return dimension != NETHER && dimension != END && !isDay(); }

    public int getMoonPhase() { return (int) (effectiveTime() / 24000L % 8L + 8L) % 8; }

    // Entities: every query goes through allEntities(); removed entities are skipped.
    protected Iterable<Entity> allEntities() { return entities.values(); }

    public boolean addFreshEntity(Entity entity) {
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        if (entity.level() != this) entity.setLevel(this);
        entities.put(entity.getId(), entity);
        return true;
    }

    @Nullable
    public Entity getEntity(int id) {
        for (Entity e : allEntities()) if (e.getId() == id && !e.isRemoved()) return e;
        return null;
    }

    public List<Entity> getEntities(@Nullable Entity except, AABB area, Predicate<? super Entity> predicate) {
        return getEntitiesOfClass(Entity.class, area, e -> e != except && predicate.test(e));
    }

    public List<Entity> getEntities(@Nullable Entity except, AABB area) { return getEntities(except, area, e -> !e.isSpectator()); }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> predicate) {
        List<T> list = new ArrayList<>();
        for (Entity e : allEntities())
            if (type.isInstance(e) && !e.isRemoved() && e.getBoundingBox().intersects(area) && predicate.test(type.cast(e))) list.add(type.cast(e));
        return list;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area) { return getEntitiesOfClass(type, area, e -> !e.isSpectator()); }

    public List<? extends Player> players() {
        List<Player> list = new ArrayList<>();
        for (Entity e : allEntities()) if (e instanceof Player p && !p.isRemoved()) list.add(p);
        return list;
    }

    @Nullable
    public Player getPlayerByUUID(UUID uuid) {
        for (Player p : players()) if (p.getUUID().equals(uuid)) return p;
        return null;
    }

    // Blocks: a sparse map, air where nothing was set.
    public BlockState getBlockState(BlockPos pos) { return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState()); }

    public FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // flags are ignored, so no neighbour updates, block entity work or client sync happen,
        // unlike Minecraft.
        if (getBlockState(pos).equals(state)) return false;
        if (state.isAir()) blocks.remove(pos);
        else blocks.put(pos.immutable(), state);
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        // Any fluid left becomes water, where Minecraft places the fluid's own block, so lava
        // turns into water here; isMoving is ignored.
        return setBlock(pos, (getFluidState(pos).isEmpty() ? Blocks.AIR : Blocks.WATER).defaultBlockState(), 3);
    }

    public boolean noCollision(@Nullable Entity entity, AABB box) {
        // Blocks that block motion count as full cubes, and neither entity collisions nor the
        // world border are checked, unlike Minecraft's collision-shape test.
        for (Map.Entry<BlockPos, BlockState> e : blocks.entrySet()) if (e.getValue().blocksMotion() && new AABB(e.getKey()).intersects(box)) return false;
        return true;
    }

    // Walks the ray cell by cell; a block that stops the ray is hit on the face it is entered by.
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom(), to = context.getTo(), d = to.subtract(from);
        BlockPos.MutableBlockPos pos = BlockPos.containing(from).mutable();
        Direction missFace = Direction.getNearest(d.x, d.y, d.z);
        if (d.lengthSqr() < 1.0E-7) return BlockHitResult.miss(to, missFace, BlockPos.containing(to));
        if (context.stopsAt(getBlockState(pos))) return new BlockHitResult(from.add(d.scale(0.001)), missFace.getOpposite(), pos.immutable(), true);
        int sx = (int) Math.signum(d.x), sy = (int) Math.signum(d.y), sz = (int) Math.signum(d.z);
        double dx = sx == 0 ? Double.MAX_VALUE : sx / d.x, dy = sy == 0 ? Double.MAX_VALUE : sy / d.y, dz = sz == 0 ? Double.MAX_VALUE : sz / d.z;
        double tx = dx * (sx > 0 ? 1.0 - Mth.frac(from.x) : Mth.frac(from.x));
        double ty = dy * (sy > 0 ? 1.0 - Mth.frac(from.y) : Mth.frac(from.y));
        double tz = dz * (sz > 0 ? 1.0 - Mth.frac(from.z) : Mth.frac(from.z));
        while (true) {
            double t;
            Direction face;
            if (tx <= ty && tx <= tz) {
                t = tx;
                tx += dx;
                pos.move(sx, 0, 0);
                face = sx > 0 ? Direction.WEST : Direction.EAST;
            } else if (ty <= tz) {
                t = ty;
                ty += dy;
                pos.move(0, sy, 0);
                face = sy > 0 ? Direction.DOWN : Direction.UP;
            } else {
                t = tz;
                tz += dz;
                pos.move(0, 0, sz);
                face = sz > 0 ? Direction.NORTH : Direction.SOUTH;
            }
            if (t > 1.0) return BlockHitResult.miss(to, missFace, BlockPos.containing(to));
            if (context.stopsAt(getBlockState(pos))) return new BlockHitResult(from.add(d.scale(t)), face, pos.immutable(), false);
        }
    }

    // Sounds and particles are recorded, not played.
    public void playSound(@Nullable Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playedSounds.add(new PlayedSound(player, x, y, z, sound, source, volume, pitch));
    }

    public void playSound(@Nullable Player player, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {
        playSound(player, x, y, z, sound.value(), source, volume, pitch);
    }

    public void playSound(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(player, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
        playSound(null, x, y, z, sound, source, volume, pitch);
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        spawnedParticles.add(new SpawnedParticle(particle, x, y, z, 0, xSpeed, ySpeed, zSpeed, 1.0));
    }

    public Explosion explode(@Nullable Entity source, double x, double y, double z, float radius, boolean fire, Level.ExplosionInteraction interaction) {
        // No game rules are read: BLOCK and MOB give DESTROY and TNT gives DESTROY_WITH_DECAY.
        // Minecraft instead picks between these two from the drop-decay rules and keeps blocks for
        // MOB when mob griefing is off.
        Explosion explosion = new Explosion(this, source, x, y, z, radius, fire, switch (interaction) {
            case NONE -> Explosion.BlockInteraction.KEEP;
            case TNT -> Explosion.BlockInteraction.DESTROY_WITH_DECAY;
            case TRIGGER -> Explosion.BlockInteraction.TRIGGER_BLOCK;
            default -> Explosion.BlockInteraction.DESTROY;
        });
        if (NeoForge.EVENT_BUS.post(new ExplosionEvent.Start(this, explosion)).isCanceled()) return explosion;
        explosion.explode();
        explosion.finalizeExplosion(true);
        return explosion;
    }

    public enum ExplosionInteraction {
        NONE, BLOCK, MOB, TNT, TRIGGER
    }
}
