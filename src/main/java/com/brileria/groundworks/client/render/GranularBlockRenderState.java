/*
 * Snapshot of one granular block entity, filled by extractRenderState and read by submit;
 * occupancy is null when no cell existed.
 */
package com.brileria.groundworks.client.render;

import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.core.BlockPos;

public final class GranularBlockRenderState extends BlockEntityRenderState {
    public BlockPos pos;
    public int materialId;
    public long[] occupancy;
    public long surfaceCapMask;
    public int surfaceCapMaterialId;
    public long grassMask;
    public int grassColor = 0x7CBD6B;
}
