/*
 * Shows the app's bundled asset images as a thumbnail grid. Tapping a thumbnail opens a detail
 * screen, and long-pressing offers to set the image as wallpaper or share it. For wallpaper, the
 * asset is copied into a public Pictures subfolder and registered with the media store, then
 * handed to a "set as" chooser; if no app takes the chooser, the asset is streamed straight to
 * WallpaperManager. A storage-permission check comes first, and pendingPosition carries the chosen
 * item across the permission request. The wallpaperPending flag links the direct-set path to a
 * receiver that shows a success toast on the next wallpaper-changed broadcast.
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
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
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
 * Serves as both the activity and the adapter's click listener, so thumbnail taps arrive in
 * onItemClick.
 */
public class Gallery155558 extends AndromoActivity implements ItemClickListener2 {

    /**
     * Shared helper, consulted only by isParentReachable.
     */
    private static AndromoActivity.ActivityHelper navHelper = new AndromoActivity.ActivityHelper();
    /**
     * Static so the nested static ThumbnailHolder can read it when deciding which context-menu
     * entries to add.
     */
    private static boolean shareEnabled = true;
    /**
     * Evaluated once when the class loads; when false, setAsWallpaper returns at once and no
     * wallpaper menu entry is created.
     */
    private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();
    /**
     * Distinguishes this storage-permission request when onRequestPermissionsResult is called.
     */
    private static final int PERMISSION_REQUEST_CODE_WRITE_CONTEXT_MENU_ITEM = 2;
    /**
     * Adapter position saved before a permission request, so the grant callback can finish the
     * same wallpaper action.
     */
    private int pendingPosition;

    /**
     * Read by the rationale dialog's listener when it issues the permission request.
     */
    int permissionRequestCode;

    /**
     * Set to true just before a direct WallpaperManager write and cleared on I/O failure or by the
     * receiver, so only this activity's own changes produce the success toast.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Thumbnail edge length and grid column count, both derived from the display size in onCreate.
     */
    private int itemWidth = 0;
    private int columnCount = 0;

    /**
     * -1 means not yet resolved; onCreate fills it in through GalleryIndexResolver.
     */
    int galleryId = -1;
    private int selectedIndex = -1;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter photoAdapter;
    /**
     * Picks the layout manager in onCreate; the default of 1 selects the grid.
     */
    private int layoutType = 1;

    public static final int LAYOUT_TYPE_LINEAR = 0;
    public static final int LAYOUT_TYPE_GRID = 1;

    private Uri saveWallpaperFile(int photoIndex, boolean forWallpaper) {
        String assetPath = getPhotoPath(photoIndex);

        if (assetPath == "")
            return null;

        Uri assetUri = Uri.parse(assetPath);

        if (assetUri == null)
            return null;

        String srcFilename = assetUri.getLastPathSegment();
        String baseFilename = srcFilename;
        // Keeps everything from the last dot, so "heart.jpg" gives ".jpg" and "heart" gives an
        // empty extension.
        String ext = srcFilename.lastIndexOf(".") < 0 ? "" : srcFilename.substring(srcFilename.lastIndexOf("."));

        if (forWallpaper) {
            baseFilename = "wallpaper";

            if (srcFilename != null && !"".equals(srcFilename)) {
                ext = srcFilename.lastIndexOf(".") < 0 ? "" : srcFilename.substring(srcFilename.lastIndexOf("."));
            } else {
                ext = ".jpg";
            }
        } else {
            // For a plain save, the source name is kept unless it is empty, in which case
            // "image.jpg" is used.
            if (srcFilename == null || "".equals(srcFilename)) {
                baseFilename = "image";
                ext = ".jpg";
            }
        }

        File targetFile = null;
        Uri targetUri = null;
        File baseDir;

        // From API 8 on, the platform's public Pictures directory is used; older builds assemble
        // the same location from the storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            baseDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Cute Walpaper Heart and Love");
        } else {
            baseDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Cute Walpaper Heart and Love");
        }

        // Creates the folder so that both the existence probe and the FileOutputStream have a
        // parent directory.
        if (!baseDir.exists()) {
            baseDir.mkdirs();
        }

        String s = baseDir.getAbsolutePath();

        if (s != null) {
            s = uniqueFileUri(s, baseFilename, ext);
        }

        if (s != null) {
            targetUri = Uri.parse(s);

            if (targetUri != null) {
                targetFile = new File(targetUri.getPath());
            }
        }

        if (targetFile != null) {
            try {
                copyAssetToFile(getResources().getAssets().openFd(assetPath), targetFile);

                // Asks the media scanner to index the new file, so gallery apps can see it and
                // setAsWallpaper's MediaStore lookup has a chance to find it.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri);
                sendBroadcast(mediaScanIntent);
            } catch (IOException e) {
                e.printStackTrace();
                // Removes the partial copy so a broken image is not left in the public folder.
                targetFile.delete();
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }

        return targetUri;
    }

    /**
     * Tries baseFilename+ext, then baseFilename1+ext, baseFilename2+ext and so on until a name
     * does not exist. For example, if wallpaper.jpg and wallpaper1.jpg exist, the result ends in
     * wallpaper2.jpg.
     */
    private static String uniqueFileUri(String baseDir, String baseFilename, String ext) {
        String s = baseFilename + ext;
        File f = new File(baseDir, s);
        int i = 0;

        while (f.exists()) {
            s = baseFilename + (++i) + ext;
            f = new File(baseDir, s);
        }

        return "file://" + baseDir + File.separator + s;
    }

    /**
     * Streams the asset into targetFile through 8 KB buffered reads until read returns -1. Errors
     * are logged and rethrown so the caller can delete the file and inform the user.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFile, File targetFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(assetFile.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(targetFile));
            int read;

            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Builds the asset path of the full-size image at photoIndex from the photo_files array. An
     * empty array entry yields "", which callers treat as "no image".
     */
    private String getPhotoPath(int photoIndex) {
        String path = "";

        if (!"".equals(getResources().getStringArray(R.array.Gallery155558_photo_files)[photoIndex]))
            path = "Gallery155558/gallery_810586_633959_155558/" + getResources().getStringArray(R.array.Gallery155558_photo_files)[photoIndex];

        return path;
    }

    /**
     * Sets the photo at position as wallpaper. On API 9+, or when WallpaperSupport allows the
     * chooser, the image is saved to shared storage, a MediaStore content Uri is found or created
     * for it, and it is offered through an ACTION_ATTACH_DATA chooser. Otherwise the asset stream
     * is written directly with WallpaperManager.
     */
    @SuppressWarnings("ResourceType")
    private void setAsWallpaper(int position) {
        if (!wallpaperEnabled) return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.supportsSetAsChooser()) {
            if (wallpaperEnabled) {
                String assetPath = getPhotoPath(position);

                if (assetPath != "") {
                    Uri targetUri = saveWallpaperFile(position, wallpaperEnabled);
                    File targetFile = new File(targetUri.getPath());
                    String imagePath = targetFile.getAbsolutePath();

                    // Looks up an existing MediaStore row whose DATA column equals the saved
                    // file's absolute path.
                    Cursor cursor = getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media._ID},
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[]{imagePath}, null);

                    Uri contentUri = null;

                    if (cursor != null && cursor.moveToFirst()) {
                        int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
                    } else if (targetFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, imagePath);
                        contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (contentUri != null) {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(contentUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // The grant flags let the chosen app open the content Uri.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent wrapperIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        // Starts the chooser in a new task.
                        wrapperIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        getActivityTitleForAnalytics();

                        try {
                            startActivity(wrapperIntent);
                            return;

                        } catch (ActivityNotFoundException e) {
                            // When no activity handles the chooser, a platform-specific fallback
                            // is preferred; failing that, the asset is written directly below.
                            if (WallpaperSupport.hasFallback()) {
                                WallpaperSupport.openFallback(this);
                                return;
                            }

                            // No app handles the chooser: set the wallpaper directly
                            try {
                                if (assetPath != "") {
                                    try {
                                        // Raised before setStream so the wallpaper-changed
                                        // broadcast that setStream triggers finds it set and shows
                                        // the success toast.
                                        wallpaperPending = true;
                                        InputStream is = getResources().getAssets().open(assetPath);
                                        try {
                                            // Reads the asset itself rather than the saved copy;
                                            // the stream is closed in the finally block even if
                                            // setStream fails.
                                            WallpaperManager.getInstance(this).setStream(is);
                                        } finally {
                                            is.close();
                                        }

                                        getActivityTitleForAnalytics();

                                        return;
                                    } catch (IOException e1) {
                                        // Cleared on failure so a later, unrelated wallpaper
                                        // change does not show a success toast.
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException npe) {

                            }
                        }
                    }
                }
            }
        } else {
            // Older devices without chooser support get only the direct WallpaperManager write.
            String assetPath = getPhotoPath(position);

            if (assetPath != "") {
                try {
                    wallpaperPending = true;
                    InputStream is = getResources().getAssets().open(assetPath);
                    try {
                        WallpaperManager.getInstance(this).setStream(is);
                    } finally {
                        is.close();
                    }

                    getActivityTitleForAnalytics();

                    return;
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Opens the detail activity, loaded by class name, with the tapped position as
     * "index_position". CLEAR_TOP removes any activities above an existing instance, and an
     * unresolvable class makes the tap do nothing.
     */
    @Override
    public final void onItemClick(int position) {
        try {
            Class<?> detailClass = Class.forName("com.bratania.inc.cute.walpaper.heart.and.love.Gallery155558_Content");
            Intent intent = new Intent(this, detailClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException cnfe) {

        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        // Supplies the title string and the type label that the base activity reports for
        // analytics.
        return getString(R.string.Gallery155558_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Parent activity class names come from a resource array and are used for up-navigation by the
     * base activity.
     */
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return navHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Context-menu items carry the adapter position as their item id and the action as their
     * group: 1 sets the wallpaper, 3 shares. An id of -1 (no adapter position), or an unknown
     * group, is passed to the superclass. Handled groups return true even when nothing was
     * started.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int index = item.getItemId();

        if (index != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        // Both values are stored before any permission branch, so the dialog path
                        // and the result callback resume the same item.
                        permissionRequestCode = PERMISSION_REQUEST_CODE_WRITE_CONTEXT_MENU_ITEM;
                        pendingPosition = index;

                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // When Android advises a rationale, a dialog explains the need first;
                            // only its OK button requests the permission, and Cancel just
                            // dismisses it.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String filePermissionRequestMessage = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener permissionDialogClickListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery155558.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                                break;
                                        }
                                    }
                                };

                                android.support.v7.app.AlertDialog.Builder permissionDialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);
                                permissionDialogBuilder.setMessage(filePermissionRequestMessage).setPositiveButton(android.R.string.ok, permissionDialogClickListener).setNegativeButton(android.R.string.cancel, permissionDialogClickListener).create().show();
                                return true;
                            } else {
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE_WRITE_CONTEXT_MENU_ITEM);
                                return true;
                            }
                        } else {
                            // Permission is already held, so the wallpaper is set without waiting
                            // for a callback.
                            setAsWallpaper(pendingPosition);
                            return true;
                        }
                    }
                    break;

                case 2:
                    break;

                case 3:
                    if (shareEnabled) {
                        Intent shareIntent = null;

                        if (shareEnabled) {
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            String assetPath = getPhotoPath(index);

                            if (assetPath != "") {
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.bratania.inc.cute.walpaper.heart.and.love.provider.FileAssetProvider/" + assetPath));
                                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            } else {
                                shareIntent = null;
                            }
                        }

                        if (shareIntent != null) {
                            startActivity(shareIntent);
                            return true;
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

    /**
     * Registers the wallpaper receiver, which onDestroy unregisters. It then sizes the grid,
     * attaches the adapter and loads the ad.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        registerReceiver(wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));

        if (galleryId == -1) {
            // Resolves the gallery id only on first creation, while it is still -1.
            galleryId = GalleryIndexResolver.resolve(this);
        }

        setToolbarTitle(R.string.Gallery155558_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // A thumbnail starts at a third of the smaller screen side. The column count is the
            // width divided by that size, rounded up, and the width is then shared out evenly.
            // Portrait 1080x1920 gives min(360,640)=360 and 3 columns of 360. Landscape 1920x1080
            // gives 360, then 1920/360=5, which is raised to 6 because 5 < 5.33, so each column is
            // 320.
            itemWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / itemWidth;

            if (columnCount < (double) display.getWidth() / itemWidth) {
                columnCount++;
            }

            itemWidth = display.getWidth() / columnCount;

            // Declares that item changes will not resize the RecyclerView itself, which spares
            // re-measuring it.
            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
                case LAYOUT_TYPE_LINEAR:
                    layoutManager = new LinearLayoutManager(this);
                    break;

                case LAYOUT_TYPE_GRID:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;

                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);
            photoAdapter = new PhotoAdapter(this, itemWidth, this);

            if (layoutType == LAYOUT_TYPE_GRID) {
                // Spacing is added only in grid mode; the linear layout gets none.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(photoAdapter);
        }

        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        // The ad is loaded here and again in onDelayedAdLoad, each time into the same
        // contentAdLayout container.
        AdLoader.loadAd(this, adLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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

    /**
     * A grant on request code 2 resumes setAsWallpaper with the saved position; a denial does
     * nothing. Other request codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE_WRITE_CONTEXT_MENU_ITEM:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingPosition);
                }

                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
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
        // Supplies the layout that holds the recycler and contentAdLayout views looked up in
        // onCreate.
        setContentView(R.layout.photo_index_main);
    }

    /**
     * An inner class, so it can read and clear the activity's wallpaperPending flag. Wallpaper
     * changes that this activity did not start are ignored.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Static nested adapter whose item count is the length of the thumbnail array
     * photo_index_files. A position also indexes photo_files when the activity sets or shares an
     * image, so the two arrays must keep the same order.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private ItemClickListener2 clickListener;
        private int thumbWidth;
        Resources resources;

        private ImageLoader imageLoader = null;

        int photoIndexFilesId = R.array.Gallery155558_photo_index_files;
        String[] photoFiles;

        public PhotoAdapter(Context context, int thumbWidth, ItemClickListener2 clickListener) {
            this.inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoIndexFilesId);
            this.thumbWidth = thumbWidth;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;

            if (thumbnailHolder != null && thumbnailHolder.thumbnail != null) {
                // The tag records which asset path this view is waiting for while the loader
                // works.
                String imagePath = "Gallery155558/gallery_810586_633959_155558/" + photoFiles[position];
                ImageLoadCallback imageLoadCallback = new ImageLoadCallback(thumbnailHolder.thumbnail, imagePath);
                thumbnailHolder.thumbnail.setTag(imagePath);
                BitmapDrawable bitmap = imageLoader.loadImage(imagePath, imageLoadCallback);

                // A drawable that is available at once is shown directly, and the tag is cleared.
                if (bitmap != null) {
                    thumbnailHolder.thumbnail.setImageDrawable(bitmap);
                    thumbnailHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with the parent for layout params but does not attach, because RecyclerView
            // adds the view itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(view, thumbWidth, clickListener);
        }

        /**
         * Forwards taps to the listener and builds the long-press menu for one thumbnail cell.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            private ItemClickListener2 clickListener;

            ImageView thumbnail = null;

            public ThumbnailHolder(View view, int thumbWidth, ItemClickListener2 clickListener) {
                super(view);
                this.clickListener = clickListener;
                view.setOnClickListener(this);

                // The long-press menu is hooked up only when at least one of its two actions is
                // enabled.
                if (wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView) view.findViewById(R.id.thumbnail);

                if (thumbnail != null) {
                    // Makes the thumbnail a square with the computed column width as its side.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbWidth, thumbWidth));
                }
            }

            @Override
            public final void onClick(View v) {
                if (clickListener != null) {
                    int pos = getAdapterPosition();
                    clickListener.onItemClick(pos);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position becomes each menu item's id, and the group ids 1 and 3
                // select wallpaper or share in onContextItemSelected.
                int pos = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) menu.add(1, pos, 0, R.string.photo_context_menu_wallpaper);
                if (shareEnabled) menu.add(3, pos, 0, R.string.photo_context_menu_share);
            }
        }
    }
}
