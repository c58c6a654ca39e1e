package android.app.wallpaper;

/**
 * Test-only stand-in for an Android 16 class that Robolectric 4.18.1's ShadowWallpaperManager
 * names in its method signatures. The SDK 35 jar lacks it, so WallpaperManager could not load
 * under Robolectric without it. Nothing uses it.
 */
public final class WallpaperDescription
{
}
