/*
 * Shows a fixed set of photos bundled as app assets in a swipeable pager, and lets the user toggle
 * captions, share the current photo or use it as wallpaper. The photos come from three parallel
 * string arrays of files, titles and captions, indexed by pager position. Each file name is joined
 * to a fixed asset folder to give the path used by the fragments, by sharing and by the wallpaper
 * code. A wallpaper request passes the storage permission check first. setAsWallpaper then either
 * streams the asset into WallpaperManager, or copies it to the public Pictures folder, registers
 * it with the media store and offers it through a "Set as" chooser. Caption visibility lives in
 * captionsVisible, is saved under "CaptionState" and is pushed to live fragments through the
 * adapter's weak-reference cache.
 */
package com.bratania.inc.cute.walpaper.heart.and.love;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bratania.inc.cute.walpaper.heart.and.love.ads.AdPlacement;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Photo viewer. Uses a ViewPager to handle the swipe gesture for
 * switching between photos.
 **/
public class Gallery155568_Content extends AndromoActivity implements ViewPager.OnPageChangeListener
{
    /**
     * Static, so one helper is shared by every instance of this activity; here it is used only by
     * isParentReachable.
     */
    private static AndromoActivity.ActivityHelper navigationHelper = new AndromoActivity.ActivityHelper();
    int selectedIndex = -1;
    /**
     * When true, onCreate moves the pager to the "index_position" intent extra.
     */
    private boolean applyIntentIndex = true;
    /**
     * Fixed when the activity is constructed. It gates the wallpaper menu entries and both
     * branches of setAsWallpaper.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsDefault = true;
    /**
     * Set to 2 by checkPermissionAndSave before the rationale dialog reads it, matching the case 2
     * handled in onRequestPermissionsResult.
     */
    private int permissionRequestCode;
    /**
     * Final, so the very instance registered in onCreate is the one unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();
    /**
     * Set true just before a direct WallpaperManager write and cleared when that write fails or
     * when the receiver has shown its toast.
     */
    private boolean wallpaperSetPending = false;
    /**
     * Starts at captionsDefault. onCreate and onRestoreInstanceState may overwrite it from saved
     * state before any fragment is built.
     */
    private boolean captionsVisible = captionsDefault;
    /**
     * Stays null until onCreate. The adapter is attached afterwards, so every fragment built by
     * getItem receives the loaded instance.
     */
    private ImageLoader imageLoader = null;

    /**
     * Both are assigned in onCreate, and the menu, page and permission handlers use them without a
     * null check.
     */
    PhotoViewPager pager;
    PhotoPagerAdapter pagerAdapter;

    /**
     * Reacts to ACTION_WALLPAPER_CHANGED but shows the success toast only while a request from
     * this activity is pending.
     */
    private final class WallpaperChangedReceiver extends BroadcastReceiver 
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            if (wallpaperSetPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                // Cleared so that a later wallpaper change does not show the toast a second time.
                wallpaperSetPending = false;
            }
        }
    }
    /**
     * Builds one PhotoViewerFragment per photo from the string arrays. It also records which
     * fragment currently sits at each position, so a caption toggle can reach pages that are alive
     * but off screen.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {
        /**
         * Maps pager position to the last fragment instantiated there. The weak references keep
         * the map from holding fragments alive. Entries are cleared but never removed.
         */
        Map<Integer, WeakReference<Fragment>> fragmentCache;

        public PhotoPagerAdapter(FragmentManager fm)
        {
            super(fm);
            fragmentCache = new HashMap<Integer, WeakReference<Fragment>>();
        }

        @Override
        public final Fragment getItem(int index)
        {
            // Returns null when resources or any of the three arrays are unavailable. index is
            // assumed to be inside the arrays. For example, index 2 gives the asset folder plus
            // "/" plus photoFiles[2], with titles[2] and captions[2].
            Fragment fragment;
            Resources res = getResources();
            
            if (res != null) {
                String[] photoFiles = res.getStringArray(R.array.Gallery155568_photo_files);
                String[] photoTitles = res.getStringArray(R.array.Gallery155568_photo_titles);
                String[] photoCaptions = res.getStringArray(R.array.Gallery155568_photo_captions);
                if (photoFiles != null && photoTitles != null && photoCaptions != null)
                {
                    // Built like getPhotoPath but without its bounds and empty-name checks.
                    String path = "Gallery155568/gallery_810586_633959_155568" + "/" + photoFiles[index];
                    fragment = PhotoViewerFragment.newInstance(path, photoTitles[index], photoCaptions[index], captionsVisible, imageLoader);
                } else {
                    fragment = null;
                }
            } else {
                fragment = null;
            }
            return fragment;
        }

        @Override
        public final int getCount()
        {
            // Only the files array sets the count, so the titles and captions arrays need at least
            // as many entries or getItem's indexing throws ArrayIndexOutOfBoundsException.
            String[] photoFiles = getResources().getStringArray(R.array.Gallery155568_photo_files);
            return photoFiles.length;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position)
        {
            // FragmentStatePagerAdapter returns the fragment it already holds for this position,
            // or creates one through getItem. The cast below assumes getItem only yields
            // PhotoViewerFragment.
            Object fragment = super.instantiateItem(container, position);
            if (fragment != null) {
                PhotoViewerFragment cached = (PhotoViewerFragment) fragment;
                WeakReference<Fragment> ref = fragmentCache.get(position);

                if (ref != null) {
                    // Clears the previous reference before put replaces it, so a stale handle held
                    // elsewhere sees null.
                    ref.clear();
                }

                fragmentCache.put(position, new WeakReference<Fragment>((PhotoViewerFragment) cached));
            }

            return fragment;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object)
        {
            // Clearing the reference, while leaving the key in place, makes the caption loop in
            // onOptionsItemSelected skip this position until it is instantiated again.
            super.destroyItem(container, position, object);
            WeakReference<Fragment> cached = fragmentCache.get(position);

            if (cached != null) {
                cached.clear();
            }
        }
    }

    private Uri copyAssetToPictures(int index, boolean composePhotoFileNameForWallpaper) {
        String localAssetPath = getPhotoPath(index);

        Uri uri = null;
        // getPhotoPath returns "" for an index without a photo, which leads to the null result at
        // the end.
        if (localAssetPath != "") {
            uri = Uri.parse(localAssetPath);
        } else {
            uri = null;
        }

        if (uri != null) {
            String fileName = uri.getLastPathSegment();
            // The extension keeps its leading dot, so "rose.png" gives ".png"; a name without a
            // dot has no extension.
            String fileExtension = fileName.lastIndexOf(".") < 0 ? "" : fileName.substring(fileName.lastIndexOf("."));
            // Without the wallpaper flag, the base name starts as the whole asset name, extension
            // included.
            String baseFileName = fileName;

            // Wallpaper copies are always named "wallpaper" plus the asset's extension. For
            // example, "rose.png" becomes "wallpaper.png", and uniqueFileUri then numbers it if
            // that name is taken.
            if (composePhotoFileNameForWallpaper) {
                // An empty asset name falls back to "wallpaper.jpg".
                if (!((fileName != null) && !"".equals(fileName))) {
                    fileExtension = ".jpg";
                    baseFileName = "wallpaper";
                } else {
                    baseFileName = "wallpaper";
                    fileExtension = fileName.lastIndexOf(".") < 0 ? "" : fileName.substring(fileName.lastIndexOf("."));
                }
            } else {
                // An empty asset name falls back to "image.jpg". Otherwise the names set above are
                // kept.
                if (!((fileName != null) && !"".equals(fileName))) {
                    fileExtension = ".jpg";
                    baseFileName = "image";
                }
            }

            File parentFolder = null;
            String saveToFolder = null;
            int androidVersion = Build.VERSION.SDK_INT;
            int minimumSdkVersion = Build.VERSION_CODES.FROYO;
            // FROYO is API level 8. From there on, the platform's public Pictures directory is
            // used. Older builds assemble the same place from the external storage root plus
            // "Pictures". Both end in an app-named subfolder.
            if (androidVersion >= minimumSdkVersion) {
                parentFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                String folderName = File.separator + "Cute Walpaper Heart and Love";
                parentFolder = new File(parentFolder, folderName);
            } else {
                parentFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator +
                                        "Cute Walpaper Heart and Love");
            }

            if (!parentFolder.exists()) {
                // Creates the folder and any missing parents before the unique-name search and the
                // copy.
                parentFolder.mkdirs();
            }

            saveToFolder = parentFolder.getAbsolutePath();

            if (saveToFolder != null) {
                saveToFolder = uniqueFileUri(saveToFolder, baseFileName, fileExtension);
            }

            File outputFile = null;
            Uri imageFileUri = null;

            if (saveToFolder != null) {
                imageFileUri = Uri.parse(saveToFolder);
                if (imageFileUri != null) {
                    outputFile = new File(imageFileUri.getPath());
                }
            }

            if (outputFile != null) {
                try {
                    // AssetManager.openFd only works for assets stored uncompressed in the
                    // package. Otherwise it throws an IOException, which lands in the catch below.
                    copyStream(getResources().getAssets().openFd(localAssetPath), outputFile);
                    // Asks the media scanner to index the new file so that gallery apps can see
                    // it.
                    sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", imageFileUri));
                } catch (IOException e) {
                    e.printStackTrace();
                    // Removes the partly written file and reports the failure with a toast.
                    outputFile.delete();
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }

            return imageFileUri;
        }

        return null;
    }

    private static String uniqueFileUri(final String parentFolder, final String baseFileName, final String fileExtension) {
        File photoFile = null;
        int fileNameIncrement = 0;
        String resolvedFileName = baseFileName + fileExtension;
        photoFile = new File(parentFolder, resolvedFileName);
        while (photoFile.exists()) {
            fileNameIncrement++;
            resolvedFileName = baseFileName + fileNameIncrement + fileExtension;
            photoFile = new File(parentFolder, resolvedFileName);
        }
        return "file://" + parentFolder + File.separator + resolvedFileName;
    }

    /**
     * If storage permission is already granted, the wallpaper is set at once. Otherwise the system
     * is asked for it, with a rationale dialog first when the platform says to show one. A grant
     * comes back through onRequestPermissionsResult with request code 2.
     */
    private void checkPermissionAndSave() {
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String permissionRequestMessage = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener dialogClickListener =
                    new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which)
                    {
                        switch (which)
                        {
                        default:
                            return;
                        // Only the positive button asks the system for the permission.
                        case DialogInterface.BUTTON_POSITIVE:
                            ActivityCompat.requestPermissions(Gallery155568_Content.this,
                                                              new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                                              permissionRequestCode);
                        case DialogInterface.BUTTON_NEGATIVE:
                            return;
                        }
                    }
                };
                // One listener serves both buttons and tells them apart by the which argument.
                AlertDialog showPermissionAlertDialog =
                    new AlertDialog.Builder(this)
                .setMessage(permissionRequestMessage).setPositiveButton(android.R.string.ok, dialogClickListener).setNegativeButton(android.R.string.cancel, dialogClickListener)
                .create();
                showPermissionAlertDialog.show();
            } else {
                // The literal 2 here matches the code that onRequestPermissionsResult handles.
                ActivityCompat.requestPermissions(this,
                                                  new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
            }
        } else {
            // The photo on screen at this moment is the one used.
            setAsWallpaper(pager.getCurrentItem());
        }
    }

    /**
     * Fetches the fragment through instantiateItem, which returns the live one or builds it, so
     * the caption state reaches it either way. The range check drops -1 and any position past the
     * end. For example, with five photos, onPageScrolled on page 4 asks for position 5, which is
     * skipped.
     */
    private void updateFragmentCaptions(int position, boolean visibilityFlag, boolean animate) {
        if ((position >= 0) && (position < pagerAdapter.getCount())) {
            PhotoViewerFragment fragment =
                (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
            if (fragment != null) {
                fragment.setCaptionVisible(visibilityFlag, animate);
            }
        }
    }

    /**
     * Copies the asset's bytes into the file in 8 KB chunks, closes both streams in finally, and
     * rethrows any IOException after printing it so the caller can delete the file.
     */
    private static void copyStream(final AssetFileDescriptor file, final File output) throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            in = new BufferedInputStream(file.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(output));

            byte[] buffer = new byte[8192];
            int length;

            // read returns -1 only at end of stream. Each chunk writes only the length actually
            // read, so a short final read leaves no stale bytes.
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }

                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Returns a chooser wrapping an ACTION_SEND for the photo at currentItem. It returns null when
     * sharing is off or the index has no photo, and callers check for that.
     */
    private Intent createShareIntent(int currentItem)
    {
        Intent shareIntent = null;

        if (shareEnabled) {
            if (shareEnabled) {
                shareIntent = new Intent(Intent.ACTION_SEND);
                // The type is declared as image/jpeg for every photo, whatever its extension.
                shareIntent.setType("image/jpeg");

                String path = getPhotoPath(currentItem);
                if (path != "") {
                    // The Uri path is the asset path itself, so the provider behind this authority
                    // receives the folder and file name to open.
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.bratania.inc.cute.walpaper.heart.and.love.provider.FileAssetProvider/" +
                                                                        path));
                } else {
                    shareIntent = null;
                }
            }

            if (shareIntent != null) {
                // Wrapping in a chooser lets the user pick the target app under the share_using
                // title.
                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }

        return shareIntent;
    }

    /**
     * Maps a pager index to its asset path. For example, with photoFiles[0] = "a.jpg", index 0
     * gives the asset folder plus "/a.jpg". An index of -1, an index equal to the array length, or
     * an empty entry gives "".
     */
    private String getPhotoPath(int index) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery155568_photo_files);

        if ((index >= 0) && (index < photoFiles.length) && (!"".equals(photoFiles[index]))) {
            return "Gallery155568/gallery_810586_633959_155568" +
                   "/" +
                   photoFiles[index];
        } else {
            return "";
        }
    }

    private void setAsWallpaper(int currentItem)
    {
        // Below this API level the wallpaper is set directly from the asset stream
        int maxApiLevelToUseClassWallpaperManager = Build.VERSION_CODES.GINGERBREAD;

        // Below API 9 the asset stream is handed straight to WallpaperManager. From API 9 on, or
        // when an app takes the "Set as" chooser, the photo is copied to Pictures and offered to other apps
        // through ACTION_ATTACH_DATA.
        if (wallpaperEnabled && Build.VERSION.SDK_INT < maxApiLevelToUseClassWallpaperManager
                && !WallpaperSupport.supportsSetAsChooser() ) {
            if (wallpaperEnabled) {
                String path = getPhotoPath(currentItem);
                if (path != "") {
                    try {
                        // Set before the write because the change broadcast may arrive as soon as
                        // setStream returns, and the receiver shows its toast only while this flag
                        // is true.
                        wallpaperSetPending = true;
                        InputStream in = getResources().getAssets().open(path);
                        WallpaperManager manager = WallpaperManager.getInstance(this);
                        try {
                            // setStream consumes the stream. The finally block closes it even when
                            // setStream throws.
                            manager.setStream(in);
                        } finally {
                            in.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        // Cleared so that an unrelated later wallpaper change does not trigger the
                        // success toast.
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        } else {
            if (wallpaperEnabled) {
                String path = getPhotoPath(currentItem);
                if (path != "") {
                    // Passing wallpaperEnabled, which is true here, names the copy "wallpaper"
                    // plus the extension, as a numbered variant if needed.
                    Uri pictureUri = copyAssetToPictures(currentItem, wallpaperEnabled);
                    File pictureFile = new File(pictureUri.getPath());
                    Uri photoUri = null;
                    String filePath = pictureFile.getAbsolutePath();

                    ContentResolver cr = getContentResolver();
                    // Looks up an existing media store row by file path in the DATA column, so an
                    // already indexed copy is reused instead of inserted twice.
                    Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                             new String[] { MediaStore.Images.Media._ID },
                                             MediaStore.Images.ImageColumns.DATA + "=? ",
                                             new String[] { filePath }, null);

                    if (cursor != null && cursor.moveToFirst()) {
                        // Builds the item Uri from the row id. For example, id 42 gives
                        // EXTERNAL_CONTENT_URI followed by "/42".
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));

                        photoUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                                        String.valueOf(id));
                    } else {
                        // A row is inserted only when the copy exists on disk. A failed copy,
                        // which copyAssetToPictures deletes, therefore gets no row and no chooser.
                        if (pictureFile.exists()) {
                            ContentValues values = new ContentValues();

                            values.put(MediaStore.Images.Media.DATA, filePath);

                            photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                                                   values);
                        }
                    }
                    // Closed on both paths, whether a row was found or not.
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (photoUri != null) {
                        // ACTION_ATTACH_DATA is the platform's "Set as" action. The grant flags
                        // let the chosen app open the content Uri.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(photoUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(intent,
                                                              getString(R.string.set_as_chooser_title));
                        // Starts the chooser in a new task.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(chooser);
                        } catch (ActivityNotFoundException e) {
                            // When no activity handles the chooser, WallpaperSupport's fallback is
                            // tried first. Otherwise the asset is written straight to
                            // WallpaperManager, as in the first branch.
                            if (WallpaperSupport.hasFallback()) {
                                WallpaperSupport.openFallback(this);
                            } else {
                                try {
                                    if (path != "") {
                                        try {
                                            wallpaperSetPending = true;
                                            final InputStream in = getResources().getAssets().open(path);
                                            WallpaperManager manager = WallpaperManager.getInstance(this);
                                            try {
                                                manager.setStream(in);
                                            } finally {
                                                in.close();
                                            }
                                            getActivityTitleForAnalytics();
                                        } catch (IOException ioe) {
                                            wallpaperSetPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                                catch (NullPointerException npe) {
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        // Reports the gallery's title string resource as this activity's title.
        return getString(R.string.Gallery155568_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        // Fixed type label for every screen built from this class.
        return "Photo";
    }

    @Override
    protected int getDetailOverridesResId() {
        // Swaps the two unpinned detail styles for their pinned counterparts and passes any other
        // style id through unchanged.
        int resId = super.getDetailOverridesResId();
        int result = 0;

        if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            result = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else {
            if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
                result = R.style.DetailOverrides_PinnedNoImage;
            } else {
                result = resId;
            }
        }

        return result;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        // Returning false tells the base activity not to apply its custom window color here.
        return false;
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        // The parent class names come from a string array resource rather than code.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity()
    {
        return true;
    }

    @Override
    protected boolean isParentReachable()
    {
        // Delegates to the shared helper, passing "material".
        return navigationHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Groups 1 and 3 match the items added in onCreateContextMenu. Group 2 is consumed with no
        // action.
        int currentItem = pager.getCurrentItem();

        if (currentItem != -1) {
            switch (item.getGroupId()) {
                case 1:

                    // Takes the same permission-checked path as the options menu.
                    if (wallpaperEnabled)
                        checkPermissionAndSave();

                    return true;
                case 2:
                    return true;
                case 3:
                    if (shareEnabled) {
                        Intent chooser = createShareIntent(currentItem);

                        // createShareIntent returns null when the current page has no photo, so no
                        // activity is started.
                        if (chooser != null) {
                            startActivity(chooser);
                        }
                    }

                    return true;
                default:
                    return super.onContextItemSelected(item);
            }
        } else {
            return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Order matters here. Caption state and imageLoader are set before setAdapter, because
        // fragments built then read both.
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery155568_activity_title);

        if (savedInstanceState != null) {
            // A missing key defaults to showing captions.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsVisible = captionsDefault;
        }

        imageLoader = ImageLoader.getInstance(this);

        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = (PhotoViewPager) findViewById(R.id.pager);
        // Converts 16 dp to pixels. For example, a density of 2.0 gives a 32 px gap between pages.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        pager.setPageMargin(margin);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        if (applyIntentIndex) {
            Bundle intentExtras = getIntent().getExtras();
            // Missing extras or a missing key yield -1, which leaves the pager on the first page.
            int actualIndex = intentExtras != null ? intentExtras.getInt("index_position", -1) : -1;
            if (actualIndex != -1) {
                // false jumps straight to the page without a scroll animation.
                pager.setCurrentItem(actualIndex, false);
            }
        }

        // Loads the content-placement ad into the layout's ad container.
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout),
                                 AdPlacement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        // The group ids are what onContextItemSelected switches on: 1 for wallpaper, 3 for share.
        // Both items use item id 0.
        int groupId = 1;
        int menuItemId = 0;
        int order = 0;
        int titleRes = R.string.photo_context_menu_wallpaper;

        if (wallpaperEnabled) {
            menu.add(groupId, menuItemId, order, titleRes);
        }

        groupId = 3;
        menuItemId = 0;
        order = 0;
        titleRes = R.string.photo_context_menu_share;

        if (shareEnabled) {
            menu.add(groupId, menuItemId, order, titleRes);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            // The captions and wallpaper entries come from the menu resource and are removed when
            // their feature is off.
            if (!captionsDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            // The share item is added in code under R.id.share, which onOptionsItemSelected
            // handles, and it is always shown as an action with an icon.
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareItem != null) {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad()
    {
        // Requests the same content ad again once the base activity signals a delayed load.
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout),
                                 AdPlacement.CONTENT);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Releases the receiver registered in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
        // Same permission-checked path as the context menu's wallpaper entry.
        case R.id.set_as_wallpaper:
            checkPermissionAndSave();
            return true;
        case R.id.captions:

            // Flips the flag. The new value is what onSaveInstanceState stores and what pages
            // built later receive.
            captionsVisible = (captionsVisible == false);

            int currentItem = pager.getCurrentItem();

            // The current page animates its caption change. Other pages switch without animation
            // below.
            updateFragmentCaptions(currentItem, captionsVisible, true);

            // Only fragments that are still alive in the cache are updated
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                Fragment cachedFragment = null;
                // Positions never instantiated have no entry, and destroyed ones hold a cleared
                // reference. Both give null here and are skipped.
                WeakReference<Fragment> ref = pagerAdapter.fragmentCache.get(i);

                if (ref != null) {
                    cachedFragment = ref.get();
                }

                PhotoViewerFragment fragment = (PhotoViewerFragment) cachedFragment;

                if ((i != currentItem) && (fragment != null)) {
                    fragment.setCaptionVisible(captionsVisible, false);
                }
            }

            return true;
        case R.id.share:
            // The share item exists only when shareEnabled is true.
            Intent chooser = createShareIntent(pager.getCurrentItem());

            startActivity(chooser);

            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    public void onPageSelected(int position) {
        pager.pendingView = null;
        // Reapplies the caption state to the newly selected page, without animation.
        updateFragmentCaptions(position, captionsVisible, false);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int offsetPixels) {
        // Both the page at position and the one after it are updated, since both can be on screen
        // while scrolling.
        updateFragmentCaptions(position, captionsVisible, false);
        updateFragmentCaptions(position + 1, captionsVisible, false);
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode) {
        // Matches the code used by checkPermissionAndSave.
        case 2:

            // An empty array means the request was cancelled, and then nothing happens.
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
                setAsWallpaper(pager.getCurrentItem());

            break;
        default:
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        // Restores the flag before super, so fragments restored by the framework can pick up the
        // saved value.
        if (savedInstanceState != null)
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Saved under the key that onCreate and onRestoreInstanceState read back, both defaulting
        // to true.
        if (outState != null)
            outState.putBoolean("CaptionState", captionsVisible);

    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void setContentView()
    {
        // onCreate looks up R.id.pager and R.id.contentAdLayout after super.onCreate, so this
        // layout must contain both views.
        setContentView(R.layout.photo_main);
    }

}
