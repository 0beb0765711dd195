/*
 * Checks that level 1's shape 3 has 17 offsets, 5 of them core, and that no shape of levels 1 to 3
 * contains the broken block's own cell 0 0 0.
 */
package com.fenravik.enchantments;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class TunnelShapesTest {
    @Test
    void levelOneCubeHasSeventeenOffsetsFiveCoreAndNoShapeHoldsTheOrigin() {
        List<TunnelShapes.Offset> cube = TunnelShapes.get(1, 3);
        assertEquals(17, cube.size());
        assertEquals(5, cube.stream().filter(o -> o.core).count());
        for (int level = 1; level <= 3; level++)
            for (int shape = 1; shape <= 5; shape++)
                assertTrue(TunnelShapes.get(level, shape).stream().noneMatch(o -> o.x == 0 && o.y == 0 && o.z == 0));
    }
}
