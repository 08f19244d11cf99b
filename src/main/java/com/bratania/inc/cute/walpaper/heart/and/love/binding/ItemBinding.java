/*
 * Holds the card views of layout item, looked up once by id. inflate creates the view and the
 * binding together, and the public fields give adapters direct access without further lookups.
 */
package com.bratania.inc.cute.walpaper.heart.and.love.binding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratania.inc.cute.walpaper.heart.and.love.R;

/** The binding of layout item, as the data binding compiler would generate it. */
public class ItemBinding extends ViewDataBinding {

    public final CardView itemRoot;
    public final ImageView itemImage;
    public final TextView itemTitle;

    private ItemBinding(View root) {
        super(root);
        // The layout must hold these ids with these view types, or the cast throws
        // ClassCastException; a missing id leaves the field null.
        this.itemRoot = (CardView) root.findViewById(R.id.item_root);
        this.itemImage = (ImageView) root.findViewById(R.id.item_image);
        this.itemTitle = (TextView) root.findViewById(R.id.item_title);
    }

    public static ItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Whether the view is attached to root follows attachToRoot; DashboardAdapter passes false
        // so the RecyclerView attaches it.
        return new ItemBinding(inflater.inflate(R.layout.item, root, attachToRoot));
    }

}
