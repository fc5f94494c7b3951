/*
 * Stand-in for a framework class of Android 16 that Robolectric 4.18.1's WallpaperManager shadow
 * names but the SDK 35 framework jar lacks; without it WallpaperManager cannot load in the host.
 * Nothing here uses it.
 */
package android.app.wallpaper;

/**
 * Left empty, because loading the shadow only needs a class of this name to resolve.
 */
public final class WallpaperDescription {
}
