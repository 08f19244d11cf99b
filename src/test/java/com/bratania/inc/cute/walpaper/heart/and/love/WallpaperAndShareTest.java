/*
 * Drives the grid of gallery 155466 and single-photo pages of other galleries through sharing and
 * setting a wallpaper. It checks the bytes served by the file asset provider, the copy written
 * under Pictures, the chooser and fallback intents, the storage permission flow and the options
 * menu. Robolectric shadows grant or withhold permissions, decide which activities resolve, and
 * capture started intents, dialogs, toasts and the wallpaper bitmap.
 */
package com.bratania.inc.cute.walpaper.heart.and.love;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.Window;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WallpaperAndShareTest extends GalleryTestBase {

    /**
     * Asset folder of gallery 155466; the same path follows the provider authority in content
     * URIs.
     */
    private static final String FOLDER = "Gallery155466/gallery_810586_633959_155466/";

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Drains a stream in 4 KB chunks and closes it, so asset and provider bytes can be compared
     * whole.
     */
    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** The long-press menu item of a grid cell: its group is the action, its id the cell. */
    private static RoboMenuItem cellAction(int group, int position) {
        RoboMenuItem item = new RoboMenuItem(position);
        item.setGroupId(group);
        return item;
    }

    private static void selectOption(Activity activity, int id) {
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(id));
    }

    /**
     * Where a set-as-wallpaper copy lands: an app-named folder under the public Pictures
     * directory.
     */
    private File wallpaperCopy(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Cute Walpaper Heart and Love/" + name);
    }

    @Test
    public void sharedPhotoReadsBackThroughTheProvider() throws Exception {
        Gallery155466 grid = Robolectric.buildActivity(Gallery155466.class).setup().get();

        // Group 3 on cell 1 shares the second photo, since cells count from zero, so the bytes
        // must match photo_2.jpg.
        grid.onContextItemSelected(cellAction(3, 1));

        Intent send = shadowOf(grid).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertArrayEquals(read(app.getAssets().open(FOLDER + "photo_2.jpg")),
                read(app.getContentResolver().openInputStream(stream)));
    }

    @Test
    public void aMissingPhotoIsReportedByItsUri() {
        Uri missing = Uri.parse("content://com.bratania.inc.cute.walpaper.heart.and.love.provider.FileAssetProvider/" + FOLDER + "none.jpg");
        try {
            app.getContentResolver().openInputStream(missing);
            fail();
        } catch (FileNotFoundException e) {
            // The provider reports a missing asset with a FileNotFoundException whose message
            // names the whole URI.
            assertEquals("Unable to open file " + missing, e.getMessage());
        }
    }

    @Test
    public void wallpaperIsCopiedAndOfferedToASetAsChooserUnderAFreeName() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery155466 grid = Robolectric.buildActivity(Gallery155466.class).setup().get();

        grid.onContextItemSelected(cellAction(1, 0));

        assertArrayEquals(read(app.getAssets().open(FOLDER + "photo_1.jpg")), read(new FileInputStream(wallpaperCopy("wallpaper.jpg"))));
        Intent chooser = shadowOf(grid).getNextStartedActivity();
        assertEquals(app.getString(R.string.set_as_chooser_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals("image/*", setAs.getType());

        // A second copy must not overwrite the first: with wallpaper.jpg taken, cell 2 is written
        // as wallpaper1.jpg.
        grid.onContextItemSelected(cellAction(1, 2));
        assertTrue(wallpaperCopy("wallpaper1.jpg").exists());
    }

    @Test
    public void deniedPermissionSetsNothing() {
        Gallery155466 grid = Robolectric.buildActivity(Gallery155466.class).setup().get();

        grid.onContextItemSelected(cellAction(1, 0));
        // Without the permission the grid requests it with code 2 and copies nothing until the
        // result arrives.
        assertEquals(2, shadowOf(grid).getLastRequestedPermission().requestCode);
        grid.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});

        // Robolectric records the permission request as a started activity; popping it leaves no
        // chooser behind, and no file was written.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(grid).getNextStartedActivity().getAction());
        assertNull(shadowOf(grid).getNextStartedActivity());
        assertFalse(wallpaperCopy("wallpaper.jpg").exists());
    }

    @Test
    public void rationaleOkAsksForThePermission() {
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        Activity page = Robolectric.buildActivity(Gallery155568_Content.class).setup().get();

        selectOption(page, R.id.set_as_wallpaper);
        // With a rationale due, the page shows a dialog and requests nothing until its positive
        // button is clicked; idling the main looper then runs what the click queued.
        assertNull(shadowOf(page).getLastRequestedPermission());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, shadowOf(page).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withoutAChooserTheSystemPickerOpens() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // checkActivities(true) makes Robolectric refuse starts whose intent resolves to nothing,
        // so the picker registered below is what can open.
        shadowOf(app).checkActivities(true);
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "android";
        picker.activityInfo.name = "WallpaperPicker";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
        Activity page = Robolectric.buildActivity(Gallery155584_Content.class).setup().get();

        selectOption(page, R.id.set_as_wallpaper);

        // The page falls back to the system picker when the set-as chooser cannot start.
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(page).getNextStartedActivity().getAction());
    }

    @Test
    public void withoutAnyPickerThePhotoIsSetDirectlyAndTheChangeToastsOnce() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app).checkActivities(true);
        Activity page = Robolectric.buildActivity(Gallery155584_Content.class).setup().get();

        selectOption(page, R.id.set_as_wallpaper);
        // With nothing resolvable, the bitmap goes straight to WallpaperManager as the system
        // wallpaper.
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Two change broadcasts, delivered when the looper idles, must yield just one success
        // toast.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forbiddenWallpaperHidesItsMenuItem() {
        // When setting wallpapers is not allowed, the options menu drops set_as_wallpaper but
        // keeps captions.
        shadowOf(WallpaperManager.getInstance(app)).setIsSetWallpaperAllowed(false);
        Activity page = Robolectric.buildActivity(Gallery155561_Content.class).setup().get();

        RoboMenu menu = new RoboMenu(page);
        page.onCreateOptionsMenu(menu);

        assertNull(menu.findItem(R.id.set_as_wallpaper));
        assertNotNull(menu.findItem(R.id.captions));
    }
}
