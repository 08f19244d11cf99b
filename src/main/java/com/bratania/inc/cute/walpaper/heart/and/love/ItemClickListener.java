/*
 * Receives a click on a card, together with that card's holder.
 */
package com.bratania.inc.cute.walpaper.heart.and.love;

import android.view.View;

public interface ItemClickListener {

    void onItemClick(View view, ItemHolder itemHolder);

}
