/*
 * Shows a grid of photo thumbnails read from the app's assets, opens a detail activity at the
 * tapped index, and offers a long-press menu to set a photo as wallpaper or share it.
 * PhotoGridAdapter turns the photo index array into asset paths and asks ImageLoader for each
 * bitmap. Context menu items carry the adapter position as item id and the action as group id, and
 * onContextItemSelected decodes both. The wallpaper path may first wait for the storage
 * permission, keeping the position in selectedPosition until onRequestPermissionsResult resumes
 * it. The wallpaperPending flag is shared with a WALLPAPER_CHANGED receiver that lives from
 * onCreate to onDestroy.
 */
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

public class Gallery155466 extends AndromoActivity implements ItemClickListener2 {
    /**
     * One helper shared by every instance; it is used only by isParentReachable, with the
     * "material" key.
     */
    private static AndromoActivity.ActivityHelper parentChecker = new AndromoActivity.ActivityHelper();
    /**
     * Never changed here, so the share item is always offered; it also decides whether long-press
     * menus are attached at all.
     */
    private static boolean canShare = true;
    /**
     * Evaluated once when the class loads; it gates the wallpaper menu item, the context menu
     * listener and applyWallpaper.
     */
    private static boolean canSetWallpaper = !DeviceCapabilities.isWallpaperDisabled();
    PhotoGridAdapter adapter;
    /**
     * -1 means not yet resolved; onCreate fills it only while it still holds -1.
     */
    int galleryIndex = -1;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * 0 gives a vertical list, 1 a grid, any other value a list; only mode 1 adds the spacing
     * decoration.
     */
    private int layoutMode = 1;
    private int pendingIndex = -1;
    protected RecyclerView recyclerView;
    /**
     * Set to 2 before any permission step, because the rationale dialog's listener reads it later
     * when the user taps OK.
     */
    int permissionRequestCode;
    /**
     * Holds the chosen adapter position across the asynchronous permission request, so
     * onRequestPermissionsResult can apply the same photo.
     */
    private int selectedPosition;
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * True only between starting a direct WallpaperManager set and either the change broadcast or
     * an IOException; wallpaper changes made any other way leave it false and show no toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Final so the same instance registered in onCreate is the one unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperChangedReceiver();

    /**
     * Inner, not static, so it can read and clear the enclosing activity's wallpaperPending flag.
     */
    private final class WallpaperChangedReceiver extends BroadcastReceiver {
        private WallpaperChangedReceiver() {
        }

        /**
         * Runs for every WALLPAPER_CHANGED broadcast; clearing the flag means a second broadcast
         * after one set shows no second toast.
         */
        public final void onReceive(Context context, Intent intent) {
            if (Gallery155466.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery155466.this.wallpaperPending = false;
            }
        }
    }

    /**
     * Static nested adapter with one item per entry of the photo index array; it reaches the
     * activity only through the click listener it is given.
     */
    public static final class PhotoGridAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private ImageLoader imageLoader = null;
        private ItemClickListener2 clickListener;
        /**
         * File names relative to the gallery asset folder; their count is the item count.
         */
        String[] photoFiles;
        int photoIndexArrayId = R.array.Gallery155466_photo_index_files;
        Resources resources;
        private int thumbnailSize;

        /**
         * Forwards taps to the listener and builds the long-press menu for one thumbnail.
         */
        public static final class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            private ItemClickListener2 clickListener;
            ImageView thumbnail = null;

            public ThumbnailViewHolder(View itemView, int thumbnailSize, ItemClickListener2 clickListener) {
                super(itemView);
                this.clickListener = clickListener;
                itemView.setOnClickListener(this);
                // With both actions disabled no menu listener is attached, so a long press does
                // nothing.
                if (Gallery155466.canSetWallpaper || Gallery155466.canShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                this.thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (this.thumbnail != null) {
                    // Every thumbnail is a square of the side computed in the activity's onCreate.
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            public final void onClick(View view) {
                if (this.clickListener != null) {
                    // getAdapterPosition gives RecyclerView.NO_POSITION (-1) when the holder no
                    // longer maps to an item, and that value is passed on unchanged.
                    int position = getAdapterPosition();
                    this.clickListener.onItemClick(position);
                }
            }

            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (Gallery155466.canSetWallpaper) {
                    // Group id 1 means wallpaper and 3 means share; the item id is the adapter
                    // position, which onContextItemSelected reads back.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (Gallery155466.canShare) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

        public PhotoGridAdapter(Context context, int thumbnailSize, ItemClickListener2 clickListener) {
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = ImageLoader.getInstance(context);
            this.resources = context.getResources();
            // Read once at construction; the grid does not see array changes until a new adapter
            // is made.
            this.photoFiles = this.resources.getStringArray(this.photoIndexArrayId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;
        }

        public final int getItemCount() {
            return this.photoFiles.length;
        }

        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailViewHolder thumbnailHolder = (ThumbnailViewHolder) holder;
            if (thumbnailHolder != null && thumbnailHolder.thumbnail != null) {
                // Asset path is the gallery folder prefix plus the file name at this position.
                String filePath = "Gallery155466/gallery_810586_633959_155466/" + this.photoFiles[position];
                ImageLoadCallback callback = new ImageLoadCallback(thumbnailHolder.thumbnail, filePath);
                // The tag records which path the view is waiting for; when the loader returns a
                // drawable at once it is shown directly and the tag is cleared.
                thumbnailHolder.thumbnail.setTag(filePath);
                BitmapDrawable photoBitmap = this.imageLoader.loadImage(filePath, callback);
                if (photoBitmap != null) {
                    thumbnailHolder.thumbnail.setImageDrawable(photoBitmap);
                    thumbnailHolder.thumbnail.setTag(null);
                }
            }
        }

        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            // Each holder gets its own inflated index_grid_entry view plus the shared size and
            // listener; the int argument is not used.
            return new ThumbnailViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false), this.thumbnailSize, this.clickListener);
        }
    }

    /**
     * The content activity is looked up by class name at run time; if that class cannot be found
     * the tap does nothing.
     */
    public final void onItemClick(int itemPosition) {
        String contentClassName = "com.bratania.inc.cute.walpaper.heart.and.love.Gallery155466_Content";
        try {
            Class<?> cls = Class.forName(contentClassName);
            Intent photoIntent = new Intent(this, cls);
            // FLAG_ACTIVITY_CLEAR_TOP reuses an existing content activity instead of stacking a
            // new one.
            photoIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Tells the content activity which photo to show, using the same adapter position as
            // the grid.
            photoIntent.putExtra("index_position", itemPosition);
            ActivityLauncher.launch(this, photoIntent);
        } catch (ClassNotFoundException e) {
        }
    }

    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery155466_activity_title);
    }

    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    protected boolean isDetailActivity() {
        return false;
    }

    protected boolean isParentReachable() {
        return parentChecker.isParentReachable(this, "material");
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Dispatches on group id: 1 sets a wallpaper, 3 shares, 2 does nothing, and other groups go to
     * the superclass.
     */
    public boolean onContextItemSelected(MenuItem item) {
        int position = item.getItemId();
        // An item id of -1, such as the NO_POSITION value from a detached holder, is handed to the
        // superclass instead of being used as an index.
        if (position == -1) {
            return super.onContextItemSelected(item);
        }
        boolean result = true;
        switch (item.getGroupId()) {
            case 1:
                if (canSetWallpaper) {
                    // Both values are stored before any asynchronous step, since the dialog
                    // listener and the permission result callback run later and read them.
                    this.permissionRequestCode = 2;
                    this.selectedPosition = position;
                    // If the permission is already granted the wallpaper is applied at once;
                    // otherwise the method returns true and the work resumes in
                    // onRequestPermissionsResult.
                    if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                        // When Android says a rationale should be shown, the explanation dialog
                        // comes first and the request starts only from its OK button.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                            String permissionRequest = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener positiveButtonListener = new DialogInterface.OnClickListener() {
                                public final void onClick(DialogInterface dialog, int which) {
                                    // Only the positive button starts the permission request.
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        ActivityCompat.requestPermissions(Gallery155466.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, Gallery155466.this.permissionRequestCode);
                                    }
                                }
                            };
                            // Both buttons share one listener; Cancel closes the dialog and
                            // nothing further happens.
                            new android.support.v7.app.AlertDialog.Builder(this).setMessage(permissionRequest).setPositiveButton(android.R.string.ok, positiveButtonListener).setNegativeButton(android.R.string.cancel, positiveButtonListener).create().show();
                            return true;
                        }
                        // Uses the literal 2, the same code that onRequestPermissionsResult
                        // checks.
                        ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
                        return true;
                    }
                    applyWallpaper(this.selectedPosition);
                    return true;
                }
                // Reached when wallpapers are disabled; the method still returns true.
                break;
            case 2:
                break;
            case 3:
                if (canShare) {
                    Intent shareImageIntent = null;
                    if (canShare) {
                        Intent sendIntent = new Intent("android.intent.action.SEND");
                        sendIntent.setType("image/jpeg");
                        // An empty path leaves shareImageIntent null, so no chooser starts and the
                        // method returns true.
                        String imageFile = getImagePath(position);
                        if (imageFile != "") {
                            // The stream URI is the FileAssetProvider authority followed by the
                            // asset path, so the receiving app reads the image through that
                            // provider.
                            sendIntent.putExtra("android.intent.extra.STREAM", Uri.parse("content://com.bratania.inc.cute.walpaper.heart.and.love.provider.FileAssetProvider/" + imageFile));
                            shareImageIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
                        }
                    }
                    if (shareImageIntent != null) {
                        startActivity(shareImageIntent);
                        return true;
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }
        // Every group except the default one ends here with true, marking the item as handled.
        return result;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered on every create and paired with the unregister in onDestroy, so a wallpaper
        // set while the activity exists produces the toast.
        registerReceiver(this.wallpaperChangedReceiver, new IntentFilter("android.intent.action.WALLPAPER_CHANGED"));
        if (this.galleryIndex == -1) {
            this.galleryIndex = GalleryIndexResolver.resolve(this);
        }
        setToolbarTitle(R.string.Gallery155466_activity_title);
        this.recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (this.recyclerView != null) {
            // Thumbnails are about a third of the shorter screen side, stretched to fill whole columns
            Display display = ((WindowManager) getSystemService("window")).getDefaultDisplay();
            // Start from a third of the shorter side, in pixels.
            this.thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            this.columnCount = display.getWidth() / this.thumbnailSize;
            // Rounds the column count up when the width is not an exact multiple, then the size is
            // recomputed to fill the width: a 1000x1600 display gives min(333, 533) = 333, 1000 /
            // 333 = 3, 3 < 3.003 so 4 columns, and size 1000 / 4 = 250.
            if (this.columnCount < (double) display.getWidth() / this.thumbnailSize) {
                this.columnCount++;
            }
            this.thumbnailSize = display.getWidth() / this.columnCount;
            this.recyclerView.setHasFixedSize(true);
            switch (this.layoutMode) {
                case 0:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    this.layoutManager = new GridLayoutManager(this, this.columnCount);
                    break;
                default:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
            }
            this.recyclerView.setLayoutManager(this.layoutManager);
            this.adapter = new PhotoGridAdapter(this, this.thumbnailSize, this);
            if (this.layoutMode == 1) {
                // A 4-unit spacing decoration is added only in grid mode.
                this.recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }
            this.recyclerView.setAdapter(this.adapter);
        }
        // The ad is requested on every create and again from onDelayedAdLoad, both into the
        // contentAdLayout container.
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(this.wallpaperChangedReceiver);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    protected void onPause() {
        super.onPause();
    }

    /**
     * Only request code 2 is handled here; a denial or an empty result array, as when the request
     * is interrupted, does nothing.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Uses the position stored in onContextItemSelected, since the permission callback
            // carries no item.
            applyWallpaper(this.selectedPosition);
        }
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Either writes the asset straight to WallpaperManager, or copies it to public storage, finds
     * or creates its MediaStore row and offers an ATTACH_DATA chooser; the chooser path falls back
     * to the direct set when no activity can handle it.
     */
    private void applyWallpaper(int itemPosition) {
        String imageFile;
        if (canSetWallpaper) {
            // Old devices set the wallpaper directly; newer ones go through the "set as" chooser
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.supportsSetAsChooser()) {
                imageFile = getImagePath(itemPosition);
                if (imageFile != "") {
                    try {
                        // Set before setStream so the change broadcast that follows triggers the
                        // toast; an IOException resets it and shows the failure toast instead.
                        this.wallpaperPending = true;
                        InputStream imageStream = getResources().getAssets().open(imageFile);
                        try {
                            WallpaperManager.getInstance(this).setStream(imageStream);
                        } finally {
                            imageStream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                // The direct branch ends here whether or not the set succeeded.
                return;
            }
            if (canSetWallpaper) {
                imageFile = getImagePath(itemPosition);
                if (imageFile != "") {
                    // prepareImageUri writes a fresh copy under public Pictures and returns its
                    // file URI, which is then mapped to a MediaStore content URI.
                    Uri imageUri = prepareImageUri(itemPosition, canSetWallpaper);
                    File imageFileObject = new File(imageUri.getPath());
                    String sharedPicture = imageFileObject.getAbsolutePath();
                    // Looks for an existing MediaStore row whose _data column equals the copied
                    // file's absolute path.
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{sharedPicture}, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        // A matching row gives a content URI ending in that row's _id.
                        imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(cursor.getInt(cursor.getColumnIndex("_id"))));
                    } else if (imageFileObject.exists()) {
                        // When the file exists but is not yet indexed, a row is inserted with only
                        // its path, and the returned content URI is used.
                        ContentValues values = new ContentValues();
                        values.put("_data", sharedPicture);
                        imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    } else {
                        // When the copy is missing, for example after a failed write, no chooser
                        // is launched.
                        imageUri = null;
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (imageUri != null) {
                        Intent setAsIntent = new Intent("android.intent.action.ATTACH_DATA");
                        setAsIntent.setDataAndType(imageUri, "image/*");
                        setAsIntent.putExtra("mimeType", "image/*");
                        // The read and write grants go to the app chosen.
                        setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooserIntent = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
                        // NEW_TASK lets the chosen app run in its own task.
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(chooserIntent);
                        } catch (ActivityNotFoundException e2) {
                            // When no app handles the chooser, WallpaperSupport's fallback is used
                            // if it has one; otherwise the asset is set directly as in the
                            // old-device branch.
                            if (WallpaperSupport.hasFallback()) {
                                WallpaperSupport.openFallback(this);
                                return;
                            }
                            try {
                                if (imageFile != "") {
                                    this.wallpaperPending = true;
                                    InputStream imageStream = getResources().getAssets().open(imageFile);
                                    try {
                                        WallpaperManager.getInstance(this).setStream(imageStream);
                                    } finally {
                                        imageStream.close();
                                    }
                                    getActivityTitleForAnalytics();
                                }
                            } catch (IOException e3) {
                                this.wallpaperPending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            } catch (NullPointerException e4) {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads from the photo_files array, not the photo_index_files array the grid uses, at the same
     * position; an empty entry gives "" and a position past the end throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getImagePath(int position) {
        String[] imageFiles = getResources().getStringArray(R.array.Gallery155466_photo_files);
        if (!"".equals(imageFiles[position])) {
            return "Gallery155466/gallery_810586_633959_155466/" + imageFiles[position];
        }
        return "";
    }

    // Copies the asset to the file; errors are printed and rethrown after closing the streams
    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File targetFile) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] buffer = new byte[8192];
            // Copies in 8192-byte chunks until read returns -1, so assets of any length are
            // written whole.
            inputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(targetFile));
            while (true) {
                int bytesRead = inputStream.read(buffer);
                if (bytesRead == -1) {
                    break;
                }
                outputStream.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException closeError) {
                closeError.printStackTrace();
                throw closeError;
            }
        }
    }

    private Uri prepareImageUri(int itemPosition, boolean wallpaper) {
        Uri sharedUri = null;
        String sharedUrl = getImagePath(itemPosition);
        if (sharedUrl != "") {
            sharedUri = Uri.parse(sharedUrl);
        }
        if (sharedUri != null) {
            String fileName = sharedUri.getLastPathSegment();
            // A name without a dot gives no extension.
            String fileExt = fileName.lastIndexOf(".") < 0 ? "" : fileName.substring(fileName.lastIndexOf("."));
            if (wallpaper) {
                // For wallpapers the name always becomes "wallpaper" with the original extension,
                // so "dir/rose.png" becomes "wallpaper" and ".png"; an empty name gets ".jpg".
                if (fileName == null || "".equals(fileName)) {
                    fileName = "wallpaper";
                    fileExt = ".jpg";
                } else {
                    fileExt = fileName.lastIndexOf(".") < 0 ? "" : fileName.substring(fileName.lastIndexOf("."));
                    fileName = "wallpaper";
                }
            } else if (fileName == null || "".equals(fileName)) {
                fileName = "image";
                fileExt = ".jpg";
            }
            Uri uri = null;
            File targetFile = null;
            // API 8 and later use the public Pictures directory; older versions build the same
            // Pictures path under external storage by hand.
            File targetDir = Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Cute Walpaper Heart and Love") : new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Cute Walpaper Heart and Love");
            if (!targetDir.exists()) {
                // Created on demand so the name search and copy have a directory to write to.
                targetDir.mkdirs();
            }
            String targetDirPath = targetDir.getAbsolutePath();
            if (targetDirPath != null) {
                targetDirPath = findAvailableFileUri(targetDirPath, fileName, fileExt);
            }
            if (targetDirPath != null) {
                uri = Uri.parse(targetDirPath);
                if (uri != null) {
                    // getPath strips the file scheme, leaving the absolute path for the new File.
                    targetFile = new File(uri.getPath());
                }
            }
            if (targetFile != null) {
                try {
                    copyAssetToFile(getResources().getAssets().openFd(sharedUrl), targetFile);
                    // Asks the media scanner to index the new file so gallery apps and the
                    // MediaStore query can find it.
                    sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
                } catch (IOException e) {
                    e.printStackTrace();
                    // The partial file is deleted but the URI is still returned; applyWallpaper
                    // then finds no row and no file, and launches nothing.
                    targetFile.delete();
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
            return uri;
        }
        // Null here, because the asset path was empty.
        return sharedUri;
    }

    // Appends a counter to the base name until no file with that name exists
    private static String findAvailableFileUri(String directory, String baseName, String extensionWithDot) {
        String fileName = baseName + extensionWithDot;
        File file = new File(directory, fileName);
        int counter = 0;
        while (file.exists()) {
            counter++;
            fileName = baseName + counter + extensionWithDot;
            file = new File(directory, fileName);
        }
        return "file://" + directory + File.separator + fileName;
    }
}
