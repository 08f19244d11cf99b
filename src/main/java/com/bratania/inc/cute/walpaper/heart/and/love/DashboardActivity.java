/*
 * Base of a screen that shows a RecyclerView of cards, one for each class the subclass names.
 * onCreate runs the AndromoActivity setup first, which sets the content view that must hold
 * R.id.recycler. Then it picks a grid or a list from getLayoutStyle, sizes the grid with
 * getSpanCount, adds spacing, sets the adapter from createAdapter, and may load a banner into
 * R.id.contentAdLayout. The options menu may add a share action, which sends the app name and its
 * store link through a chooser.
 */
package com.bratania.inc.cute.walpaper.heart.and.love;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

/**
 * A screen of items, one per activity it opens, laid out from the overrides of the subclass.
 */
public abstract class DashboardActivity extends AndromoActivity {

    protected abstract DashboardAdapter createAdapter();

    protected abstract int getBackgroundImageDrawableId();

    protected abstract boolean getBackgroundImageEnabled();

    protected abstract float getDecorationSize();

    protected abstract int getDecorationType();

    protected abstract int getLayoutColumns();

    protected abstract boolean getLayoutMatchNaturalSpanSize();

    protected abstract float getLayoutMaxSpanSize();

    protected abstract int getLayoutMaxSpansLandscape();

    protected abstract int getLayoutMaxSpansPortrait();

    protected abstract float getLayoutMinSpanSize();

    protected abstract int getLayoutMinSpans();

    protected abstract int getLayoutStyle();

    protected abstract boolean getShowAdsOnDashboard();

    protected abstract boolean isHiddenActivity();

    protected abstract boolean isRootDashboard();

    protected abstract boolean isShareActionEnabled();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Valid only after super.onCreate, since that is where setContentView() inflates the
        // layout holding this view.
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler);
        // style 0 is the grid, any other a list
        recyclerView.setLayoutManager(getLayoutStyle() == 0
                ? new GridLayoutManager(this, getSpanCount()) : new LinearLayoutManager(this));
        // Decoration type 1 adds half of getDecorationSize dp on each side of every item, so
        // neighbours end up a full size apart; other types add no spacing.
        if (getDecorationType() == 1) {
            recyclerView.addItemDecoration(new GridSpacingDecoration(this, getDecorationSize()));
        }
        recyclerView.setAdapter(createAdapter());
        if (getBackgroundImageEnabled()) {
            recyclerView.setBackgroundResource(getBackgroundImageDrawableId());
        }
        // The layout must hold a LinearLayout with id contentAdLayout when ads are on, or the cast
        // and load get null.
        if (getShowAdsOnDashboard()) {
            AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
        }
    }

    /**
     * As many columns as fit at the minimum span size (and as the maximum span size, when not 0,
     * needs), at least the minimum spans, at most the maximum for the orientation.
     */
    protected int getSpanCount() {
        Configuration configuration = getResources().getConfiguration();
        // An int divided by a float: at 411 dp wide and a minimum span size of 100, this gives
        // 4.11, cut to 4. A minimum span size of 0 makes the quotient Infinity, which the cast
        // turns into Integer.MAX_VALUE, so the cap below decides.
        int spans = (int) (configuration.screenWidthDp / getLayoutMinSpanSize());
        if (getLayoutMaxSpanSize() > 0) {
            // With a maximum span size of 120, ceil(411 / 120) = 4 columns, which keeps each
            // column at most 120 dp wide; the larger of the two counts wins.
            spans = Math.max(spans, (int) Math.ceil(configuration.screenWidthDp / getLayoutMaxSpanSize()));
        }
        // Raises the count to the floor before the cap, so when the orientation maximum is below
        // the minimum spans, the maximum wins.
        spans = Math.max(spans, getLayoutMinSpans());
        // Reads the orientation at creation, so a rotation changes the count only when the
        // activity is created again.
        return Math.min(spans, configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
                ? getLayoutMaxSpansLandscape() : getLayoutMaxSpansPortrait());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The share item is added before super, so it comes ahead of any items the superclass
        // adds.
        if (isShareActionEnabled()) {
            menu.add(0, R.id.share, 0, R.string.options_menu_share)
                    .setIcon(R.drawable.ic_share_black_24dp)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Other ids, Up among them, go to the superclass.
        if (item.getItemId() != R.id.share) {
            return super.onOptionsItemSelected(item);
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // The text is the app name, a space, and a market link built from the package name;
        // DashboardTest checks this exact string.
        shareIntent.putExtra(Intent.EXTRA_TEXT,
                getString(R.string.app_name) + " market://details?id=" + getPackageName());
        // The chooser lets the user pick any app that takes plain text.
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_using)));
        return true;
    }

}
