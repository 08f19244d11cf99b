/*
 * Shows a swipeable gallery of photos bundled as assets, one fragment per page, with toggleable
 * captions, sharing and a set-as-wallpaper action. The pager adapter builds each page from three
 * parallel string arrays (files, titles, captions) and keeps weak references to live fragments so
 * the caption toggle can reach pages other than the current one. Setting a wallpaper first passes
 * the storage-permission check, which either proceeds at once or resumes in
 * onRequestPermissionsResult under request code 2. The asset is then copied to public Pictures
 * storage, registered with the media store and handed to a "set as" chooser, with a direct stream
 * fallback. The captionsVisible flag is shared by the adapter, the page callbacks and the options
 * menu, and survives recreation through the saved instance state.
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

public class Gallery155464_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
	/**
	 * Request code reused by the rationale dialog; checkStoragePermission sets it to 2, which is
	 * the case handled in onRequestPermissionsResult.
	 */
	private int pendingPermissionRequest;

	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Maps a page position to the fragment last instantiated there, held weakly so the map
		 * never keeps a destroyed page alive; the caption toggle reads it to update pages that are
		 * not current.
		 */
		Map<Integer, WeakReference<Fragment>> fragmentRefs;

		public PhotoPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
			this.fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();
		}

		@Override
		public final void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			// The entry stays in the map but is cleared, so later lookups get null from get() and
			// the caption loop skips that position.
			WeakReference<Fragment> ref = fragmentRefs.get(position);
			if (ref != null)
				ref.clear();
		}

		@Override
		public final int getCount() {
			// The page count comes from the files array alone; getItem indexes titles and captions
			// by the same position, so both arrays need at least this many entries.
			return getResources().getStringArray(R.array.Gallery155464_photo_files).length;
		}

		@Override
		public final Fragment getItem(int position) {
			Resources res = getResources();
			if (res != null) {
				String[] photoFiles = res.getStringArray(R.array.Gallery155464_photo_files);
				String[] photoTitles = res.getStringArray(R.array.Gallery155464_photo_titles);
				String[] photoCaptions = res.getStringArray(R.array.Gallery155464_photo_captions);
				// Each page gets the asset path FOLDER plus its file entry, its title and caption,
				// and the current caption visibility, so new pages start in the shared caption
				// state; null is returned only when resources or an array are missing.
				if (photoFiles != null && photoTitles != null && photoCaptions != null)
					return PhotoViewerFragment.newInstance(Gallery155464_Content.FOLDER + photoFiles[position], photoTitles[position],
							photoCaptions[position], captionsVisible, imageLoader);
			}
			return null;
		}

		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
			// The base adapter returns the fragment it still holds for this position or builds one
			// through getItem; the weak reference is replaced every time so the map always points
			// at the instance now in use.
			Object object = super.instantiateItem(container, position);
			if (object != null) {
				PhotoViewerFragment fragment = (PhotoViewerFragment) object;
				WeakReference<Fragment> ref = fragmentRefs.get(position);
				if (ref != null)
					ref.clear();
				fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
			}
			return object;
		}
	}

	private final class WallpaperChangeReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			// Only a change requested from this activity produces the toast; the flag is reset so
			// later wallpaper changes made elsewhere stay silent.
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	static final String CAPTION_STATE = "CaptionState";
	static final String INDEX_POSITION = "index_position";
	/**
	 * Asset-relative folder ending in a separator, so file entries are appended directly.
	 */
	private static final String FOLDER = "Gallery155464/gallery_810586_633959_155464/";
	private static AndromoActivity.ActivityHelper navigationHelper = new AndromoActivity.ActivityHelper();
	int selectedPosition = -1;
	private boolean useIntentIndex = true;
	/**
	 * Evaluated once per instance; it gates the context menu, options menu and both wallpaper
	 * paths.
	 */
	private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();
	private boolean shareEnabled = true;
	private boolean captionsAvailable = true;
	private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();
	private boolean wallpaperPending = false;
	/**
	 * Only an initial value; onCreate overwrites it from the saved state or captionsAvailable.
	 */
	private boolean captionsVisible = captionsAvailable;
	private ImageLoader imageLoader = null;
	PhotoViewPager viewPager;
	PhotoPagerAdapter photoAdapter;

	public Gallery155464_Content() {
	}

	// Copies the photo asset into the public Pictures folder and returns its file URI.
	private Uri savePhotoToPictures(int itemId, boolean isWallpaper) {
		Uri fileUri;
		File targetFile;
		String assetFileName = getPhotoAssetPath(itemId);
		// An empty path means the index is out of range or its entry is empty, so there is nothing
		// to copy and null is returned.
		if (assetFileName == "")
			return null;
		fileUri = Uri.parse(assetFileName);
		if (fileUri == null)
			return null;
		String assetFName = fileUri.getLastPathSegment();
		String fileName = assetFName;
		// The extension keeps its leading dot, for example "rose.png" gives ".png", and is joined
		// to the base name unchanged.
		String fileExt = assetFName.lastIndexOf(".") < 0 ? "" : assetFName.substring(assetFName.lastIndexOf("."));
		if (isWallpaper) {
			// For wallpaper saves the base name is fixed, so repeated saves become wallpaper.jpg,
			// wallpaper1.jpg and so on through uniqueFileUri.
			fileName = "wallpaper";
			if (assetFName != null && !"".equals(assetFName)) {
				fileExt = assetFName.lastIndexOf(".") < 0 ? "" : assetFName.substring(assetFName.lastIndexOf("."));
			} else {
				fileExt = ".jpg";
			}
		} else if (assetFName == null || "".equals(assetFName)) {
			fileName = "image";
			fileExt = ".jpg";
		}
		File picturesDir;
		// From API 8 the public Pictures directory is used; earlier versions build the same
		// location by hand under the external storage root.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
			picturesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
					File.separator + "Cute Walpaper Heart and Love");
		else
			picturesDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Cute Walpaper Heart and Love");
		if (!picturesDir.exists())
			picturesDir.mkdirs();
		String uri = uniqueFileUri(picturesDir.getAbsolutePath(), fileName, fileExt);
		fileUri = null;
		if (uri != null) {
			fileUri = Uri.parse(uri);
		}
		targetFile = null;
		if (fileUri != null)
			targetFile = new File(fileUri.getPath());
		if (targetFile != null) {
			try {
				AssetFileDescriptor afd = getResources().getAssets().openFd(assetFileName);
				copyAssetToFile(afd, targetFile);
				// The scan broadcast lets the media store index the new file; setPhotoAsWallpaper
				// later looks the file up there by its path.
				sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", fileUri));
				return fileUri;
			} catch (IOException e) {
				e.printStackTrace();
				targetFile.delete();
				Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				// The target URI is returned even when the copy throws, with the partial file
				// deleted; setPhotoAsWallpaper checks exists() before inserting a media row.
				return fileUri;
			}
		}
		return fileUri;
	}

	// Appends a counter to the file name until no file with that name exists.
	private static String uniqueFileUri(String fileDir, String fileName, String fileExt) {  
		// Tries the plain name first and then appends a counter with no separator: if
		// wallpaper.jpg exists it tries wallpaper1.jpg, then wallpaper2.jpg, stopping at the first
		// name not on disk.
		File targetFile = new File(fileDir, fileName + fileExt);
		int fileIndex = 0;
		while (targetFile.exists()) {
			fileIndex++;
			targetFile = new File(fileDir, fileName + fileIndex + fileExt);
		}
		return "file://" + fileDir + File.separator + targetFile.getName();
	}

	private void checkStoragePermission() {
		pendingPermissionRequest = 2;
		// With permission already granted the wallpaper is set at once for the current page;
		// otherwise the request is made and the work resumes in onRequestPermissionsResult.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				String message = getString(R.string.file_save_permission_request);
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					public final void onClick(DialogInterface dialog, int which) {
						// Both dialog buttons share this listener; only the positive button goes
						// on to request the permission.
						if (which != DialogInterface.BUTTON_POSITIVE)
							return;
						ActivityCompat.requestPermissions(Gallery155464_Content.this,
								new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
								pendingPermissionRequest);
					}
				};
				new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
			} else {
				ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
						2);
			}
		} else {
			setPhotoAsWallpaper(viewPager.getCurrentItem());
		}
	}

	private void updateFragmentCaptions(int position, boolean captionsVisible, boolean animate) {
		// Indexes outside 0 to count-1 are ignored, which matters because the scroll callback also
		// passes the page after the last one.
		if (position >= 0 && position < photoAdapter.getCount()) {
			// instantiateItem returns the fragment the adapter already holds or creates it, so the
			// caption state applies even to a page not yet built.
			PhotoViewerFragment fragment = (PhotoViewerFragment) photoAdapter.instantiateItem(viewPager, position);
			if (fragment != null)
				fragment.setCaptionVisible(captionsVisible, animate);
		}
	}

	private static void copyAssetToFile(AssetFileDescriptor afd, File outFile) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		byte[] buffer;

		try {
			// Copies in 8 KB chunks until read returns -1; any IOException is logged and rethrown,
			// and both streams are closed in the finally block.
			buffer = new byte[8192];
			in = new BufferedInputStream(afd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(outFile));

			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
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

	private Intent createShareIntent(int itemId) {
		Intent shareIntent = null;
		// Returns null when sharing is off or the index has no asset; otherwise the send intent is
		// wrapped in a titled chooser.
		if (shareEnabled) {
			shareIntent = null;
			if (shareEnabled) {
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("image/jpeg");
				String assetFileName = getPhotoAssetPath(itemId);
				if (assetFileName != "") {
					// The stream is a content URI under the app's provider authority with the
					// asset path appended, declared as image/jpeg whatever the file's extension.
					Uri shareUri = Uri.parse("content://com.bratania.inc.cute.walpaper.heart.and.love.provider.FileAssetProvider/" +
							assetFileName);
					sendIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
					shareIntent = sendIntent;
				} else {
					shareIntent = null;
				}
			}
			if (shareIntent != null)
				shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
		}
		return shareIntent;
	}

	private String getPhotoAssetPath(int imgidx) {
		String fileName = "";
		String[] photoFiles = getResources().getStringArray(R.array.Gallery155464_photo_files);
		// Returns FOLDER plus the entry, or "" for an out-of-range index or an empty entry;
		// callers compare against "" to stop early.
		if (imgidx >= 0 && imgidx < photoFiles.length && !"".equals(photoFiles[imgidx])) {
			fileName = FOLDER + photoFiles[imgidx];
		} else {
			fileName = "";
		}
		return fileName;
	}

	private void setPhotoAsWallpaper(int imgidx) {
		if (wallpaperEnabled) {
			String assetFileName;
			// On platforms below Gingerbread without chooser support the asset is streamed
			// straight into WallpaperManager; every other case goes through the media store and a
			// chooser.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.supportsSetAsChooser()) { 
				assetFileName = getPhotoAssetPath(imgidx);
				if (assetFileName != "") {
					try {
						// The pending flag is raised before setStream so the change broadcast
						// finds it set, and lowered again if opening or setting fails.
						wallpaperPending = true;
						InputStream inputStream = getResources().getAssets().open(assetFileName);
						WallpaperManager wpm = WallpaperManager.getInstance(this);
						try {
							wpm.setStream(inputStream);
						} finally {
							inputStream.close();
						}
						getActivityTitleForAnalytics();
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			} else {
				if (this.wallpaperEnabled) {
					String assetFileName2 = getPhotoAssetPath(imgidx);
					if (assetFileName2 != "") {
						// wallpaperEnabled is true here, so the copy is saved under the
						// "wallpaper" base name.
						Uri imageUri = savePhotoToPictures(imgidx, this.wallpaperEnabled);
						File imageFile = new File(imageUri.getPath());
						String filePath = imageFile.getAbsolutePath();
						// Looks up an existing media store row by absolute path in the _data
						// column; if none is found and the file exists, a new row is inserted, so
						// the chooser always gets a content URI rather than a file path.
						Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								new String[] { "_id" }, "_data=? ", new String[] { filePath }, null);
						Uri contentUri = null;
						if (cursor != null && cursor.moveToFirst()) {
							int imageId = cursor.getInt(cursor.getColumnIndex("_id"));
							contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									String.valueOf(imageId));
						} else if (imageFile.exists()) {
							ContentValues values = new ContentValues();
							values.put("_data", filePath);
							contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									values);
						}
						if (cursor != null) {
							cursor.close();
						}
						if (contentUri != null) {
							// ATTACH_DATA with an image type offers the photo to apps that accept
							// "set as" requests, wallpaper pickers included.
							Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(contentUri, "image/*");
							intent.putExtra("mimeType", "image/*");
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							Intent chooser = Intent.createChooser(intent,
									getString(R.string.set_as_chooser_title));
							chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							getActivityTitleForAnalytics();
							try {
								startActivity(chooser);
							} catch (ActivityNotFoundException anfe) {
								// When no activity can take the chooser, a fallback handler is
								// opened if one exists; otherwise the asset is streamed into
								// WallpaperManager as in the older-platform path.
								if (WallpaperSupport.hasFallback()) {
									WallpaperSupport.openFallback(this);
								} else {
									try {
										if (assetFileName2 != "") {
											wallpaperPending = true;
											InputStream wallpaperStream = getResources().getAssets()
													.open(assetFileName2);
											WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
											try {
												wallpaperManager.setStream(wallpaperStream);
											} finally {
												wallpaperStream.close();
											}
											getActivityTitleForAnalytics();
										}
									} catch (IOException ex) {
										wallpaperPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper,
												Toast.LENGTH_LONG).show();
									} catch (NullPointerException ex) {
									}
								}
							}
						}
					}
				}
			}
		}
	}

	@Override
	public final void onPageScrollStateChanged(int changeType) {
	}

	@Override
	public final void onPageScrolled(int pageIndex, float offset, int offsetPixels) {
		updateFragmentCaptions(pageIndex, captionsVisible, false);
		updateFragmentCaptions(pageIndex + 1, captionsVisible, false);
	}

	@Override
	public final void onPageSelected(int pageIndex) {
		// Clears the pager's pendingView before reapplying the caption state to the page at
		// pageIndex.
		viewPager.pendingView = null;
		updateFragmentCaptions(pageIndex, captionsVisible, false);
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery155464_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	@Override
	@SuppressWarnings("deprecation")
	protected int getDetailOverridesResId() {
		// Unpinned detail styles are swapped for their pinned counterparts; any other style is
		// returned unchanged.
		int overridesStyle = super.getDetailOverridesResId();
		if (overridesStyle == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
			overridesStyle = R.style.DetailOverrides_PinnedWithBackgroundImage;
		else if (overridesStyle == R.style.DetailOverrides_UnpinnedNoImage)
			overridesStyle = R.style.DetailOverrides_PinnedNoImage;
		return overridesStyle;
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	@Override
	protected boolean isParentReachable() {
		// Parent navigation is offered only when the shared helper matches this activity against
		// "material".
		return navigationHelper.isParentReachable(this, "material");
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
	public boolean onContextItemSelected(MenuItem menuItem) {
		boolean result = false;
		int currentItem = viewPager.getCurrentItem();
		if (currentItem != -1) {
			// Group ids match onCreateContextMenu, with 1 for wallpaper and 3 for share; group 2
			// is consumed with no action.
			switch (menuItem.getGroupId()) {
				case 1:
					if (wallpaperEnabled) {
						checkStoragePermission();
					}
					result = true;
					break;
				case 2:
					result = true;
					break;
				case 3:
					if (shareEnabled) {
						Intent intent = createShareIntent(currentItem);
						if (intent != null) {
							startActivity(intent);
						}
					}
					result = true;
					break;
				default:
					result = super.onContextItemSelected(menuItem);
					break;
			}
		} else {
			result = super.onContextItemSelected(menuItem);
		}
		return result;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setToolbarTitle(R.string.Gallery155464_activity_title);
		// A saved caption state wins over the default, and a missing key reads as visible.
		if (savedInstanceState != null) {
			captionsVisible = savedInstanceState.getBoolean(CAPTION_STATE, true);
		} else
			captionsVisible = captionsAvailable;
		imageLoader = ImageLoader.getInstance(this);
		IntentFilter filter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
		// Registered here and unregistered in onDestroy; the two calls must stay paired across the
		// lifecycle.
		registerReceiver(wallpaperChangeReceiver, filter);
		photoAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		viewPager = (PhotoViewPager) findViewById(R.id.pager);
		// 16dp converted to pixels for the current density, for example 32 px at density 2.0.
		viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
				getResources().getDisplayMetrics()));
		viewPager.setAdapter(photoAdapter);
		viewPager.setOnPageChangeListener(this);
		// The starting page comes from the INDEX_POSITION extra; a missing extra or -1 leaves the
		// pager on its first page, and a valid index is shown without animation.
		if (useIntentIndex) {
			int itemIdx = -1;
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				itemIdx = extras.getInt(INDEX_POSITION, -1);
			}
			if (itemIdx != -1) {
				viewPager.setCurrentItem(itemIdx, false);
			}
		}
		AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout),
				com.bratania.inc.cute.walpaper.heart.and.love.ads.AdPlacement.CONTENT);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		// Items are added only for enabled features, so onContextItemSelected sees group 1 or 3
		// only when that feature is on.
		if (wallpaperEnabled) {
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if (shareEnabled) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
		if (menu != null) {
			// Inflated items for disabled features are removed, while the share item is added in
			// code under R.id.share so onOptionsItemSelected can match it.
			if (!captionsAvailable)
				menu.removeItem(R.id.captions);
			if (!wallpaperEnabled)
				menu.removeItem(R.id.set_as_wallpaper);
		}
		if (shareEnabled) {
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
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout),
				com.bratania.inc.cute.walpaper.heart.and.love.ads.AdPlacement.CONTENT);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperChangeReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		boolean result = true;
		switch (menuItem.getItemId()) {
			case R.id.share:
				startActivity(createShareIntent(viewPager.getCurrentItem()));
				break;
			case R.id.set_as_wallpaper:
				checkStoragePermission();
				break;
			case R.id.captions:
				// The flag is flipped and the current page animates the change; other live pages
				// reached through the weak references update without animation, and pages built
				// later take the new state from getItem.
				captionsVisible ^= true;
				int currentItem = viewPager.getCurrentItem();
				updateFragmentCaptions(currentItem, captionsVisible, true);
				for (int index = 0; index < photoAdapter.getCount(); index++) {
					PhotoPagerAdapter adapter = photoAdapter;
					WeakReference<Fragment> ref = adapter.fragmentRefs.get(index);
					PhotoViewerFragment fragment = (PhotoViewerFragment) (ref == null ? null : ref.get());
					if (index != currentItem && fragment != null)
						fragment.setCaptionVisible(captionsVisible, false);
				}
				break;
			default:
				result = super.onOptionsItemSelected(menuItem);
				break;
		}
		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch(requestCode) {
		// Request code 2 comes from checkStoragePermission; the wallpaper is set only if the first
		// result is granted, so an empty result array does nothing.
		case 2:
			if ((grantResults.length > 0) && 
				(grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
				setPhotoAsWallpaper(viewPager.getCurrentItem());
			}
			break;
		default:
	    	super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	    }
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Restores the caption flag under the same key and default as onCreate.
			captionsVisible = savedInstanceState.getBoolean(CAPTION_STATE, true);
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
			// Stored so onCreate and onRestoreInstanceState can restore the caption toggle after
			// recreation.
			outState.putBoolean(CAPTION_STATE, captionsVisible);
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
		// The layout must supply the pager and contentAdLayout views that onCreate and
		// onDelayedAdLoad look up.
		setContentView(R.layout.photo_main);
	}
}
