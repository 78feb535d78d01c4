/*
 * Keeps a smoothed third-person camera distance and pan offset as static state shared by every
 * caller. Input methods only write targets: onScroll changes the target distance, clientTick
 * nudges the target offsets while the modifier is held, and reset and setOffsets overwrite them.
 * Render-side calls to modifyDistance, getOffsetX and getOffsetY each move the current value part
 * of the way toward its target and return it, so smoothing advances per call rather than per tick.
 * shouldZoom, shouldReset and isShiftingCamera decide when any of this applies.
 */
package com.brileria.groundworks.client.camera;

import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

/**
 * Manages a custom camera zoom and offset that the player controls with a
 * modifier key, the mouse wheel and the arrow keys.
 */
public final class CameraZoomManager {

    // ── Constants ────────────────────────────────────────────────────────

    public static final float MIN_DISTANCE = 1.5f;
    /**
     * Bounds that onScroll clamps targetDistance into; modifyDistance divides by DEFAULT_DISTANCE,
     * so that constant must stay non-zero.
     */
    public static final float MAX_DISTANCE = 24.0f;
    public static final float DEFAULT_DISTANCE = 4.0f;

    /** Fraction of the remaining gap closed per update; larger = snappier. */
    private static final float LERP_FACTOR = 0.45f;

    // ── Key mapping ──────────────────────────────────────────────────────

    public static final KeyMapping.Category CATEGORY = KeyMapping.Category.register(
            Identifier.fromNamespaceAndPath("pw_groundworks", "controls")
    );

    public static KeyMapping KEY_ZOOM_MODIFIER;

    // ── Distance state ──────────────────────────────────────────────────

    private static float targetDistance = DEFAULT_DISTANCE;
    /**
     * Smoothed distance, moved toward targetDistance only inside modifyDistance; input code writes
     * targetDistance alone.
     */
    private static float currentDistance = DEFAULT_DISTANCE;

    // ── Offset state (modifier + arrows) ────────────────────────────────

    public static final float MAX_OFFSET_X = 12.0f;
    /**
     * Limits for both target offsets, applied by clientTick and setOffsets alike, giving a range
     * of -12 to 12 on each axis.
     */
    public static final float MAX_OFFSET_Y = 12.0f;

    /**
     * Each axis pairs a target written by input with a current value that the matching getter
     * eases toward it.
     */
    private static float targetOffsetX = 0.0f;
    private static float currentOffsetX = 0.0f;

    private static float targetOffsetY = 0.0f;
    private static float currentOffsetY = 0.0f;

    /**
     * All state is static, so no instances are made.
     */
    private CameraZoomManager() {}

    // ── Initialisation ──────────────────────────────────────────────────

    public static void init() {
        // Stores the registered mapping in KEY_ZOOM_MODIFIER; before this runs the field is null
        // and isModifierDown relies on the raw key checks alone.
        KEY_ZOOM_MODIFIER = KeyMappingHelper.registerKeyMapping(
                new KeyMapping(
                        "key.pw_groundworks.camera_zoom",
                        InputConstants.Type.KEYBOARD,
                        86, // GLFW V
                        CATEGORY
                )
        );
    }

    // ── Key & gameplay check ────────────────────────────────────────────

    public static boolean isModifierDown() {
        // The raw checks below also run whenever the mapping is registered but not down, so those
        // three key codes count as the modifier even if the player rebinds it.
        if (KEY_ZOOM_MODIFIER != null
                && KEY_ZOOM_MODIFIER.isDown()) {
            return true;
        }
        // Fallback: check the raw GLFW key codes directly (V, left and right Ctrl).
        return InputConstants.isKeyDown(86)
                || InputConstants.isKeyDown(341)
                || InputConstants.isKeyDown(345);
    }

    /**
     * Returns {@code true} when no screen is open, the view is third person,
     * and the player is riding a vehicle or holding the modifier.
     */
    public static boolean shouldZoom(Minecraft mc) {
        // Vetoes apply in order: no player, an open screen, or first-person view; past those,
        // riding a vehicle is enough even without the modifier.
        if (mc.player == null) return false;
        // No open screen, third person only.
        if (mc.gui != null && mc.gui.screen() != null) return false;
        if (mc.options.getCameraType().isFirstPerson()) return false;

        if (mc.player.getVehicle() != null) return true;
        return isModifierDown();
    }

    /**
     * Returns {@code true} when pan/reset behavior should be active.
     */
    public static boolean shouldReset(Minecraft mc) {
        // Same checks in the same order as shouldZoom, so both give the same answer for the same
        // state; changing only one would split zoom gating from pan and reset gating.
        if (mc.player == null) return false;
        if (mc.gui != null && mc.gui.screen() != null) return false;
        if (mc.options.getCameraType().isFirstPerson()) return false;

        if (mc.player.getVehicle() != null) return true;
        return isModifierDown();
    }

    // ── Mouse wheel handling ────────────────────────────────────────────

    /**
     * Adjusts the target distance by a mouse-wheel step.
     *
     * @param scrollDelta positive = scroll up (zoom in), negative = scroll down (zoom out)
     */
    public static void onScroll(double scrollDelta) {
        // Use a dynamic scroll rate so it's fast at far distances
        // and fine-tuned at close distances.
        float dynamicStep = Math.max(1.0f, targetDistance * 0.2f);
        // Scroll up => positive scrollDelta => zoom in => distance decreases.
        targetDistance -= (float) (scrollDelta * dynamicStep);
        // Example: at target 4 the step is max(1, 0.8) = 1, so one notch up gives 3; at target 20
        // the step is 4, so one notch down gives 24, and a second would reach 28.8 before clamping
        // back to 24.
        targetDistance = Mth.clamp(targetDistance, MIN_DISTANCE, MAX_DISTANCE);
    }

    /** Called each client tick to pan the camera with the modifier and arrow keys. */
    public static void clientTick(Minecraft mc) {
        if (!shouldZoom(mc)) {
            return;
        }
        // shouldZoom lets a rider through without the modifier, so this second check keeps panning
        // limited to when the modifier is held.
        if (!isModifierDown()) {
            return;
        }

        // At 0.2 per tick a held key takes 60 ticks to carry a target from 0 to the 12 limit.
        float step = 0.2f; // How fast it slides while holding button
        // Arrow keys (GLFW codes): left, right, up, down.
        if (InputConstants.isKeyDown(263)) {
            // Opposite keys held together cancel out, because both adjustments run in the same
            // tick.
            targetOffsetX -= step;
        }
        if (InputConstants.isKeyDown(262)) {
            targetOffsetX += step;
        }
        if (InputConstants.isKeyDown(265)) {
            targetOffsetY += step;
        }
        if (InputConstants.isKeyDown(264)) {
            targetOffsetY -= step;
        }

        // Clamping after all four adjustments keeps each target within its limit whatever the key
        // combination.
        targetOffsetX = Mth.clamp(targetOffsetX, -MAX_OFFSET_X, MAX_OFFSET_X);
        targetOffsetY = Mth.clamp(targetOffsetY, -MAX_OFFSET_Y, MAX_OFFSET_Y);
    }

    // ── Reset ────────────────────────────────────────────────────────────

    /** Restores the default distance and clears the offsets. */
    public static void reset() {
        // Only targets change; the current values glide back through the normal smoothing on later
        // render calls.
        targetDistance = DEFAULT_DISTANCE;
        targetOffsetX = 0.0f;
        targetOffsetY = 0.0f;
    }

    // ── Camera distance patch ────────────────────────────────────────────

    /**
     * Scale a default camera back-distance by our custom zoom factor.
     *
     * @param originalDistance the camera distance Minecraft already computed
     * @return scaled distance (or original when at the default distance)
     */
    public static float modifyDistance(float originalDistance) {
        // Example: target 8, current 4 gives diff 4, so current becomes 5.8, then 6.79 on the next
        // call, each call closing 45% of the remaining gap.
        float diff = targetDistance - currentDistance;
        // Without this snap the geometric approach would never land exactly on the target, and the
        // default-distance shortcut below could fail to trigger.
        if (Math.abs(diff) < 0.03f) {
            currentDistance = targetDistance;
        } else {
            currentDistance += diff * LERP_FACTOR;
        }

        // Only when both values sit at the default is the game's distance passed through
        // unchanged; otherwise, for example, an original 4.0 with current 8 becomes 8.0.
        if (Math.abs(currentDistance - DEFAULT_DISTANCE) < 0.001f
                && Math.abs(targetDistance - DEFAULT_DISTANCE) < 0.001f) {
            return originalDistance;
        }

        // Scale proportionally to the default distance so the zoom
        // feels natural and reversible. For a 4.0 default: multiplier =
        // current / 4.0.
        return originalDistance * (currentDistance / DEFAULT_DISTANCE);
    }

    // ── Camera position patch ────────────────────────────────────────────

    /**
     * Get the smoothed horizontal offset step from targetOffsetX.
     */
    public static float getOffsetX() {
        // Calling this advances the smoothing, using a tighter 0.02 snap than the distance; a
        // second call in the same frame moves the offset further.
        float diff = targetOffsetX - currentOffsetX;
        if (Math.abs(diff) < 0.02f) {
            currentOffsetX = targetOffsetX;
        } else {
            currentOffsetX += diff * LERP_FACTOR;
        }
        return currentOffsetX;
    }

    /**
     * Get the smoothed vertical offset step from targetOffsetY.
     */
    public static float getOffsetY() {
        float diff = targetOffsetY - currentOffsetY;
        if (Math.abs(diff) < 0.02f) {
            currentOffsetY = targetOffsetY;
        } else {
            currentOffsetY += diff * LERP_FACTOR;
        }
        return currentOffsetY;
    }

    /**
     * Whether the camera lateral shift controls are active.
     */
    public static boolean isShiftingCamera() {
        // Unlike shouldZoom, this ignores open screens and vehicles and needs the modifier itself.
        Minecraft mc = Minecraft.getInstance();
        return mc.player != null
                && !mc.options.getCameraType().isFirstPerson()
                && isModifierDown();
    }

    // ── Getters ──────────────────────────────────────────────────────────

    public static float getTargetDistance() {
        // These getters return raw state without advancing any smoothing.
        return targetDistance;
    }

    public static float getCurrentDistance() {
        return currentDistance;
    }

    public static float getTargetOffsetX() {
        return targetOffsetX;
    }

    public static float getTargetOffsetY() {
        return targetOffsetY;
    }

    public static void setOffsets(float targetX, float targetY) {
        // Uses the same bounds as clientTick; current offsets catch up through getOffsetX and
        // getOffsetY.
        targetOffsetX = Mth.clamp(targetX, -MAX_OFFSET_X, MAX_OFFSET_X);
        targetOffsetY = Mth.clamp(targetY, -MAX_OFFSET_Y, MAX_OFFSET_Y);
    }
}
