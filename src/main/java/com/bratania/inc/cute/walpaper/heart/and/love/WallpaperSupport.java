package com.bratania.inc.cute.walpaper.heart.and.love;

import android.app.Activity;
import android.content.Intent;

/** What the installed apps offer for setting a wallpaper. */
public final class WallpaperSupport {

    private WallpaperSupport() {
    }

    /** An app takes a "Set as" (ACTION_ATTACH_DATA) request for an image. */
    public static boolean supportsSetAsChooser() {
        return resolves(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
    }

    /** A system wallpaper picker (ACTION_SET_WALLPAPER) exists. */
    public static boolean hasFallback() {
        return resolves(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    public static void openFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    private static boolean resolves(Intent intent) {
        return AndromoApplication.getInstance().getPackageManager().resolveActivity(intent, 0) != null;
    }

}
