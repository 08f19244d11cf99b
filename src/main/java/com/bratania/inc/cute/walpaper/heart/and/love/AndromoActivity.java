package com.bratania.inc.cute.walpaper.heart.and.love;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

/**
 * Base of every screen: applies the detail overrides to the theme, sets the content view, and
 * makes the toolbar the action bar, with Up to the parent activity that the manifest names.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    /**
     * Tells whether an activity can navigate up: the manifest names a parent for it and the
     * navigation style is "material", the only style of this app.
     */
    public static class ActivityHelper {

        public boolean isParentReachable(Activity activity, String style) {
            return "material".equals(style) && NavUtils.getParentActivityName(activity) != null;
        }

    }

    protected Toolbar toolbar;

    protected boolean sharedElementsEnabled = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    protected abstract void setContentView();

    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    /** Called when a banner may be loaded later than onCreate; screens with a banner reload it. */
    public void onDelayedAdLoad() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        if (getHandleCustomWindowColor() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this,
                    ThemeUtils.resolveAttributeResource(getTheme(), R.attr.colorPrimaryDark)));
        }
        setContentView();
        if (isToolbarEnabled()) {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            // AppCompatActivity answers Up with the parent activity the manifest names.
            getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    /**
     * Up starts the parent that the manifest names, over the activities above it, and finishes
     * this one, as NavUtils does where the platform has no navigateUpTo.
     */
    @Override
    public void supportNavigateUpTo(Intent upIntent) {
        startActivity(upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }

    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

}
