/*
 * Robolectric tests of the dashboard screen: its six card titles in order, a tap that opens a
 * gallery, a click with no position, the share chooser text, the grid column count in portrait and
 * in a wide landscape setup, and the adapter after destroy. Each test gets a fully set up activity
 * from the fields.
 */
package com.bratania.inc.cute.walpaper.heart.and.love;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Window;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * JUnit makes a new instance for each test, so each test has its own freshly set up activity.
     */
    private final ActivityController<Dashboard_000> controller = Robolectric.buildActivity(Dashboard_000.class).setup();
    private final Dashboard_000 dashboard = controller.get();
    private final RecyclerView recycler = (RecyclerView) dashboard.findViewById(R.id.recycler);

    @Test
    public void showsTheSixGalleriesInOrder() {
        String[] titles = {"Pink Hearts", "Red Hearts", "Love Letters", "Sweet Love", "Heart Patterns", "Love Quotes"};
        // Every card must be laid out as a child, so the count of children equals the count of
        // titles.
        assertEquals(titles.length, recycler.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) recycler.getChildAt(i).findViewById(R.id.item_title)).getText().toString());
        }
    }

    @Test
    public void tapOnACardStartsItsGallery() {
        // The third card, at index 2, must open Gallery155558.
        recycler.getChildAt(2).performClick();

        Intent started = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Gallery155558.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void noPositionStartsNothing() {
        // NO_POSITION stands for a card that has no adapter position, such as one being removed;
        // nothing must start.
        dashboard.onItemClick(recycler.getChildAt(0), RecyclerView.NO_POSITION, -1, null);

        assertNull(shadowOf(dashboard).getNextStartedActivity());
    }

    @Test
    public void shareActionOffersTheStoreLink() {
        // Goes through the same options-panel path as a menu tap.
        dashboard.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.share));

        Intent chooser = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The app name and the package name both appear in the expected text, so renaming either
        // breaks this check.
        assertEquals("Cute Walpaper Heart and Love market://details?id=com.bratania.inc.cute.walpaper.heart.and.love",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void portraitGridHasFourColumns() {
        // Runs with Robolectric's default qualifiers, which are portrait.
        assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land")
    public void wideLandscapeGridHasFiveColumns() {
        assertEquals(5, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
    }

    @Test
    public void destroyDropsTheAdapter() {
        assertNotNull(recycler.getAdapter());

        // Runs the lifecycle through onDestroy before checking the adapter.
        controller.pause().stop().destroy();

        assertNull(recycler.getAdapter());
    }
}
