/*
 * Shows a swipeable gallery of bundled asset photos, one PhotoViewerFragment per page, with
 * caption toggling, sharing and setting a photo as wallpaper. PhotoPagerAdapter builds pages from
 * three parallel string arrays and keeps weak references to the fragments it creates, and the
 * caption logic walks those references to keep every live page in step with captionsVisible.
 * Wallpaper requests from either menu go through ensureStoragePermission, which calls
 * setAsWallpaper at once or after onRequestPermissionsResult sees request code 2 granted.
 * setAsWallpaper either streams the asset straight to WallpaperManager or exports it to public
 * storage and hands a MediaStore URI to a chooser. wallpaperPending links the direct path to the
 * success toast shown by WallpaperSetReceiver.
 */
package com.bratania.inc.cute.walpaper.heart.and.love;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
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
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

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
 * Implements ViewPager.OnPageChangeListener so that onCreate can register the activity as the pager's listener, which
 * routes onPageScrolled, onPageScrollStateChanged and onPageSelected here.
 */
public class Gallery155584_Content extends AndromoActivity implements ViewPager.OnPageChangeListener
{
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;

    int lastPosition = -1;

    @Override
    protected void setContentView()
    {
        setContentView(R.layout.photo_main);
    }

    // Map unpinned detail styles to their pinned variants.
    @Override
    protected int getDetailOverridesResId()
    {
        int detailResId = super.getDetailOverridesResId();

        // Only the two unpinned styles are swapped for their pinned counterparts; any other style
        // id from the base class is returned unchanged.
        if (detailResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
        {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if (detailResId == R.style.DetailOverrides_UnpinnedNoImage)
        {
            return R.style.DetailOverrides_PinnedNoImage;
        }

        return detailResId;
    }

    private boolean useIntentIndex = true;
    /**
     * False when DeviceCapabilities reports wallpaper as disabled, which hides the menu item,
     * omits the context entry and makes setAsWallpaper return at once.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;

    /**
     * Static, so one helper is shared by every instance of this activity; here it only answers
     * isParentReachable.
     */
    private static AndromoActivity.ActivityHelper helper = new AndromoActivity.ActivityHelper();

    protected boolean isToolbarEnabled()
    {
        return true;
    }

    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    // Include base detail functionality.
    protected boolean isDetailActivity()
    {
        return true;
    }

    protected boolean isParentReachable()
    {
        return helper.isParentReachable(this, "material");
    }

    public String[] getParentClassNamesArray()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery155584_activity_title);
    }

    protected String getActivityTypeForAnalytics()
    {
        return "Photo";
    }

    /**
     * Starts from captionsEnabled but is overwritten in onCreate and onRestoreInstanceState, and
     * is the single source of caption state for every page.
     */
    private boolean captionsVisible = captionsEnabled;
    private ImageLoader imageLoader = null;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set only just before a direct WallpaperManager.setStream call, so WallpaperSetReceiver shows
     * its success toast only for those changes and not for wallpaper changes made elsewhere or
     * through the chooser.
     */
    private boolean wallpaperPending = false;
    /**
     * Assigned 2 in ensureStoragePermission before the rationale dialog reads it, matching the
     * literal 2 that onRequestPermissionsResult checks.
     */
    private int storagePermissionRequestCode;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Set up toolbar title and restore the caption state.
        setToolbarTitle(R.string.Gallery155584_activity_title);
        // With saved state the flag defaults to true when the "CaptionState" key is absent; on a
        // fresh start it follows captionsEnabled.
        captionsVisible = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabled;

        imageLoader = ImageLoader.getInstance(this);

        // Set up system broadcast receivers.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy; moving either call breaks the pairing,
        // because unregistering a receiver that was never registered throws.
        registerReceiver(wallpaperReceiver, filter);

        // Set up the PagerAdapter and ViewPager.
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.viewPager = (PhotoViewPager) this.findViewById(R.id.pager);
        // Converts 16 dp to whole pixels for the current density, for example 16 × 2.0 = 32 px on
        // a density-2.0 screen, truncated by the int cast.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        this.viewPager.setPageMargin(pageMargin);
        this.viewPager.setAdapter(this.pagerAdapter);

        // Set up pager listener for captioning.
        this.viewPager.setOnPageChangeListener(this);

        // If requested, scroll to the specified index.
        if (useIntentIndex)
        {
            Bundle extras = getIntent().getExtras();
            int index = -1;

            if (extras != null)
            {
                // Missing extras or a missing key both leave index at -1, and the jump below is
                // skipped.
                index = extras.getInt("index_position", -1);
            }

            if (index != -1)
            {
                this.viewPager.setCurrentItem(index, false);
            }
        }

        // Loads the content banner into contentAdLayout; onDelayedAdLoad repeats the same call.
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), com.bratania.inc.cute.walpaper.heart.and.love.ads.AdPlacement.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu.
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null)
        {
            // Items are removed after inflation, so the menu resource can always declare them.
            if (!captionsEnabled)
            {
                menu.removeItem(R.id.captions);
            }

            if (!wallpaperEnabled)
            {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled)
        {
            // The share item is added in code with R.id.share, so onOptionsItemSelected handles it
            // with the inflated items.
            MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (item != null)
            {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (item != null)
                {
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    item.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.set_as_wallpaper:
                // Wallpaper setting always passes through the permission check first;
                // setAsWallpaper runs only once write access is granted.
                ensureStoragePermission();
                return true;

            case R.id.captions:
                // Toggle visible state
                captionsVisible = !captionsVisible;

                final int currentItem = this.viewPager.getCurrentItem();
                // The current page is updated with animation; other retained pages are switched
                // below without it.
                setFragmentCaptions(currentItem, captionsVisible, true);

                // Also update any fragments that may be retained by the adapter.
                for (int i = 0; i < pagerAdapter.getCount(); i++)
                {
                    Fragment cached = null;
                    // An entry can be missing (never instantiated) or cleared (destroyed or
                    // collected), and both cases give a null fragment that is skipped.
                    WeakReference<Fragment> fr = pagerAdapter.fragmentRefs.get(i);
                    if (fr != null)
                    {
                        cached = fr.get();
                    }

                    PhotoViewerFragment fragment = (PhotoViewerFragment) cached;
                    if ((i != currentItem) && (fragment != null))
                    {
                        fragment.setCaptionVisible(captionsVisible, false);
                    }
                }

                return true;

            case R.id.share:
                startActivity(createShareIntent(this.viewPager.getCurrentItem()));
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled)
        {
            // Entries differ only by group id (1 wallpaper, 3 share) while the item id is always
            // 0, so onContextItemSelected switches on getGroupId.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled)
        {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        final int currentItem = viewPager.getCurrentItem();

        if (currentItem != -1)
        {
            switch (item.getGroupId())
            {
                case 1: // Set as wallpaper
                    if (wallpaperEnabled)
                    {
                        ensureStoragePermission();
                    }
                    return true;

                // Group 2 is consumed without any action.
                case 2:
                    return true;

                case 3: // Share image
                    if (shareEnabled)
                    {
                        Intent i = createShareIntent(currentItem);
                        if (i != null)
                        {
                            startActivity(i);
                        }
                    }
                    return true;

                default:
                    return super.onContextItemSelected(item);
            }
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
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
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Unregister the wallpaper notifier
        unregisterReceiver(wallpaperReceiver);
    }

    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        if (outState != null)
        {
            // Same key that onCreate and onRestoreInstanceState read back.
            outState.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        if (savedInstanceState != null)
        {
            // Read before calling super so the field already holds the saved value while the base
            // class restores the rest of the state.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onPageScrolled(int page, float offset, int offsetPixels)
    {
        // Update captions on the current and the next page.
        setFragmentCaptions(page, captionsVisible, false);
        // page + 1 may lie past the last page; with 10 photos and page 9, index 10 fails the
        // bounds check in setFragmentCaptions and is skipped.
        setFragmentCaptions(page + 1, captionsVisible, false);
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
    }

    @Override
    public void onPageSelected(int pageNum)
    {
        this.viewPager.pendingView = null;
        setFragmentCaptions(pageNum, captionsVisible, false);
    }

    private void setFragmentCaptions(int page, boolean visible, boolean animate)
    {
        if ((page >= 0) && (page < pagerAdapter.getCount()))
        {
            // Goes through the adapter's instantiateItem, which returns the existing fragment or
            // makes one via getItem and, in either case, refreshes its fragmentRefs entry.
            PhotoViewerFragment f = (PhotoViewerFragment) pagerAdapter.instantiateItem(this.viewPager, page);

            if (f != null)
            {
                f.setCaptionVisible(visible, animate);
            }
        }
    }

    private String getPhotoPath(int page)
    {
        String[] photos = getResources().getStringArray(R.array.Gallery155584_photo_files);

        // Out-of-range pages and empty array entries both yield "", which every caller treats as
        // "no photo".
        if ((page >= 0) && (page < photos.length))
        {
            if (!"".equals(photos[page]))
            {
                // The asset folder prefix must match the one used in PhotoPagerAdapter.getItem, or
                // share and wallpaper would address a different file from the one shown.
                return "Gallery155584/gallery_810586_633959_155584/" + photos[page];
            }
        }

        return "";
    }

    private void setAsWallpaper(int page)
    {
        if (!wallpaperEnabled)
        {
            return;
        }

        // Below GINGERBREAD, and unless WallpaperSupport forces the chooser, the asset is streamed
        // straight into WallpaperManager without touching storage.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !WallpaperSupport.supportsSetAsChooser())
        {
            String path = getPhotoPath(page);
            if (path == "")
            {
                return;
            }

            try
            {
                // Raised before setStream so the ACTION_WALLPAPER_CHANGED broadcast it causes is
                // recognised; the catch lowers it again so a later unrelated change shows no
                // toast.
                wallpaperPending = true;
                final InputStream is = getResources().getAssets().open(path);
                try
                {
                    WallpaperManager.getInstance(this).setStream(is);
                }
                finally
                {
                    is.close();
                }
                getActivityTitleForAnalytics();
            }
            catch (IOException e)
            {
                wallpaperPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
        else
        {
            if (wallpaperEnabled)
            {
                String path = getPhotoPath(page);
                if (path == "")
                {
                    return;
                }

                // Copies the asset into public Pictures storage under the base name "wallpaper"
                // plus the asset's extension, numbered if that name is taken.
                Uri fileUri = exportPhoto(page, wallpaperEnabled);
                File imageFile = new File(fileUri.getPath());
                String filePath = imageFile.getAbsolutePath();

                // Try to get the image's ID from the MediaStore
                Cursor cursor = getContentResolver().query
                        (
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.Media._ID},
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[]{filePath},
                                null
                        );

                Uri imageRef = null;

                if (cursor != null && cursor.moveToFirst())
                {
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));

                    // Builds an item URI from the row id, for example id 42 gives the images
                    // content URI followed by "/42".
                    imageRef = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                }
                else if (imageFile.exists())
                {
                    // If the file is not indexed yet, a row holding only its DATA path is inserted
                    // so that a content URI exists to hand over.
                    ContentValues values = new ContentValues();

                    values.put(MediaStore.Images.Media.DATA, filePath);
                    imageRef = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
                if (cursor != null)
                {
                    cursor.close();
                }

                if (imageRef != null)
                {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(imageRef, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // The grant flags let whichever app the user picks open the MediaStore URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK lets the chosen app run in its own task.
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();

                    try
                    {
                        startActivity(chooserIntent);
                    }
                    catch (ActivityNotFoundException e)
                    {
                        // Reached when no installed app accepts ACTION_ATTACH_DATA:
                        // WallpaperSupport's fallback is shown if it has one, else the asset is
                        // set directly as in the old-platform branch.
                        if (WallpaperSupport.hasFallback())
                        {
                            WallpaperSupport.openFallback(this);
                        }
                        else

                        {
                            try
                            {
                                if (path == "")
                                {
                                    return;
                                }

                                try
                                {
                                    wallpaperPending = true;
                                    final InputStream is = getResources().getAssets().open(path);
                                    try
                                    {
                                        WallpaperManager.getInstance(this).setStream(is);
                                    }
                                    finally
                                    {
                                        is.close();
                                    }
                                    getActivityTitleForAnalytics();
                                }
                                catch (IOException ex)
                                {
                                    wallpaperPending = false;

                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                            catch (NullPointerException ex)
                            {
                                ;
                            }
                        }

                    }
                }
            }
        }
    }

    private Intent createShareIntent(int page)
    {
        if (!shareEnabled)
        {
            // Null means "nothing to share"; onContextItemSelected checks for it before starting
            // an activity.
            return null;
        }

        Intent result = null;

        if (shareEnabled)
        {
            result = new Intent(Intent.ACTION_SEND);
            result.setType("image/jpeg");

            String asset = getPhotoPath(page);

            if (asset != "")
            {
                // The share URI is the asset path appended to the app's FileAssetProvider content
                // authority, so no copy in storage is needed.
                result.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.bratania.inc.cute.walpaper.heart.and.love.provider.FileAssetProvider/" + asset));
            }
            else
            {
                result = null;
            }
        }

        if (result != null)
        {
            // Wrapped in a chooser so the user picks the target app each time.
            result = Intent.createChooser(result, getString(R.string.share_using));
        }

        return result;
    }

    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {
        public PhotoPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public int getCount()
        {
            // The page count is re-read from resources on every call and always equals the number
            // of photo file entries.
            return getResources().getStringArray(R.array.Gallery155584_photo_files).length;
        }

        @Override
        public Fragment getItem(int page)
        {
            Resources res = getResources();

            if (res != null)
            {
                String[] photos = res.getStringArray(R.array.Gallery155584_photo_files);
                String[] titles = res.getStringArray(R.array.Gallery155584_photo_titles);
                String[] captions = res.getStringArray(R.array.Gallery155584_photo_captions);

                // The three arrays are indexed in parallel, so every page index must be valid in
                // titles and captions as well as photos.
                if ((photos != null) && (titles != null) && (captions != null))
                {
                    // The current captionsVisible is passed in, so a page created after a toggle
                    // starts in the right state.
                    return PhotoViewerFragment.newInstance
                            (
                                    "Gallery155584/gallery_810586_633959_155584/" + photos[page],
                                    titles[page],
                                    captions[page],
                                    captionsVisible,
                                    imageLoader
                            );
                }
            }

            return null;
        }

        /**
         * The class's cache of fragment instances.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        /**
         * When instantiating the fragment, store the new fragment into the
         * map for later retrieval.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // The base class returns either a saved fragment or a new one from getItem; either way
            // the map is updated so the caption toggle can reach it.
            Object fragment = super.instantiateItem(container, position);
            if (fragment != null)
            {
                PhotoViewerFragment f = (PhotoViewerFragment) fragment;

                WeakReference<Fragment> fr = fragmentRefs.get(position);
                if (fr != null)
                {
                    // Clears any earlier reference at this position before replacing it, so an old
                    // fragment is not reachable through a stale entry.
                    fr.clear();
                }

                // Weak references keep the map from holding fragments alive after the adapter has
                // let them go.
                fragmentRefs.put(position, new WeakReference<Fragment>(f));
            }

            return fragment;
        }

        /**
         * When destroying the fragment, also clear its entry from the
         * lookup table.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            super.destroyItem(container, position, object);

            // The key stays in the map with a cleared reference, so lookups return a WeakReference
            // whose get() yields null.
            WeakReference<Fragment> fr = fragmentRefs.get(position);
            if (fr != null)
            {
                fr.clear();
            }
        }
    }

    private Uri exportPhoto(int page, boolean forWallpaper)
    {
        String path = getPhotoPath(page);
        File output = null;
        if (path == "")
        {
            return null;
        }

        // The asset path is parsed as a URI only to take its last segment as the file name.
        Uri imageUri = Uri.parse(path);
        if (imageUri == null)
        {
            return null;
        }

        // Copy the file from assets to external storage.
        String filename = imageUri.getLastPathSegment();
        // The extension keeps its dot; for example "rose.png" gives ".png".
        String extension = filename.lastIndexOf(".") < 0 ? "" : filename.substring(filename.lastIndexOf("."));

        if (forWallpaper)
        {
            if ((filename != null) && !"".equals(filename))
            {
                extension = filename.lastIndexOf(".") < 0 ? "" : filename.substring(filename.lastIndexOf("."));
                // For wallpaper the base name is replaced, so "rose.png" is exported as
                // "wallpaper.png" or a numbered variant.
                filename = "wallpaper";
            }
            else
            {
                filename = "wallpaper";
                extension = ".jpg";
            }
        }
        else if ((filename == null) || "".equals(filename))
        {
            filename = "image";
            extension = ".jpg";
        }

        // Get the base directory (e.g. "/sdcard/Pictures/")
        File directory;
        // From FROYO on, the public Pictures directory API is used; older platforms build the same
        // Pictures path by hand under external storage; both use an app-named subfolder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
        {
            directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Cute Walpaper Heart and Love");
        }
        else
        {
            directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Cute Walpaper Heart and Love");
        }

        // If the base directory doesn't exist, create it.
        if (!directory.exists())
        {
            directory.mkdirs();
        }

        // Get the absolute path of the (base) directory
        String dirName = directory.getAbsolutePath();

        // Now that we have the absolute path of the directory,
        // build the file name.
        String fullPath = null;
        if (dirName != null)
        {
            // Find an unused file name.
            fullPath = uniqueFilePath(dirName, filename, extension);
        }

        Uri fileUri = null;

        if (fullPath != null)
        {
            // Create a new file using the parsed filename.
            fileUri = Uri.parse(fullPath);
            if (fileUri != null)
            {
                output = new File(fileUri.getPath());
            }
        }

        if (output != null)
        {
            try
            {
                // After a successful copy, the media scanner broadcast below asks for the file to
                // be indexed so setAsWallpaper can find it in MediaStore.
                copyAssetToFile(getResources().getAssets().openFd(path), output);

                // Send a notification so the image appears in the MediaStore.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
            }
            catch (IOException e)
            {
                // A failed copy is logged, its partial file deleted and the failure shown; the URI
                // is still returned, and the caller finds no file behind it.
                e.printStackTrace();
                output.delete();
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }

        return fileUri;
    }

    private static void copyAssetToFile(AssetFileDescriptor source, File destination) throws IOException
    {
        InputStream is = null;
        OutputStream os = null;
        try
        {
            // Copies in 8 KB chunks until read returns -1, writing only the n bytes actually read.
            byte[] buffer = new byte[8192];
            is = new BufferedInputStream(source.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(destination));
            int n = 0;
            while ((n = is.read(buffer)) != -1)
            {
                os.write(buffer, 0, n);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw e;
        }
        finally
        {
            // Both streams are closed in finally, so they close whether the copy succeeds or
            // throws.
            try
            {
                if (is != null)
                {
                    is.close();
                }
                if (os != null)
                {
                    os.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }

    private static String uniqueFilePath(String basePath, String baseName, String extension)
    {
        String filename = baseName + extension;

        File filepath = new File(basePath, filename);

        // If the path exists, increment the filename count.
        int cnt = 0;
        while (filepath.exists())
        {
            filename = baseName + (++cnt) + extension;
            filepath = new File(basePath, filename);
        }

        // Return the result.
        return "file://" + basePath + File.separator + filename;
    }

    private void ensureStoragePermission()
    {
        storagePermissionRequestCode = 2;
        // Only when WRITE_EXTERNAL_STORAGE is already granted does the wallpaper get set
        // immediately; otherwise it waits for onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                String dialogMessage = getString(R.string.file_save_permission_request);

                DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        // Only BUTTON_POSITIVE triggers the request; any other button does nothing
                        // here.
                        switch (whichButton)
                        {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery155584_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storagePermissionRequestCode);
                                break;
                        }
                    }
                };

                new android.support.v7.app.AlertDialog.Builder(this).setMessage(dialogMessage).setPositiveButton(android.R.string.ok, okListener).setNegativeButton(android.R.string.cancel, okListener).create().show();
            }
            else
            {
                // Uses the same request code 2 as the dialog path, so both routes end in the same
                // branch of onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        }
        else
        {
            setAsWallpaper(this.viewPager.getCurrentItem());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        if (requestCode == 2)
        {
            // An empty result array (the request was interrupted) or a denial leaves the wallpaper
            // unset without any message.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                setAsWallpaper(this.viewPager.getCurrentItem());
            }
        }
        else
        {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    private final class WallpaperSetReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            // ACTION_WALLPAPER_CHANGED arrives for any wallpaper change, so the toast is shown
            // only while wallpaperPending is set, and the flag is cleared so one set yields one
            // toast.
            if (wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();

        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), com.bratania.inc.cute.walpaper.heart.and.love.ads.AdPlacement.CONTENT);
    }

}
