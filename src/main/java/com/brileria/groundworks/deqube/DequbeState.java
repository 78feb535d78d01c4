/*
 * Holds the global smoothing mode in one volatile field. setMode turns null into OFF, so readers
 * never see null.
 */
package com.brileria.groundworks.deqube;

import com.brileria.groundworks.api.deqube.DequbeMode;

public final class DequbeState {
    private static volatile DequbeMode currentMode = DequbeMode.OFF;

    private DequbeState() {}

    public static DequbeMode getMode() {
        return currentMode;
    }

    public static void setMode(DequbeMode mode) {
        currentMode = mode != null ? mode : DequbeMode.OFF;
    }

    public static boolean isFull() {
        return currentMode == DequbeMode.FULL;
    }

    /**
     * Unlike isFull, this also accepts PART.
     */
    public static boolean isPartOrFull() {
        return currentMode == DequbeMode.PART || currentMode == DequbeMode.FULL;
    }
}
