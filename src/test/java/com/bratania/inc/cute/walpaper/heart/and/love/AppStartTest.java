/*
 * Robolectric tests that start the app. One test resolves the launcher intent through the package
 * manager, builds that activity, checks its toolbar title, and prints the card titles it shows.
 * The other checks that Up from a gallery starts the dashboard.
 */
package com.bratania.inc.cute.walpaper.heart.and.love;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.Window;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/** Starts the app as Android does, from the launcher intent; the README's start command runs it. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherIntentStartsTheDashboard() throws Exception {
        // Limited to this package, so only this app's launcher activity can resolve.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo resolved = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        // Builds whichever activity the manifest declares as launcher, with that intent, instead
        // of naming a class directly.
        Activity activity = Robolectric.buildActivity(
                Class.forName(resolved.activityInfo.name).asSubclass(Activity.class),
                launcher.setClassName(resolved.activityInfo.packageName, resolved.activityInfo.name)).setup().get();

        CharSequence title = ((AppCompatActivity) activity).getSupportActionBar().getTitle();
        // The only assertion here; the printed card list below is output for reading, not a check.
        assertEquals(activity.getString(R.string.Dashboard_000_activity_title), title.toString());
        StringBuilder screen = new StringBuilder("Started " + activity.getClass().getSimpleName() + "\nToolbar: " + title);
        RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            screen.append("\nCard: ").append(((TextView) recycler.getChildAt(i).findViewById(R.id.item_title)).getText());
        }
        System.out.println(screen);
    }

    @Test
    public void upFromAGalleryReturnsToTheDashboard() {
        Gallery155466 gallery = Robolectric.buildActivity(Gallery155466.class).setup().get();

        // Sends the home item through the options-panel path, as a tap on Up would.
        gallery.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home));

        Intent up = shadowOf(gallery).getNextStartedActivity();
        // Checks only the component of the started intent; its flags and whether the gallery
        // finishes are not checked.
        assertEquals(Dashboard_000.class.getName(), up.getComponent().getClassName());
    }
}
