/*
 * Test-only: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class in its method
 * signatures, and the SDK 35 jar lacks it; this empty class lets the shadow load at SDK 35.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
