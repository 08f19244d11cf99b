/*
 * A RecyclerView holder whose item view is the binding's root, keeping the binding so cards can be
 * bound without new view lookups.
 */
package com.bratania.inc.cute.walpaper.heart.and.love;

import android.support.v7.widget.RecyclerView;

import com.bratania.inc.cute.walpaper.heart.and.love.binding.ItemBinding;

public class ItemHolder extends RecyclerView.ViewHolder {

    public final ItemBinding binding;

    public ItemHolder(ItemBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

}
