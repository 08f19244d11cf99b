package com.bratania.inc.cute.walpaper.heart.and.love;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.bratania.inc.cute.walpaper.heart.and.love.binding.ItemBinding;

/** Binds the title; no item has an image, so each shows a placeholder colour of its own. */
public class DefaultItemBindingUtils implements ItemBindingUtils {

    @Override
    public void bind(ItemBinding binding, String title, int position) {
        binding.itemTitle.setText(title);
        binding.itemImage.setImageDrawable(new ColorDrawable(Color.HSVToColor(new float[]{position * 60f, 0.45f, 0.95f})));
    }

}
