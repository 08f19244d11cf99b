package com.bratania.inc.cute.walpaper.heart.and.love;

import android.app.Activity;

import java.util.Arrays;

public final class GalleryIndexResolver {

    private GalleryIndexResolver() {
    }

    /** The position of the activity's class among the classes of its dashboard, or -1. */
    public static int resolve(Activity activity) {
        return Arrays.asList(((AndromoActivity) activity).getParentClassNamesArray())
                .indexOf(activity.getClass().getName());
    }

}
