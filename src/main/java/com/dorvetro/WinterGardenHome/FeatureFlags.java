package com.dorvetro.WinterGardenHome;

/**
 * Switches set when the app is built.
 */
public final class FeatureFlags {

    private static final boolean WALLPAPER_DISABLED = false;

    private FeatureFlags() {
    }

    public static boolean isWallpaperDisabled() {
        return WALLPAPER_DISABLED;
    }
}
