package com.bratania.inc.cute.walpaper.heart.and.love;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.TypedValue;

public final class ThemeUtils {

    private ThemeUtils() {
    }

    /** The theme that the manifest gives the activity (or the application's); empty when unknown. */
    public static Resources.Theme getThemeForClass(Context context, String className) {
        Resources.Theme theme = context.getResources().newTheme();
        try {
            theme.applyStyle(context.getPackageManager()
                    .getActivityInfo(new ComponentName(context, className), 0).getThemeResource(), true);
        } catch (PackageManager.NameNotFoundException e) {
            // no such activity: the theme stays empty and every attribute resolves to 0
        }
        return theme;
    }

    /** The id of the resource that the attribute points at in the theme, or 0. */
    public static int resolveAttributeResource(Resources.Theme theme, int attr) {
        TypedValue value = new TypedValue();
        return theme.resolveAttribute(attr, value, true) ? value.resourceId : 0;
    }

}
