/*
 * Binds one card for each class name the hosting activity supplies, titled by position from
 * activity_000_titles. The activity must implement DashboardCallbacks, which gives the class names
 * and the binder. Each new card's image height follows the grid column width and the ratio. A
 * click passes the view and its holder to the listener.
 */
package com.bratania.inc.cute.walpaper.heart.and.love;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratania.inc.cute.walpaper.heart.and.love.binding.ItemBinding;

/**
 * One card per class of the dashboard, titled from activity_000_titles, its image sized to the
 * given width:height ratio.
 */
public class DashboardAdapter extends RecyclerView.Adapter<ItemHolder> {

    private final String[] classNames;
    private final String[] titles;
    private final ItemBindingUtils itemBindingUtils;
    private final ItemClickListener listener;
    private final float imageRatio;

    public <C extends Context & DashboardCallbacks> DashboardAdapter(C context, ItemClickListener listener, String imageRatio) {
        // The length of this array sets the item count, so titles must have at least as many
        // entries.
        this.classNames = context.getClassNamesArray(context);
        this.titles = context.getResources().getStringArray(R.array.activity_000_titles);
        this.itemBindingUtils = context.getItemBindingUtils();
        this.listener = listener;
        String[] ratio = imageRatio.split(":");
        // A "width:height" string becomes height per unit of width: "4:3" gives 3 / 4 = 0.75. A
        // string without ':' throws ArrayIndexOutOfBoundsException, and a non-number throws
        // NumberFormatException.
        this.imageRatio = Float.parseFloat(ratio[1]) / Float.parseFloat(ratio[0]);
        // The position serves as the id, which holds only while the class list stays fixed.
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        return classNames.length;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        // The binder gets the position too, so it can vary each card by its place.
        itemBindingUtils.bind(holder.binding, titles[position], position);
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ItemHolder holder = new ItemHolder(ItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        RecyclerView.LayoutManager layoutManager = ((RecyclerView) parent).getLayoutManager();
        // A list, or any manager that is not a GridLayoutManager, counts as one column.
        int spans = layoutManager instanceof GridLayoutManager ? ((GridLayoutManager) layoutManager).getSpanCount() : 1;
        // The int division runs before the ratio: 1080 px over 4 spans is 270, times 0.75 gives
        // 202. A parent that is not yet laid out has width 0, so the image gets height 0.
        holder.binding.itemImage.getLayoutParams().height = (int) (parent.getWidth() / spans * imageRatio);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the holder rather than a position, so the listener reads the current
                // adapter position itself.
                listener.onItemClick(view, holder);
            }
        });
        return holder;
    }

}
