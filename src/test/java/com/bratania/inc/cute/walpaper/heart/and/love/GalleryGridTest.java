/*
 * Robolectric tests of the gallery grids. openGrid builds a gallery activity by name and returns
 * its RecyclerView. The tests check each grid's photo count and title, that a tap opens the pager
 * with the tapped index, that a reused cell ignores a late image, and that photos decode in
 * ARGB_8888.
 */
package com.bratania.inc.cute.walpaper.heart.and.love;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GalleryGridTest extends GalleryTestBase {

    /**
     * The gallery is named by its suffix: "155466" becomes Gallery155466 in this package; an
     * unknown suffix throws ClassNotFoundException.
     */
    static RecyclerView openGrid(String gallery) throws ClassNotFoundException {
        AndromoActivity activity = Robolectric.buildActivity(
                Class.forName(GalleryGridTest.class.getPackage().getName() + ".Gallery" + gallery)
                        .asSubclass(AndromoActivity.class)).setup().get();
        return (RecyclerView) activity.findViewById(R.id.recycler);
    }

    @Test
    public void eachGridShowsItsPhotosAndOpensThePagerAtTheTappedOne() throws Exception {
        for (String gallery : GALLERIES) {
            RecyclerView grid = openGrid(gallery);
            AndromoActivity activity = (AndromoActivity) grid.getContext();
            // Each gallery's photo count comes from its own array resource, looked up by name at
            // run time.
            int resId = activity.getResources().getIdentifier("Gallery" + gallery + "_photo_index_files", "array", activity.getPackageName());
            assertEquals(gallery, activity.getResources().getStringArray(resId).length, grid.getChildCount());
            assertEquals(activity.getString(activity.getResources().getIdentifier(
                    "Gallery" + gallery + "_activity_title", "string", activity.getPackageName())),
                    activity.getSupportActionBar().getTitle().toString());

            // The second cell must get a thumbnail before its tap is tested.
            ImageView thumbnail = (ImageView) grid.getChildAt(1).findViewById(R.id.thumbnail);
            assertTrue(gallery, awaitImage(thumbnail) != null);

            grid.getChildAt(1).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            // The short class name starts with a dot when the class is in the app's package;
            // substring(1) drops it.
            assertEquals("Gallery" + gallery + "_Content", started.getComponent().getShortClassName().substring(1));
            // The tapped cell was at index 1, so the pager must get 1 as index_position; -1 would
            // mean the extra is missing.
            assertEquals(1, started.getIntExtra("index_position", -1));
        }
    }

    @Test
    public void aRecycledCellDoesNotTakeALateImage() throws Exception {
        RecyclerView grid = openGrid("155466");
        ImageView cell = (ImageView) grid.getChildAt(0).findViewById(R.id.thumbnail);
        BitmapDrawable image = awaitImage(cell);
        String folder = "Gallery155466/gallery_810586_633959_155466/";
        // A callback for photo_1, held back to stand for a load that finishes late.
        ImageLoadCallback late = new ImageLoadCallback(cell, folder + "photo_1.jpg");
        // the cell is bound again, to the second photo, before the first one's image arrives
        cell.setTag(folder + "photo_2.jpg");
        // Clears the cell, so any drawable seen later can only come from a callback.
        cell.setImageDrawable(null);

        // The tag now names photo_2, so the late photo_1 result must be dropped.
        late.onImageLoaded(image);
        assertNull(cell.getDrawable());
        // A callback whose path matches the current tag sets its image.
        new ImageLoadCallback(cell, folder + "photo_2.jpg").onImageLoaded(image);
        assertSame(image, cell.getDrawable());
    }

    @Test
    public void photosAreDecodedInFullColour() throws Exception {
        RecyclerView grid = openGrid("155558");

        BitmapDrawable image = awaitImage((ImageView) grid.getChildAt(0).findViewById(R.id.thumbnail));

        // Checks the decoded bitmap keeps full colour, at 4 bytes per pixel.
        assertEquals(Bitmap.Config.ARGB_8888, image.getBitmap().getConfig());
    }
}
