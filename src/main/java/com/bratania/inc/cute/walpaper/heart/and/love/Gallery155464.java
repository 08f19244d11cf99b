/*
 * Shows a grid of bundled photo assets and lets the user open one, set it as wallpaper, or share
 * it. onCreate sizes square thumbnails from the display, attaches a PhotoAdapter to the
 * RecyclerView, and registers a wallpaper-changed receiver that onDestroy unregisters. A long
 * press builds a context menu whose group id picks the action and whose item id carries the
 * adapter position, and onContextItemSelected routes that to a share chooser or, after a storage
 * permission check, to setAsWallpaper. setAsWallpaper either streams the asset straight to
 * WallpaperManager or copies it into the public Pictures folder, looks up or inserts a MediaStore
 * row for it, and offers a "Set as" chooser. The wallpaperPending flag links the direct path to
 * WallpaperSetReceiver, which shows a success toast.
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

/**
 * Implements ItemClickListener2 so taps on a PhotoViewHolder arrive in onItemClick with the tapped
 * adapter position.
 */
public class Gallery155464 extends AndromoActivity implements ItemClickListener2 {

	protected RecyclerView.LayoutManager layoutManager;

	protected RecyclerView recyclerView;

	PhotoAdapter photoAdapter;
	/**
	 * Set to 2 before asking for storage permission; the rationale dialog passes it to
	 * requestPermissions, and onRequestPermissionsResult acts only on code 2.
	 */
	int permissionRequestCode;
	/**
	 * Remembers the photo chosen from the context menu so setAsWallpaper can still run when the
	 * permission result arrives later.
	 */
	private int selectedPosition;

	/**
	 * -1 means not resolved yet; onCreate fills it once from GalleryIndexResolver.
	 */
	int columnSetting = -1;

	private int pendingIndex = -1;
	/**
	 * True while a direct setStream call is in progress or awaiting its broadcast, so
	 * WallpaperSetReceiver toasts only for changes started here.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Static so the static nested PhotoViewHolder can read it when deciding which context menu
	 * entries to offer.
	 */
	private static boolean canShare = true;
	/**
	 * Fixed once when the class loads, from the device capability check; it also gates whether
	 * long press opens a menu at all.
	 */
	private static boolean canSetWallpaper = !DeviceCapabilities.isWallpaperDisabled();
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	private int thumbnailSize = 0;
	private int spanCount = 0;
	/**
	 * Fixed at 1, so onCreate builds a grid and adds spacing between cells.
	 */
	private int layoutMode = 1;
	private static AndromoActivity.ActivityHelper parentHelper = new AndromoActivity.ActivityHelper();

	private Uri savePhotoToGallery(int position, boolean setAsWallpaper) {
		Uri fileUri = null;
		File photoFile = null;
		Uri assetUri = null;

		String photoAssetPath = getPhotoAssetPath(position);
		if (photoAssetPath != "") {
			assetUri = Uri.parse(photoAssetPath);
			// Get the URL segment with the file name from the asset URI
			if (assetUri != null) {
				String fileNameBase = null;
				String fileNameExt = null;

				String assetFileName = assetUri.getLastPathSegment();
				// The extension runs from the last dot, so "a.b.png" gives ".png" and a name with
				// no dot gives "".
				fileNameExt = assetFileName.lastIndexOf(".") < 0 ? "" : assetFileName.substring(assetFileName.lastIndexOf("."));
				if (!setAsWallpaper) {
					if (assetFileName != null && !"".equals(assetFileName)) {
						fileNameBase = assetFileName;
						fileNameExt = assetFileName.lastIndexOf(".") < 0 ? "" : assetFileName.substring(assetFileName.lastIndexOf("."));
					} else {
						fileNameBase = "image";
						fileNameExt = ".jpg";
					}
				} else {
					if (assetFileName != null && !"".equals(assetFileName)) {
						fileNameBase = "wallpaper";
						fileNameExt = assetFileName.lastIndexOf(".") < 0 ? "" : assetFileName.substring(assetFileName.lastIndexOf("."));
					} else {
						fileNameBase = "wallpaper";
						fileNameExt = ".jpg";
					}
				}

				// Find the path to the "Pictures" shared directory
				File publicPicturesDirectory;
				// Before API 8 there is no public-directory helper, so the Pictures path is
				// assembled by hand under external storage.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					publicPicturesDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Cute Walpaper Heart and Love");
				} else {
					publicPicturesDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Cute Walpaper Heart and Love");
				}

				// Make sure the stem directory for the target exists
				if (!publicPicturesDirectory.exists()) {
					// The mkdirs result is not checked; if the folder cannot be made, opening the
					// output file throws an IOException that the copy block below handles.
					publicPicturesDirectory.mkdirs();
				}

				// Find a unique file name in the target directory
				String uniqueFileUri = publicPicturesDirectory.getAbsolutePath();
				if (uniqueFileUri != null) {
					uniqueFileUri = uniqueFileUri(uniqueFileUri, fileNameBase, fileNameExt);
				}

				// Resolve the unique file name to a file uri
				if (uniqueFileUri != null) {
					fileUri = Uri.parse(uniqueFileUri);
					if (fileUri != null) {
						photoFile = new File(fileUri.getPath());
					}
				}

				// Copy the photo asset into the shared directory
				if (photoFile != null) {
					try {
						copyAssetToFile(getResources().getAssets().openFd(photoAssetPath), photoFile);
						// Asks the media scanner to index the new file so it can show up in
						// galleries and in the MediaStore query in setAsWallpaper.
						sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", fileUri));
					} catch (IOException e) {
						e.printStackTrace();
						photoFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}

		return fileUri;
	}

	private static String uniqueFileUri(String baseDirectory, String fileNameBase, String fileNameExt) {
		int suffix = 0;
		String fileNameTry = fileNameBase + fileNameExt;
		File file = new File(baseDirectory, fileNameTry);
		while (file.exists()) {
			suffix += 1;
			fileNameTry = fileNameBase + suffix + fileNameExt;
			file = new File(baseDirectory, fileNameTry);
		}
		return "file://" + baseDirectory + File.separator + fileNameTry;
	}

	/**
	 * Streams the asset into the file in 8192-byte chunks until read returns -1. Any IOException
	 * is logged and rethrown so the caller can delete the file. Both streams are closed in
	 * finally, input first.
	 */
	private static void copyAssetToFile(AssetFileDescriptor asset_photo, File file_photo) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new BufferedInputStream(asset_photo.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(file_photo));
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1; ) {
				out.write(buffer, 0, n);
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

	/**
	 * Maps a grid position to an asset path under the fixed gallery folder, using
	 * R.array.Gallery155464_photo_files. An empty entry yields "", which callers treat as "no
	 * photo". The adapter draws thumbnails from a different array indexed by the same position, so
	 * both arrays must stay in the same order and length.
	 */
	private String getPhotoAssetPath(int position) {
		String photoAssetPath = "";
		Resources res = getResources();

		String[] photoFileNames = res.getStringArray(R.array.Gallery155464_photo_files);
		if (!"".equals(photoFileNames[position])) {
			photoAssetPath = "Gallery155464/gallery_810586_633959_155464/" + photoFileNames[position];
		}
		return photoAssetPath;
	}

	/**
	 * Sets the photo at a position as wallpaper, doing nothing when wallpaper setting is disabled.
	 * It picks between streaming the asset directly and handing a MediaStore content Uri to a
	 * system "Set as" chooser.
	 */
	private void setAsWallpaper(int position) {
		if (!canSetWallpaper) {
			return;
		}

		// The direct path runs only on pre-Gingerbread devices that also lack chooser support;
		// every other device takes the chooser branch.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.supportsSetAsChooser()) {
			// Before Gingerbread, set the wallpaper stream directly
			// Retrieve image of the current menu position
			Resources res = getResources();

			String photoAssetPath = getPhotoAssetPath(position);
			if (photoAssetPath != "") {
				// Wrap call to setStream() with exception handler.
				try {
					// Set-up for callback in wallpaper set completion broadcast receiver
					wallpaperPending = true;
					// Open the photo asset
					InputStream inWallpaper = res.getAssets().open(photoAssetPath);
					// Set to wallpaper
					WallpaperManager wm = WallpaperManager.getInstance(this);
					try {
						// The asset stream is closed in finally so it is released even when
						// setStream throws.
						wm.setStream(inWallpaper);
					} finally {
						inWallpaper.close();
					}
					getActivityTitleForAnalytics();
				} catch (IOException ioe) {
					// Clears the flag so a later unrelated wallpaper broadcast does not produce a
					// success toast.
					wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		} else {
			// Otherwise use the "Set as" chooser
			if (canSetWallpaper) {
				// Retrieve the URL for the photo at the current menu position
				String photoAssetPath = getPhotoAssetPath(position);
				if (photoAssetPath != "") {
					// Copy the asset image to an external storage directory visible to other apps
					Uri photoUri = savePhotoToGallery(position, canSetWallpaper);

					// Get the filesystem path to the photo uri
					File photoFile = new File(photoUri.getPath());
					String photoFilePath = photoFile.getAbsolutePath();

					// Build a content uri to the photo filesystem path
					Uri photoContentUri = null;
					Cursor cursor = null;
					try {
						cursor = this.getContentResolver().query(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								new String[] { MediaStore.Images.Media._ID },
								MediaStore.Images.Media.DATA + "=? ",
								new String[] { photoFilePath }, null);

						if (cursor != null && cursor.moveToFirst()) {
							int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
							photoContentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
						} else if (photoFile.exists()) {
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, photoFilePath);

							photoContentUri = this.getContentResolver().insert(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									values);
						}
					} finally {
						if (cursor != null) {
							cursor.close();
						}
					}

					// With no content Uri, nothing further happens and no message is shown.
					if (photoContentUri != null) {
						// Request the user's choice to set as wallpaper
						Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
						setAsIntent.setDataAndType(photoContentUri, "image/*");
						setAsIntent.putExtra("mimeType", "image/*");
						// The grant flags let whichever app the user picks open the content Uri.
						setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
								| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						Intent openInIntent = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
						openInIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getActivityTitleForAnalytics();
						try {
							// If no app can handle the chooser, a fallback screen from
							// WallpaperSupport is opened when available, else the asset is
							// streamed to WallpaperManager as in the older-device path.
							startActivity(openInIntent);
						} catch (ActivityNotFoundException ex) {
							if (WallpaperSupport.hasFallback()) {
								WallpaperSupport.openFallback(this);
							} else {
								try {
									// Fall back to setting the wallpaper stream directly
									if (photoAssetPath != "") {
										// Wrap call to setStream() with exception handler.
										try {
											// Set-up for callback in wallpaper set completion broadcast receiver
											wallpaperPending = true;
											// Open the photo asset
											InputStream inWallpaper = getResources().getAssets().open(photoAssetPath);
											// Set to wallpaper
											WallpaperManager wm = WallpaperManager.getInstance(this);
											try {
												wm.setStream(inWallpaper);
											} finally {
												inWallpaper.close();
											}
											getActivityTitleForAnalytics();
										} catch (IOException ioe) {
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
			}
		}
	}

	@Override
	public final void onItemClick(int index) {
		try {
			Class classToLoad = Class.forName("com.bratania.inc.cute.walpaper.heart.and.love.Gallery155464_Content");
			Intent toLaunch = new Intent(Gallery155464.this, classToLoad);
			toLaunch.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			toLaunch.putExtra("index_position", index);
			ActivityLauncher.launch(Gallery155464.this, toLaunch);
		} catch (ClassNotFoundException e) {
		}
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery155464_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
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
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		return parentHelper.isParentReachable(this, "material");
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
		final int position = item.getItemId();
		if (position != -1) {
			switch(item.getGroupId()) {
				case 1 :
					// Save Photo as Wallpaper
					if (canSetWallpaper) {
						// If permission is already granted, control falls out of this if and
						// reaches setAsWallpaper below. Otherwise a rationale dialog or a direct
						// request is shown and the case breaks; the wallpaper is then set from
						// onRequestPermissionsResult.
						permissionRequestCode = 2;
						selectedPosition = position;
						if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

							if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								String msg = getString(R.string.file_save_permission_request);

								DialogInterface.OnClickListener dialogCallback = new DialogInterface.OnClickListener() {
									@Override
									public final void onClick(DialogInterface dialogInterface, int i) {
										switch (i) {
											case DialogInterface.BUTTON_POSITIVE:
												ActivityCompat.requestPermissions(Gallery155464.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
												break;
											case DialogInterface.BUTTON_NEGATIVE:
												break;
											case DialogInterface.BUTTON_NEUTRAL:
												break;
										}
									}
								};
								android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
								builder.setMessage(msg)
										.setPositiveButton(android.R.string.ok, dialogCallback)
										.setNegativeButton(android.R.string.cancel, dialogCallback).create().show();
								break;
							}
							else {
								// Uses the literal 2, the same request code that
								// onRequestPermissionsResult matches.
								ActivityCompat.requestPermissions(this, new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
								break;
							}
						}
					}
					else {
						break;
					}

					setAsWallpaper(selectedPosition);
					break;

				case 2 :
					// Nothing to do
					break;

				case 3 :
					// Send Photo
					if (canShare) {
						Intent sharingIntent = null;

						if (canShare) {
							// The share intent streams the asset through this app's
							// FileAssetProvider, its content Uri being the provider authority plus
							// the asset path. The type is always image/jpeg whatever the file
							// extension, and an empty asset path means no chooser opens.
							sharingIntent = new Intent(Intent.ACTION_SEND);
							sharingIntent.setType("image/jpeg");

							// Retrieve image of the current menu position
							String photoAssetPath = getPhotoAssetPath(position);
							if (photoAssetPath != "") {
								// Send photo image resource file
								sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(
										"content://com.bratania.inc.cute.walpaper.heart.and.love.provider.FileAssetProvider/" + photoAssetPath));

								sharingIntent = Intent.createChooser(sharingIntent, getString(R.string.share_using));
							} else {
								sharingIntent = null;
							}
						}

						if (sharingIntent != null) {
							startActivity(sharingIntent);
							break;
						}
					}
					break;

				default :
					return super.onContextItemSelected(item);
			}
		}
		else {
			return super.onContextItemSelected(item);
		}
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Listen for the wallpaper set completion broadcast
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered here and unregistered in onDestroy; the two calls must stay paired or the
		// receiver leaks or unregistering throws.
		registerReceiver(wallpaperReceiver, filter);

		if (columnSetting == -1) {
			columnSetting = GalleryIndexResolver.resolve(this);
		}

		setToolbarTitle(R.string.Gallery155464_activity_title);

		recyclerView = (RecyclerView) this.findViewById(R.id.recycler);
		if (recyclerView != null) {
			// Find best thumbnail size given current display size and calculate best span count
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

			// A thumbnail starts at a third of the shorter side, and the column count rounds up so
			// cells fill the width. At 1000x1800: min(333, 600) = 333; 1000/333 = 3, but 3 <
			// 3.003, so 4 columns; thumbnails become 1000/4 = 250. At 1080x1920 it stays 3 columns
			// of 360.
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			spanCount = display.getWidth() / thumbnailSize;
			if (spanCount < (double) display.getWidth() / thumbnailSize) {
				spanCount++;
			}
			thumbnailSize = display.getWidth() / spanCount;

			recyclerView.setHasFixedSize(true);
			// 0 = list layout, 1 = grid layout
			switch (layoutMode) {
				case 0 :
					layoutManager = new LinearLayoutManager(this);
					break;

				case 1 :
					layoutManager = new GridLayoutManager(this, spanCount);
					break;

				default :
					layoutManager = new LinearLayoutManager(this);
					break;
			}
			recyclerView.setLayoutManager(layoutManager);

			// Enable item click listener
			photoAdapter = new PhotoAdapter(this, thumbnailSize, this);
			if (layoutMode == 1) {
				// Spacing is added only in grid mode, where cells sit side by side.
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
			}

			recyclerView.setAdapter(photoAdapter);
		}

		// Ad support
		LinearLayout adLayout = (LinearLayout)this.findViewById(R.id.contentAdLayout);
		// Ad loading is repeated in onDelayedAdLoad for delayed ads.
		AdLoader.loadAd(this, adLayout);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();

		// Ad support
		LinearLayout adLayout = (LinearLayout)findViewById(R.id.contentAdLayout);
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

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 2:
				// check whether or not we got the permission we need
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// This is normally executed right after permission is prompted for and granted
					setAsWallpaper(selectedPosition);
				}

				break;

			default :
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
		// Supplies the layout that onCreate searches for the recycler and ad views.
		setContentView(R.layout.photo_index_main);
	}

	/**
	 * Static, so it reads only the activity's static share and wallpaper flags. Item count equals
	 * the length of the thumbnail index array.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter {
		public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
				View.OnCreateContextMenuListener {
			private ItemClickListener2 clickListener = null;
			ImageView thumbnail = null;

			/**
			 * Clicks are always wired; the long-press menu is attached only if at least one action
			 * is enabled. The thumbnail is forced to a square of the computed size.
			 */
			public PhotoViewHolder(View itemView, int thumbnailSize, ItemClickListener2 clickListener) {
				super(itemView);
				this.clickListener = clickListener;
				itemView.setOnClickListener(this);
				if (canSetWallpaper || canShare) {
					itemView.setOnCreateContextMenuListener(this);
				}

				thumbnail = (ImageView)itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
			}

			@Override
			public final void onClick(View v) {
				if (clickListener != null) {
					// getAdapterPosition can be -1 if the item is no longer bound; that value is
					// passed on unchanged.
					int position = getAdapterPosition();
					clickListener.onItemClick(position);
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				// The position goes in as the item id so onContextItemSelected can recover which
				// photo was pressed.
				int position = getAdapterPosition();

				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (canSetWallpaper) {
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}
				if (canShare) {
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}
			}
		}

		private ImageLoader imageLoader = null;
		private final LayoutInflater inflater;
		int photoIndexArrayRes = R.array.Gallery155464_photo_index_files;
		String[] photoFileNames;
		Resources resources;
		private ItemClickListener2 clickListener = null;
		private int thumbnailSize = 0;

		public PhotoAdapter(Context context, final int thumbnailSize, ItemClickListener2 clickListener) {
			inflater = LayoutInflater.from(context);
			imageLoader = ImageLoader.getInstance(context);

			resources = context.getResources();
			photoFileNames = resources.getStringArray(photoIndexArrayRes);
			this.thumbnailSize = thumbnailSize;
			this.clickListener = clickListener;
		}

		@Override
		public final int getItemCount() {
			return photoFileNames.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
			final PhotoAdapter.PhotoViewHolder photoViewHolder = (PhotoAdapter.PhotoViewHolder)viewHolder;
			if (photoViewHolder != null) {
				if (photoViewHolder.thumbnail != null) {
					// Built with the same folder prefix as getPhotoAssetPath, but from the
					// thumbnail index array.
					final String imageUrl = "Gallery155464/gallery_810586_633959_155464/" + photoFileNames[position];
					ImageLoadCallback imageLoaderCallback =
							new ImageLoadCallback(photoViewHolder.thumbnail, imageUrl);
					// The tag records which URL this view is waiting for; when the loader returns
					// a drawable at once, it is shown immediately and the tag cleared, otherwise
					// imageLoaderCallback is left to fill the view.
					photoViewHolder.thumbnail.setTag(imageUrl);
					BitmapDrawable bitmapDrawable = imageLoader.loadImage(imageUrl, imageLoaderCallback);
					if (bitmapDrawable != null) {
						photoViewHolder.thumbnail.setImageDrawable(bitmapDrawable);
						photoViewHolder.thumbnail.setTag(null);
					}
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Each cell is inflated from index_grid_entry and given the shared thumbnail size and
			// click listener.
			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new PhotoViewHolder(itemView, thumbnailSize, clickListener);
		}
	}

	/**
	 * Non-static so it can read and clear the activity's wallpaperPending flag.
	 */
	private final class WallpaperSetReceiver extends BroadcastReceiver {
		private WallpaperSetReceiver() {
		}

		@Override
		public final void onReceive(Context context, Intent intent) {
			// Toasts once per pending change and then clears the flag, so repeated broadcasts
			// produce no extra toasts.
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
}
