/*
 * Shows a grid of thumbnails for photos bundled as assets and lets the user open one, set it as
 * wallpaper or share it. onCreate sizes the grid from the screen and builds PhotoAdapter, whose
 * view holders send taps to onItemClick and build long-press menus that onContextItemSelected
 * dispatches by group id. The wallpaper path checks storage permission first, keeping the position
 * in pendingPosition so onRequestPermissionsResult can resume it, then setAsWallpaper either
 * streams the asset to WallpaperManager or exports a copy and hands a MediaStore URI to an attach
 * chooser. wallpaperPending is shared with WallpaperReceiver, which is registered in onCreate and
 * unregistered in onDestroy, so a success toast appears only for wallpaper changes this screen
 * started.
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
 * Serves as its own item click listener, so the adapter's view holders call back into onItemClick
 * with the tapped position.
 */
public class Gallery155568 extends AndromoActivity implements ItemClickListener2
{
	// Static fields
	private static AndromoActivity.ActivityHelper helper = new AndromoActivity.ActivityHelper();

	/**
	 * Static so the static nested view holder can read it without an activity reference; when
	 * false the wallpaper menu entry is never added and setAsWallpaper does nothing.
	 */
	private static boolean canSetWallpaper = DeviceCapabilities.isWallpaperDisabled() == false;
	private static boolean canShare = true;

	// Members
	int sourceId = -1;

	// Private members
	private int lastSelected = -1;
	/**
	 * Set just before a stream is handed to WallpaperManager and cleared on failure or by
	 * WallpaperReceiver after its toast, so only changes made here produce the success message.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	private int thumbnailSize = 0;
	private int columnCount = 0;
	/**
	 * 1 gives a grid with cell spacing; 0 or any other value gives a plain list.
	 */
	private int layoutType = 1;
	/**
	 * Read by the rationale dialog's listener; set to 2 to match the case handled in
	 * onRequestPermissionsResult.
	 */
	int permissionRequestCode;
	/**
	 * Kept across the permission prompt because the permission result callback carries no item
	 * position.
	 */
	private int pendingPosition;
	// Protected members
	protected RecyclerView.LayoutManager layoutManager;
	protected RecyclerView recyclerView;
	PhotoAdapter adapter;

	// Private implementation
	private Uri exportImage(int position, boolean forWallpaper)
	{
		String assetFile = getAssetPath(position);
		Uri imageUri = null;
		if(assetFile != "")
		{
			Uri assetUri = Uri.parse(assetFile);
			if(assetUri != null)
			{
                String filepart;
                String extension;

                String filename = assetUri.getLastPathSegment();
				// This runs before the null and empty checks below; a last segment without a dot
				// gives no extension, and a null segment throws before the wallpaper and image
				// defaults can apply.
				extension = filename.lastIndexOf(".") < 0 ? "" : filename.substring(filename.lastIndexOf("."));

				if(forWallpaper)
				{
                    if (filename == null || "".equals(filename))
                    {
                        filepart = "wallpaper";
                        extension = ".jpg"; // defaulting to jpeg as a guess.
                    }
                    else
                    {
                        filepart = "wallpaper";
                        extension = filename.lastIndexOf(".") < 0 ? "" : filename.substring(filename.lastIndexOf("."));
                    }
				}
				else
				{
                    if (filename == null || "".equals(filename))
                    {
                        filepart = "image";
                        extension = ".jpg"; // defaulting to jpeg as a guess.
                    }
                    else
                    {
                        filepart = filename;
                    }
				}

				File exportDirectory = null;
                // getExternalStoragePublicDirectory only exists from API 8, so older devices build
                // the Pictures path by hand.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO)
                {
                    exportDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "Cute Walpaper Heart and Love");

                }
                else
                {
                    exportDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Cute Walpaper Heart and Love");
                }

				if (!exportDirectory.exists())
				{
					// Creates any missing parent folders too, so the first export on a fresh
					// device has somewhere to write.
					exportDirectory.mkdirs();
				}

				String exportDirectoryPath = exportDirectory.getAbsolutePath();
				if(exportDirectoryPath != null)
				{
					// Never overwrites an earlier export; see uniqueFileUri.
					String fileDestUri = uniqueFileUri(exportDirectoryPath, filepart, extension);
					if(fileDestUri != null)
					{
						Uri fileDestUriObject = Uri.parse(fileDestUri);
						File fileDest = null;
						if(fileDestUriObject != null)
						{
							fileDest = new File(fileDestUriObject.getPath());
						}
						imageUri = fileDestUriObject;

						if(fileDest != null)
						{
							try
							{
								copyAsset(getResources().getAssets().openFd(assetFile), fileDest);
								// Asks the system to add the new file to MediaStore;
								// setAsWallpaper later looks the file up there by path.
								sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri));
							}
							catch (IOException e)
							{
								e.printStackTrace();
								// Removes the partly written copy so a broken file is not left in
								// the pictures folder.
								fileDest.delete();
								Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							}
						}
					}
				}
			}
		}

		return imageUri;
	}

	private static String uniqueFileUri(String basePath, String outputName, String extension)
	{
		String candidateName = outputName + extension;
		File candidate = new File(basePath, candidateName);
		int index = 0;
		while(candidate.exists())
		{
			index++;
			candidateName = outputName + index + extension;
			candidate = new File(basePath, candidateName);
		}

		return "file://" + basePath + File.separator + candidateName;
	}

	/**
	 * Copies the asset to outFile in 8 KB chunks and closes both streams whether or not the copy
	 * succeeds. Read and close failures are logged and rethrown; the outer catch passes anything
	 * else through rethrow, so callers get the original exception without a wrapper.
	 */
	private static void copyAsset(AssetFileDescriptor assetFile, File outFile) throws IOException
	{
		try
		{
			InputStream inStream = null;
			OutputStream outStream = null;

			try
			{
				byte[] buffer = new byte[8192];
				inStream = new BufferedInputStream(assetFile.createInputStream());
				outStream = new BufferedOutputStream(new FileOutputStream(outFile));
				int bytesRead;
				while((bytesRead = inStream.read(buffer)) != -1)
				{
					outStream.write(buffer, 0, bytesRead);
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
					if(inStream != null)
					{
						inStream.close();
					}
					if(outStream != null)
					{
						outStream.close();
					}
				}
				catch (IOException e)
				{
					e.printStackTrace();
					throw e;
				}
			}
		}
		catch(Throwable e)
		{
			throw rethrow(e);
		}
	}

	/**
	 * Maps a grid position to an asset path by looking it up in the full-size file array and
	 * prefixing the gallery's asset folder; an empty entry yields "", which callers treat as no
	 * image. The adapter shows thumbnails from a separate array at the same position, so the two
	 * arrays must line up entry for entry.
	 */
	private String getAssetPath(int position)
	{
		String assetFilename = "";
		String[] assetFileNames = getResources().getStringArray(R.array.Gallery155568_photo_files);
		if(!"".equals(assetFileNames[position]))
		{
			assetFilename = "Gallery155568/gallery_810586_633959_155568/" + assetFileNames[position];
		}

		return assetFilename;
	}

	/**
	 * Builds a chooser for ACTION_SEND pointing at the asset through the app's own content
	 * provider, with the asset path appended to the provider URI. Returns null when sharing is
	 * disabled or the position has no asset, and the caller then opens nothing.
	 */
	private Intent getPhotoShareIntent(int position)
	{
		Intent shareIntent = null;
		if(canShare)
		{
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("image/jpeg");
			String assetFile = getAssetPath(position);
			if(assetFile != "")
			{
				sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.bratania.inc.cute.walpaper.heart.and.love.provider.FileAssetProvider/" + assetFile));
				shareIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
			}
		}

		return shareIntent;
	}

	/**
	 * Sets the photo at position as wallpaper. Before Gingerbread, on devices without chooser
	 * support, the asset is streamed straight into WallpaperManager. Otherwise the asset is
	 * exported, resolved to a MediaStore content URI and offered to other apps through an
	 * ACTION_ATTACH_DATA chooser, with a fallback helper or a direct stream when no app can take
	 * it.
	 */
	private void setAsWallpaper(int position)
	{
		if (canSetWallpaper)
		{
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD && WallpaperSupport.supportsSetAsChooser() == false)
			{
				String assetFile = getAssetPath(position);
				if (assetFile != "")
				{
					try
					{
						InputStream assetStream = getResources().getAssets().open(assetFile);
						WallpaperManager wallManager = WallpaperManager.getInstance(this);
						// Raised before setStream so the WALLPAPER_CHANGED broadcast that follows
						// finds it set and shows the success toast.
						wallpaperPending = true;
						try
						{
							wallManager.setStream(assetStream);
						}
						finally
						{
							assetStream.close();
						}
						getActivityTitleForAnalytics();
					}
					catch (IOException e)
					{
						wallpaperPending = false;
						Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
						toast.show();
					}
				}

				return;
			}

            if (canSetWallpaper == true)
            {
                String assetFile = getAssetPath(position);
                if (assetFile != "")
                {
                    // canSetWallpaper is always true here, so the export uses the "wallpaper" file
                    // name.
                    Uri contentUri = exportImage(position, canSetWallpaper);

                    File itemWallpaperFile = new File(contentUri.getPath());

                    String filePath = itemWallpaperFile.getAbsolutePath();
                    // Looks for an existing MediaStore row whose DATA column equals the exported
                    // file's absolute path, to get a content URI other apps can open.
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[] {filePath}, null);

                    if (cursor != null && cursor.moveToFirst())
                    {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                        // Builds the content URI from the row id, for example id 42 gives the
                        // images collection URI ending in /42.
                        contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    }
                    else
                    {
                        // The scan requested in exportImage runs in the background and may not
                        // have added the row yet, so an existing file is inserted by path instead.
                        if (itemWallpaperFile.exists())
                        {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, filePath);
                            contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        else
                        {
                            contentUri = null;
                        }
                    }
                    if (cursor != null)
                    {
                        cursor.close();
                    }


                    if (contentUri != null)
                    {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(contentUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // Lets the chosen app read the content URI even though it belongs to this
                        // app's request.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();

                        try
                        {
                            startActivity(chooserIntent);
                        }
                        catch (android.content.ActivityNotFoundException e)
                        {
                            // When no app accepts the attach intent, a fallback screen is
                            // preferred over setting the wallpaper silently.
                            if (WallpaperSupport.hasFallback())
                            {
                                WallpaperSupport.openFallback(this);
                                return;
                            }
                            try
                            {
                                if (assetFile != "")
                                {
                                    try
                                    {
                                        InputStream assetStream = getResources().getAssets().open(assetFile);
                                        WallpaperManager wallManager = WallpaperManager.getInstance(this);
                                        wallpaperPending = true;
                                        try
                                        {
                                            wallManager.setStream(assetStream);
                                        }
                                        finally
                                        {
                                            assetStream.close();
                                        }
                                        getActivityTitleForAnalytics();
                                    }
                                    catch (IOException e1)
                                    {
                                        wallpaperPending = false;
                                        Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
                                        toast.show();
                                    }
                                }
                            }
                            catch (NullPointerException npe) {}
                        }
                    }
                }
            }
        }
	}


	// Nested types
	private final class WallpaperReceiver extends BroadcastReceiver
	{
		// Overrides
		public final void onReceive(Context context, Intent intent)
		{
			if(wallpaperPending)
			{
				Toast toast = Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG);
				toast.show();
				wallpaperPending = false;
			}
		}
	}

	// Public methods
    @Override
    public final void onItemClick(int position)
    {
    	// Opens the detail activity, looked up by class name at run time, with the tapped position
    	// as "index_position"; CLEAR_TOP brings an existing instance to the front instead of
    	// stacking another.
    	try
        {
            Class<?> photoDetailActivityClass = Class.forName("com.bratania.inc.cute.walpaper.heart.and.love.Gallery155568_Content");
            Intent photoDetailIntent = new Intent(this, photoDetailActivityClass);
            photoDetailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            photoDetailIntent.putExtra("index_position", position);
            ActivityLauncher.launch(this, photoDetailIntent);
        }
        catch(ClassNotFoundException e)
        {
            // Detail activity not available; ignore the click.
        }
    }

	// Overrides
	@Override
	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Gallery155568_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Photo Index";
	};

	@Override
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}

	@Override
	public String[] getParentClassNamesArray()
	{
		// Parent activity class names come from a resource array rather than from code.
		String[] classNames = getResources().getStringArray(R.array.activity_000_classes);
		return classNames;
	}

	@Override
	protected boolean isDetailActivity()
	{
		return false;
	}

	@Override
	protected boolean isParentReachable()
	{
		return helper.isParentReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled()
	{
		return true;
	};

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		// The item id carries the adapter position and the group id the action, both set in
		// PhotoViewHolder.onCreateContextMenu; -1 means the holder had no position.
		int position = item.getItemId();
		if(position == -1)
		{
			return super.onContextItemSelected(item);
		}

		switch (item.getGroupId())
		{
			// Group 1 is the wallpaper entry.
			case 1:
				if(canSetWallpaper)
				{
                    // Both values are stored before any prompt so the dialog listener and
                    // onRequestPermissionsResult can finish the request later.
                    permissionRequestCode = 2;
					pendingPosition = position;

                    if (android.support.v4.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                    {
                        // True after the user has refused once; a dialog explains why storage
                        // access is needed before asking again.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        {
                            String message = getString(R.string.file_save_permission_request);

                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
                            {
                                public final void onClick(DialogInterface dialog, int button)
                                {
                                    // The same listener is used for both buttons, so any other
                                    // button just closes the dialog.
                                    if (button != DialogInterface.BUTTON_POSITIVE)
                                    {
                                        return;
                                    }

                                    // Only the positive button requests the permission again.
                                    ActivityCompat.requestPermissions(Gallery155568.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                }
                            };
                            android.support.v7.app.AlertDialog.Builder appCompatAlertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);
                            appCompatAlertDialogBuilder.setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                        }
                        else
                        {
                            // Uses the literal 2, the same code permissionRequestCode holds and
                            // onRequestPermissionsResult handles.
                            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                        }
                    }
                    else
                    {
                        // Permission already held, so the wallpaper is set at once.
                        setAsWallpaper(pendingPosition);
                    }
				}
				// Returns true even when wallpaper setting is disabled, marking the menu event as
				// handled.
				return true;
			// No menu entry is added with group 2, so this case only falls through to return true.
			case 2:
				break;
			// Group 3 is the share entry; without a share intent it still falls through to return
			// true.
			case 3:
				if(canShare)
				{
					Intent shareIntent = getPhotoShareIntent(position);
					if(shareIntent != null)
					{
						startActivity(shareIntent);
						return true;
					}
				}
				break;
			default:
				return super.onContextItemSelected(item);
		}

		return true;
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));

		if(sourceId == -1)
		{
			sourceId = GalleryIndexResolver.resolve(this);
		}

		setToolbarTitle(R.string.Gallery155568_activity_title);

		recyclerView = (RecyclerView) findViewById(R.id.recycler);

		if(recyclerView != null)
		{
			WindowManager windowService = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display windowDisplay = windowService.getDefaultDisplay();

			// Thumbnails start at a third of the shorter screen side, then the column count is
			// rounded up and the size recomputed to fill the width. A 1920×1080 screen gives
			// min(640, 360) = 360, 1920 / 360 = 5.33, so 6 columns of 320 pixels; 1080×1920 gives
			// exactly 3 columns of 360.
			thumbnailSize = Math.min(windowDisplay.getWidth() / 3, windowDisplay.getHeight() / 3);

			// Set columnCount
			double columnCountDbl = (double) windowDisplay.getWidth() / thumbnailSize;
			columnCount = (int) columnCountDbl;
			if(columnCount < columnCountDbl)
			{
				columnCount++;
			}
			thumbnailSize = windowDisplay.getWidth() / columnCount;

			// Item sizes come from thumbnailSize, not from content, so the list does not need to
			// re-measure itself as items change.
			recyclerView.setHasFixedSize(true);

			switch(layoutType)
			{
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

			// The adapter gets the final square cell size and this activity as its click listener.
			adapter = new PhotoAdapter(this, thumbnailSize, this);

			if(layoutType == 1)
			{
				// Spacing between grid cells
				RecyclerView.ItemDecoration itemDecoration = new GridSpacingDecoration(this, 4.0F);
				recyclerView.addItemDecoration(itemDecoration);
			}
			recyclerView.setAdapter(adapter);
		}

		// The layout must contain a LinearLayout with id contentAdLayout for the ad to load into.
		LinearLayout adContainer = (LinearLayout) findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, adContainer);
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
		// Repeats the ad load from onCreate when the base activity triggers a delayed load.
		LinearLayout adContainer = (LinearLayout) findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, adContainer);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch(requestCode)
        {
            case 2:
                // grantResults is empty when the request is cancelled, so the length is checked
                // before reading the first result.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    setAsWallpaper(pendingPosition);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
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

	@Override
	protected void setContentView()
	{
		// The layout must provide the recycler and contentAdLayout views that onCreate looks up.
		setContentView(R.layout.photo_index_main);
	}

	// Nested types
	public static final class PhotoAdapter extends RecyclerView.Adapter
	{
		/**
		 * Reads the thumbnail name array once when constructed; the item count is that array's
		 * length and each cell's image is loaded through the shared ImageLoader.
		 */
		Resources resources;
		String[] photoFiles;
		private ImageLoader imageLoader = null;
		int itemsArrayId = R.array.Gallery155568_photo_index_files;
		private final LayoutInflater inflater;
		private int thumbSize;
		private ItemClickListener2 listener;

		public PhotoAdapter(Context context, int thumbSize, ItemClickListener2 listener)
		{
			this.inflater = LayoutInflater.from(context);
			this.imageLoader = ImageLoader.getInstance(context);
			this.resources = context.getResources();
			this.photoFiles = this.resources.getStringArray(this.itemsArrayId);
			this.thumbSize = thumbSize;
			this.listener = listener;
		}

		@Override
		public final int getItemCount()
		{
			return this.photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
		{
			PhotoViewHolder entryHolder = (PhotoViewHolder) holder;
			if((entryHolder != null) && (entryHolder.thumbnail != null))
			{
				// Uses the same asset folder prefix as getAssetPath, so thumbnails and full-size
				// images share one location.
				String resourceName = "Gallery155568/gallery_810586_633959_155568/" + this.photoFiles[position];

				ImageLoadCallback callback = new ImageLoadCallback(entryHolder.thumbnail, resourceName);
				// The tag records which asset this view is waiting for; when loadImage returns a
				// drawable right away it is shown at once and the tag is cleared, otherwise the
				// callback receives both the view and the name.
				entryHolder.thumbnail.setTag(resourceName);

				BitmapDrawable thumb = this.imageLoader.loadImage(resourceName, callback);
				if(thumb != null)
				{
					entryHolder.thumbnail.setImageDrawable(thumb);
					entryHolder.thumbnail.setTag(null);
				}
			}
		}

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view, this.thumbSize, this.listener);
        }

        // Nested types
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            private ItemClickListener2 listener;
            ImageView thumbnail = null;

            public PhotoViewHolder(View view, int thumbSize, ItemClickListener2 listener)
            {
                super(view);
                this.listener = listener;
                view.setOnClickListener(this);
                // The long-press menu is attached only when at least one menu action is enabled.
                if((canSetWallpaper == true) || (canShare == true))
                {
                    view.setOnCreateContextMenuListener(this);
                }
                this.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);

                if(this.thumbnail != null)
                {
                    // Forces every thumbnail to a square of the size computed in onCreate.
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
                }
            }

            public final void onClick(View view)
            {
                if(this.listener != null)
                {
                    // getAdapterPosition returns -1 while the item is being removed, and that
                    // value is passed on as it is.
                    int position = getAdapterPosition();
                    this.listener.onItemClick(position);
                }
            }

            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo contextMenuInfo)
            {
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if(canSetWallpaper)
                {
                    // Group id selects the action and item id carries the position, matching what
                    // onContextItemSelected unpacks.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if(canShare)
                {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }
	/**
	 * Throws any Throwable without declaring it: the unchecked cast to T is erased at run time, so
	 * the original exception propagates unchanged. The RuntimeException return type lets callers
	 * write "throw rethrow(e)" so the compiler sees the branch end.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable throwable)
        throws T
    {
        throw (T) throwable;
	}
}
