/*
 * Shows a grid of thumbnails for photos bundled as app assets and lets the user open a photo in a
 * detail screen, set it as wallpaper or share it. onCreate sizes the thumbnails from the display
 * and attaches a PhotoGridAdapter. Each view holder sends taps to onItemClick and builds a context
 * menu whose group id names the action and whose item id carries the adapter position, and
 * onContextItemSelected decodes both. The wallpaper action may first wait for the storage
 * permission, keeping the position in selectedPosition until onRequestPermissionsResult.
 * setAsWallpaper then copies the asset to the public Pictures folder through exportPhoto,
 * buildUniqueFileUri and copyAsset, and offers it to a "set as" chooser; the wallpaperPending flag
 * is shared with WallpaperSetReceiver, which is registered in onCreate and unregistered in
 * onDestroy.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Implements ItemClickListener2 so the adapter's view holders can call onItemClick on this
 * activity when a thumbnail is tapped.
 */
public class Gallery155561 extends AndromoActivity implements ItemClickListener2 {

    // Whether share support is enabled for this image gallery app.
    private static boolean shareEnabled = true;

    // Whether wallpaper support is enabled for this image gallery app.
    private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();

    // Helper used to check whether the parent activity is reachable.
    private static AndromoActivity.ActivityHelper activityHelper = new AndromoActivity.ActivityHelper();
    /**
     * Created in onCreate only when the layout contains the recycler view; otherwise it stays
     * null.
     */
    PhotoGridAdapter adapter;

    // Column span for this instance of the gallery activity.
    private int columnCount;

    // RecycleView.Layout manager instance for our recycler view.
    protected RecyclerView.LayoutManager layoutManager;

    // Layout type for this instance (0 = linear list, 1 = grid). This determines type of the
    // recycler view layout manager.
    private int layoutType = 1;

    // ****************************************************************************************** //
    // ******************************* Index files and category ID ****************************** //
    // ****************************************************************************************** //

    // Category ID for photos being displayed.
    int categoryId = -1;

    // ****************************************************************************************** //
    // ************************************* View elements ************************************** //
    // ****************************************************************************************** //

    // View elements (instances)
    protected RecyclerView recyclerView;

    // ****************************************************************************************** //
    // **************************** Operation IDs for context menu ****************************** //
    // ****************************************************************************************** //

    // Run-time permission request code for this activity.
    int permissionRequestCode;

    // ****************************************************************************************** //
    // ********************************** For wallpaper support ********************************* //
    // ****************************************************************************************** //

    // Selected photo position within an activity, determined via the context menu.
    private int selectedPosition;

    private int lastIndex = -1;

    // Wallpaper updating in progress
    private boolean wallpaperPending = false;

    // Receiver notified when the wallpaper has changed
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();

    // ****************************************************************************************** //
    // ************************************ Thumbnail size ************************************** //
    // ****************************************************************************************** //

    // Thumbnail size in pixels for the items of the grid.
    private int itemWidth = 0;

    /**
     * Copies the photo at the given index to the public pictures directory.
     *
     * @param index
     *          Photo index within a gallery category
     *
     * @return File URI of the copy, or null if there is no photo for the index.
     */
    private Uri exportPhoto(int index, boolean asWallpaper) {
        // Produce access path to the photo file for this item.
        String srcFilePath = getPhotoAssetPath(index);
        if (srcFilePath != "") {
            Uri srcFileUri = Uri.parse(srcFilePath);
            if (srcFileUri != null) {
                // The last path segment is the asset's file name, and the extension keeps its
                // leading dot, so "rose.jpg" gives ".jpg" and a name with no dot gives "".
                String fileTitle = srcFileUri.getLastPathSegment();
                String fileExt = fileTitle.lastIndexOf(".") < 0 ? "" : fileTitle.substring(fileTitle.lastIndexOf("."));
                String fileName;
                // For wallpaper exports the base name is always "wallpaper", so repeated exports
                // become wallpaper.jpg, wallpaper1.jpg and so on once buildUniqueFileUri adds its
                // counter.
                if (asWallpaper) {
                    if (fileTitle != null && !"".equals(fileTitle)) {
                        fileName = "wallpaper";
                        fileExt = fileTitle.lastIndexOf(".") < 0 ? "" : fileTitle.substring(fileTitle.lastIndexOf("."));
                    } else {
                        fileName = "wallpaper";
                        fileExt = ".jpg";
                    }
                } else {
                    if (fileTitle != null && !"".equals(fileTitle)) {
                        fileName = fileTitle;
                        fileExt = fileTitle.lastIndexOf(".") < 0 ? "" : fileTitle.substring(fileTitle.lastIndexOf("."));
                    } else {
                        fileName = "image";
                        fileExt = ".jpg";
                    }
                }
                File f = null;
                // From FROYO on, the system's public Pictures directory is used; older builds put
                // together the same "Pictures" path under the storage root by hand. Both end in
                // the app-named subfolder.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
                    f = new File(android.os.Environment.getExternalStoragePublicDirectory(android
                            .os.Environment.DIRECTORY_PICTURES), File.separator +
                            "Cute Walpaper Heart and Love");
                } else {
                    f = new File(android.os.Environment.getExternalStorageDirectory() + File.separator +
                            "Pictures" + File.separator + "Cute Walpaper Heart and Love");
                }

                // Create the target directory if it doesn't exist yet.
                if (!f.exists()) { f.mkdirs(); }

                String targetPath = f.getAbsolutePath();
                if (targetPath != null) {
                    targetPath = buildUniqueFileUri(targetPath, fileName, fileExt);
                }

                Uri targetFileUri = null;
                File targetFile = null;
                if (targetPath != null) {
                    targetFileUri = Uri.parse(targetPath);
                    if (targetFileUri != null) {
                        targetFile = new File(targetFileUri.getPath());
                    }
                }
                if (targetFile != null) {
                    try {
                        // AssetManager.openFd only works for assets stored uncompressed in the
                        // package; otherwise it throws an IOException, which lands in the catch
                        // below.
                        copyAsset(getResources().getAssets().openFd(srcFilePath), targetFile);
                        Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetFileUri);

                        // Let the media scanner pick up the new file.
                        sendBroadcast(scannerIntent);
                        return targetFileUri;
                    } catch (IOException e) {
                        // The partial copy is deleted and a toast is shown, but the URI is still
                        // returned. setAsWallpaper then depends on its own check that the file
                        // exists before it inserts a MediaStore row.
                        e.printStackTrace();
                        targetFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return targetFileUri;
                    }
                } else {
                    return targetFileUri;
                }
            }
        }

        // Otherwise, return null to indicate an error!
        return null;
    }

    // Use auto-index increment in file name to create a unique file path URI for the specified location
    private static String buildUniqueFileUri(String basePath, String baseName, String extension) {
        String fileName = baseName + extension;
        int index = 0;
        File f = new File(basePath, fileName);
        while (f.exists()) {
            index++;
            fileName = baseName + index + extension;
            f = new File(basePath, fileName);
        }

        return "file://" + basePath + File.separator + fileName;
    }

    // Copy specified asset to the chosen file system location
    private static void copyAsset(AssetFileDescriptor asset, File target) throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            byte[] buf = new byte[8192];
            in = new BufferedInputStream(asset.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(target));
            int len;
            // read returns -1 at end of stream; only len bytes are written because the last read
            // usually fills the buffer only in part.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) { in.close(); }
                if (out != null) { out.close(); }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    // Produce an asset URI for the specified index in this gallery.
    private String getPhotoAssetPath(int index) {
        Resources res = getResources();
        String photoFiles[] = res.getStringArray(R.array.Gallery155561_photo_files);
        if (!"".equals(photoFiles[index])) {
            return "Gallery155561/gallery_810586_633959_155561/" +
                    photoFiles[index];
        }
        return "";
    }

    // Set wallpaper on the target device by first exporting a photo onto the local file system
    // and then producing a content URI for it that is offered to the "set as" chooser. Older
    // devices set the wallpaper directly from the asset.
    @SuppressWarnings("deprecation")
    private void setAsWallpaper(int photoIndex) {
        // Nothing happens when wallpaper support is turned off on the device.
        if (wallpaperEnabled) {
            // Before GINGERBREAD, and without chooser support, the asset stream goes straight to
            // WallpaperManager. wallpaperPending is set first so the receiver can report success
            // when the system broadcasts the change.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD &&
                    !WallpaperSupport.supportsSetAsChooser()) {
                String srcFilePath = getPhotoAssetPath(photoIndex);
                if (srcFilePath != "") {
                    try {
                        wallpaperPending = true;
                        InputStream in = getResources().getAssets().open(srcFilePath);
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        try {
                            wallpaperManager.setStream(in);
                        } finally {
                            in.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        // Clearing the flag on failure keeps a later, unrelated wallpaper change
                        // from showing the success toast.
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (wallpaperEnabled) {
                String srcFilePath = getPhotoAssetPath(photoIndex);
                if (srcFilePath != "") {
                    // The photo is copied out first because the chooser needs a MediaStore content
                    // URI, and assets have no such URI.
                    Uri targetFileUri = exportPhoto(photoIndex, wallpaperEnabled);
                    File targetFile = new File(targetFileUri.getPath());
                    String targetFilePath = targetFile.getAbsolutePath();

                    // Looks up an existing MediaStore row whose DATA column matches the exported
                    // file's absolute path. The selection uses a "?" argument so the path is
                    // passed as a value.
                    Cursor cur = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                            , new String[]{ MediaStore.Images.ImageColumns._ID }
                            , MediaStore.Images.ImageColumns.DATA + "=? "
                            , new String[]{ targetFilePath }
                            , null);

                    Uri targetFileTempUri = null;
                    // When a row exists, its _ID is appended to the external images URI; for
                    // example, id 42 gives ".../images/media/42". Otherwise a new row is inserted
                    // for the file, but only if the copy really exists on disk.
                    if (cur != null && cur.moveToFirst()) {
                        int columnIndex = cur.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                        int imageId = cur.getInt(columnIndex);
                        targetFileTempUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                                , String.valueOf(imageId));
                    } else if (targetFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, targetFilePath);
                        targetFileTempUri = getContentResolver().insert(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                                , values);
                    }
                    if (cur != null) {
                        cur.close();
                    }

                    if (targetFileTempUri != null) {
                        // ACTION_ATTACH_DATA with an image type is the system's "set as" action.
                        // The read and write grant flags let whichever app the user picks open the
                        // content URI.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(targetFileTempUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        // FLAG_ACTIVITY_NEW_TASK lets the chooser start its own task.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            // If no app handles the chooser, the wallpaper helper's fallback is
                            // tried first, and only then is the asset written directly through
                            // WallpaperManager, in the same way as the old-device branch above.
                            startActivity(chooser);
                        } catch (ActivityNotFoundException e) {
                            // No activity handles the chooser, hand over to the wallpaper helper if it can
                            if (WallpaperSupport.hasFallback()) {
                                WallpaperSupport.openFallback(this);
                            } else {
                                // Otherwise set the wallpaper directly from the asset
                                try {
                                    if (srcFilePath != "") {
                                        try {
                                            wallpaperPending = true;
                                            InputStream in = getResources().getAssets().open(srcFilePath);
                                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                            try {
                                                wallpaperManager.setStream(in);
                                            } finally {
                                                in.close();
                                            }
                                            getActivityTitleForAnalytics();
                                        } catch (IOException ee) {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException ee) {
                                    // Nothing more can be done
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onItemClick(int position) {
        // The detail activity is found by its class name at run time, so if that class is absent
        // the tap is ignored without any error.
        String activityName = "com.bratania.inc.cute.walpaper.heart.and.love.Gallery155561_Content";
        try {
            Class activity = Class.forName(activityName);
            Intent intent = new Intent(Gallery155561.this, activity);
            // CLEAR_TOP reuses an existing detail activity in the back stack instead of stacking
            // another one, and "index_position" tells it which photo to show.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.launch(Gallery155561.this, intent);
        } catch (ClassNotFoundException e) {
            // Detail activity isn't available, ignore the click
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        // The same title string is used for the toolbar in onCreate.
        return getString(R.string.Gallery155561_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() { return "Photo Index"; }

    @Override
    protected boolean getHandleCustomWindowColor() { return false; }

    @Override
    public String[] getParentClassNamesArray() {
        // The class names of possible parent activities come from a resource array rather than
        // from code.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() { return false; }

    @Override
    protected boolean isParentReachable() {
        // The parent check is handed to the shared static helper, using the "material" variant.
        return activityHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() { return true; }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id holds the adapter position taken when the menu was built. getAdapterPosition
        // gives -1 when the holder is not bound, so such items go to the superclass.
        int p = item.getItemId();
        if (p != -1) {
            // The group ids match onCreateContextMenu: 1 is wallpaper and 3 is share. Group 2 is
            // consumed with no action.
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        // The position is stored because, when a permission prompt is needed, the
                        // answer arrives later in onRequestPermissionsResult. That method reads
                        // selectedPosition and expects request code 2.
                        permissionRequestCode = 2;
                        selectedPosition = p;
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // When Android asks for a rationale, a dialog explains why first. Only
                            // its positive button goes on to the permission request, because the
                            // listener's switch has no case for the negative button.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String msg = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery155561.this
                                                        , new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }
                                                        , permissionRequestCode);
                                        }
                                    }
                                };

                                new android.support.v7.app.AlertDialog.Builder(this)
                                        .setMessage(msg)
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener).create()
                                        .show();
                                return true;
                            } else {
                                ActivityCompat.requestPermissions(this
                                        , new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }
                                        , 2);
                                return true;
                            }
                        } else {
                            // With the permission already granted, the wallpaper is set right
                            // away.
                            setAsWallpaper(selectedPosition);
                            return true;
                        }
                    }
                    return true;
                case 2:
                    return true;
                case 3:
                    if (shareEnabled) {
                        Intent shareIntent = null;
                        if (shareEnabled) {
                            // Shares through ACTION_SEND with a JPEG type. EXTRA_STREAM is a
                            // content URI on the app's asset provider authority, followed by the
                            // asset path, so receiving apps read the photo straight from the
                            // package.
                            Intent i = new Intent(Intent.ACTION_SEND);
                            i.setType("image/jpeg");
                            String photoPath = getPhotoAssetPath(p);
                            if (photoPath != "") {
                                i.putExtra(Intent.EXTRA_STREAM, Uri.parse(
                                        "content://com.bratania.inc.cute.walpaper.heart.and.love.provider.FileAssetProvider/"
                                        + photoPath));
                                shareIntent = Intent.createChooser(i, getString(R.string.share_using));
                            }
                        }
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                            return true;
                        }
                    }
                    return true;
                default:
                    return super.onContextItemSelected(item);
            }
        }
        return super.onContextItemSelected(item);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Listen for wallpaper changes
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, intentFilter);

        // The category is resolved only while it still holds the -1 default.
        if (categoryId == -1) {
            categoryId = GalleryIndexResolver.resolve(this);
        }

        // Set up the toolbar
        setToolbarTitle(R.string.Gallery155561_activity_title);

        // Set up the recycler view if the layout has one
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            // Compute actual thumbnail size!
            WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            int baseWidth = display.getWidth();
            int baseHeight = display.getHeight();
            // Thumbnails start at a third of the shorter screen side, and the column count is
            // rounded up. Example: on a 1000x1920 display, itemWidth is min(333, 640) = 333,
            // columns are 1000/333 = 3, which is raised to 4 because 3 < 3.003, and itemWidth
            // becomes 1000/4 = 250. On a 1080x1920 display it stays at 3 columns of 360.
            itemWidth = Math.min(baseWidth / 3, baseHeight / 3);
            columnCount = baseWidth / itemWidth;
            if (columnCount < ((double)baseWidth / itemWidth)) { ++columnCount; }
            itemWidth = baseWidth / columnCount;
            recyclerView.setHasFixedSize(true);

            // Layout type 1 builds a grid with the computed column count, and every other value
            // falls back to a vertical list.
            switch (layoutType) {
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;

                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;

                default:
                    layoutManager = new LinearLayoutManager(this);
            }

            recyclerView.setLayoutManager(layoutManager);
            // The activity is passed as the click listener, so taps on a holder reach onItemClick.
            adapter = new PhotoGridAdapter(this, itemWidth, this);

            // Add item decoration only to the grid
            if (layoutType == 1) {
                // Spacing between cells is added for the grid only; the list layout gets no
                // decoration.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);
        }

        // The ad container is looked up by id and cast to LinearLayout before AdLoader fills it.
        // onDelayedAdLoad repeats the same two steps.
        View v = findViewById(R.id.contentAdLayout);

        LinearLayout contentAdLayout = (LinearLayout) v;
        AdLoader.loadAd(this, contentAdLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        View v = findViewById(R.id.contentAdLayout);

        LinearLayout contentAdLayout = (LinearLayout)v;
        AdLoader.loadAd(this, contentAdLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registerReceiver call in onCreate. Without it the receiver would stay
        // registered after the activity is gone.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Code 2 is the one used by the wallpaper action. The wallpaper is set only if the
            // first result is a grant; a denial does nothing.
            case 2:
                // Check status of grant and proceed accordingly
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(selectedPosition);
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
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
        // The layout must provide R.id.recycler for the grid and R.id.contentAdLayout for the ad
        // block that onCreate looks up.
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Adapter class for this photo grid activity and the underlying recycler view. It is
     * used to manage photo thumbnails and click events. Furthermore, it handles creation
     * of the context menu.
     */
    public static final class PhotoGridAdapter extends RecyclerView.Adapter {

        /**
         * Gets the shared loader instance for this context, which returns cached drawables or
         * loads them through a callback.
         */
        private ImageLoader imageCache = null;
        private final LayoutInflater inflater;
        private ItemClickListener2 itemClickListener;
        /**
         * Thumbnails are listed from the index file array, and its length sets the number of grid
         * cells.
         */
        int photoFilesResId = R.array.Gallery155561_photo_index_files;
        private int thumbnailSize;
        String photoFiles[];
        Resources resources;

        public PhotoGridAdapter(Context context, int itemWidth
                , ItemClickListener2 itemClickListener2) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageLoader.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesResId);
            // Every thumbnail is drawn as a square of this size, worked out in onCreate.
            thumbnailSize = itemWidth;
            itemClickListener = itemClickListener2;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
            if (photoHolder != null) {
                // The asset path is put in the view's tag before the load starts, so the view
                // carries the path it is waiting for. When the cache returns a drawable at once,
                // it is shown and the tag cleared.
                if (photoHolder.thumbnail != null) {
                    String photoPath = "Gallery155561/gallery_810586_633959_155561/" +
                            photoFiles[position];
                    ImageLoadCallback loadCallback = new ImageLoadCallback(photoHolder.thumbnail, photoPath);
                    photoHolder.thumbnail.setTag(photoPath);
                    BitmapDrawable b = imageCache.loadImage(photoPath, loadCallback);
                    if (b != null) {
                        photoHolder.thumbnail.setImageDrawable(b);
                        photoHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The entry layout is inflated with its parent for layout params but not attached, as
            // RecyclerView adds the view itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(v, thumbnailSize, itemClickListener);
        }

        /**
         * View holder used by the photo grid view adapter.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {

            private ItemClickListener2 clickListener;
            ImageView thumbnail = null;

            public PhotoViewHolder(View itemView, int thumbnailSize
                    , ItemClickListener2 itemClickListener) {
                super(itemView);
                clickListener = itemClickListener;

                // Listen for click
                itemView.setOnClickListener(this);

                // Use this activity to handle context menu events!
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // The thumbnail's params are replaced with a square of the computed size, so
                    // every cell has the same width and height.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbnailSize
                            , thumbnailSize);
                    thumbnail.setLayoutParams(params);
                }
            }

            @Override
            public final void onClick(View v) {
                if (clickListener != null) {
                    // The current adapter position is read at click time, not stored when the view
                    // is bound, so recycled views report the right item.
                    int position = getAdapterPosition();
                    clickListener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                int adapterPos = getAdapterPosition();

                // Each entry uses its group id for the action and the adapter position as its item
                // id, which onContextItemSelected later decodes.
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, adapterPos, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, adapterPos, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    // *** Wallpaper set broadcast receiver implementation. *** //
    @SuppressWarnings("deprecation")
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // The success toast appears only when this activity started the change. The flag is
            // cleared on every wallpaper change broadcast.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
            }
            wallpaperPending = false;
        }
    }
}
