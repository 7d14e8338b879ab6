package android.app.wallpaper;

/**
 * Test-only: Robolectric 4.18.1's ShadowWallpaperManager names this class, which SDK 35 lacks.
 * Without it WallpaperManager.getInstance throws NoClassDefFoundError under Robolectric.
 */
public final class WallpaperDescription {
}
