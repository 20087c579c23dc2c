/*
 * Registers the astral lectern block under the astralstasis namespace. ASTRAL_LECTERN.get() works
 * only after block registration has run.
 */
package cn.obnevio.astralstasis.registry;

import cn.obnevio.astralstasis.block.AstralLecternBlock;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlocks {
	private ModBlocks() {}

	public static final DeferredRegister<Block> BLOCKS =
			DeferredRegister.create(Registries.BLOCK, "astralstasis");

	public static final DeferredHolder<Block, Block> ASTRAL_LECTERN =
			BLOCKS.register("astral_lectern", () -> new AstralLecternBlock(
					BlockBehaviour.Properties.ofFullCopy(Blocks.ENCHANTING_TABLE)
							.sound(SoundType.DEEPSLATE)
							.strength(3.0f, 6.0f)
							.lightLevel(state -> 14)
							.noOcclusion()
			));
}
