/*
 * Shows a grid dashboard of items and starts the activity whose class name sits at the clicked
 * position in the activity_000_classes string array. Most overrides are fixed configuration values
 * for the DashboardActivity base, such as column count, span limits, decoration, toolbar, ads and
 * analytics. A click runs through onItemClick: it checks the position, optionally builds a
 * scene-transition bundle from the clicked item's views and the target theme's app bar layout,
 * launches through ActivityLauncher, and then resets the static ListState fields. onDestroy
 * detaches background drawables from the view tree and empties it.
 */
package com.bratania.inc.cute.walpaper.heart.and.love;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratania.inc.cute.walpaper.heart.and.love.binding.ItemBinding;

import java.util.ArrayList;
import java.util.List;

public class Dashboard_000 extends DashboardActivity implements ItemClickListener, DashboardCallbacks {

    /**
     * Being true makes isRootDashboard return true, so isParentReachable short-circuits to false
     * and checker is never consulted.
     */
    private static final boolean rootFlag = true;

    /**
     * Static and created lazily by getItemBindingUtils, so every instance of this activity shares
     * one DefaultItemBindingUtils.
     */
    private static DefaultItemBindingUtils itemBindingUtils;
    private static AndromoActivity.ActivityHelper checker = new AndromoActivity.ActivityHelper();

    /**
     * FLAG_ACTIVITY_CLEAR_TOP means that if this activity is already in the task, the activities
     * above it are finished and that instance is reused rather than a second copy being stacked.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, Dashboard_000.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    private boolean startupVisible = true;
    private boolean stateSaved = true;

    /**
     * Walks the tree depth first and clears each background drawable's callback so the drawable no
     * longer points at its view. A group's children are visited before removeAllViews, because
     * removing them first would leave nothing to visit. A null view ends that branch.
     */
    private void unbindDrawables(View view) {
        if (view == null) {
            return;
        }
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    @Override
    protected DashboardAdapter createAdapter() {
        return new DashboardAdapter(this, this, "3:1");
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Dashboard_000_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Dashboard";
    }

    @Override
    protected int getBackgroundImageDrawableId() {
        // Returns 0 here and getBackgroundImageEnabled returns false, so no background image
        // resource is supplied.
        return 0;
    }

    @Override
    protected boolean getBackgroundImageEnabled() {
        return false;
    }

    public ItemBinding getBinding(ViewDataBinding binding) {
        // Throws ClassCastException if the binding is not an ItemBinding.
        return ItemBinding.class.cast(binding);
    }

    @Override
    public String[] getClassNamesArray(Context context) {
        // Resolves the array through the caller's context, while getParentClassNamesArray reads
        // the same array through this activity's resources.
        return context.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected float getDecorationSize() {
        return 4;
    }

    @Override
    protected int getDecorationType() {
        return 1;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return true;
    }

    public Class<ItemBinding> getItemBindingClass() {
        return ItemBinding.class;
    }

    @Override
    public ItemBindingUtils getItemBindingUtils() {
        // Not synchronized; the check and assignment expect to be called on one thread, such as
        // the main thread.
        if (itemBindingUtils == null) {
            itemBindingUtils = new DefaultItemBindingUtils();
        }
        return itemBindingUtils;
    }

    @Override
    protected int getLayoutColumns() {
        return 4;
    }

    @Override
    protected boolean getLayoutMatchNaturalSpanSize() {
        return true;
    }

    @Override
    protected float getLayoutMaxSpanSize() {
        return 0f;
    }

    @Override
    protected int getLayoutMaxSpansLandscape() {
        return 5;
    }

    @Override
    protected int getLayoutMaxSpansPortrait() {
        return 4;
    }

    @Override
    protected float getLayoutMinSpanSize() {
        return 180f;
    }

    @Override
    protected int getLayoutMinSpans() {
        return 4;
    }

    @Override
    protected int getLayoutStyle() {
        return 0;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean getShowAdsOnDashboard() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isHiddenActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // The && skips the checker call whenever isRootDashboard is true.
        return !isRootDashboard() && checker.isParentReachable(this, "material");
    }

    @Override
    protected boolean isRootDashboard() {
        return rootFlag;
    }

    @Override
    protected boolean isShareActionEnabled() {
        return true;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Dashboard_000_activity_title);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and starts from the window's content root, so the whole
        // inflated layout is unbound.
        unbindDrawables(findViewById(android.R.id.content));
    }

    public void onItemClick(View view, int position, long adapterId, ViewDataBinding currentBinding) {

        String[] titles = getResources().getStringArray(R.array.activity_000_titles);
        String[] classes = getResources().getStringArray(R.array.activity_000_classes);

        // The titles and classes arrays are read separately, so a position outside classes
        // (such as NO_POSITION, -1) is silently ignored and nothing launches.
        if (position >= 0 && position < classes.length) {

            String className = classes[position];
            Bundle options = null;

            // sharedElementsEnabled is inherited. When it is false, options stays null and the
            // launch has no scene transition.
            if (sharedElementsEnabled) {

                // pick the transition targets from the app bar layout of the target activity's theme
                int appBarLayout = ThemeUtils.resolveAttributeResource(
                        ThemeUtils.getThemeForClass(this, className), R.attr.app_bar_layout);
                boolean appBarHasNoImage = true;
                boolean collapsing;
                // Maps the layout to two flags: collapsing-no-image gives collapsing with no
                // image, collapsing-with-image gives collapsing with an image, standard-no-image
                // gives non-collapsing with no image, and any other value gives non-collapsing
                // with an image.
                switch (appBarLayout) {
                    case R.layout.collapsing_app_bar_no_image:
                        collapsing = true;
                        break;
                    case R.layout.collapsing_app_bar_with_image:
                        collapsing = true;
                        appBarHasNoImage = false;
                        break;
                    case R.layout.standard_app_bar_no_image:
                        collapsing = false;
                        break;
                    default:
                        collapsing = false;
                        appBarHasNoImage = false;
                        break;
                }

                // Assumes the adapter's binding is an ItemBinding. Transition names carry
                // adapterId so they are unique per item; for example, id 7 gives "item_root_7" and
                // "item_image_7".
                ItemBinding itemBinding = (ItemBinding) currentBinding;
                CardView itemRoot = itemBinding.itemRoot;
                if (itemRoot != null) {
                    ViewCompat.setTransitionName(itemRoot, "item_root_" + adapterId);
                }
                ImageView itemImage = itemBinding.itemImage;
                if (itemImage != null) {
                    ViewCompat.setTransitionName(itemImage, "item_image_" + adapterId);
                }

                View statusBar = findViewById(android.R.id.statusBarBackground);
                View navigationBar = findViewById(android.R.id.navigationBarBackground);

                // At most five pairs are added (image, title, status bar, navigation bar,
                // toolbar), so eight never has to grow.
                List<Pair<View, String>> sharedElements = new ArrayList<>(8);
                if (itemImage != null) {
                    // A real picture, meaning any non-ColorDrawable, maps to the target's
                    // "activity_image" only when the target app bar has an image. A plain colour
                    // or an image-less app bar maps it to "app_bar_layout".
                    sharedElements.add(Pair.<View, String>create(itemImage,
                            !(itemImage.getDrawable() instanceof ColorDrawable) && !appBarHasNoImage
                                    ? "activity_image" : "app_bar_layout"));
                }
                TextView itemTitle = itemBinding.itemTitle;
                if (itemTitle != null) {
                    ViewCompat.setTransitionName(itemTitle, "item_title_" + adapterId);
                    // The title maps to the target's collapsing toolbar when collapsing is true
                    // and to its plain toolbar otherwise.
                    sharedElements.add(Pair.<View, String>create(itemTitle, collapsing ? "collapsing_toolbar" : "toolbar"));
                }
                // The system bar backgrounds are added so they stay in place during the
                // transition; findViewById returns null when the window does not draw them.
                if (statusBar != null) {
                    sharedElements.add(Pair.<View, String>create(statusBar, "android:status:background"));
                }
                if (navigationBar != null) {
                    sharedElements.add(Pair.<View, String>create(navigationBar, "android:navigation:background"));
                }
                // toolbar is the inherited dashboard toolbar, and it is always added as the last
                // pair.
                sharedElements.add(Pair.<View, String>create(toolbar, "toolbar"));
                options = ActivityOptionsCompat.makeSceneTransitionAnimation(this,
                        sharedElements.toArray(new Pair[sharedElements.size()])).toBundle();

            }

            // options is null when shared elements are off, and ActivityLauncher receives it
            // unchanged.
            ActivityLauncher.launch(this, className, options);

            // Resets the static list state only after a valid position has been launched; clicks
            // that fail the bounds check leave it untouched.
            ListState.restoreRequired = false;
            ListState.savedPosition = 0;

        }
    }

    @Override
    public void onItemClick(View view, ItemHolder itemHolder) {
        // Passes the holder's current adapter position, which can be NO_POSITION (-1) during a
        // layout change; the bounds check then launches nothing.
        onItemClick(view, itemHolder.getAdapterPosition(), itemHolder.getItemId(), itemHolder.binding);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.material_dashboard_vertical_main);
    }

}
