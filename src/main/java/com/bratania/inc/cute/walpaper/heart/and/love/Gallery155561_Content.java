/*
 * Shows one photo gallery as a swipeable pager of photo fragments built from three parallel
 * string-array resources (file names, titles, captions), with a caption toggle, sharing and "Set
 * as Wallpaper". The wallpaper flow runs from a menu item through checkStoragePermission, or
 * through the permission result callback, into setAsWallpaper. setAsWallpaper either streams the
 * asset straight into WallpaperManager or copies it into the public Pictures folder, resolves a
 * MediaStore entry for the copy and opens an ATTACH_DATA chooser. The wallpaperPending flag is
 * shared with the broadcast receiver, which shows a success toast once per direct set; the
 * receiver is registered in onCreate and unregistered in onDestroy. The pager adapter keeps weak
 * references to live fragments so a caption toggle can reach off-screen cached pages.
 */
package com.bratania.inc.cute.walpaper.heart.and.love;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.os.Bundle;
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

public class Gallery155561_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
	/**
	 * Used both when requesting the storage permission and when matching the result in
	 * onRequestPermissionsResult, so the two places must keep the same value.
	 */
	private static final int STORAGE_REQUEST_CODE = 2;
	/**
	 * A single static helper shared by every instance of this activity; isParentReachable asks it
	 * with the "material" theme name.
	 */
	private static AndromoActivity.ActivityHelper themeHelper = new AndromoActivity.ActivityHelper();

	@Override
	public String[] getParentClassNamesArray()
	{
		// Returns the class names listed in the activity_000_classes array resource.
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager viewPager;
	/**
	 * Set in checkStoragePermission before the rationale dialog is shown, because the dialog's
	 * click listener reads this field rather than the constant.
	 */
	private int permissionRequestCode;
	int lastPosition = -1;
	
	// Indicates whether or not the viewer's initial position is defined by an index
	// specified in the activity's intent.
	private boolean useIntentIndex = true;
	
	// Indicates whether or not the "Set as Wallpaper" feature is enabled
	// for this gallery.
	private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();
	
	// Indicates whether or not the "Share" feature is enabled
	// for this gallery.
	private boolean shareEnabled = true;
	
	// Indicates whether or not the caption feature is allowed
	// for this gallery.
	private boolean captionsAllowed = true;
	
	// Receives the wallpaper change broadcast to confirm that the wallpaper was set.
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
	/**
	 * Set to true just before WallpaperManager.setStream and cleared on an IOException or by
	 * WallpaperChangeReceiver after its toast; the chooser path never sets it, so a wallpaper
	 * applied by another app brings no success toast.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Only a starting value; onCreate overwrites it from the saved state or from captionsAllowed.
	 */
	private boolean captionsVisible = captionsAllowed;
	
	/**
	 * Assigned in onCreate before the pager adapter exists, because getItem hands it to every new
	 * PhotoViewerFragment.
	 */
	private ImageLoader imageLoader = null;
	
	private Uri copyAssetToPictures(int page, boolean forWallpaper)
	{
		String filePath = getPhotoPath(page);
		Uri sourceUri = null;
		if (filePath != "")
		{
				sourceUri = Uri.parse(filePath);
				if (sourceUri != null)
			{
					String name = sourceUri.getLastPathSegment();
					String extension;
					// The extension keeps its dot and is taken after the last one, so "a.b.jpg"
					// gives ".jpg" and a name with no dot gives "".
					extension = name.lastIndexOf(".") < 0 ? "" : name.substring(name.lastIndexOf("."));
					// For a wallpaper copy only the base name is replaced: "rose.png" becomes
					// "wallpaper" with ".png", and uniqueFileUrl may then turn it into
					// "wallpaper1.png".
					if (forWallpaper)
					{
						if (name == null || "".equals(name))
						{
							name = "wallpaper";
							extension = ".jpg";
						} else
						{
							extension = name.lastIndexOf(".") < 0 ? "" : name.substring(name.lastIndexOf("."));
							name = "wallpaper";
						}
					} else
					{
						if (name == null || "".equals(name))
						{
							name = "image";
							extension = ".jpg";
						}
					}

					File targetFolder = null;
					
					// The photos are stored in the following location:
					//
					// <external storage>/Pictures/Cute Walpaper Heart and Love/
					
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO)
					{
						// From Froyo on, the platform's public Pictures directory is used; older
						// platforms build the same path by hand from the external storage root.
						targetFolder = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES),
								java.io.File.separator + "Cute Walpaper Heart and Love");
					}
					else
					{
						targetFolder = new File(android.os.Environment.getExternalStorageDirectory() +
								java.io.File.separator + "Pictures" + java.io.File.separator +
								"Cute Walpaper Heart and Love");
					}
						
		            if (!targetFolder.exists()) {
		            	// mkdirs also creates any missing parent folders.
		            	targetFolder.mkdirs();
		            }
					String targetPath = targetFolder.getAbsolutePath();
					String targetFullPath = null;
					File target = null;
					Uri targetUri = null;
					if (targetPath != null) {
						targetFullPath = uniqueFileUrl(targetPath, name, extension);
					}
					if (targetFullPath != null) {
						targetUri = Uri.parse(targetFullPath);
						if (targetUri != null) {
							target = new File(targetUri.getPath());
						}
					}
					if (target != null) {
						try {
							// AssetManager.openFd throws FileNotFoundException for assets stored
							// compressed in the package; being an IOException, it lands in the
							// catch below.
							copyStream(getResources().getAssets().openFd(filePath), target);
							// Broadcast the media scanner intent to ensure that we will be able
							// to query the target file when we need to retrieve its URI.
							sendBroadcast(new Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri));
						} catch (IOException ex) {
							ex.printStackTrace();
							// Removes the partial file so it does not hold the name and push later
							// copies to a higher counter.
							target.delete();
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						}
					}
					return targetUri;
			}
		}
		return null;
	}
	
	/**
	 * Copies in 8 KB chunks until read returns -1. Both streams are closed in the finally block;
	 * read, write and close failures are printed and then rethrown to the caller.
	 */
	private static void copyStream(AssetFileDescriptor source, File target) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new BufferedInputStream(source.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(target));
			byte[] buffer = new byte[8192];
			int count = 0;
			while (true) {
				count = in.read(buffer);
				if (count == -1) {
					break;
				}
				out.write(buffer, 0, count);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			throw ex;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
				throw ex;
			}
		}
	}
	
	private static String uniqueFileUrl(String baseFolder, String name, String extension) {
		String fileUrl = name + extension;
		File file = new File(baseFolder, fileUrl);
		int duplicateCount = 0;
		while (file.exists()) {
			duplicateCount++;
			fileUrl = name + duplicateCount + extension;
			file = new File(baseFolder, fileUrl);
		}
		return "file://" + baseFolder + File.separator + fileUrl;
	}
	
	/**
	 * With the storage permission already granted it sets the current page as wallpaper at once;
	 * otherwise it requests the permission, and onRequestPermissionsResult continues the flow.
	 */
	@SuppressLint("NewApi")
	private void checkStoragePermission()
	{
		permissionRequestCode = STORAGE_REQUEST_CODE;
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
		{
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				// Only BUTTON_POSITIVE starts the request. The same listener is also attached to
				// Cancel below, where it does nothing and the dialog simply closes.
				DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
					@Override public void onClick(DialogInterface dialog, int button) {
						switch (button) {
						case DialogInterface.BUTTON_POSITIVE:
							ActivityCompat.requestPermissions(Gallery155561_Content.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
							break;
						}
					}
				};
				DialogInterface.OnClickListener onPositiveClick = clickListener;
				String message = getString(R.string.file_save_permission_request);
				new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, clickListener).setNegativeButton(android.R.string.cancel, onPositiveClick).create().show();
			} else {
				ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, STORAGE_REQUEST_CODE);
			}
		}
		else
		{
			setAsWallpaper(viewPager.getCurrentItem());
		}
	}
	
	/**
	 * Out-of-range positions are ignored, which covers position + 1 on the last page during a
	 * scroll. instantiateItem returns the adapter's existing fragment for the position, or creates
	 * one through getItem.
	 */
	private void applyCaptionState(int position, boolean captionState, boolean animate)
	{
		if (position >= 0 && position < pagerAdapter.getCount())
		{
			PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(viewPager, position);
			if (fragment != null)
			{
				fragment.setCaptionVisible(captionState, animate);
			}
		}
	}
	
	private Intent createShareIntent(int page)
	{
		Intent intent = null;
		
		if (shareEnabled)
		{
			intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("image/jpeg");
			
			String photoFile = "";
			if (shareEnabled)
			{
				photoFile = getPhotoPath(page);
				if (photoFile != "")
				{
					intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("content://" +
												"com.bratania.inc.cute.walpaper.heart.and.love.provider.FileAssetProvider" +
												"/" + photoFile));
				}
				else
				{
					intent = null;
				}
			}
			else
			{
				intent = null;
			}
		}
		
		if (intent != null)
		{
			return Intent.createChooser(intent, getString(R.string.share_using));
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Example: position 0 with a file entry "p1.jpg" gives
	 * "Gallery155561/gallery_810586_633959_155561/p1.jpg". A position outside the array or an
	 * empty entry yields "".
	 */
	private String getPhotoPath(int position)
	{
		String photoFile = "";
		String[] photoFiles = getResources().getStringArray(R.array.Gallery155561_photo_files);
		if (position >= 0 && position < photoFiles.length)
		{
			if (!"".equals(photoFiles[position]))
			{
				photoFile = "Gallery155561/gallery_810586_633959_155561/" + photoFiles[position];
			}
		}
		return photoFile;
	}
	
	@Override
	protected boolean isDetailActivity()
	{
		return true;
	}
	
	@Override
	protected int getDetailOverridesResId()
	{
		// Only the two unpinned detail styles are swapped for their pinned counterparts; any other
		// style id from the superclass is returned unchanged.
		int resId = super.getDetailOverridesResId();
		
		if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
		{
			resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
		}
		else if (resId == R.style.DetailOverrides_UnpinnedNoImage)
		{
			resId = R.style.DetailOverrides_PinnedNoImage;
		}
		return resId;
	}

	@Override
	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Gallery155561_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Photo";
	}

	@Override
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}

	@Override
	protected boolean isParentReachable()
	{
		return themeHelper.isParentReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled()
	{
		return true;
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void setAsWallpaper(int page)
	{
		if (wallpaperEnabled)
		{
			// Older platforms set the wallpaper directly from the asset stream.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.supportsSetAsChooser())
		{
			String photoFile = getPhotoPath(page);
			if (photoFile != "")
			{
				try
				{
					wallpaperPending = true;
					// The asset is opened by its relative path and streamed as-is; the stream is
					// closed in the finally block whether or not setStream succeeds.
					InputStream inputStream = getResources().getAssets().open(photoFile);
					WallpaperManager wallpaperManager = WallpaperManager.getInstance(Gallery155561_Content.this);
					try
					{
						wallpaperManager.setStream(inputStream);
					}
					finally
					{
						inputStream.close();
					}
					getActivityTitleForAnalytics();
				}
				catch (IOException ex)
				{
					wallpaperPending = false;
					String message = getString(R.string.failed_to_set_wallpaper);
					Toast.makeText(Gallery155561_Content.this, message, Toast.LENGTH_LONG).show();
				}
			}
		}
		else if (wallpaperEnabled)
		{
			String photoFile = getPhotoPath(page);
			if (photoFile != "")
			{
				// Passing true names the copy wallpaper<N>.<ext> in the Pictures folder.
				Uri targetUri = copyAssetToPictures(page, wallpaperEnabled);
				
				File targetFile = new File(targetUri.getPath());
				String targetFullPath = targetFile.getAbsolutePath();
				
				Intent intent = null;
				
				String[] columns = { android.provider.MediaStore.Images.Media._ID };
				
				// Check for a photo with the same path first.
				String selection = android.provider.MediaStore.Images.Media.DATA + "=? ";
				// MediaStore's DATA column holds the absolute file path, so the lookup matches the
				// copy by its full path.
				String selectionArgs[] = { targetFullPath };
				
				ContentResolver cr = getContentResolver();
				
				Cursor cur =
					cr.query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, selection, selectionArgs, null);
				
				// If a matching media entry exists, append its ID to the URI.
				// Otherwise, create a media entry directly from the file.
				
				Uri mediaStoreUri = null;
				// moveToFirst returns false for an empty result, which sends control to the insert
				// branch.
				if (cur != null && cur.moveToFirst())
				{
					int id = cur.getInt(cur.getColumnIndex(android.provider.MediaStore.Images.Media._ID));
					mediaStoreUri = Uri.withAppendedPath(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String
							.valueOf(id));
				}
				else
				{
					// A new MediaStore row is inserted only when the copy actually exists on disk.
					if (targetFile.exists() == true)
					{
						ContentValues values = new ContentValues();
						values.put(android.provider.MediaStore.Images.Media.DATA, targetFullPath);
						mediaStoreUri = cr.insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					}
				}
				if (cur != null)
				{
					cur.close();
				}
				
				if (mediaStoreUri != null)
				{
					intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(mediaStoreUri, "image/*");
					intent.putExtra("mimeType", "image/*");
					// The grant flags let the app picked in the chooser open the MediaStore URI.
					intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

					String title = getString(R.string.set_as_chooser_title);
					Intent chooserIntent = Intent.createChooser(intent, title);
					chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					
					getActivityTitleForAnalytics();
					
					try {
						startActivity(chooserIntent);
					} catch (ActivityNotFoundException ex) {
						// Reached when no installed app handles ATTACH_DATA; WallpaperSupport's
						// fallback is preferred, and only without one is the asset streamed
						// straight into WallpaperManager.
						if (WallpaperSupport.hasFallback() == true)
						{
							WallpaperSupport.openFallback(Gallery155561_Content.this);
						}
						else
						{
							// Fall back to setting the wallpaper directly.
							try
							{
								if (photoFile != "")
								{
									wallpaperPending = true;
									InputStream inputStream = getResources().getAssets().open(photoFile);
									WallpaperManager wallpaperManager = WallpaperManager.getInstance(Gallery155561_Content.this);
									try
									{
										wallpaperManager.setStream(inputStream);
									}
									finally
									{
										inputStream.close();
									}
									getActivityTitleForAnalytics();
								}
							}
							catch (IOException ex2)
							{
								wallpaperPending = false;
								String message = getString(R.string.failed_to_set_wallpaper);
								Toast.makeText(Gallery155561_Content.this, message, Toast.LENGTH_LONG).show();
							}
							catch (NullPointerException ex2)
							{
								// Ignored.
							}
						}
					}
				}
			}
		}
		}
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		// Actions apply to the page showing at the moment the item is picked.
		int page = viewPager.getCurrentItem();
		if (page != -1) {
			// Group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share;
			// group 2 is consumed with no action.
			switch (item.getGroupId())
			{
			case 1:
				if (wallpaperEnabled)
				{
					checkStoragePermission();
				}
				break;
			case 2:
				break;
			case 3:
				if (shareEnabled)
				{
					Intent intent = createShareIntent(page);
					if (intent != null)
					{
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
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// This runs after super.onCreate, which must have set up the toolbar and the content view
		// that findViewById uses below.
		setToolbarTitle(R.string.Gallery155561_activity_title);
		
		if (savedInstanceState != null)
		{
			// A missing "CaptionState" key defaults to visible.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
		else
		{
			captionsVisible = captionsAllowed;
		}
		
		// Must come before the adapter is created, since getItem passes imageLoader to every
		// fragment it builds.
		imageLoader = ImageLoader.getInstance(this);

		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Paired with unregisterReceiver in onDestroy; the receiver hears every wallpaper change
		// on the device while this activity exists.
		registerReceiver(wallpaperReceiver, intentFilter);
		
		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		viewPager = (PhotoViewPager)findViewById(R.id.pager);
		// Converts 16 dp to pixels for the gap between pages, e.g. 32 px on a screen with density
		// 2.0.
		viewPager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
			16, getResources().getDisplayMetrics()));
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
			
		if (useIntentIndex)
		{
			android.os.Bundle extras = getIntent().getExtras();
			int initialIndex = -1;
			if (extras != null)
			{
				// The "index_position" extra selects the first page; when it is missing, -1 leaves
				// the pager on page 0, and false jumps without a swipe animation.
				initialIndex = extras.getInt("index_position", -1);
			}
			if (initialIndex != -1)
			{
				viewPager.setCurrentItem(initialIndex, false);
			}
		}
		
        LinearLayout adLayout = (LinearLayout)findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adLayout, AdPlacement.CONTENT);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);

		if (wallpaperEnabled)
		{
			// Group ids 1 and 3 are what onContextItemSelected switches on.
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		
		if (shareEnabled)
		{
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
		
		if (menu != null) {
			// Removes the caption and wallpaper items from the inflated menu when those features
			// are off for this gallery.
			if (captionsAllowed == false) {
				// If a caption feature is not allowed for this gallery,
				// the "Show Captions" menu item is removed.
				menu.removeItem(R.id.captions);
			}

			if (wallpaperEnabled == false) {
				// If a set as wallpaper feature is not allowed for this gallery,
				// the "Set as Wallpaper" menu item is removed.
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}
	
		if (shareEnabled)
		{
			// The share item is added in code with the R.id.share id that onOptionsItemSelected
			// handles, and is always shown as an action with an icon.
			MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
			if (shareItem != null)
			{
				shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				if (shareItem != null)
				{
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
		super.onDelayedAdLoad();
        LinearLayout adLayout = (LinearLayout)findViewById(R.id.contentAdLayout);
        // Loads the content ad into the same layout that onCreate fills.
        AdLoader.loadAd(this, adLayout, AdPlacement.CONTENT);
	}
	
	@Override
    public void onDestroy() {
    	super.onDestroy();
    	
        unregisterReceiver(wallpaperReceiver);
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case R.id.captions:
			// The current page animates its caption change; the other live cached fragments update
			// without animation. Fragments created later read captionsVisible in getItem.
			captionsVisible = !captionsVisible;
			int currentPage = viewPager.getCurrentItem();
			applyCaptionState(currentPage, captionsVisible, true);
			for (int i = 0; i < pagerAdapter.getCount(); i++) {
				Fragment cached = null;
				// The weak references may already be cleared by destroyItem or by garbage
				// collection, so a null fragment is skipped.
				WeakReference<Fragment> fragmentRef = pagerAdapter.fragmentRefs.get(i);
				if (fragmentRef != null) {
					cached = fragmentRef.get();
				}
				PhotoViewerFragment fragment = (PhotoViewerFragment)cached;
				if (i != currentPage && fragment != null) {
					fragment.setCaptionVisible(captionsVisible, false);
				}
			}
			break;

		case R.id.set_as_wallpaper:
			checkStoragePermission();
			break;
		
		case R.id.share:
			Intent intent = createShareIntent(viewPager.getCurrentItem());
			startActivity(intent);
			break;
			
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int offsetPixels)
	{
		// While a swipe is under way both visible pages, position and position + 1, get the
		// current caption state.
		applyCaptionState(position, captionsVisible, false);
		applyCaptionState(position + 1, captionsVisible, false);
	}

	@Override
	public void onPageSelected(int position)
	{
		// Clear the pager's pending state once a new page is selected.
		viewPager.pendingView = null;
		applyCaptionState(position, captionsVisible, false);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permission,
		int[] grantResult)
	{
		switch (requestCode)
		{
			case STORAGE_REQUEST_CODE:
				// The grant array can be empty when the request is interrupted, so its length is
				// checked before index 0 is read.
				if (grantResult.length > 0 && grantResult[0] == PackageManager.PERMISSION_GRANTED)
				{
					setAsWallpaper(viewPager.getCurrentItem());
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permission, grantResult);
				break;
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		if (savedInstanceState != null)
		{
			// Uses the same "CaptionState" key and default as onCreate.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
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
		if (outState != null)
		{
			// Stores the caption toggle so it survives rotation and process recreation.
			outState.putBoolean("CaptionState", captionsVisible);
		}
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
		setContentView(R.layout.photo_main);
	}

	/**
	 * FragmentStatePagerAdapter destroys off-screen fragments and keeps only their saved state;
	 * fragmentRefs maps each position to a weak reference so the activity can reach live fragments
	 * without keeping them alive.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		Map<Integer,WeakReference<Fragment>> fragmentRefs;
		
		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
			fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The reference is cleared but its map entry stays, so later lookups find an empty
			// reference instead of null.
			super.destroyItem(container, position, object);
			WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
			if (fragmentRef != null) {
				fragmentRef.clear();
			}
		}
		
		@Override
		public int getCount() {
			Resources res = getResources();
			// The files array sets the page count, and the array is re-read on every call.
			return res.getStringArray(R.array.Gallery155561_photo_files).length;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			Resources res = getResources();
			if (res != null) {
				String[] fileNames = res.getStringArray(R.array.Gallery155561_photo_files);
				String[] titles = res.getStringArray(R.array.Gallery155561_photo_titles);
				String[] captions = res.getStringArray(R.array.Gallery155561_photo_captions);
				if (fileNames != null && titles != null && captions != null) {
					String photoFullPath = "Gallery155561/gallery_810586_633959_155561/" + fileNames[position];
					fragment = PhotoViewerFragment.newInstance(photoFullPath,
						titles[position], captions[position], captionsVisible, imageLoader);
				}
			}
			return fragment;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Any earlier reference for this position is cleared and replaced, so the map points
			// only at the fragment now attached.
			Object fragmentObject = super.instantiateItem(container, position);
			if (fragmentObject != null) {
				PhotoViewerFragment fragment = (PhotoViewerFragment)fragmentObject;
				WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
				if (fragmentRef != null) {
					fragmentRef.clear();
				}
				fragmentRefs.put(position, new WeakReference<Fragment>((Fragment)fragment));
			}
			return fragmentObject;
		}
	}

	/**
	 * Hears ACTION_WALLPAPER_CHANGED from any source but toasts only while wallpaperPending is
	 * set, then clears it so each direct set gives one toast.
	 */
	private final class WallpaperChangeReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent result)
		{
			if (wallpaperPending)
			{
				// Notify the user that the set as wallpaper action was performed.
				String message = getString(R.string.wallpaper_set_successfully);
				Toast.makeText(context, message, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
}
