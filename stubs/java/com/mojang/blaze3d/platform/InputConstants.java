// Stand-in for Blaze3D's InputConstants (not the real library): key state read from a settable set of pressed key codes.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

public final class InputConstants {
    /** Key codes currently held; the host (or a test) adds and removes them. */
    public static final Set<Integer> PRESSED = new HashSet<>();

    private InputConstants() {}

    public static boolean isKeyDown(int keyCode) { return PRESSED.contains(keyCode); }

    public enum Type { KEYBOARD, MOUSE }
}
