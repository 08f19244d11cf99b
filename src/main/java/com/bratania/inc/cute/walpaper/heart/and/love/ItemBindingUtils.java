/*
 * Fills one card's binding from its title and adapter position.
 */
package com.bratania.inc.cute.walpaper.heart.and.love;

import com.bratania.inc.cute.walpaper.heart.and.love.binding.ItemBinding;

public interface ItemBindingUtils {

    void bind(ItemBinding binding, String title, int position);

}
