/*
 * Receives a click identified only by its item position.
 */
package com.bratania.inc.cute.walpaper.heart.and.love;

public interface ItemClickListener2 {

    void onItemClick(int position);

}
