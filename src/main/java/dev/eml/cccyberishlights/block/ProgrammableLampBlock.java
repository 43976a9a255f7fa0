/*
 * The lamp counterpart of ProgrammableLanternBlock, on a plain block since no lamp parent exists.
 * It adds the 0..15 LIGHT state property, creates a LightBlockEntity for each placed block, and
 * installs a ticker, server side only, that forwards to LightBlockEntity.serverTick.
 */
package dev.eml.cccyberishlights.block;

import com.mojang.serialization.MapCodec;

import dev.eml.cccyberishlights.ModContent;

import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2464;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_4970;
import net.minecraft.class_5558;

import org.jetbrains.annotations.Nullable;

/**
 * Keeps the block's LIGHT property and its LightBlockEntity paired; the ticker below runs only for
 * entities of type ModContent.LIGHT_BE.
 */
public class ProgrammableLampBlock extends class_2248 implements class_2343 {
    /**
     * Built from the properties constructor, and returned by the override below.
     */
    public static final MapCodec<ProgrammableLampBlock> CODEC = method_54094(ProgrammableLampBlock::new);

    public ProgrammableLampBlock(class_4970.class_2251 properties) {
        super(properties);
        // The state each new placement starts from has LIGHT at 15, which is why job02Place reads
        // a light level of 15 right after placing.
        this.method_9590(this.method_9564().method_11657(ProgrammableLight.LIGHT, 15));
    }

    @Override
    protected MapCodec<? extends class_2248> method_53969() {
        return CODEC;
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        // LIGHT has to be registered here for the constructor's default state to carry it.
        builder.method_11667(ProgrammableLight.LIGHT);
    }

    @Override
    protected class_2464 method_9604(class_2680 state) {
        return class_2464.field_11456;
    }

    @Nullable
    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        // Each placed block gets its own entity, and that entity is where the tests read the
        // program and settings back.
        return new LightBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends class_2586> class_5558<T> method_31645(class_1937 level, class_2680 state, class_2591<T> type) {
        // The type check comes before the cast, so the lambda's cast to LightBlockEntity only ever
        // sees LIGHT_BE entities. Any other type, or a level whose field_9236 flag is set, gets a
        // null ticker.
        return level.field_9236 || type != ModContent.LIGHT_BE ? null
                : (tickLevel, tickPos, tickState, blockEntity) -> LightBlockEntity.serverTick(tickLevel, tickPos,
                tickState, (LightBlockEntity) blockEntity);
    }
}
