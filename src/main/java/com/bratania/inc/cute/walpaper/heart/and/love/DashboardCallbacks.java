/*
 * Supplies DashboardAdapter with its class names and the binder for each card.
 */
package com.bratania.inc.cute.walpaper.heart.and.love;

import android.content.Context;

public interface DashboardCallbacks {

    String[] getClassNamesArray(Context context);

    ItemBindingUtils getItemBindingUtils();

}
