package com.dorvetro.WinterGardenHome;

import android.app.Activity;
import android.content.Intent;

public final class WallpaperHelper {

    private WallpaperHelper() {
    }

    /**
     * Whether devices before Gingerbread should offer the "set as" chooser too. They set the
     * wallpaper directly.
     */
    public static boolean prefersChooser() {
        return false;
    }

    /**
     * Whether runFallback is used when no app takes the "set as" chooser. Stock Android has no
     * such handler, so the screens set the wallpaper through WallpaperManager themselves.
     */
    public static boolean isFallbackAvailable() {
        return false;
    }

    /**
     * Opens the system's wallpaper picker.
     */
    public static void runFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
