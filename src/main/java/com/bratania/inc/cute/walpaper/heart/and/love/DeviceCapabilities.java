package com.bratania.inc.cute.walpaper.heart.and.love;

import android.app.WallpaperManager;
import android.os.Build;

public final class DeviceCapabilities {

    private DeviceCapabilities() {
    }

    /** True when the device has no wallpaper or policy forbids this app to set it. */
    public static boolean isWallpaperDisabled() {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(AndromoApplication.getInstance());
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !wallpaperManager.isWallpaperSupported())
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !wallpaperManager.isSetWallpaperAllowed());
    }

}
