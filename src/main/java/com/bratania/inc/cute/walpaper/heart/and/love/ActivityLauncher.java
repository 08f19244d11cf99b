package com.bratania.inc.cute.walpaper.heart.and.love;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

public final class ActivityLauncher {

    private ActivityLauncher() {
    }

    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }

    /** Starts the activity of this package with the fully qualified class name and options. */
    public static void launch(Activity activity, String className, Bundle options) {
        ActivityCompat.startActivity(activity, new Intent().setClassName(activity, className), options);
    }

}
