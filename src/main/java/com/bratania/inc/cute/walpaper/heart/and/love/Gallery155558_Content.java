/*
 * Shows a swipeable pager of photos bundled as app assets, and lets the user toggle captions,
 * share the current photo or set it as wallpaper. The photos are listed in three parallel string
 * arrays of file names, titles and captions. The pager adapter builds one PhotoViewerFragment per
 * index and keeps weak references to the live ones, so a caption toggle can reach every page still
 * in memory. Setting a wallpaper first checks the storage write permission; the asset is then
 * copied into the public pictures folder, registered with the media store and handed to a chooser,
 * with WallpaperManager as a direct fallback. A wallpaper-change receiver is registered in
 * onCreate and unregistered in onDestroy, and shows a success toast only when this screen started
 * the change.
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
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery155558_Content extends AndromoActivity
  implements ViewPager.OnPageChangeListener
{
  /**
   * Pages are keyed by index and the count comes from the file-name array, so the titles and
   * captions arrays need at least as many entries for getItem to stay inside their bounds.
   */
  public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
  {
    /**
     * Weak references keep the map from holding a destroyed page alive; an entry can still exist
     * with a cleared reference, so readers must treat a null get() as no page.
     */
    Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

    public PhotoPagerAdapter(FragmentManager fragmentManager)
    {
      super(fragmentManager);
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object)
    {
      super.destroyItem(container, position, object);
      // Only the reference is cleared and the key stays, so later lookups for this index see null
      // until instantiateItem stores a new one.
      WeakReference<Fragment> fragmentRef = this.fragmentRefs.get(Integer.valueOf(position));
      if (fragmentRef != null)
        fragmentRef.clear();
    }

    @Override
    public final int getCount()
    {
      // Read again on every call, so the page count always follows the file-name array.
      return Gallery155558_Content.this.getResources().getStringArray(R.array.Gallery155558_photo_files).length;
    }

    @Override
    public final Fragment getItem(int position)
    {
      Resources resources = Gallery155558_Content.this.getResources();
      if (resources == null)
        return null;
      String[] photoFiles = resources.getStringArray(R.array.Gallery155558_photo_files);
      String[] photoTitles = resources.getStringArray(R.array.Gallery155558_photo_titles);
      String[] photoCaptions = resources.getStringArray(R.array.Gallery155558_photo_captions);
      if ((photoFiles == null) || (photoTitles == null) || (photoCaptions == null))
        return null;
      // Same fixed folder prefix as getPhotoPath; e.g. an entry a.jpg becomes
      // Gallery155558/gallery_810586_633959_155558/a.jpg.
      String photoPath = "Gallery155558/gallery_810586_633959_155558/" + photoFiles[position];
      // The current caption flag and the shared ImageLoader are passed in at creation, so a page
      // built after a toggle starts in the new state.
      return PhotoViewerFragment.newInstance(photoPath, photoTitles[position], photoCaptions[position], Gallery155558_Content.this.captionsShown, Gallery155558_Content.this.imageLoader);
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position)
    {
      // The superclass can return a fragment it already holds for this position; either way the
      // stored reference is replaced so it points at the page now in use.
      Object item = super.instantiateItem(container, position);
      if (item != null)
      {
        PhotoViewerFragment fragment = (PhotoViewerFragment)item;
        WeakReference<Fragment> fragmentRef = this.fragmentRefs.get(Integer.valueOf(position));
        if (fragmentRef != null)
          fragmentRef.clear();
        this.fragmentRefs.put(Integer.valueOf(position), new WeakReference<Fragment>(fragment));
      }
      return item;
    }
  }

  /**
   * Fires on every wallpaper-change broadcast, but the pending flag limits the toast to changes
   * this screen started; clearing it keeps later changes made elsewhere from toasting.
   */
  private final class WallpaperReceiver extends BroadcastReceiver
  {
    private WallpaperReceiver()
    {
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
      if (Gallery155558_Content.this.wallpaperPending)
      {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        Gallery155558_Content.this.wallpaperPending = false;
      }
    }
  }

  /**
   * Static, so it is shared by all instances; isParentReachable uses it to test the theme against
   * "material".
   */
  private static AndromoActivity.ActivityHelper activityHelper = new AndromoActivity.ActivityHelper();
  private boolean captionsEnabled = true;
  /**
   * Starts equal to captionsEnabled; onCreate and onRestoreInstanceState overwrite it from the
   * saved "CaptionState" flag.
   */
  private boolean captionsShown = this.captionsEnabled;
  /**
   * Set to 2 before any permission request; onRequestPermissionsResult acts only on code 2.
   */
  private int permissionRequestCode;
  int selectedIndex = -1;
  private boolean shareEnabled = true;
  /**
   * When true, onCreate moves the pager to the "index_position" extra of the launching intent.
   */
  private boolean useIntentIndex = true;
  /**
   * Computed once per instance; when false, the wallpaper menu entries are left out and
   * setAsWallpaper returns at once.
   */
  private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();
  private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
  /**
   * True from the moment this screen hands a stream to WallpaperManager until the next change
   * broadcast.
   */
  private boolean wallpaperPending = false;
  PhotoPagerAdapter pagerAdapter;
  /**
   * Null until onCreate runs, so no page may be built before then.
   */
  private ImageLoader imageLoader = null;
  PhotoViewPager viewPager;

  // Copies the photo asset into the public pictures folder and returns its file URI.
  private Uri copyToPictures(int position, boolean forWallpaper)
  {
    // An empty path means the index is out of range or names no file, and the method returns null.
    String assetPath = getPhotoPath(position);
    File photoFile = null;
    if (assetPath != "")
    {
      Uri assetUri = Uri.parse(assetPath);
      if (assetUri != null)
      {
        String fileName = assetUri.getLastPathSegment();
        // The extension keeps its dot, e.g. photo.png gives .png.
        String fileExtension = fileName.lastIndexOf(".") < 0 ? "" : fileName.substring(fileName.lastIndexOf("."));
        // For wallpaper use the base name becomes "wallpaper" and the asset's extension is kept,
        // so repeated saves give wallpaper.png, wallpaper1.png and so on through uniqueFileUri.
        if (forWallpaper)
        {
          if ((fileName != null) && (!"".equals(fileName)))
          {
            fileExtension = fileName.lastIndexOf(".") < 0 ? "" : fileName.substring(fileName.lastIndexOf("."));
            fileName = "wallpaper";
          }
          else
          {
            fileName = "wallpaper";
            fileExtension = ".jpg";
          }
        }
        else if ((fileName == null) || ("".equals(fileName)))
        {
          fileName = "image";
          fileExtension = ".jpg";
        }
        File picturesDirectory;
        // From API level 8 the public pictures directory comes from Environment; older systems get
        // the same Pictures path built under external storage by hand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
          picturesDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Cute Walpaper Heart and Love");
        else
          picturesDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Cute Walpaper Heart and Love");
        if (!picturesDirectory.exists())
          picturesDirectory.mkdirs();
        String targetPath = picturesDirectory.getAbsolutePath();
        if (targetPath != null)
          targetPath = uniqueFileUri(targetPath, fileName, fileExtension);
        Uri fileUri;
        if (targetPath != null)
        {
          fileUri = Uri.parse(targetPath);
          if (fileUri != null)
            photoFile = new File(fileUri.getPath());
        }
        else
        {
          fileUri = null;
        }
        if (photoFile != null)
        {
          try
          {
            // openFd works only for assets stored uncompressed in the package; the target file is
            // new because its name was just found to be free.
            copyAssetToFile(getResources().getAssets().openFd(assetPath), photoFile);
            // Asks the media scanner to index the new file so that gallery apps can see it.
            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", fileUri));
            return fileUri;
          }
          catch (IOException e)
          {
            e.printStackTrace();
            photoFile.delete();
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            // On a copy failure the same URI is still returned; the partial file is deleted, which
            // setAsWallpaper checks with exists() before adding a media store row.
            return fileUri;
          }
        }
        return fileUri;
      }
    }
    return null;
  }

  /**
   * Copies the asset in 8 KB chunks until read returns -1. Both streams are closed in finally, and
   * an IOException from reading, writing or closing is printed and then rethrown to the caller.
   */
  private static void copyAssetToFile(AssetFileDescriptor assetFile, File targetFile)
    throws IOException
  {
    BufferedInputStream in = null;
    BufferedOutputStream out = null;
    try
    {
      byte[] buffer = new byte[8192];
      in = new BufferedInputStream(assetFile.createInputStream());
      out = new BufferedOutputStream(new FileOutputStream(targetFile));
      while (true)
      {
        int i = in.read(buffer);
        if (i == -1)
          break;
        out.write(buffer, 0, i);
      }
    }
    catch (IOException e)
    {
      e.printStackTrace();
      throw e;
    }
    finally
    {
      try
      {
        if (in != null)
          in.close();
        if (out != null)
          out.close();
      }
      catch (IOException e)
      {
        e.printStackTrace();
        throw e;
      }
    }
  }

  /**
   * If write permission is already granted, the current page is set as wallpaper
   * at once. Otherwise a rationale dialog is shown when the system asks for one, or the permission
   * is requested directly, and the wallpaper is set later in onRequestPermissionsResult.
   */
  private void checkPermissionAndSetWallpaper()
  {
    this.permissionRequestCode = 2;
    if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED)
    {
      if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE"))
      {
        String message = getString(R.string.file_save_permission_request);
        DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener()
        {
          @Override
          public final void onClick(DialogInterface dialog, int which)
          {
            // Only the positive button requests the permission.
            if (which != DialogInterface.BUTTON_POSITIVE)
              return;
            ActivityCompat.requestPermissions(Gallery155558_Content.this, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, Gallery155558_Content.this.permissionRequestCode);
          }
        };
        new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, dialogListener).setNegativeButton(android.R.string.cancel, dialogListener).create().show();
        return;
      }
      // The literal 2 matches permissionRequestCode set above, which is the code
      // onRequestPermissionsResult checks.
      ActivityCompat.requestPermissions(this, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, 2);
      return;
    }
    setAsWallpaper(this.viewPager.getCurrentItem());
  }

  /**
   * Out-of-range indexes are ignored, which lets callers pass position + 1 on the last page. Going
   * through the adapter's instantiateItem also refreshes fragmentRefs for that index, and the
   * animate flag is passed straight to setCaptionVisible.
   */
  private void refreshFragment(int position, boolean captionsVisible, boolean animate)
  {
    if ((position >= 0) && (position < this.pagerAdapter.getCount()))
    {
      PhotoViewerFragment fragment = (PhotoViewerFragment)this.pagerAdapter.instantiateItem(this.viewPager, position);
      if (fragment != null)
        fragment.setCaptionVisible(captionsVisible, animate);
    }
  }

  /**
   * Returns null when sharing is off or the index has no photo. Otherwise it returns a chooser
   * around an image/jpeg SEND intent whose stream is a content URI made of the FileAssetProvider
   * authority followed by the asset path.
   */
  private Intent createShareIntent(int position)
  {
    Intent chooserIntent = null;
    if (!this.shareEnabled)
      return chooserIntent;
    Intent shareIntent = null;
    if (this.shareEnabled)
    {
      shareIntent = new Intent("android.intent.action.SEND");
      shareIntent.setType("image/jpeg");
      String photoPath = getPhotoPath(position);
      if (photoPath != "")
        shareIntent.putExtra("android.intent.extra.STREAM", Uri.parse("content://com.bratania.inc.cute.walpaper.heart.and.love.provider.FileAssetProvider/" + photoPath));
      else
        shareIntent = null;
    }
    if (shareIntent != null)
      chooserIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
    return chooserIntent;
  }

  /**
   * Returns the asset path for an index, or "" for a negative or too-large index or an empty
   * entry; e.g. with three files, index 3 gives "".
   */
  private String getPhotoPath(int position)
  {
    String[] photoFiles = getResources().getStringArray(R.array.Gallery155558_photo_files);
    if ((position >= 0) && (position < photoFiles.length) && (!"".equals(photoFiles[position])))
      return "Gallery155558/gallery_810586_633959_155558/" + photoFiles[position];
    return "";
  }

  /**
   * Takes one of two routes. Below API 9 without WallpaperSupport, the asset stream goes straight
   * to WallpaperManager. Otherwise the asset is copied out, given a media store content URI and
   * offered through an ATTACH_DATA chooser, falling back to WallpaperSupport's handler and then to
   * WallpaperManager when no app accepts it.
   */
  private void setAsWallpaper(int position)
  {
    if (!this.wallpaperEnabled)
      return;
    // Old devices set the wallpaper directly from the asset.
    if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && (!WallpaperSupport.supportsSetAsChooser()))
    {
      String photoPath = getPhotoPath(position);
      if (photoPath != "")
        try
        {
          // Set before setStream, so the change broadcast that follows finds the flag and shows
          // the success toast; reset on failure so no toast appears.
          this.wallpaperPending = true;
          InputStream wallpaperStream = getResources().getAssets().open(photoPath);
          try
          {
            WallpaperManager.getInstance(this).setStream(wallpaperStream);
          }
          finally
          {
            wallpaperStream.close();
          }
          getActivityTitleForAnalytics();
          return;
        }
        catch (IOException ioe)
        {
          this.wallpaperPending = false;
          Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          return;
        }
      return;
    }
    if (this.wallpaperEnabled)
    {
      String photoPath = getPhotoPath(position);
      if (photoPath != "")
      {
        // wallpaperEnabled is always true at this point, so the copy is always named wallpaper
        // with the asset's extension.
        Uri photoUri = copyToPictures(position, this.wallpaperEnabled);
        File photoFile = new File(photoUri.getPath());
        String photoFilePath = photoFile.getAbsolutePath();
        // Looks for an existing media store row whose _data column equals the copy's absolute
        // path, since the scanner broadcast may already have added one.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { "_id" }, "_data=? ", new String[] { photoFilePath }, null);
        Uri contentUri = null;
        if (cursor != null)
        {
          if (cursor.moveToFirst())
          {
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
          }
          cursor.close();
        }
        // A row is inserted only when none matched and the copy really exists, so a failed copy
        // ends with no URI and nothing is launched.
        if ((contentUri == null) && (photoFile.exists()))
        {
          ContentValues values = new ContentValues();
          values.put("_data", photoFilePath);
          contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        if (contentUri != null)
        {
          Intent setAsIntent = new Intent("android.intent.action.ATTACH_DATA");
          setAsIntent.setDataAndType(contentUri, "image/*");
          setAsIntent.putExtra("mimeType", "image/*");
          // Grants the chosen app read and write access to the URI.
          setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
          Intent chooserIntent = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
          // The chooser starts in a new task.
          chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          getActivityTitleForAnalytics();
          try
          {
            startActivity(chooserIntent);
            return;
          }
          catch (ActivityNotFoundException ex)
          {
            // Reached only when no installed app handles the ATTACH_DATA chooser.
            if (WallpaperSupport.hasFallback())
            {
              WallpaperSupport.openFallback(this);
              return;
            }
            try
            {
              if (photoPath != "")
                try
                {
                  this.wallpaperPending = true;
                  InputStream wallpaperStream = getResources().getAssets().open(photoPath);
                  try
                  {
                    WallpaperManager.getInstance(this).setStream(wallpaperStream);
                  }
                  finally
                  {
                    wallpaperStream.close();
                  }
                  getActivityTitleForAnalytics();
                  return;
                }
                catch (IOException ioe)
                {
                  this.wallpaperPending = false;
                  Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                  return;
                }
            }
            catch (NullPointerException npe)
            {
            }
          }
        }
      }
    }
  }

  private static String uniqueFileUri(String baseDirectory, String fileNameBase, String fileNameExt)
  {
    int suffix = 0;
    File file = null;
    String fileName = fileNameBase + fileNameExt;
    for (file = new File(baseDirectory, fileName); ; file = new File(baseDirectory, fileName))
    {
      if (!file.exists())
      {
        return "file://" + baseDirectory + File.separator + fileName;
      }
      suffix++;
      fileName = fileNameBase + suffix + fileNameExt;
    }
  }

  @Override
  public final void onPageScrollStateChanged(int state)
  {
  }

  /**
   * Refreshes caption state on the given page and the one after it, both with the animate flag
   * false; refreshFragment drops the index past the last page.
   */
  @Override
  public final void onPageScrolled(int position, float positionOffset, int offsetPixels)
  {
    refreshFragment(position, this.captionsShown, false);
    refreshFragment(position + 1, this.captionsShown, false);
  }

  @Override
  public final void onPageSelected(int position)
  {
    this.viewPager.pendingView = null;
    refreshFragment(position, this.captionsShown, false);
  }

  @Override
  protected String getActivityTitleForAnalytics()
  {
    return getString(R.string.Gallery155558_activity_title);
  }

  @Override
  protected String getActivityTypeForAnalytics()
  {
    return "Photo";
  }

  /**
   * Maps each unpinned detail style to its pinned counterpart, keeping the choice of background
   * image or none, and passes any other style through unchanged.
   */
  @Override
  protected int getDetailOverridesResId()
  {
    int resId = super.getDetailOverridesResId();
    if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
      return R.style.DetailOverrides_PinnedWithBackgroundImage;
    if (resId == R.style.DetailOverrides_UnpinnedNoImage)
      return R.style.DetailOverrides_PinnedNoImage;
    return resId;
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
    return true;
  }

  @Override
  protected boolean isParentReachable()
  {
    return activityHelper.isParentReachable(this, "material");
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
   * Dispatches on the group ids set in onCreateContextMenu: 1 sets the wallpaper and 3 shares.
   * Group 2 is consumed with no action, and any other group goes to the superclass.
   */
  @Override
  public boolean onContextItemSelected(MenuItem item)
  {
    int currentItem = this.viewPager.getCurrentItem();
    if (currentItem != -1)
    {
      switch (item.getGroupId())
      {
      case 1:
        if (this.wallpaperEnabled)
          checkPermissionAndSetWallpaper();
        break;
      case 2:
        break;
      case 3:
        if (this.shareEnabled)
        {
          Intent shareIntent = createShareIntent(currentItem);
          if (shareIntent != null)
            startActivity(shareIntent);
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
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setToolbarTitle(R.string.Gallery155558_activity_title);
    // A saved state wins over the default; a saved bundle without the key counts as captions
    // shown.
    this.captionsShown = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : this.captionsEnabled;
    this.imageLoader = ImageLoader.getInstance(this);
    // Registered here, before any wallpaper action can run, and unregistered in onDestroy.
    IntentFilter filter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
    registerReceiver(this.wallpaperReceiver, filter);
    this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
    this.viewPager = ((PhotoViewPager)findViewById(R.id.pager));
    // Converts 16 dp to pixels for the screen density, e.g. 32 px at density 2.0.
    int pageMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F, getResources().getDisplayMetrics());
    this.viewPager.setPageMargin(pageMargin);
    this.viewPager.setAdapter(this.pagerAdapter);
    this.viewPager.setOnPageChangeListener(this);
    if (this.useIntentIndex)
    {
      Bundle extras = getIntent().getExtras();
      int index = -1;
      if (extras != null)
        index = extras.getInt("index_position", -1);
      // Skipped when the extra is missing, which getInt reports as -1.
      if (index != -1)
        this.viewPager.setCurrentItem(index, false);
    }
    AdLoader.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout), com.bratania.inc.cute.walpaper.heart.and.love.ads.AdPlacement.CONTENT);
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
  {
    super.onCreateContextMenu(menu, v, menuInfo);
    // The group ids 1 and 3 used below are what onContextItemSelected dispatches on.
    menu.setHeaderTitle(R.string.photo_context_menu_title);
    if (this.wallpaperEnabled)
      menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
    if (this.shareEnabled)
      menu.add(3, 0, 0, R.string.photo_context_menu_share);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    // Removes the inflated items for disabled features, then adds share at runtime, always shown
    // as an action, with a share icon.
    getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
    if (menu != null)
    {
      if (!this.captionsEnabled)
        menu.removeItem(R.id.captions);
      if (!this.wallpaperEnabled)
        menu.removeItem(R.id.set_as_wallpaper);
    }
    if (this.shareEnabled)
    {
      MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
      if (shareItem != null)
        shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
      if (shareItem != null)
      {
        shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        shareItem.setIcon(R.drawable.ic_share_black_24dp);
      }
    }
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public void onDelayedAdLoad()
  {
    super.onDelayedAdLoad();
    AdLoader.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout), com.bratania.inc.cute.walpaper.heart.and.love.ads.AdPlacement.CONTENT);
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    unregisterReceiver(this.wallpaperReceiver);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    int itemId = item.getItemId();
    if (itemId != R.id.captions)
    {
      if (itemId == R.id.set_as_wallpaper)
      {
        checkPermissionAndSetWallpaper();
        return true;
      }
      if (itemId == R.id.share)
      {
        // Uses the page showing at the moment of the tap, the same page the wallpaper item uses.
        startActivity(createShareIntent(this.viewPager.getCurrentItem()));
        return true;
      }
      return super.onOptionsItemSelected(item);
    }
    // Flips caption visibility. The current page is refreshed with the animate flag true, and
    // every other live page found through fragmentRefs with false; pages built later get the new
    // value through getItem.
    this.captionsShown ^= true;
    int currentItem = this.viewPager.getCurrentItem();
    refreshFragment(currentItem, this.captionsShown, true);
    for (int j = 0; j < this.pagerAdapter.getCount(); j++)
    {
      Fragment fragment = null;
      // Cleared or missing references give null and are skipped by the check below.
      WeakReference<Fragment> fragmentRef = this.pagerAdapter.fragmentRefs.get(j);
      if (fragmentRef != null)
        fragment = fragmentRef.get();
      PhotoViewerFragment photoFragment = (PhotoViewerFragment)fragment;
      if ((j == currentItem) || (photoFragment == null))
        continue;
      photoFragment.setCaptionVisible(this.captionsShown, false);
    }
    return true;
  }

  @Override
  protected void onPause()
  {
    super.onPause();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
  {
    // Other request codes go to the superclass. For code 2, the wallpaper is set for whatever page
    // is showing when the result arrives, and only if the first grant result is
    // PERMISSION_GRANTED.
    if (requestCode != 2)
    {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      return;
    }
    if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
      setAsWallpaper(this.viewPager.getCurrentItem());
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState)
  {
    // Uses the same key and default as onCreate, so a re-created screen keeps the caption choice
    // made before.
    if (savedInstanceState != null)
      this.captionsShown = savedInstanceState.getBoolean("CaptionState", true);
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
    // Writes the key that onCreate and onRestoreInstanceState read back.
    if (outState != null)
      outState.putBoolean("CaptionState", this.captionsShown);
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
    // The layout must contain R.id.pager and R.id.contentAdLayout, which onCreate and
    // onDelayedAdLoad look up by id.
    setContentView(R.layout.photo_main);
  }
}
