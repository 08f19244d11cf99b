package com.bratania.inc.cute.walpaper.heart.and.love;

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

public class Gallery155466_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
    private static ActivityHelper activityHelper = new ActivityHelper();
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;

    private int permissionRequestCode;

    int position = -1;

    private boolean useIntentIndex = true;
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();
    private boolean shareEnabled = true;

    private boolean captionsAvailable = true;

    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    private boolean wallpaperPending = false;

    private boolean captionsVisible = captionsAvailable;
    private ImageLoader imageLoader = null;


    private Uri exportPhotoToGallery(int position, boolean setAsWallpaper) {
        final String photoAssetPath = getPhotoAssetPath(position);

        // If the asset path is valid, copy the file into the gallery
        if (photoAssetPath != "") {
            Uri jpegUri = Uri.parse(photoAssetPath);

            if (jpegUri != null) {
                String jpegFileName = jpegUri.getLastPathSegment();

                // Assumes the asset file name has an extension
                String jpegFileNameExtension =
                        jpegFileName.lastIndexOf(".") < 0 ? "" : jpegFileName.substring(jpegFileName.lastIndexOf("."));

                // Wallpaper exports keep the asset's extension but always use the base name
                // "wallpaper". Repeated exports therefore become wallpaper.jpg, wallpaper1.jpg and
                // so on.
                if (setAsWallpaper) {
                    // Wallpaper copies use a fixed base name
                    if (jpegFileName != null && ! "".equals(jpegFileName)) {
                        jpegFileNameExtension =
                                jpegFileName.lastIndexOf(".") < 0 ? "" : jpegFileName.substring(jpegFileName.lastIndexOf("."));
                        jpegFileName = "wallpaper";
                    } else {
                        jpegFileName = "wallpaper";
                        jpegFileNameExtension = ".jpg";
                    }
                } else {
                    if (jpegFileName == null || "".equals(jpegFileName)) {
                        jpegFileName = "image";
                        jpegFileNameExtension = ".jpg";
                    }
                }

                File galleryFolder;

                // getExternalStoragePublicDirectory exists from API 8 (FROYO) onward. Older
                // devices build the same Pictures subfolder by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    galleryFolder = new File(Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Cute Walpaper Heart and Love");
                } else {
                    // Older versions don't have Environment.getExternalStoragePublicDirectory
                    galleryFolder = new File(Environment.getExternalStorageDirectory()
                            + File.separator + "Pictures" + File.separator
                            + "Cute Walpaper Heart and Love");
                }

                // Create the folder if it doesn't exist yet
                if (! galleryFolder.exists()) {
                    // The mkdirs() result is not checked, so a folder that cannot be created only
                    // shows up later as a failed copy.
                    galleryFolder.mkdirs();
                }

                // Create a file path that doesn't conflict with an existing file
                String filePath = galleryFolder.getAbsolutePath();
                if (filePath != null) {
                    filePath = uniqueFileUrl(filePath, jpegFileName, jpegFileNameExtension);
                }

                // Create URI and File objects from the file path
                Uri fileUri = null;
                File file = null;
                if (filePath != null) {
                    fileUri = Uri.parse(filePath);

                    if (fileUri != null) {
                        file = new File(fileUri.getPath());
                    }
                }

                // Copy the image data into a new file
                if (file != null) {
                    try {
                        AssetFileDescriptor inputAFD =
                                getResources().getAssets().openFd(photoAssetPath);

                        copyAssetFile(inputAFD, file);

                        // Asks the media scanner to index the new file so that it shows up in the
                        // gallery. setAsWallpaper also relies on this to find the file in
                        // MediaStore.
                        sendBroadcast(new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));

                        // Returned only after the copy succeeded. If the copy failed, the partial
                        // file is deleted and the URI, now to a missing file, is returned below.
                        return fileUri;
                    } catch (IOException e) {
                        e.printStackTrace();
                        file.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                    }
                }

                return fileUri;
            }
        }

        return null;
    }


    /**
     * Returns an available file path given a starting folder, file name and
     * file extension. The code checks for the existence of the file and returns
     * an unused name.
     *
     * @param baseUrl String
     * @param fileName String
     * @param fileExt String
     * @return String
     */
    private static String uniqueFileUrl(String baseUrl, String fileName,
            String fileExt) {
        // The first attempt has no number, so an existing file is never overwritten.
        String fileUrl = fileName + fileExt;

        File file = new File(baseUrl, fileUrl);
        int increment = 0;

        // Increment the file number in the name until it doesn't match the name
        // of an existing file
        while (file.exists()) {
            // Numbering starts at 1 and is appended straight after the base name. If wallpaper.jpg
            // and wallpaper1.jpg exist, the loop tries wallpaper2.jpg next. The loop ends only
            // when a free name is found.
            increment++;

            fileUrl = fileName + increment + fileExt;

            file = new File(baseUrl, fileUrl);
        }

        return "file://" + baseUrl + File.separator + fileUrl;
    }


    /**
     * Checks for the existence of the WRITE_EXTERNAL_STORAGE permission. If it
     * doesn't exist, ask the user for permission. Otherwise, save the image on
     * the device first and then set the wallpaper from the saved file.
     */
    private void ensureStoragePermission() {
        // Save a permission request code so we know what to do when the
        // permission result is returned
        permissionRequestCode = 2;

        // Step 1: Check the permission
        if (ContextCompat.checkSelfPermission(
                this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
            // With the permission already granted, the current page is exported and set as the
            // wallpaper right away.
            setAsWallpaper(viewPager.getCurrentItem());
        } else {
            // Step 2: Explain why you need permission if the user has declined
            // permission in the past
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Rationale shown only after an earlier denial. Permission is requested only if
                // the user taps the positive button.
                String dialogMessage = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener onClickListener =
                    new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                // If the user taps Ok, prompt for permissions
                                case DialogInterface.BUTTON_POSITIVE:
                                    // Uses the same request code as the direct request, so
                                    // onRequestPermissionsResult handles both paths the same way.
                                    ActivityCompat.requestPermissions(Gallery155466_Content.this,
                                            new String[] {
                                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                                    permissionRequestCode);
                                    break;

                                // If the user cancels the dialog, nothing happens
                            }
                        }
                    };

                new android.support.v7.app.AlertDialog.Builder(this)
                        .setMessage(dialogMessage)
                        .setPositiveButton(android.R.string.ok, onClickListener)
                        .setNegativeButton(android.R.string.cancel, onClickListener)
                        .create()
                        .show();
            } else {
                // Step 3: Ask the user for write-to-external-storage permission
                ActivityCompat.requestPermissions(this, new String[] {
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE },
                        permissionRequestCode);
            }
        }
    }


    /**
     * Update the captions visibility state for the photo viewer fragment at the
     * specified index.
     *
     * @param position int
     * @param visible boolean
     * @param animate boolean
     */
    private void updateFragmentCaptions(int position, boolean visible, boolean animate) {
        // Only attempt to update captions if an image exists for this position
        if (position >= 0 && position < pagerAdapter.getCount()) {
            // Obtain a reference to the photo viewer fragment
            PhotoViewerFragment fragment = (PhotoViewerFragment)
                    pagerAdapter.instantiateItem(viewPager, position);

            // instantiateItem returns the existing fragment for this position if there is one, and
            // creates it otherwise.
            if (fragment != null) {
                fragment.setCaptionVisible(visible, animate);
            }
        }
    }


    /**
     * Copies an AssetFileDescriptor to the specified file.
     *
     * @param assetFD The AssetFileDescriptor to copy to the file
     * @param file The file that receives the data
     * @throws IOException
     */
    private static void copyAssetFile(AssetFileDescriptor assetFD,
            File file) throws IOException {
        InputStream inStream = null;
        OutputStream outStream = null;

        try {
            inStream = new BufferedInputStream(assetFD.createInputStream());
            outStream = new BufferedOutputStream(new FileOutputStream(file));

            // Copies in 8 KB chunks. Only the byte count actually read is written, so the final
            // short chunk is not padded.
            byte[] buffer = new byte[8192];

            int readBytes = 0;
            while ((readBytes = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, readBytes);
            }
        } catch (IOException e) {
            // The exception is logged here and still propagated, so exportPhotoToGallery can catch
            // it.
            e.printStackTrace();

            // Rethrow the exception to the caller
            throw e;
        } finally {
            // Both streams are closed even when the copy failed. A failure while closing is logged
            // and rethrown. The input is closed first, so an exception there stops the output from
            // being closed.
            try {
                if (inStream != null) {
                    inStream.close();
                }

                if (outStream != null) {
                    outStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();

                throw e;
            }
        }
    }


    /**
     * Build an intent to share the photo at the specified index.
     *
     * @param position int
     * @return Intent
     */
    private Intent createShareIntent(int position) {
        Intent intent = null;

        if (shareEnabled) {
            if (shareEnabled) {
                intent = new Intent(Intent.ACTION_SEND)
                        .setType("image/jpeg");

                final String photoAssetPath = getPhotoAssetPath(position);

                if (photoAssetPath != "") {
                    // The asset path is appended after the FileAssetProvider authority, so the
                    // receiving app reads the JPEG through that provider, not from storage.
                    intent.putExtra(Intent.EXTRA_STREAM,
                            Uri.parse("content://com.bratania.inc.cute.walpaper.heart.and.love.provider.FileAssetProvider/"
                                    + photoAssetPath));
                } else {
                    intent = null;
                }
            }

            if (intent != null) {
                // Wrapping the intent in a chooser makes the user pick a target every time, even
                // if a default exists.
                intent = Intent.createChooser(intent,
                        getString(R.string.share_using));
            }
        }

        return intent;
    }


    /**
     * Returns the asset path for the photo at the specified index. Returns an
     * empty string if the index is invalid or the photo file name is empty.
     *
     * @param position int
     * @return String
     */
    private String getPhotoAssetPath(int position) {
        // Get the photo file names array; we need the count to validate the index
        String[] photoFileNames = getResources().getStringArray(R.array.Gallery155466_photo_files);
        String jpegFileName = "";

        // Range-check the photo file names array, and return an empty string
        // if the index isn't valid or the photo file name field is empty
        if (position >= 0 && position < photoFileNames.length) {
            if (!"".equals(photoFileNames[position])) {
                // This prefix must match the one in PhotoPagerAdapter.getItem, so that the viewer
                // and the export or share use the same asset.
                jpegFileName = "Gallery155466/gallery_810586_633959_155466/" + photoFileNames[position];
            }
        }

        return jpegFileName;
    }


    /**
     * Assign the photo at the specified index as the wallpaper. This code
     * handles old and new behaviors internally.
     *
     * @param position int
     */
    private void setAsWallpaper(int position) {
        if (wallpaperEnabled) {
            // The export-and-chooser path is used from API 9 (GINGERBREAD) onward, or where
            // WallpaperSupport reports that the set-as intent is supported. Otherwise the asset is
            // written directly as the wallpaper.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ||
                    WallpaperSupport.supportsSetAsChooser()) {
                if (wallpaperEnabled) {
                    // First, export the image to the gallery so that it can be
                    // used by the wallpaper setting activities
                    String photoAssetPath = getPhotoAssetPath(position);

                    if (photoAssetPath != "") {
                        // The export always uses the "wallpaper" base name here, because
                        // wallpaperEnabled is true inside this branch.
                        Uri fileUri = exportPhotoToGallery(position, wallpaperEnabled);

                        File file = new File(fileUri.getPath());
                        String filePath = file.getAbsolutePath();

                        // Use the file's path to get a content URI that the
                        // ATTACH_DATA activity will accept
                        Cursor cursor = getContentResolver().query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[] { MediaStore.Images.Media._ID },
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[] { filePath }, null);

                        Uri contentUri = null;
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(
                                    cursor.getColumnIndex(MediaStore.MediaColumns._ID));

                            contentUri = Uri.withAppendedPath(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    String.valueOf(id));
                        } else if (file.exists()) {
                            ContentValues values = new ContentValues();

                            values.put(MediaStore.Images.Media.DATA, filePath);

                            // If the scanner has not indexed the file yet, the row is inserted
                            // directly so that a content URI is still available.
                            contentUri = getContentResolver().insert(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }

                        // With no content URI, nothing is started and the method falls through
                        // without any message to the user.
                        if (contentUri != null) {
                            // Wallpaper attach data
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(contentUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            // The chooser target needs permission to read the MediaStore URI it is
                            // handed.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            intent = Intent.createChooser(intent,
                                    getString(R.string.set_as_chooser_title));

                            // NEW_TASK is added to the chooser intent, not to the inner
                            // ATTACH_DATA intent.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            getActivityTitleForAnalytics();

                            try {
                                startActivity(intent);

                                // Once a handler has started, none of the fallbacks below should
                                // run.
                                return;
                            } catch (ActivityNotFoundException e) {
                                // Fall back to the wallpaper picker if one is available
                                if (WallpaperSupport.hasFallback()) {
                                    // If no ATTACH_DATA handler exists, the system wallpaper
                                    // picker is preferred over setting the image directly.
                                    WallpaperSupport.openFallback(this);

                                    return;
                                }

                                // Otherwise set the wallpaper directly from the asset
                                try {
                                    String assetFileName = photoAssetPath;

                                    if (assetFileName != "") {
                                        try {
                                            // Set before setStream so that the
                                            // ACTION_WALLPAPER_CHANGED broadcast, which arrives
                                            // later, shows the success toast. On failure it is
                                            // reset so that a later, unrelated wallpaper change
                                            // does not show it.
                                            wallpaperPending = true;

                                            InputStream imageStream =
                                                    getResources().getAssets().open(assetFileName);

                                            try {
                                                WallpaperManager
                                                        .getInstance(this)
                                                        .setStream(imageStream);
                                            } finally {
                                                imageStream.close();
                                            }

                                            getActivityTitleForAnalytics();
                                        } catch (IOException e2) {
                                            wallpaperPending = false;

                                            Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                                    Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException npe1) {
                                }

                                return;
                            }
                        }
                    }
                }
            } else {
                // Set the wallpaper directly from the asset
                String photoAssetPath = getPhotoAssetPath(position);

                if (photoAssetPath != "") {
                    try {
                        // Same pending-flag protocol as the fallback path above: set before
                        // setStream, and cleared if the stream cannot be opened or applied.
                        wallpaperPending = true;

                        InputStream imageStream =
                                getResources().getAssets().open(photoAssetPath);

                        try {
                            WallpaperManager
                                    .getInstance(this)
                                    .setStream(imageStream);
                        } finally {
                            imageStream.close();
                        }

                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;

                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }


    @Override
    public final void onPageScrollStateChanged(int position) {
        // No implementation
    }


    @Override
    public final void onPageScrolled(int position, float offset, int offsetPixels) {
        // Called while scrolling with the left-hand page; the page to its right may also be
        // visible. position + 1 can equal the page count on the last page, and the range check in
        // updateFragmentCaptions ignores it.
        updateFragmentCaptions(position, captionsVisible, false);
        updateFragmentCaptions(position + 1, captionsVisible, false);
    }


    @Override
    public final void onPageSelected(int position) {
        // Drops the previous page's photo view reference when a new page is selected.
        this.viewPager.pendingView = null;

        updateFragmentCaptions(position, captionsVisible, false);
    }


    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery155466_activity_title);
    }


    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }


    @Override
    protected int getDetailOverridesResId() {
        int themeId = super.getDetailOverridesResId();

        // Use the pinned variant of the unpinned detail themes
        if (themeId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            // Unpinned detail themes are swapped for their pinned variants; any other theme is
            // returned unchanged.
            themeId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (themeId == R.style.DetailOverrides_UnpinnedNoImage) {
            themeId = R.style.DetailOverrides_PinnedNoImage;
        }

        return themeId;
    }


    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }


    @Override
    public String[] getParentClassNamesArray() {
        // Load the list of parent item classes from string arrays XML
        return getResources().getStringArray(R.array.activity_000_classes);
    }


    @Override
    protected boolean isDetailActivity() {
        return true;
    }


    @Override
    protected boolean isParentReachable() {
        return activityHelper.isParentReachable(this, "material");
    }


    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = viewPager.getCurrentItem();

        if (position != -1) {
            // Group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share.
            switch (item.getGroupId()) {
            // Set wallpaper
            case 1:
                if (wallpaperEnabled) {
                    ensureStoragePermission();
                }

                break;

            case 2:
                break;

            // Share
            case 3:
                if (shareEnabled) {
                    Intent intent = createShareIntent(position);
                    if (intent != null) {
                        startActivity(intent);
                    }
                }

                break;

            default:
                return super.onContextItemSelected(item);
            }

            return true;
        }

        return super.onContextItemSelected(item);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery155466_activity_title);

        // Load the setting that determines whether the captions are visible
        captionsVisible = (savedInstanceState != null) ?
                savedInstanceState.getBoolean("CaptionState", true) : captionsAvailable;

        // Initialize the image loader and register the wallpaper change receiver
        imageLoader = ImageLoader.getInstance(this);
        // Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
        registerReceiver(wallpaperReceiver,
                new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));


        // Create the photo/pager adapter, associate the adapter with the ViewPager,
        // and handle selected page changes
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        viewPager = (PhotoViewPager) findViewById(R.id.pager);
        // Converts 16 dp to pixels for the gap between pages. For example, at density 2.0 this
        // gives 32 px.
        viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                16, getResources().getDisplayMetrics()));
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

        if (useIntentIndex) {
            // Start at the index passed in the intent, if any
            Bundle bundle = getIntent().getExtras();
            // -1 means that no starting index was passed, and the pager stays on page 0.
            int index = (bundle != null) ? bundle.getInt("index_position", -1) : -1;

            if (index != -1) {
                viewPager.setCurrentItem(index, false);
            }
        }

        // Load the content ad
        AdLoader.loadAd(this,
                (LinearLayout) findViewById(R.id.contentAdLayout),
                com.bratania.inc.cute.walpaper.heart.and.love.ads.AdPlacement.CONTENT);
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View view,
            ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        // Show or hide options menu items based on enabled features
        if (menu != null) {
            if (! captionsAvailable) {
                menu.removeItem(R.id.captions);
            }

            if (! wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            // The share item is added in code rather than in the menu resource, and is always
            // shown as an action with the share icon.
            MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);

            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                if (item != null) {
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    item.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        AdLoader.loadAd(this,
                (LinearLayout) findViewById(R.id.contentAdLayout),
                com.bratania.inc.cute.walpaper.heart.and.love.ads.AdPlacement.CONTENT);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregister the wallpaper change receiver
        unregisterReceiver(wallpaperReceiver);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // Captions
        case R.id.captions:
            // Flip the visibility flag and update the captions for the
            // selected page; update the captions for the hidden pages
            captionsVisible = ! captionsVisible;

            int position = viewPager.getCurrentItem();
            updateFragmentCaptions(position, captionsVisible, true);

            for (int pageIndex = 0; pageIndex < pagerAdapter.getCount(); pageIndex++) {
                Fragment pageFragment = null;
                // Only fragments still held through a weak reference are updated. Pages created
                // later read captionsVisible in getItem.
                WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(pageIndex);
                if (ref != null) {
                    pageFragment = ref.get();
                }

                PhotoViewerFragment fragment = (PhotoViewerFragment) pageFragment;

                // The current page was already updated above with animation; the other live pages
                // switch without animation.
                if ((pageIndex != position) && (fragment != null)) {
                    fragment.setCaptionVisible(captionsVisible, false);
                }
            }

            return true;
        // Set as wallpaper
        case R.id.set_as_wallpaper:
            ensureStoragePermission();

            return true;
        // Share
        case R.id.share:
            Intent intent = createShareIntent(viewPager.getCurrentItem());
            // createShareIntent returns null when sharing is disabled or the photo path is empty;
            // this path does not check for null, unlike the context menu path.
            startActivity(intent);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
            String permissions[], int[] grantResults) {
        switch (requestCode) {
        // Handle the wallpaper permission result
        case 2:
            // grantResults can be empty if the request was interrupted. Only one permission is
            // requested, so only index 0 is checked.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The current page is read again at result time, so the page shown when the user
                // answers is the one that is used.
                int position = viewPager.getCurrentItem();

                setAsWallpaper(position);
            }

            break;

        // Give the superclass a chance to handle the result
        default:
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restore the captions visibility state
        if (savedInstanceState != null) {
            // Uses the same "CaptionState" key that onSaveInstanceState writes, with true as the
            // default.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (outState != null) {
            outState.putBoolean("CaptionState", captionsVisible);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }


    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Only wallpaper changes started by this activity produce a toast; other apps' changes
            // are ignored.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();

                wallpaperPending = false;
            }
        }
    }


    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

            WeakReference<Fragment> ref = fragmentRefs.get(position);
            if (ref != null) {
                // The entry stays in the map but is cleared, so later lookups for this position
                // get null until the page is instantiated again.
                ref.clear();
            }
        }


        @Override
        public final int getCount() {
            // The page count is the length of photo_files, which is re-read on every call.
            return getResources().getStringArray(R.array.Gallery155466_photo_files).length;
        }


        @Override
        public final Fragment getItem(int position) {
            Resources resources = getResources();

            if (resources != null) {
                String[] fileNames = resources.getStringArray(R.array.Gallery155466_photo_files);
                String[] titles = resources.getStringArray(R.array.Gallery155466_photo_titles);
                String[] descriptions = resources.getStringArray(R.array.Gallery155466_photo_captions);

                if (fileNames != null && titles != null && descriptions != null) {
                    // The titles and captions arrays are indexed by the same position as
                    // photo_files, so all three arrays must have at least getCount() entries.
                    String photoUrl = "Gallery155466/gallery_810586_633959_155466/" + fileNames[position];

                    // Create the photo viewer fragment
                    return PhotoViewerFragment.newInstance(photoUrl,
                            titles[position], descriptions[position], captionsVisible, imageLoader);
                }
            }

            return null;
        }


        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            Object obj = super.instantiateItem(container, position);

            if (obj != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) obj;

                // Save the fragment reference
                WeakReference<Fragment> ref = fragmentRefs.get(position);
                if (ref != null) {
                    ref.clear();
                }

                // Weak references let fragments that FragmentStatePagerAdapter has released be
                // garbage collected, while the captions toggle can still reach the live ones.
                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }

            return obj;
        }
    }
}
