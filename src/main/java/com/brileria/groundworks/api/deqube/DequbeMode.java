/*
 * Defines three terrain smoothing modes, each with a short id and a readable description, and
 * turns free-form text into a mode.
 */
package com.brileria.groundworks.api.deqube;

public enum DequbeMode {
    FULL("full", "Full world smoothing: Surface Nets active for all world terrain blocks + Groundworks"),
    PART("part", "Groundworks granular terrain uses Surface Nets 3D dual contouring"),
    OFF("off",   "Default Groundworks (heightfield/standard, vanilla cubes unchanged)");

    private final String id;
    private final String description;

    DequbeMode(String id, String description) {
        this.id = id;
        this.description = description;
    }

    public String getId() { return id; }
    public String getDescription() { return description; }

    /**
     * Input is trimmed and lower-cased before matching, so " Groundworks " gives PART. Null, blank
     * or unknown text all fall back to OFF rather than failing.
     */
    public static DequbeMode fromString(String value) {
        if (value == null) return OFF;
        return switch (value.trim().toLowerCase()) {
            case "full", "a", "all", "world" -> FULL;
            case "part", "b", "granular", "groundworks" -> PART;
            case "off", "none", "disabled", "vanilla", "default" -> OFF;
            default -> OFF;
        };
    }
}
