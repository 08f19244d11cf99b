package com.bratania.inc.cute.walpaper.heart.and.love;

import android.app.Activity;
import android.content.Intent;

public final class ActivityLauncher {

    private ActivityLauncher() {
    }

    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }

    /** Starts the activity of this package with the fully qualified class name. */
    public static void launch(Activity activity, String className) {
        launch(activity, new Intent().setClassName(activity, className));
    }

}
