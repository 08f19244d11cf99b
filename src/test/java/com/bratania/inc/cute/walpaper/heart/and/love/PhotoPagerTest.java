/*
 * Opens each gallery's photo pager by its generated class name and checks what the current page
 * shows: title, caption, decoded photo, shared content URI, and whether hidden captions stay
 * hidden. Pages are reached through the pager's adapter, and images are awaited with the looper
 * polling in GalleryTestBase.
 */
package com.bratania.inc.cute.walpaper.heart.and.love;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class PhotoPagerTest extends GalleryTestBase {

    /**
     * Loads Gallery<id>_Content by reflection so one loop covers every gallery; setup() takes the
     * activity through create, start and resume, and index_position picks the zero-based photo to
     * open.
     */
    static ActivityController<? extends AndromoActivity> openPager(String gallery, int index) throws ClassNotFoundException {
        return Robolectric.buildActivity(
                Class.forName(PhotoPagerTest.class.getPackage().getName() + ".Gallery" + gallery + "_Content")
                        .asSubclass(AndromoActivity.class),
                new Intent().putExtra("index_position", index)).setup();
    }

    /** The view of the page the pager shows now. */
    static View currentPage(AndromoActivity activity) {
        PhotoViewPager pager = (PhotoViewPager) activity.findViewById(R.id.pager);
        // instantiateItem at the current position yields the fragment of the shown page, whose
        // view holds the title, caption and photo.
        return ((PhotoViewerFragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void eachPagerOpensAtTheGivenPhotoAndSharesIt() throws Exception {
        for (String gallery : GALLERIES) {
            AndromoActivity activity = openPager(gallery, 2).get();
            String title = activity.getString(activity.getResources().getIdentifier(
                    "Gallery" + gallery + "_activity_title", "string", activity.getPackageName()));

            View page = currentPage(activity);
            // Index 2 is shown one-based: the title ends in 3 and the caption reads photo 3 of 3,
            // so each listed gallery holds three photos.
            assertEquals(title + " 3", text(page, R.id.title));
            assertEquals(title + ", photo 3 of 3", text(page, R.id.caption));
            // awaitImage polls up to 500 times 10 ms apart, about five seconds; the gallery id
            // labels a failure.
            assertNotNull(gallery, awaitImage((ImageView) page.findViewById(R.id.photo)));

            activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.share));
            // The share item starts a chooser whose EXTRA_INTENT carries the ACTION_SEND intent,
            // streaming the provider URI of photo_3.jpg in that gallery's asset folder.
            Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(Uri.parse("content://com.bratania.inc.cute.walpaper.heart.and.love.provider.FileAssetProvider/Gallery"
                    + gallery + "/gallery_810586_633959_" + gallery + "/photo_3.jpg"), send.getParcelableExtra(Intent.EXTRA_STREAM));
        }
    }

    @Test
    public void captionsStayOffAfterRecreationAndOnNewPages() throws Exception {
        for (String gallery : GALLERIES) {
            ActivityController<? extends AndromoActivity> controller = openPager(gallery, 0);
            assertEquals(View.VISIBLE, currentPage(controller.get()).findViewById(R.id.caption_layout).getVisibility());

            controller.get().onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.captions));
            assertEquals(gallery, View.INVISIBLE, currentPage(controller.get()).findViewById(R.id.caption_layout).getVisibility());

            // recreate() rebuilds the activity and its pages; the hidden state must survive it and
            // also reach page 2, which setCurrentItem opens without smooth scrolling.
            controller.recreate();
            AndromoActivity recreated = controller.get();
            assertEquals(gallery, View.INVISIBLE, currentPage(recreated).findViewById(R.id.caption_layout).getVisibility());
            ((PhotoViewPager) recreated.findViewById(R.id.pager)).setCurrentItem(2, false);
            assertEquals(gallery, View.INVISIBLE, currentPage(recreated).findViewById(R.id.caption_layout).getVisibility());
        }
    }
}
