/*
 * Shows a grid of bundled gallery images, opens a detail screen when one is tapped, and offers
 * long-press actions to share an image or set it as the wallpaper. PhotoAdapter loads thumbnails
 * from one string array, while getPhotoPath resolves full images from another array at the same
 * position. Setting a wallpaper either streams the asset straight into WallpaperManager, or copies
 * it to public Pictures storage, registers it with the media store and sends an ACTION_ATTACH_DATA
 * chooser. The wallpaper action first needs write-storage permission; the chosen position is kept
 * in selectedPosition so that the permission callback can finish the job. A receiver registered in
 * onCreate and unregistered in onDestroy shows a success toast after a direct wallpaper set.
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
import android.provider.BaseColumns;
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
 * Activity that hosts the photo grid; it is also the click listener handed to PhotoAdapter, so
 * tapping a thumbnail comes back to onItemClick here.
 */
public class Gallery155584 extends AndromoActivity implements ItemClickListener2
{
  /**
   * Shared helper whose only use here is the isParentReachable check.
   */
  private static AndromoActivity.ActivityHelper reachabilityChecker;
  private static boolean shareEnabled = true;
  /**
   * Static so the nested static ThumbnailHolder can read it when deciding whether to offer the
   * wallpaper menu entry.
   */
  private static boolean wallpaperEnabled;

  static
  {
    // Evaluated once when the class loads, so a capability change needs a new process to take
    // effect.
    wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();
    reachabilityChecker = new AndromoActivity.ActivityHelper();
  }

  PhotoAdapter adapter;
  private int columnCount = 0;
  private int itemWidth = 0;
  private int lastPosition = -1;
  /**
   * 1 selects a grid layout with spacing; 0 or any other value gives a vertical list.
   */
  private int layoutType = 1;
  protected RecyclerView.LayoutManager layoutManager;
  /**
   * Request code reused by the rationale dialog's retry; it is set to 2 to match the code that
   * onRequestPermissionsResult handles.
   */
  int permissionRequestCode;
  protected RecyclerView recyclerView;
  /**
   * Adapter position of the image picked for the wallpaper action; it must survive until the
   * asynchronous permission result arrives.
   */
  private int selectedPosition;
  /**
   * -1 means not yet resolved; onCreate fills it in only while it still holds -1.
   */
  int sourceIndex;
  private final BroadcastReceiver wallpaperReceiver;
  /**
   * Set just before a direct WallpaperManager.setStream call, so the wallpaper-changed broadcast
   * toasts only for sets started here; cleared again on failure or once the toast is shown.
   */
  private boolean wallpaperSetPending = false;

  public Gallery155584()
  {
    // Receiver is created per instance because it reads and clears this activity's pending flag.
    this.wallpaperReceiver = new Gallery155584.WallpaperSetReceiver();
    this.sourceIndex = -1;
  }

  private Uri saveWallpaperImage(int photoPosition, boolean isWallpaper) {
      String path = this.getPhotoPath(photoPosition);
      Uri fileUri = null;
      File fileToWrite = null;

      if (path != "") {
          fileUri = Uri.parse(path);
          if (fileUri != null) {
              String imageLocation = fileUri.getLastPathSegment();
              // Takes the extension including the dot, e.g. "heart.jpg" gives ".jpg"; a name with
              // no dot gives "".
              String fileSuffix = imageLocation.lastIndexOf(".") < 0 ? "" : imageLocation.substring(imageLocation.lastIndexOf("."));
              String prefix;

              if (isWallpaper) {
                  if (imageLocation != null && !"".equals(imageLocation)) {
                      // Name the copy "wallpaper" and keep the original extension
                      fileSuffix = imageLocation.lastIndexOf(".") < 0 ? "" : imageLocation.substring(imageLocation.lastIndexOf("."));
                      prefix = "wallpaper";
                  } else {
                      // No image name, so just make up one
                      prefix = "wallpaper";
                      fileSuffix = ".jpg";
                  }
              } else {
                  if (imageLocation != null && !"".equals(imageLocation)) {
                      // We have a filename, so use it
                      prefix = imageLocation;
                  } else {
                      // No image name, so just make up one
                      prefix = "image";
                      fileSuffix = ".jpg";
                  }
              }

              File imgSaveDir;
              // From API 8 onward the public Pictures directory comes from the platform; older
              // devices build the same layout by hand under external storage.
              if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
                  imgSaveDir =
                          new File(Environment
                                  .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                                  File.separator + "Cute Walpaper Heart and Love");
              } else {
                  imgSaveDir =
                          new File(Environment.getExternalStorageDirectory() + File.separator
                                  + "Pictures" + File.separator + "Cute Walpaper Heart and Love");
              }

              // mkdirs also creates missing parents; its result is not checked, so a failure only
              // shows up later when the file is opened for writing.
              if (!imgSaveDir.exists()) {
                  imgSaveDir.mkdirs();
              }

              String saveLocation = imgSaveDir.getAbsolutePath();
              if (saveLocation != null) {
                  saveLocation = uniqueFilePath(saveLocation, prefix, fileSuffix);
              }

              if (saveLocation != null) {
                  fileUri = Uri.parse(saveLocation);

                  if (fileUri != null) {
                      fileToWrite = new File(fileUri.getPath());
                  }
              } else {
                  fileUri = null;
              }

              if (fileToWrite != null) {
                  AssetFileDescriptor afd = null;

                  try {
                      // AssetManager.openFd only works on assets stored uncompressed; otherwise it
                      // throws, which lands in the catch below.
                      afd = getResources().getAssets().openFd(path);
                      copyAssetToFile(afd, fileToWrite);
                      // Asks the media scanner to index the new file so it appears in gallery apps
                      // and the media store.
                      sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                  } catch (IOException e) {
                      e.printStackTrace();
                      // Removes a partially written copy so a broken file is not left under the
                      // unique name.
                      fileToWrite.delete();
                      Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                  }
              }
          }
      }
      return fileUri;

  }

    private static String uniqueFilePath(String dir, String prefix, String suffix) {
        String path = prefix + suffix;
        File file = new File(dir, path);

        int c = 0;
        while (file.exists()) {
            c++;
            path = prefix + c + suffix;
            file = new File(dir, path);
        }

        return "file://" + dir + File.separator + path;
    }

    /**
     * Streams the asset into the file in 8 KB chunks; IOExceptions are logged and rethrown so the
     * caller can delete the file and report the failure.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File fileToWrite) throws IOException {
        final byte[] buf = new byte[8192];

        InputStream is = null;
        OutputStream os = null;

        try {
            is = new BufferedInputStream(afd.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(fileToWrite));

            int length;
            while ((length = is.read(buf)) != -1) {
                os.write(buf, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }

    }

  /**
   * Maps a grid position to an asset path under the gallery folder; an empty entry in the
   * full-size array yields "" and callers skip that item.
   */
  private String getPhotoPath(int n)
  {
    String path = "";
    String[] photoFiles = getResources().getStringArray(R.array.Gallery155584_photo_files);
    if (!"".equals(photoFiles[n])) {
      path = "Gallery155584/gallery_810586_633959_155584/" + photoFiles[n];
    }
    return path;
  }

  /**
   * Listens for ACTION_WALLPAPER_CHANGED and shows a success toast only when this activity started
   * a direct set.
   */
  private final class WallpaperSetReceiver
          extends BroadcastReceiver
  {
    private WallpaperSetReceiver()
    {
    }

    public final void onReceive(Context context, Intent intent)
    {
      if (Gallery155584.this.wallpaperSetPending)
      {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        Gallery155584.this.wallpaperSetPending = false;
      }
    }
  }

  /**
   * Sets image n as the wallpaper in one of two ways. On pre-Gingerbread devices without chooser
   * support it streams the asset straight into WallpaperManager; otherwise it saves a copy, gets a
   * media-store Uri for it and lets the user pick an app through a chooser, falling back to a
   * helper screen or a direct set when no app can handle it.
   */
  private void applyAsWallpaper(final int n) {
      if (wallpaperEnabled) {
          // Only pre-API-9 devices that also lack chooser support take the direct path; every
          // other device goes to the chooser branch below.
          if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.supportsSetAsChooser()) {
              // Set the wallpaper directly from the asset
              final String path = getPhotoPath(n);
              if (path != "") {
                  try {
                      // The flag is raised before setStream so the broadcast, which may arrive
                      // while the call is still running, already sees it.
                      wallpaperSetPending = true;
                      InputStream imageStream = getResources().getAssets().open(path);
                      try {
                          WallpaperManager.getInstance(this).setStream(imageStream);
                      } finally {
                          imageStream.close();
                      }
                      getActivityTitleForAnalytics();
                  } catch (IOException e) {
                      wallpaperSetPending = false;
                      Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                  }
              }
              return;
          }

          if (wallpaperEnabled) {

              final String path = getPhotoPath(n);
              if (path != "") {
                  // Passing wallpaperEnabled, which is true inside this branch, makes the copy use
                  // the "wallpaper" name prefix.
                  Uri saveUri = saveWallpaperImage(n, wallpaperEnabled);

                  File inputFile;
                  inputFile = new File(saveUri.getPath());

                  // Look up the saved image in the media store, adding it if needed
                  String absolutePath = inputFile.getAbsolutePath();
                  // Looks the saved file up by its absolute path in the DATA column so an image
                  // that was already indexed is reused instead of inserted twice.
                  Cursor imageCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{BaseColumns._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{absolutePath}, null);
                  Uri inputUri = null;
                  if (imageCursor != null && imageCursor.moveToFirst()) {
                      int id = imageCursor.getInt(imageCursor.getColumnIndex(BaseColumns._ID));
                      inputUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                  } else if (inputFile.exists()) {
                      ContentValues values = new ContentValues();
                      values.put(MediaStore.Images.Media.DATA, absolutePath);
                      inputUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                  }
                  if (imageCursor != null) {
                      imageCursor.close();
                  }

                  if (inputUri != null) {
                      // Offer the image to apps that can set it as wallpaper
                      final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                      intent.setDataAndType(inputUri, "image/*");
                      intent.putExtra("mimeType", "image/*");
                      // Receiving apps get temporary read and write access to the media-store Uri.
                      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                      final Intent chooserIntent = Intent.createChooser(intent,
                              getString(R.string.set_as_chooser_title));
                      // Needed because the chooser is started as a new task rather than inside
                      // this activity's task.
                      chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


                      getActivityTitleForAnalytics();

                      try {
                          startActivity(chooserIntent);
                      } catch (final ActivityNotFoundException e) {
                          if (WallpaperSupport.hasFallback()) {
                              WallpaperSupport.openFallback(this);
                          } else {
                              try {

                                  if (path != "") {
                                      try {
                                          wallpaperSetPending = true;
                                          InputStream imageStream = getResources().getAssets().open(path);
                                          WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                          try {
                                              wallpaperManager.setStream(imageStream);
                                          } finally {
                                              imageStream.close();
                                          }
                                          getActivityTitleForAnalytics();
                                      } catch (IOException e1) {
                                          wallpaperSetPending = false;
                                          Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                      }

                                  }

                              } catch (NullPointerException e1) {
                                  // No options available. Therefore, do nothing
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
    try {
      // The target class is looked up by its name at runtime, so the click does not depend on that
      // class at compile time.
      Intent contentIntent = new Intent(this, Class.forName("com.bratania.inc.cute.walpaper.heart.and.love.Gallery155584_Content"));
      // FLAG_ACTIVITY_CLEAR_TOP reuses an existing content activity on the back stack
      // instead of stacking another one.
      contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      // The detail screen reads "index_position" to know which image to show.
      contentIntent.putExtra("index_position", position);
      ActivityLauncher.launch(this, contentIntent);
      return;
    } catch (ClassNotFoundException classNotFoundException) {
    }
  }

  protected String getActivityTitleForAnalytics()
  {
    return getString(R.string.Gallery155584_activity_title);
  }

  @Override
  protected String getActivityTypeForAnalytics()
  {
    return "Photo Index";
  }

  @Override
  protected boolean getHandleCustomWindowColor()
  {
    return false;
  }

  @Override
  public String[] getParentClassNamesArray()
  {
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override
  protected boolean isDetailActivity()
  {
    return false;
  }

  @Override
  protected boolean isParentReachable()
  {
    // Delegates to the shared helper with the "material" style key.
    return reachabilityChecker.isParentReachable(this, "material");
  }

  @Override
  protected boolean isToolbarEnabled()
  {
    return true;
  }

  @Override
  public void onBackPressed()
  {
    super.onBackPressed();
  }

  /**
   * Handles the long-press menu built in ThumbnailHolder.onCreateContextMenu, where the item id
   * carries the adapter position and the group id picks the action.
   */
  public boolean onContextItemSelected(MenuItem menuItem)
  {
    int i = menuItem.getItemId();
    // -1 is RecyclerView.NO_POSITION, the value getAdapterPosition gives for a holder with no
    // position; such items are passed to the base class.
    if (i == -1) {
      return super.onContextItemSelected(menuItem);
    } else {
      // Group 3 is share, group 1 is set as wallpaper, and group 2 is consumed with no action.
      switch (menuItem.getGroupId()) {
        case 3: {
          if (shareEnabled) {
            Intent intent = null;
            if (shareEnabled) {
              Intent sendIntent = new Intent(Intent.ACTION_SEND);
              sendIntent.setType("image/jpeg");
              String path = getPhotoPath(i);
              if (path != "") {
                // The image is shared through a content Uri that appends the asset path to the
                // provider's authority, so no copy on external storage is needed for sharing.
                sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.bratania.inc.cute.walpaper.heart.and.love.provider.FileAssetProvider/" + path));
                intent = Intent.createChooser(sendIntent, getString(R.string.share_using));
              }
            }
            if (intent != null) {
              startActivity(intent);
              return true;
            }
          }
          break;
        }
        case 1: {
          if (wallpaperEnabled) {
            // Save the selected item number such that it can
            // be retrieved to actually do the apply wallpaper.
            permissionRequestCode = 2;
            // Stored before the permission check because the grant may arrive later in
            // onRequestPermissionsResult, which reads this field.
            selectedPosition = i;

            // Writing the copy to public storage needs this permission; if it is missing, either a
            // rationale dialog or a direct request follows, and applying waits for the result.
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
              // Permission is not granted
              if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Present dialog to user explaining that this requires file save permission.
                final String dialogMessage = getString(R.string.file_save_permission_request);
                // OK re-requests the permission using permissionRequestCode; Cancel and any other
                // button leave things as they are.
                final DialogInterface.OnClickListener permissionListener = new DialogInterface.OnClickListener() {
                  public final void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                      case DialogInterface.BUTTON_POSITIVE:
                        // Try to ask for permission again.
                        ActivityCompat.requestPermissions(Gallery155584.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                        break;

                      case DialogInterface.BUTTON_NEGATIVE:
                      default:
                        // Do nothing
                        break;
                    }
                  }
                };
                new android.support.v7.app.AlertDialog.Builder(this).
                  setMessage(dialogMessage).setPositiveButton(android.R.string.ok, permissionListener).setNegativeButton(android.R.string.cancel, permissionListener).create().show();

              } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
              }
            } else { 
              // Permission is already held, so the wallpaper is applied right away.
              applyAsWallpaper(selectedPosition);
            }
          }
          break;
        }
        case 2: {
          break;
        }
        default:
          return super.onContextItemSelected(menuItem);
      }
    }
    return true;
  }

  /**
   * Registers the wallpaper receiver, resolves the source index, sizes the grid from the display
   * and attaches the adapter, then loads the ad.
   */
  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);

    final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    // Must stay paired with the unregisterReceiver call in onDestroy, or the receiver leaks with
    // the activity.
    this.registerReceiver(this.wallpaperReceiver, filter);

    if (this.sourceIndex == -1) {
      // Runs only on first creation of this instance, while the constructor's -1 is still in
      // place.
      this.sourceIndex = GalleryIndexResolver.resolve(this);
    }
    this.setToolbarTitle(R.string.Gallery155584_activity_title);

        recyclerView = (RecyclerView) this.findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // Thumbnails are capped at a third of the shorter screen side, e.g. on 1080x1920 that
            // is min(360, 640) = 360.
            int maxImageWidth = Math.min(display.getWidth() / 3, display.getHeight()  / 3);

            // Calculate the columncount based on the width of the view
            columnCount = display.getWidth() / maxImageWidth;
            // Integer division can drop a fraction, so one column is added, e.g. 1080x1000 gives a
            // 333 cap, 1080/333 = 3 but 3.24 exact, so 4 columns of 270 px; 1080x1920 stays at 3
            // columns of 360 px.
            if (columnCount < (double) display.getWidth() / maxImageWidth) {
                columnCount += 1;
            }
            itemWidth = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            adapter = new PhotoAdapter(this, itemWidth, this);

            if (layoutType == 1) {
                // Spacing is only added for the grid layout; the list layout has none.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);
        }

    final LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
    // The ad container is looked up after the content view exists; onDelayedAdLoad repeats this
    // load.
    AdLoader.loadAd(this, adLayout);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public void onDelayedAdLoad()
  {
    super.onDelayedAdLoad();
    // Runs the same ad load as onCreate when the base activity signals a delayed load.
    final LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
    AdLoader.loadAd(this, adLayout);
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    // Balances the registration in onCreate.
    unregisterReceiver(this.wallpaperReceiver);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onPause()
  {
    super.onPause();
  }

    /**
     * Finishes the wallpaper action once permission is granted, using the position saved before
     * the request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        switch (requestCode) {
            // Code 2 is the value used by both permission requests in onContextItemSelected; a
            // denial silently drops the action.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted: apply the selected wallpaper
                    applyAsWallpaper(selectedPosition);

                }
                return;
            }

            default: {
                // this doesn't seem to be our request, pass it onto the superclass
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
  protected void onResume()
  {
    super.onResume();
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

  /**
   * Supplies the layout that holds the recycler and the ad container looked up in onCreate.
   */
  @Override
  protected void setContentView()
  {
    this.setContentView(R.layout.photo_index_main);
  }

  /**
   * Binds thumbnail asset paths to square image cells and hands clicks back to the listener; its
   * item count and paths come from the thumbnail array, not the full-size one.
   */
  public static final class PhotoAdapter extends RecyclerView.Adapter {

      private final LayoutInflater inflater;

      /**
       * Thumbnail file names; position i here should match position i in the full-size array used
       * by getPhotoPath.
       */
      int photoArrayId = R.array.Gallery155584_photo_index_files;

      String[] photoFiles;
      Resources resources;

      private ItemClickListener2 listener;

      private ImageLoader imageLoader = null;
      /**
       * Side length in pixels for each square thumbnail, computed in onCreate as display width
       * divided by column count.
       */
      private int thumbnailSize;

      public PhotoAdapter(Context context, int imageThumbnailSize, ItemClickListener2 listener) {
          inflater = LayoutInflater.from(context);
          imageLoader = ImageLoader.getInstance(context);

          resources = context.getResources();

          photoFiles = resources.getStringArray(photoArrayId);

          thumbnailSize = imageThumbnailSize;

          this.listener = listener;
      }

      /**
       * Provide a reference to the type of views that you are using (custom ViewHolder)
       */
      public static final class ThumbnailHolder extends RecyclerView.ViewHolder
              implements View.OnClickListener, View.OnCreateContextMenuListener {

          // each thumbnail contains just an Image
          ImageView thumbnail = null;
          private ItemClickListener2 clickListener;

          /**
           * Wires click and context-menu callbacks to the cell view and forces the thumbnail to a
           * square of the given size.
           */
          public ThumbnailHolder(View view, int imageThumbnailSize, ItemClickListener2 listener) {
              super(view);
              this.clickListener = listener;
              view.setOnClickListener(this);


              // Register a onCreateContextMenuListener if context menu operations are enabled.
              if ((wallpaperEnabled) || (shareEnabled)) {
                  // With both actions disabled, no long-press menu is attached at all.
                  view.setOnCreateContextMenuListener(this);
              }

              thumbnail = (ImageView)view.findViewById(R.id.thumbnail);
              if (thumbnail != null) {
                  // LinearLayout.LayoutParams assumes the thumbnail's parent in index_grid_entry
                  // is a LinearLayout.
                  thumbnail.setLayoutParams(new LinearLayout.LayoutParams(imageThumbnailSize, imageThumbnailSize));
              }
          }

          @Override
          public final void onClick(View v) {
              if(clickListener != null) {
                  // Uses the live adapter position rather than a stored one, so the click reflects
                  // the item currently bound to this cell.
                  int position = getAdapterPosition();
                  clickListener.onItemClick(position);
              }
          }

          @Override
          public final void onCreateContextMenu(ContextMenu menu, View v,
                                          ContextMenu.ContextMenuInfo menuInfo) {
              // The position becomes the menu item id, which onContextItemSelected reads back with
              // getItemId.
              int pos = this.getAdapterPosition();
              menu.setHeaderTitle(R.string.photo_context_menu_title);
              // Group ids 1 and 3 select the wallpaper and share branches in
              // onContextItemSelected.
              if (wallpaperEnabled) { menu.add(0x01, pos, Menu.NONE, R.string.photo_context_menu_wallpaper); }
              if (shareEnabled) { menu.add(0x03, pos, Menu.NONE, R.string.photo_context_menu_share); }

          }
      }

      // Create new views (invoked by the layout manager)
      @Override
      public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
          View view = LayoutInflater.from(parent.getContext())
                  .inflate(R.layout.index_grid_entry, parent, false);

          ThumbnailHolder thumbnailHolder = new ThumbnailHolder(view, thumbnailSize, listener);
          return thumbnailHolder;
      }

      // Replace the contents of a view (invoked by the layout manager)
      @Override
      public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
          // The tag is set to the requested path before loading, and cleared when the cache
          // returns a bitmap at once; otherwise it stays while the callback handles the load.
          ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;

          if ((thumbnailHolder != null) && (thumbnailHolder.thumbnail != null)) {
              String path = "Gallery155584/gallery_810586_633959_155584/" + photoFiles[position];
              ImageLoadCallback imageLoadCallback = new ImageLoadCallback(thumbnailHolder.thumbnail, path);

              // Try to load the image from the cache. If that fails, assign a tag to the imageview
              // to indicate that we're loading it now, and request an asynchronous load of the bitmap
              thumbnailHolder.thumbnail.setTag(path);
              final BitmapDrawable drawable = imageLoader.loadImage(path, imageLoadCallback);
              if (drawable != null) {
                  thumbnailHolder.thumbnail.setImageDrawable(drawable);
                  thumbnailHolder.thumbnail.setTag(null);
              }
          }
      }

      // Return the size of your dataset (invoked by the layout manager)
      @Override
      public final int getItemCount() {
          // Size of the thumbnail array, which therefore fixes how many cells the grid has.
          return photoFiles.length;
      }
  }
}
