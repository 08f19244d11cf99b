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

    public PhotoPagerAdapter(FragmentManager paramFragmentManager)
    {
      super(paramFragmentManager);
    }

    @Override
    public final void destroyItem(ViewGroup paramViewGroup, int paramInt, Object paramObject)
    {
      super.destroyItem(paramViewGroup, paramInt, paramObject);
      // Only the reference is cleared and the key stays, so later lookups for this index see null
      // until instantiateItem stores a new one.
      WeakReference<Fragment> localWeakReference = this.fragmentRefs.get(Integer.valueOf(paramInt));
      if (localWeakReference != null)
        localWeakReference.clear();
    }

    @Override
    public final int getCount()
    {
      // Read again on every call, so the page count always follows the file-name array.
      return Gallery155558_Content.this.getResources().getStringArray(R.array.Gallery155558_photo_files).length;
    }

    @Override
    public final Fragment getItem(int paramInt)
    {
      Resources localResources = Gallery155558_Content.this.getResources();
      if (localResources == null)
        return null;
      String[] arrayOfString1 = localResources.getStringArray(R.array.Gallery155558_photo_files);
      String[] arrayOfString2 = localResources.getStringArray(R.array.Gallery155558_photo_titles);
      String[] arrayOfString3 = localResources.getStringArray(R.array.Gallery155558_photo_captions);
      if ((arrayOfString1 == null) || (arrayOfString2 == null) || (arrayOfString3 == null))
        return null;
      // Same fixed folder prefix as getPhotoPath; e.g. an entry a.jpg becomes
      // Gallery155558/gallery_810586_633959_155558/a.jpg.
      String str = "Gallery155558/gallery_810586_633959_155558/" + arrayOfString1[paramInt];
      // The current caption flag and the shared ImageLoader are passed in at creation, so a page
      // built after a toggle starts in the new state.
      return PhotoViewerFragment.newInstance(str, arrayOfString2[paramInt], arrayOfString3[paramInt], Gallery155558_Content.this.captionsShown, Gallery155558_Content.this.imageLoader);
    }

    @Override
    public final Object instantiateItem(ViewGroup paramViewGroup, int paramInt)
    {
      // The superclass can return a fragment it already holds for this position; either way the
      // stored reference is replaced so it points at the page now in use.
      Object localObject = super.instantiateItem(paramViewGroup, paramInt);
      if (localObject != null)
      {
        PhotoViewerFragment localPhotoViewerFragment = (PhotoViewerFragment)localObject;
        WeakReference<Fragment> localWeakReference = this.fragmentRefs.get(Integer.valueOf(paramInt));
        if (localWeakReference != null)
          localWeakReference.clear();
        this.fragmentRefs.put(Integer.valueOf(paramInt), new WeakReference<Fragment>(localPhotoViewerFragment));
      }
      return localObject;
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
    public final void onReceive(Context paramContext, Intent paramIntent)
    {
      if (Gallery155558_Content.this.wallpaperPending)
      {
        Toast.makeText(paramContext, R.string.wallpaper_set_successfully, 1).show();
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
  private Uri copyToPictures(int paramInt, boolean paramBoolean)
  {
    // An empty path means the index is out of range or names no file, and the method returns null.
    String str1 = getPhotoPath(paramInt);
    File localFile = null;
    if (str1 != "")
    {
      Uri localUri = Uri.parse(str1);
      if (localUri != null)
      {
        String str2 = localUri.getLastPathSegment();
        // The extension keeps its dot, e.g. photo.png gives .png.
        String str4 = str2.lastIndexOf(".") < 0 ? "" : str2.substring(str2.lastIndexOf("."));
        // For wallpaper use the base name becomes "wallpaper" and the asset's extension is kept,
        // so repeated saves give wallpaper.png, wallpaper1.png and so on through uniqueFileUri.
        if (paramBoolean)
        {
          if ((str2 != null) && (!"".equals(str2)))
          {
            str4 = str2.lastIndexOf(".") < 0 ? "" : str2.substring(str2.lastIndexOf("."));
            str2 = "wallpaper";
          }
          else
          {
            str2 = "wallpaper";
            str4 = ".jpg";
          }
        }
        else if ((str2 == null) || ("".equals(str2)))
        {
          str2 = "image";
          str4 = ".jpg";
        }
        File localFile1;
        // From API level 8 the public pictures directory comes from Environment; older systems get
        // the same Pictures path built under external storage by hand.
        if (Build.VERSION.SDK_INT >= 8)
          localFile1 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Cute Walpaper Heart and Love");
        else
          localFile1 = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Cute Walpaper Heart and Love");
        if (!localFile1.exists())
          localFile1.mkdirs();
        String str3 = localFile1.getAbsolutePath();
        if (str3 != null)
          str3 = uniqueFileUri(str3, str2, str4);
        Uri localUri1;
        if (str3 != null)
        {
          localUri1 = Uri.parse(str3);
          if (localUri1 != null)
            localFile = new File(localUri1.getPath());
        }
        else
        {
          localUri1 = null;
        }
        if (localFile != null)
        {
          try
          {
            // openFd works only for assets stored uncompressed in the package; the target file is
            // new because its name was just found to be free.
            copyAssetToFile(getResources().getAssets().openFd(str1), localFile);
            // Asks the media scanner to index the new file so that gallery apps can see it.
            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", localUri1));
            return localUri1;
          }
          catch (IOException localIOException)
          {
            localIOException.printStackTrace();
            localFile.delete();
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            // On a copy failure the same URI is still returned; the partial file is deleted, which
            // setAsWallpaper checks with exists() before adding a media store row.
            return localUri1;
          }
        }
        return localUri1;
      }
    }
    return null;
  }

  /**
   * Copies the asset in 8 KB chunks until read returns -1. Both streams are closed in finally, and
   * an IOException from reading, writing or closing is printed and then rethrown to the caller.
   */
  private static void copyAssetToFile(AssetFileDescriptor paramAssetFileDescriptor, File paramFile)
    throws IOException
  {
    BufferedInputStream localBufferedInputStream = null;
    BufferedOutputStream localBufferedOutputStream = null;
    try
    {
      byte[] arrayOfByte = new byte[8192];
      localBufferedInputStream = new BufferedInputStream(paramAssetFileDescriptor.createInputStream());
      localBufferedOutputStream = new BufferedOutputStream(new FileOutputStream(paramFile));
      while (true)
      {
        int i = localBufferedInputStream.read(arrayOfByte);
        if (i == -1)
          break;
        localBufferedOutputStream.write(arrayOfByte, 0, i);
      }
    }
    catch (IOException localIOException)
    {
      localIOException.printStackTrace();
      throw localIOException;
    }
    finally
    {
      try
      {
        if (localBufferedInputStream != null)
          localBufferedInputStream.close();
        if (localBufferedOutputStream != null)
          localBufferedOutputStream.close();
      }
      catch (IOException localIOException1)
      {
        localIOException1.printStackTrace();
        throw localIOException1;
      }
    }
  }

  /**
   * If write permission is already granted (check result 0), the current page is set as wallpaper
   * at once. Otherwise a rationale dialog is shown when the system asks for one, or the permission
   * is requested directly, and the wallpaper is set later in onRequestPermissionsResult.
   */
  private void checkPermissionAndSetWallpaper()
  {
    this.permissionRequestCode = 2;
    if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != 0)
    {
      if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE"))
      {
        String str = getString(R.string.file_save_permission_request);
        DialogInterface.OnClickListener localOnClickListener = new DialogInterface.OnClickListener()
        {
          @Override
          public final void onClick(DialogInterface paramDialogInterface, int paramInt)
          {
            // Only the positive button requests the permission.
            if (paramInt != -1)
              return;
            ActivityCompat.requestPermissions(Gallery155558_Content.this, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, Gallery155558_Content.this.permissionRequestCode);
          }
        };
        new android.support.v7.app.AlertDialog.Builder(this).setMessage(str).setPositiveButton(android.R.string.ok, localOnClickListener).setNegativeButton(android.R.string.cancel, localOnClickListener).create().show();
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
   * second flag is passed straight to setCaptionVisible.
   */
  private void refreshFragment(int paramInt, boolean paramBoolean1, boolean paramBoolean2)
  {
    if ((paramInt >= 0) && (paramInt < this.pagerAdapter.getCount()))
    {
      PhotoViewerFragment localPhotoViewerFragment = (PhotoViewerFragment)this.pagerAdapter.instantiateItem(this.viewPager, paramInt);
      if (localPhotoViewerFragment != null)
        localPhotoViewerFragment.setCaptionVisible(paramBoolean1, paramBoolean2);
    }
  }

  /**
   * Returns null when sharing is off or the index has no photo. Otherwise it returns a chooser
   * around an image/jpeg SEND intent whose stream is a content URI made of the FileAssetProvider
   * authority followed by the asset path.
   */
  private Intent createShareIntent(int paramInt)
  {
    Intent localIntent = null;
    if (!this.shareEnabled)
      return localIntent;
    Object localObject = localIntent;
    if (this.shareEnabled)
    {
      localObject = new Intent("android.intent.action.SEND");
      ((Intent)localObject).setType("image/jpeg");
      String str = getPhotoPath(paramInt);
      if (str != "")
        ((Intent)localObject).putExtra("android.intent.extra.STREAM", Uri.parse("content://com.bratania.inc.cute.walpaper.heart.and.love.provider.FileAssetProvider/" + str));
      else
        localObject = null;
    }
    if (localObject != null)
      localIntent = Intent.createChooser((Intent)localObject, getString(R.string.share_using));
    return localIntent;
  }

  /**
   * Returns the asset path for an index, or "" for a negative or too-large index or an empty
   * entry; e.g. with three files, index 3 gives "".
   */
  private String getPhotoPath(int paramInt)
  {
    String[] arrayOfString = getResources().getStringArray(R.array.Gallery155558_photo_files);
    if ((paramInt >= 0) && (paramInt < arrayOfString.length) && (!"".equals(arrayOfString[paramInt])))
      return "Gallery155558/gallery_810586_633959_155558/" + arrayOfString[paramInt];
    return "";
  }

  /**
   * Takes one of two routes. Below API 9 without WallpaperSupport, the asset stream goes straight
   * to WallpaperManager. Otherwise the asset is copied out, given a media store content URI and
   * offered through an ATTACH_DATA chooser, falling back to WallpaperSupport's handler and then to
   * WallpaperManager when no app accepts it.
   */
  private void setAsWallpaper(int paramInt)
  {
    if (!this.wallpaperEnabled)
      return;
    // Old devices set the wallpaper directly from the asset.
    if ((Build.VERSION.SDK_INT < 9) && (!WallpaperSupport.supportsSetAsChooser()))
    {
      String str1 = getPhotoPath(paramInt);
      if (str1 != "")
        try
        {
          // Set before setStream, so the change broadcast that follows finds the flag and shows
          // the success toast; reset on failure so no toast appears.
          this.wallpaperPending = true;
          InputStream localInputStream2 = getResources().getAssets().open(str1);
          try
          {
            WallpaperManager.getInstance(this).setStream(localInputStream2);
          }
          finally
          {
            localInputStream2.close();
          }
          getActivityTitleForAnalytics();
          return;
        }
        catch (IOException localIOException2)
        {
          this.wallpaperPending = false;
          Toast.makeText(this, R.string.failed_to_set_wallpaper, 1).show();
          return;
        }
      return;
    }
    if (this.wallpaperEnabled)
    {
      String str2 = getPhotoPath(paramInt);
      if (str2 != "")
      {
        // wallpaperEnabled is always true at this point, so the copy is always named wallpaper
        // with the asset's extension.
        Uri localUri = copyToPictures(paramInt, this.wallpaperEnabled);
        File localFile = new File(localUri.getPath());
        String str3 = localFile.getAbsolutePath();
        // Looks for an existing media store row whose _data column equals the copy's absolute
        // path, since the scanner broadcast may already have added one.
        Cursor localCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { "_id" }, "_data=? ", new String[] { str3 }, null);
        Uri localUri1 = null;
        if (localCursor != null)
        {
          boolean bool = localCursor.moveToFirst();
          localUri1 = null;
          if (bool)
          {
            int i = localCursor.getInt(localCursor.getColumnIndex("_id"));
            localUri1 = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(i));
          }
          localCursor.close();
        }
        // A row is inserted only when none matched and the copy really exists, so a failed copy
        // ends with no URI and nothing is launched.
        if ((localUri1 == null) && (localFile.exists()))
        {
          ContentValues localContentValues = new ContentValues();
          localContentValues.put("_data", str3);
          localUri1 = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, localContentValues);
        }
        if (localUri1 != null)
        {
          Intent localIntent = new Intent("android.intent.action.ATTACH_DATA");
          localIntent.setDataAndType(localUri1, "image/*");
          localIntent.putExtra("mimeType", "image/*");
          // Flag value 3 grants the chosen app read and write access to the URI.
          localIntent.addFlags(3);
          Intent localIntent1 = Intent.createChooser(localIntent, getString(R.string.set_as_chooser_title));
          // 268435456 is FLAG_ACTIVITY_NEW_TASK, so the chooser starts in a new task.
          localIntent1.addFlags(268435456);
          getActivityTitleForAnalytics();
          try
          {
            startActivity(localIntent1);
            return;
          }
          catch (ActivityNotFoundException localActivityNotFoundException)
          {
            // Reached only when no installed app handles the ATTACH_DATA chooser.
            if (WallpaperSupport.hasFallback())
            {
              WallpaperSupport.openFallback(this);
              return;
            }
            try
            {
              if (str2 != "")
                try
                {
                  this.wallpaperPending = true;
                  InputStream localInputStream1 = getResources().getAssets().open(str2);
                  try
                  {
                    WallpaperManager.getInstance(this).setStream(localInputStream1);
                  }
                  finally
                  {
                    localInputStream1.close();
                  }
                  getActivityTitleForAnalytics();
                  return;
                }
                catch (IOException localIOException1)
                {
                  this.wallpaperPending = false;
                  Toast.makeText(this, R.string.failed_to_set_wallpaper, 1).show();
                  return;
                }
            }
            catch (NullPointerException localNullPointerException)
            {
            }
          }
        }
      }
    }
  }

  private static String uniqueFileUri(String paramString1, String paramString2, String paramString3)
  {
    int i = 0;
    File localFile = null;
    String str1 = paramString2 + paramString3;
    for (localFile = new File(paramString1, str1); ; localFile = new File(paramString1, str1))
    {
      if (!localFile.exists())
      {
        String str2 = "file://" + paramString1 + File.separator + str1;
        return str2;
      }
      i++;
      str1 = paramString2 + i + paramString3;
    }
  }

  @Override
  public final void onPageScrollStateChanged(int paramInt)
  {
  }

  /**
   * Refreshes caption state on the given page and the one after it, both with the second flag
   * false; refreshFragment drops the index past the last page.
   */
  @Override
  public final void onPageScrolled(int paramInt, float paramFloat, int offsetPixels)
  {
    refreshFragment(paramInt, this.captionsShown, false);
    refreshFragment(paramInt + 1, this.captionsShown, false);
  }

  @Override
  public final void onPageSelected(int paramInt)
  {
    this.viewPager.pendingView = null;
    refreshFragment(paramInt, this.captionsShown, false);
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
    int i = super.getDetailOverridesResId();
    if (i == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
      return R.style.DetailOverrides_PinnedWithBackgroundImage;
    if (i == R.style.DetailOverrides_UnpinnedNoImage)
      return R.style.DetailOverrides_PinnedNoImage;
    return i;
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
  public boolean onContextItemSelected(MenuItem paramMenuItem)
  {
    int i = this.viewPager.getCurrentItem();
    if (i != -1)
    {
      switch (paramMenuItem.getGroupId())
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
          Intent localIntent = createShareIntent(i);
          if (localIntent != null)
            startActivity(localIntent);
        }
        break;
      default:
        return super.onContextItemSelected(paramMenuItem);
      }
      return true;
    }
    return super.onContextItemSelected(paramMenuItem);
  }

  @Override
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setToolbarTitle(R.string.Gallery155558_activity_title);
    // A saved state wins over the default; a saved bundle without the key counts as captions
    // shown.
    this.captionsShown = paramBundle != null ? paramBundle.getBoolean("CaptionState", true) : this.captionsEnabled;
    this.imageLoader = ImageLoader.getInstance(this);
    // Registered here, before any wallpaper action can run, and unregistered in onDestroy.
    IntentFilter localIntentFilter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
    registerReceiver(this.wallpaperReceiver, localIntentFilter);
    this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
    this.viewPager = ((PhotoViewPager)findViewById(R.id.pager));
    // Converts 16 dp to pixels for the screen density, e.g. 32 px at density 2.0.
    int i = (int)TypedValue.applyDimension(1, 16.0F, getResources().getDisplayMetrics());
    this.viewPager.setPageMargin(i);
    this.viewPager.setAdapter(this.pagerAdapter);
    this.viewPager.setOnPageChangeListener(this);
    if (this.useIntentIndex)
    {
      Bundle localBundle = getIntent().getExtras();
      int j = -1;
      if (localBundle != null)
        j = localBundle.getInt("index_position", -1);
      // Skipped when the extra is missing, which getInt reports as -1.
      if (j != -1)
        this.viewPager.setCurrentItem(j, false);
    }
    AdLoader.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout), com.bratania.inc.cute.walpaper.heart.and.love.ads.AdPlacement.CONTENT);
  }

  @Override
  public void onCreateContextMenu(ContextMenu paramContextMenu, View paramView, ContextMenu.ContextMenuInfo paramContextMenuInfo)
  {
    super.onCreateContextMenu(paramContextMenu, paramView, paramContextMenuInfo);
    // The group ids 1 and 3 used below are what onContextItemSelected dispatches on.
    paramContextMenu.setHeaderTitle(R.string.photo_context_menu_title);
    if (this.wallpaperEnabled)
      paramContextMenu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
    if (this.shareEnabled)
      paramContextMenu.add(3, 0, 0, R.string.photo_context_menu_share);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu paramMenu)
  {
    // Removes the inflated items for disabled features, then adds share at runtime with
    // show-as-action value 2 (always) and a share icon.
    getMenuInflater().inflate(R.menu.photo_viewer_options_menu, paramMenu);
    if (paramMenu != null)
    {
      if (!this.captionsEnabled)
        paramMenu.removeItem(R.id.captions);
      if (!this.wallpaperEnabled)
        paramMenu.removeItem(R.id.set_as_wallpaper);
    }
    if (this.shareEnabled)
    {
      MenuItem localMenuItem = paramMenu.add(0, R.id.share, 0, R.string.options_menu_share);
      if (localMenuItem != null)
        localMenuItem.setShowAsAction(2);
      if (localMenuItem != null)
      {
        localMenuItem.setShowAsAction(2);
        localMenuItem.setIcon(R.drawable.ic_share_black_24dp);
      }
    }
    return super.onCreateOptionsMenu(paramMenu);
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
  public boolean onOptionsItemSelected(MenuItem paramMenuItem)
  {
    int itemId = paramMenuItem.getItemId();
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
      return super.onOptionsItemSelected(paramMenuItem);
    }
    // Flips caption visibility. The current page is refreshed with the second flag true, and every
    // other live page found through fragmentRefs with false; pages built later get the new value
    // through getItem.
    this.captionsShown ^= true;
    int i = this.viewPager.getCurrentItem();
    refreshFragment(i, this.captionsShown, true);
    for (int j = 0; j < this.pagerAdapter.getCount(); j++)
    {
      Fragment localFragment = null;
      // Cleared or missing references give null and are skipped by the check below.
      WeakReference<Fragment> localWeakReference = this.pagerAdapter.fragmentRefs.get(j);
      if (localWeakReference != null)
        localFragment = localWeakReference.get();
      PhotoViewerFragment localPhotoViewerFragment = (PhotoViewerFragment)localFragment;
      if ((j == i) || (localPhotoViewerFragment == null))
        continue;
      localPhotoViewerFragment.setCaptionVisible(this.captionsShown, false);
    }
    return true;
  }

  @Override
  protected void onPause()
  {
    super.onPause();
  }

  @Override
  public void onRequestPermissionsResult(int paramInt, String[] paramArrayOfString, int[] paramArrayOfInt)
  {
    // Other request codes go to the superclass. For code 2, the wallpaper is set for whatever page
    // is showing when the result arrives, and only if the first grant result is 0, which means
    // granted.
    if (paramInt != 2)
    {
      super.onRequestPermissionsResult(paramInt, paramArrayOfString, paramArrayOfInt);
      return;
    }
    if ((paramArrayOfInt.length > 0) && (paramArrayOfInt[0] == 0))
      setAsWallpaper(this.viewPager.getCurrentItem());
  }

  @Override
  protected void onRestoreInstanceState(Bundle paramBundle)
  {
    // Uses the same key and default as onCreate, so a re-created screen keeps the caption choice
    // made before.
    if (paramBundle != null)
      this.captionsShown = paramBundle.getBoolean("CaptionState", true);
    super.onRestoreInstanceState(paramBundle);
  }

  @Override
  protected void onResume()
  {
    super.onResume();
  }

  @Override
  public void onSaveInstanceState(Bundle paramBundle)
  {
    super.onSaveInstanceState(paramBundle);
    // Writes the key that onCreate and onRestoreInstanceState read back.
    if (paramBundle != null)
      paramBundle.putBoolean("CaptionState", this.captionsShown);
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
