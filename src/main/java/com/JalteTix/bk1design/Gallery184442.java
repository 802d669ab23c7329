package com.JalteTix.bk1design;

import android.Manifest;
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

public class Gallery184442 extends AndromoActivity implements
		OnItemClickListener {
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	Gallery184442.PhotoAdapter adapter;
	
	// *** Begin fields and methods related to exporting media to common locations ***
	// ** Sub-section: Requesting/handling runtime permissions **
	
	private int pendingPosition; 
	int permissionRequestCode;

	/**
	 * Evaluated once when the class loads. It also gates the wallpaper entry in each holder's
	 * context menu.
	 */
	private static final boolean canSetWallpaper = !Capabilities.isWallpaperDisabled();
	private static final boolean canShare = true;
	
	int viewMode = -1;
	private int selectedIndex = -1;
	
	// ** END Sub-section: Requesting/handling runtime permissions **
	
	// ** Sub-section: local file saving for media content **
	private Uri exportPhoto(int photoIndex, boolean forWallpaper) {
		// Copies the asset for photoIndex into Pictures/Abstract Wallpaper and returns the file
		// URI of the copy, or null when there is no path. When copying fails, the partial file is
		// deleted and a toast says so, but the URI is still returned.
		final String photoPath = getPhotoPath(photoIndex);
		File saveFile = null; // export file (generated; is not source filename)
		
		if (photoPath != "") {
			final Uri photo = Uri.parse(photoPath);
			
			if (photo != null) {
				final File externalDir; // save location for the export
				String fileName = photo.getLastPathSegment();
                String imgExt = fileName.substring(fileName.lastIndexOf("."));

                if (forWallpaper)
				{
					if (fileName != null && !"".equals(fileName))
					{
						imgExt = fileName.substring(fileName.lastIndexOf("."));
						// Wallpaper exports keep the source extension but use the base name
						// "wallpaper", so repeated exports become wallpaper.ext, wallpaper1.ext,
						// and so on.
						fileName = "wallpaper";
					}
					else
					{
						fileName = "wallpaper";
						imgExt = ".jpg";
					}
				}
				else
				{
					if (fileName == null || "".equals(fileName))
					{
						fileName = "image";
						imgExt = ".jpg";
					}
				}
				// getExternalStoragePublicDirectory exists from API 8. Older builds assemble the
				// same Pictures path by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					externalDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Abstract Wallpaper");
				}
				else
				{
					externalDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Abstract Wallpaper");
				}

				if (!externalDir.exists()) {
					externalDir.mkdirs();
				}
				
				String externalPath = externalDir.getAbsolutePath();

				if (externalPath != null) {
					externalPath = uniqueFileName(externalPath, fileName, imgExt);
				}

				final Uri nextExportPath;
				if (externalPath != null) {
					nextExportPath = Uri.parse(externalPath);
					
					if (nextExportPath != null) {
						String tempLocalPath = nextExportPath
								.getPath();
						saveFile = new File(tempLocalPath);
					}
				} else {
					nextExportPath = null;
				}
				
				if (saveFile != null) {
					try {
						// openFd works only for assets stored uncompressed. For others it throws
						// an IOException, which is caught below, and no file is written.
						AssetFileDescriptor fd = getResources().getAssets().openFd(photoPath);
						copyAssetToFile(fd, saveFile);
						// Now inform other applications of content change to export media dir
						this.sendBroadcast(new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
								nextExportPath));
					} catch (IOException e) {
						e.printStackTrace();
						saveFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
				return nextExportPath;
			}
		}		
		return null;
	}
	
	/**
	 * Appends a counter before the extension until the name is free. Example: if wallpaper.jpg
	 * exists, it tries wallpaper1.jpg, then wallpaper2.jpg. Existing exports are never
	 * overwritten.
	 */
	private static String uniqueFileName(String dirPath, String name, String ext) {
		String testName = name + ext;
		int counter = 0;
		File testFile = new File(dirPath, testName);
		while (testFile.exists()) {
			counter = counter + 1;
			testName = name + counter + ext;
			testFile = new File(dirPath, testName);
		}
		return "file://" + dirPath + File.separator + testName;
	}

	/**
	 * Copies in 8 KB chunks. Both streams are closed in finally, and read, write and close errors
	 * are logged and then rethrown.
	 */
	private static void copyAssetToFile(AssetFileDescriptor afd, File out)
	throws IOException {
		InputStream in = null;
		OutputStream stream = null;
		try {
			byte[] buffer = new byte[8192];
			in = new BufferedInputStream(afd.createInputStream());
			stream = new BufferedOutputStream(
					new FileOutputStream(out));

			while (true) {
				int count = in.read(buffer);
				if (count == -1) {
					break;
				}
				stream.write(buffer, 0, count);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			// Finished with these streams
			try {
				if (in != null) {
					in.close();
				}
				if (stream != null) {
					stream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}
	// ** END Sub-section: local file saving for media content**

		// ** Sub-section: file lookup
		private String getPhotoPath(int photoIndex) {
		String photoPath = "";

		final String[] photoFiles = getResources()
				.getStringArray(
						R.array.Gallery184442_photo_files);
		if (!"".equals(photoFiles[photoIndex])) {
			photoPath = "Gallery184442/gallery_890495_656757_184442/" + photoFiles[photoIndex];
		}

		return photoPath;
	}
	// ** END Sub-section: file lookup **
	private void setAsWallpaper(int photoIndex) {
		if (canSetWallpaper) {
			// From API 9, or when the helper prefers it, the image goes through MediaStore and a
			// chooser. Otherwise the asset stream is handed straight to WallpaperManager.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || LiveWallpaperHelper.isChooserPreferred()) {
				// * BEGIN traditional static wallpaper setting for 2.3+ using MediaStore *
				if (canSetWallpaper) {
					String photoPath = getPhotoPath(photoIndex);
					if (photoPath != "") {
						// Save the image item to external storage
						Uri exportPath = exportPhoto(photoIndex,
								canSetWallpaper);

						// If successful, attempt to set the wallpaper from the local file; This call
						// will present options
						File sdcardFile = new File(exportPath.getPath());

						String absPath = sdcardFile.getAbsolutePath();
						String[] cols = { MediaStore.Images.Media._ID };

						// Select file image ID from the media content provider
						ContentResolver resolver = this.getContentResolver();
						// Looks up an existing MediaStore row by file path so that a rescanned
						// file is reused rather than inserted twice.
						Cursor cursor = resolver.query(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								cols,
								MediaStore.Images.Media.DATA + "=? ",
								new String[] { absPath }, null);
						Uri imgUri = null;
						if (cursor != null && cursor.moveToFirst()) {
							final int idCol = cursor
									.getColumnIndex(MediaStore.Images.Media._ID);
							final int imgId = cursor.getInt(idCol);
							imgUri = Uri.withAppendedPath(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									String.valueOf(imgId));
						} else if (sdcardFile.exists()) {
							// Insert an image entry into the media content provider now that the file has been saved
							ContentValues values = new ContentValues();
							// The scan started by the broadcast in exportPhoto is asynchronous, so
							// the row may not exist yet. It is inserted directly so that a content
							// URI is available now.
							values.put(MediaStore.Images.Media.DATA, absPath);
							imgUri = this.getContentResolver().insert(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									values);
						}
						if (cursor != null) {
							cursor.close();
						}

						// We have a local URI; set as the wallpaper
						if (imgUri != null) {
							// ATTACH_DATA with a chooser lets the user pick which app applies the
							// image. The grant flags let that app open the content URI.
							Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(imgUri, "image/*");
							intent.putExtra("mimeType", "image/*");
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
									| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							Intent chooser = Intent.createChooser(intent,
									getString(R.string.set_as_chooser_title));
							chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							getActivityTitleForAnalytics();
							try {
								startActivity(chooser);
							} catch (ActivityNotFoundException anfex) {

								// If live wallpaper is enabled, hand over to the live wallpaper helper
								if (LiveWallpaperHelper.isEnabled()) {

									LiveWallpaperHelper.launch(this);
								} else {
									// Otherwise set the wallpaper directly through the WallpaperManager
									try {
										if (photoPath != "") {
											try {
												// The flag is set before setStream so the
												// ACTION_WALLPAPER_CHANGED broadcast that follows is
												// credited to this activity. It is reset if the
												// asset cannot be read.
												this.wallpaperSetPending = true;
												InputStream str = getResources().getAssets().open(photoPath);
												try {
													WallpaperManager.getInstance(this).setStream(str);
												} finally {
													str.close();
												}
												getActivityTitleForAnalytics();
											} catch (IOException e) {
												this.wallpaperSetPending = false;
												Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
										}
									} catch (NullPointerException e) {
										// ignored; nothing left to try
									}
								}
							}
						}
					}
				}
				// * END traditional static wallpaper setting for 2.3+ using MediaStore *
			} else
				// * BEGIN traditional static wallpaper setting for 2.0+ using
				// WallpaperManager *
			{
				final String photoPath = getPhotoPath(photoIndex);
				try {
					if (photoPath != "") {
						// Same ordering as the chooser fallback: flag first, then setStream.
						this.wallpaperSetPending = true;
						InputStream str = getResources().getAssets().open(
								photoPath);
						try {
							WallpaperManager.getInstance(this).setStream(str);
						} finally {
							str.close();
						}
						getActivityTitleForAnalytics();
					}
				} catch (IOException e) {
					this.wallpaperSetPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper,
							Toast.LENGTH_LONG).show();
				}
			}
			// * END 2.0x wallpaper setting *
		}
	}
		// *** End fields and methods related to exporting media to common locations ***
	
	@Override
	protected String getActivityTitleForAnalytics()
	{
		return this.getString(R.string.Gallery184442_activity_title);
	}
	
	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Photo Index";
	}
	
	private int thumbnailSize = 0;
	private int columnCount = 0;
	private int layoutType = 1;
	
	public static final class PhotoAdapter extends RecyclerView.Adapter {
		private final LayoutInflater inflater;
		Resources resources; // access resources from containing activity
		int photoArrayId = R.array.Gallery184442_photo_index_files;
		String[] photoFiles;
		private ImageCache imageCache = null;
		private int thumbnailSize;
		private OnItemClickListener listener;
		
		public PhotoAdapter(Context context, int thumbnailSize,
				OnItemClickListener listener) {
			inflater = LayoutInflater.from(context);
			imageCache = ImageCache.getInstance(context);
			resources = context.getResources();
			photoFiles = resources.getStringArray(photoArrayId);
			this.thumbnailSize = thumbnailSize;
			this.listener = listener;
		}
		
		public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null; 
			private OnItemClickListener listener;
			
			public PhotoViewHolder(View itemView, int thumbnailSize, OnItemClickListener listener) {
				super(itemView);
				this.listener = listener;
				itemView.setOnClickListener(this);
				// The context menu is attached only when at least one of its actions is available.
				if (canSetWallpaper || canShare) itemView.setOnCreateContextMenuListener(this);
				
				thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
				
				if (thumbnail != null) {
					// Thumbnails are square, sized from the column width computed in onCreate.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
			}
			
			@Override
			public final void onClick(View v) {
				if (listener != null) {
					// getAdapterPosition can be RecyclerView.NO_POSITION (-1) if the item was
					// removed, and that value is passed on as is.
					final int position = getAdapterPosition();
					listener.onItemClick(position);
				}
			}
			
			@Override
			public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info)
			{
				final int selPos = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (canSetWallpaper)
				{
					// Group 1 means set as wallpaper, and the item id is the adapter position,
					// decoded in onContextItemSelected.
					menu.add(1, selPos, 0, R.string.photo_context_menu_wallpaper);
				}
				if (canShare)
				{
					menu.add(3, selPos, 0, R.string.photo_context_menu_share);
				}
			}
		}

		
		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
			if (viewHolder != null) {
				if (viewHolder.thumbnail != null)
				{
					// This folder prefix must match the one in getPhotoPath. Positions here come
					// from photo_index_files, but getPhotoPath reads photo_files, so both arrays
					// must stay the same length and in the same order.
					String photoPath = "Gallery184442/gallery_890495_656757_184442/" + photoFiles[position];

					ImageLoadTask task = new ImageLoadTask(viewHolder.thumbnail, photoPath);
					// The tag holds the path while the image is still pending. It is cleared below
					// once the cached drawable has been set right away.
					viewHolder.thumbnail.setTag(photoPath);

					BitmapDrawable bitmap = imageCache.getDrawable(photoPath, task);

					if (bitmap != null) {
						viewHolder.thumbnail.setImageDrawable(bitmap);

						viewHolder.thumbnail.setTag(null);
					}
				}

			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			Context context = parent.getContext();
			LayoutInflater inflater = LayoutInflater.from(context);
			
			View view = inflater.inflate(R.layout.index_grid_entry, parent, false);
			
			PhotoViewHolder viewHolder = new PhotoViewHolder(view, thumbnailSize, listener);
			return viewHolder;
		}
	}
	
	@Override
	public final void onItemClick(int position) {
		try 
		{
			final Class<?> detailClass = Class.forName("com.JalteTix.bk1design.Gallery184442_Content");
			final Intent detailIntent = new Intent(this, detailClass);
			// If the detail activity is already in the back stack, the activities above it are
			// cleared rather than a second copy being stacked.
			detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			detailIntent.putExtra("index_position", position);
			ActivityNavigator.startActivity(this, detailIntent);
		} catch (ClassNotFoundException exClass) {
			// do nothing; fail gracefully when the detail activity is missing
		}
	}

	// ** Sub-section: context menu handling for traditional wallpaper setting (API 9 and up) **
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The item id carries the adapter position and the group id carries the action (1
		// wallpaper, 3 share), as added in onCreateContextMenu. An id of -1 means the holder had
		// no adapter position, so the item is passed on to super.
		final int selectedIndex = item.getItemId();
		if (selectedIndex == RecyclerView.NO_POSITION) return super.onContextItemSelected(item);
		
		switch (item.getGroupId())
		{
		case 1: // set as wallpaper 
			// attempt to get wallpaper set option
			if (canSetWallpaper)
			{
				// check permission first
				permissionRequestCode = 2; // request code
				// Kept in a field so that the asynchronous permission result can set the wallpaper
				// for the same item.
				pendingPosition = selectedIndex;
				
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
						!= PackageManager.PERMISSION_GRANTED)
				{
					// Should we show an explanation? (e.g. because user previously denied this permission)
					if (ActivityCompat.shouldShowRequestPermissionRationale(this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE))
					{
						// Show an explanation to the user *asynchronously*—don't block
						// this thread waiting for the user's response! After the user
						// sees the explanation, try again to request the permission
						String message = getString(R.string.file_save_permission_request);
						DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								case DialogInterface.BUTTON_POSITIVE:
									ActivityCompat.requestPermissions(
											Gallery184442.this,
											new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
											permissionRequestCode);
									break;
								case DialogInterface.BUTTON_NEGATIVE:
									// Cancel button selected -- do nothing
									break;
								default:
									break;
								}
							}
						};
						new android.support.v7.app.AlertDialog.Builder(this).setMessage(message)
								.setPositiveButton(android.R.string.ok, listener)
								.setNegativeButton(android.R.string.cancel, listener)
								.create().show();
					}
					else
					{
						ActivityCompat.requestPermissions(this,
								new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
								permissionRequestCode);
					}
				}
				else
				{
					// attempt to set wallpaper
					setAsWallpaper(pendingPosition);
				}
			}
			return true;
		case 2:
			return true;
		case 3: // share
			// attempt to share the image with other installed apps
			if (canShare)
			{
				Intent intent = null;
				if (canShare)
				{
					Intent share = new Intent(Intent.ACTION_SEND);
					share.setType("image/jpeg");
					String photoPath = getPhotoPath(selectedIndex);
					if (photoPath != "")
					{
						// Assets have no filesystem path, so they are shared through a content URI
						// that the package's FileAssetProvider serves by asset path.
						share.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.JalteTix.bk1design.provider.FileAssetProvider/" + photoPath));
						intent = Intent.createChooser(share, getString(R.string.share_using)); 
					}
				}
				if (intent != null)
				{
					startActivity(intent);
				}
			}
			return true;
		default:
			return super.onContextItemSelected(item);
		}
	}
	// ** END Sub-section: context menu handling for traditional wallpaper setting (API 9 and up) **

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(
				R.array.activity_000_classes);
	}
	
	@Override
	protected boolean isParentReachable()
	{
		return parentNavigator.isReachable(this, "material");
	}
	
	private static AndromoActivity.ParentChecker parentNavigator = new AndromoActivity.ParentChecker();

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	// ** Sub-section: get system wallpaper change notification and show user-friendly Toast ** 
	// Boolean flag indicates whether this activity set the wallpaper (i.e. was a programmatic
	// wallpaper setting) or not (i.e. user manually changed wallpaper and Toast message is irrelevant)
	private boolean wallpaperSetPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
	
	private final class WallpaperChangeReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			// Shows the toast only for changes this activity started. The flag is cleared so that
			// later changes made by the user stay silent.
			if (wallpaperSetPending) {
				Toast.makeText(context,
						R.string.wallpaper_set_successfully, Toast.LENGTH_LONG)
						.show();
				wallpaperSetPending = false;
			}
		}
	}
	// ** END Sub-section: get system wallpaper change notification and show user-friendly Toast **
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Register wallpaper receiver
		IntentFilter filter = new IntentFilter(
				Intent.ACTION_WALLPAPER_CHANGED);
		// Registered in onCreate and unregistered in onDestroy. The two must stay paired, because
		// unregistering a receiver that was never registered throws IllegalArgumentException.
		registerReceiver(wallpaperReceiver, filter);

		if (viewMode == -1) {
			viewMode = ViewModeResolver.resolve(this);
		}

		setToolbarTitle(R.string.Gallery184442_activity_title);

		recyclerView = (RecyclerView) findViewById(R.id.recycler);
		
		if (recyclerView != null)
		{
			final Display	display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			// Example: a 1080x1920 screen gives min(360, 640) = 360, so 3 columns of 360; a
			// 1920x1080 screen gives 360, 1920/360 = 5 with a remainder, rounded up to 6 columns
			// of 320. Thumbnails shrink so that whole columns fill the width exactly.
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnCount = display.getWidth() / thumbnailSize;
			// Rounds the column count up whenever the width is not an exact multiple of the first
			// size, so no partial column is left.
			if (columnCount < ((double) display.getWidth() / thumbnailSize)) columnCount++;
			thumbnailSize = display.getWidth() / columnCount;
			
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
			// customize adapter creation (pass context) so that thumbnail size can be
			// controlled externally
			adapter = new Gallery184442.PhotoAdapter(this, thumbnailSize, this); 
			
			// Spacing is added only for the grid layout. Since layoutType is fixed at 1, the grid
			// branch is always taken.
			if (layoutType == 1) {
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
			}
			
			recyclerView.setAdapter(adapter);
		}
		final LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
		AdBannerHelper.loadBanner(this, adLayout, AdConfig.AdPlacements.CONTENT);
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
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
		setContentView(R.layout.photo_index_main);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

		// Unregister wallpaper receiver
		unregisterReceiver(wallpaperReceiver);
	}
	
	@Override
	public void onDelayedAdLoad()
	{
		super.onDelayedAdLoad(); // call super first
		final LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
		AdBannerHelper.loadBanner(this, adLayout, AdConfig.AdPlacements.CONTENT);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
		case 2: {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				setAsWallpaper(
						pendingPosition);
			}
		}

		break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
}
