/*
 * Shows the photos of one gallery in a swipeable pager and lets the user toggle captions, share a
 * photo or set it as wallpaper. Each page is a PhotoViewerFragment built by PhotoPagerAdapter from
 * three parallel string arrays (files, titles, captions) under a fixed asset prefix. A single
 * flag, captionState, holds caption visibility; it survives recreation through the saved-instance
 * Bundle and is pushed to live pages while scrolling and on toggle. Setting a wallpaper runs
 * checkStoragePermission, then setAsWallpaper, which either streams the asset into
 * WallpaperManager or exports it to public Pictures and hands its MediaStore URI to a "set as"
 * chooser. wallpaperPending links a direct set to WallpaperSetReceiver, which shows the success
 * toast.
 */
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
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

/**
 * Full-screen photo pager for one gallery, with captions toggle, share and set-as-wallpaper
 * actions. Page callbacks come through the ViewPager.OnPageChangeListener methods below.
 */
@SuppressWarnings("WeakerAccess")
public class Gallery184442_Content extends AndromoActivity
	implements ViewPager.OnPageChangeListener {
	/**
	 * Created once in the static block and shared by every instance; isParentReachable asks it
	 * about this activity with the "material" key.
	 */
	private static AndromoActivity.ParentChecker parentHelper;
	
	/**
	 * Bundle key that onSaveInstanceState writes and both onCreate and onRestoreInstanceState read
	 * back.
	 */
	private static final String ARG_CAPTION_STATE = "CaptionState";
	
	/**
	 * Checked in onRequestPermissionsResult; any other request code is passed on to the
	 * superclass.
	 */
	private static final int PERMISSIONS_REQUEST_EXTERNAL_STORAGE = 2;
	
	PhotoPagerAdapter adapter;
	PhotoViewPager pager;
	int currentPosition = -1;
	
	/**
	 * When true, onCreate opens the pager at the page given by the "index_position" intent extra.
	 */
	private boolean useIntentIndex = true;
	/**
	 * Wallpaper actions are hidden and ignored whenever Capabilities.isWallpaperDisabled() is true.
	 */
	private boolean wallpaperEnabled = !Capabilities.isWallpaperDisabled();
	/**
	 * Together with captionsEnabled, decides which items onCreateOptionsMenu and
	 * onCreateContextMenu keep.
	 */
	private boolean shareEnabled = true;
	private boolean captionsEnabled = true;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	/**
	 * Set just before a direct WallpaperManager.setStream call and cleared on IOException or by
	 * WallpaperSetReceiver, so a toast appears only for wallpapers this screen set.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Fields initialise in declaration order, so this reads captionsEnabled only because that
	 * field is declared above it.
	 */
	private boolean captionState = captionsEnabled;
	/**
	 * Set by checkStoragePermission before the rationale dialog is built, because the dialog's OK
	 * handler reads it later.
	 */
	private int permissionRequestCode;
	/**
	 * Stays null until onCreate; getItem passes it to every page fragment it creates.
	 */
	private ImageCache imageCache = null;
	
	static {
		parentHelper = new AndromoActivity.ParentChecker();
	}
	
	/**
	 * Copies the asset through 8 KB buffered chunks until read returns -1. An IOException from the
	 * copy or from a close is printed and rethrown, so exportPhoto can delete the partly written
	 * file.
	 */
	@SuppressWarnings("TryFinallyCanBeTryWithResources")
	private static void copyAssetToFile(@NonNull final AssetFileDescriptor assetFd,
	                                    @NonNull final File targetFile)
		throws IOException {
		InputStream inputStream = null;
		OutputStream outputStream = null;
		
		try {
			final byte[] buffer = new byte[8192];
			inputStream = new BufferedInputStream(assetFd.createInputStream());
			outputStream = new BufferedOutputStream(new FileOutputStream(targetFile));
			
			int bytesRead;
			// Only bytesRead bytes are written, so a short final chunk is not padded with stale
			// buffer contents.
			while ((bytesRead = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, bytesRead);
			}
		} catch (IOException ioEx) {
			ioEx.printStackTrace();
			throw ioEx;
		} finally {
			try {
				if (null != inputStream)
					inputStream.close();
				
				if (null != outputStream)
					outputStream.close();
			} catch (IOException ioEx) {
				ioEx.printStackTrace();
				throw ioEx;
			}
		}
	}
	
	@Nullable
	private static String uniqueFileUrl(@NonNull final String directory,
	                                    @NonNull final String baseFileName,
	                                    @NonNull final String extension) {
		String filename = baseFileName + extension;
		File destFile = new File(directory, filename);
		for (int i = 0; destFile.exists(); i++) {
			filename = baseFileName + (i + 1) + extension;
			destFile = new File(directory, filename);
		}
		
		return "file://" + directory + File.separator + filename;
	}
	
	/**
	 * Both menus enter the wallpaper flow here. With permission already granted, it calls
	 * setAsWallpaper at once. Otherwise it requests permission, first showing a rationale dialog
	 * when the system asks for one; only OK in that dialog sends the request, and Cancel ends the
	 * flow.
	 */
	private void checkStoragePermission() {
		permissionRequestCode = PERMISSIONS_REQUEST_EXTERNAL_STORAGE;
		if ((android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) !=
			PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(this);
				
				final String msg = getString(R.string.file_save_permission_request);
				
				DialogInterface.OnClickListener listener =
					new DialogInterface.OnClickListener() {
						@Override
						public final void onClick(final DialogInterface dialog,
						                          final int which) {
							switch (which) {
								case DialogInterface.BUTTON_POSITIVE:
									ActivityCompat.requestPermissions(Gallery184442_Content.this,
										new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
										permissionRequestCode);
									
									break;
								
								default:
									break;
							}
						}
					};
				
				dialog
					.setMessage(msg)
					.setPositiveButton(android.R.string.ok, listener)
					.setNegativeButton(android.R.string.cancel, listener)
					.create().show();
			} else {
				ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
					PERMISSIONS_REQUEST_EXTERNAL_STORAGE);
			}
		} else {
			// No permission callback will arrive in this branch, so the current page is processed
			// directly.
			final int position = pager.getCurrentItem();
			setAsWallpaper(position);
		}
	}
	
	/**
	 * instantiateItem returns the adapter's existing fragment for that position or creates one.
	 * The bounds check matters because onPageScrolled passes position+1, which on the last page
	 * equals getCount().
	 */
	private void updatePageFragment(final int position, final boolean state,
	                                final boolean doAnimation) {
		if (position >= 0 && position < adapter.getCount()) {
			PhotoViewerFragment viewerFragment =
				(PhotoViewerFragment) adapter.instantiateItem(pager, position);
			if (null != viewerFragment)
				viewerFragment.setCaptionState(state, doAnimation);
		}
	}
	
	/**
	 * Copies the asset at position into public Pictures/Abstract Wallpaper under a unique name and
	 * asks the media scanner to index it. Returns that file URI, or null when the position has no
	 * photo path. With wallpaper=true, an asset named sunset.png becomes wallpaper.png, then
	 * wallpaper1.png on the next export.
	 */
	private Uri exportPhoto(final int position, boolean wallpaper) {
		final String assetPath = getPhotoPath(position);
		Uri newUri = null;
		File dstFile = null;
		
		// noinspection StringEquality
		if (assetPath != "") {
			Uri assetUri = Uri.parse(assetPath);
			if (assetUri != null) {
				String assetFilename = assetUri.getLastPathSegment();
				// Takes the extension from the last dot, dot included: "a.b.jpg" gives ".jpg".
				String assetExt = assetFilename.substring(assetFilename.lastIndexOf("."));
				String wallpaperFilename;
				String wallpaperExt;
				
				if (wallpaper) {
					if ((assetFilename != null) && (!"".equals(assetFilename))) {
						wallpaperExt = assetFilename.substring(assetFilename.lastIndexOf("."));
						wallpaperFilename = "wallpaper";
					} else {
						wallpaperFilename = "wallpaper";
						wallpaperExt = ".jpg";
					}
				} else {
					if ((assetFilename != null) && (!"".equals(assetFilename))) {
						wallpaperFilename = assetFilename;
						wallpaperExt = assetExt;
					} else {
						wallpaperFilename = "image";
						wallpaperExt = ".jpg";
					}
				}
				
				File filesDir;
				// From FROYO on, the public Pictures directory comes from the API; older releases
				// build the same path by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					filesDir = new File(Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_PICTURES),
						File.separator + "Abstract Wallpaper");
				} else {
					filesDir = new File(Environment.getExternalStorageDirectory() +
						File.separator + "Pictures" + File.separator +
						"Abstract Wallpaper");
				}
				
				// If mkdirs fails, the FileOutputStream in copyAssetToFile raises an IOException,
				// which the catch below handles.
				if (!filesDir.exists())
					filesDir.mkdirs();
				
				String filesDirPath = filesDir.getAbsolutePath();
				String wallpaperUrl = null;
				if (null != filesDirPath)
					wallpaperUrl =
						uniqueFileUrl(filesDirPath, wallpaperFilename, wallpaperExt);
				
				if (null != wallpaperUrl) {
					newUri = Uri.parse(wallpaperUrl);
					if (newUri != null)
						dstFile = new File(newUri.getPath());
				}
				
				// On an IOException the URI is still returned, but a partial file is deleted.
				if (dstFile != null) {
					try {
						AssetFileDescriptor assetFd;
						assetFd = getResources().getAssets().openFd(assetPath);
						copyAssetToFile(assetFd, dstFile);
						
						// The scan lets MediaStore index the new file, which setAsWallpaper then
						// looks up by path. When the row is not there yet, setAsWallpaper inserts
						// it itself.
						final Intent scanIntent =
							new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
							newUri);
						
						sendBroadcast(scanIntent);
					} catch (IOException e) {
						e.printStackTrace();
						dstFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
		
		return newUri;
	}
	
	/**
	 * Generates an ACTION_SEND intent for the photo at position.
	 *
	 * @param position index of the photo to share
	 *
	 * @return Intent or null if not enabled or position invalid.
	 */
	@Nullable
	private Intent createShareIntent(final int position) {
		// The stream URI is the prefixed asset path under the FileAssetProvider content authority,
		// so assets are shared without being copied out. The result is wrapped in a chooser titled
		// share_using.
		Intent shareIntent = null;
		
		if (!shareEnabled)
			return null;
		
		if (shareEnabled) {
			shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/jpeg");
			String resPath = getPhotoPath(position);
			// noinspection StringEquality
			if (resPath != "") {
				shareIntent.putExtra(
					Intent.EXTRA_STREAM,
					Uri.parse(
						"content://com.JalteTix.bk1design.provider.FileAssetProvider/" +
							resPath));
			} else {
				shareIntent = null;
			}
		}
		
		if (null != shareIntent)
			shareIntent = Intent.createChooser(shareIntent,
				getString(R.string.share_using));
		
		return shareIntent;
	}
	
	/**
	 * Returns the asset path for a valid index with a non-empty entry, otherwise "", which every
	 * caller checks. Example: entry "a.jpg" at position 0 gives the gallery prefix followed by
	 * "a.jpg"; position -1 or past the end gives "".
	 */
	@NonNull
	private String getPhotoPath(final int position) {
		@SuppressWarnings("ConstantConditions") final String[] photoFiles = getResources()
			.getStringArray(R.array.Gallery184442_photo_files);
		@SuppressWarnings("UnnecessaryLocalVariable") final String GALLERY_PREFIX =
			"Gallery184442/gallery_890495_656757_184442/";
		
		return ((position >= 0) && (position < photoFiles.length) &&
			!"".equals(photoFiles[position])) ? (GALLERY_PREFIX + photoFiles[position]) : "";
	}
	
	private void setAsWallpaper(final int position) {
		if (wallpaperEnabled) {
			// set the stream directly where no chooser can be used
			if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) &&
				!LiveWallpaperHelper.isChooserPreferred()) {
				String resPath = getPhotoPath(position);
				// noinspection StringEquality
				if (resPath != "") {
					try {
						// Set before setStream so that the wallpaper-changed broadcast, which may
						// follow, finds the flag raised.
						wallpaperPending = true;
						final InputStream input =
							getResources().getAssets().open(resPath);
						try {
							WallpaperManager.getInstance(this).setStream(input);
						} finally {
							input.close();
						}
						
						getActivityTitleForAnalytics();
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper,
							Toast.LENGTH_LONG).show();
					}
				}
				// The direct route always ends here, even when the path was empty, so the export
				// route below never runs on such releases.
				return;
			}
			
			if (wallpaperEnabled) {
				String resPath = getPhotoPath(position);
				// noinspection StringEquality
				if (resPath != "") {
					// The exported file's absolute path is used as the MediaStore DATA value to
					// find its row.
					Uri exportedUri = exportPhoto(position, wallpaperEnabled);
					File file = new File(exportedUri.getPath());
					
					final String absPath = file.getAbsolutePath();
					ContentResolver cr = getContentResolver();
					@SuppressWarnings("ConstantConditions") Cursor c =
						cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							new String[]{MediaStore.Images.ImageColumns._ID},
							MediaStore.Images.ImageColumns.DATA + "=? ",
							new String[]{absPath}, null);
					Uri contentUri;
					// An existing row gives a content URI from its _ID; for example, id 42 gives
					// EXTERNAL_CONTENT_URI/42.
					if (c != null && c.moveToFirst()) {
						final int idx =
							c.getColumnIndex(MediaStore.Images.ImageColumns._ID);
						final int id = c.getInt(idx);
						contentUri = Uri
							.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								String.valueOf(id));
					} else if (file.exists()) {
						final ContentValues values = new ContentValues();
						values.put(MediaStore.Images.ImageColumns.DATA, absPath);
						contentUri =
							cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								values);
					} else {
						contentUri = null;
					}
					
					if (c != null)
						c.close();
					
					// The wallpaper flow stops silently when no MediaStore URI could be obtained.
					if (contentUri != null)
						addWallpaper(contentUri, resPath);
				}
			}
		}
	}
	
	/**
	 * Opens an ACTION_ATTACH_DATA chooser with read and write grants on the MediaStore URI and
	 * returns true once it starts. If no activity handles it, the live-wallpaper helper is
	 * launched when enabled (returns false); otherwise the asset is set directly through
	 * WallpaperManager, returning true on success.
	 */
	private boolean addWallpaper(@NonNull final Uri uri, @NonNull final String resPath) {
		boolean result = false;
		if (wallpaperEnabled) {
			final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("mimeType", "image/*");
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
				Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			
			final Intent chooser =
				Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
			
			getActivityTitleForAnalytics();
			
			// NEW_TASK lets the chooser start in its own task.
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				startActivity(chooser);
				
				result = true;
			} catch (ActivityNotFoundException anf) {
				if (LiveWallpaperHelper.isEnabled()) {
					LiveWallpaperHelper.launch(this);
					
					result = false;
				} else {
					try {
						// noinspection StringEquality
						if (resPath != "") {
							try {
								wallpaperPending = true;
								final InputStream input =
									getResources().getAssets().open(resPath);
								try {
									WallpaperManager.getInstance(this).setStream(input);
								} finally {
									input.close();
								}
								
								getActivityTitleForAnalytics();
								
								result = true;
							} catch (IOException e) {
								wallpaperPending = false;
								Toast.makeText(this, R.string.failed_to_set_wallpaper,
									Toast.LENGTH_LONG).show();
							}
						}
					} catch (NullPointerException npe) {
						// nothing left to try
					}
				}
			}
		}
		
		return result;
	}
	
	@Override
	protected String getActivityTitleForAnalytics() {
		return this.getString(R.string.Gallery184442_activity_title);
	}
	
	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}
	
	/**
	 * Replaces the two unpinned style variants with their pinned counterparts and leaves any other
	 * resource ID unchanged.
	 */
	@Override
	protected int getDetailOverridesResId() {
		int resId = super.getDetailOverridesResId();
		
		if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
			resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
		else if (resId == R.style.DetailOverrides_UnpinnedNoImage)
			resId = R.style.DetailOverrides_PinnedNoImage;
		
		return resId;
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
		return parentHelper.isReachable(this, "material");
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
	 * Dispatches on the group IDs given in onCreateContextMenu: 1 runs the wallpaper flow and 3
	 * shares the current page. Any other group goes to the superclass.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int position = pager.getCurrentItem();
		if (position != -1) {
			switch (item.getGroupId()) {
				case 1:
					if (wallpaperEnabled)
						checkStoragePermission();
					break;
				
				case 2:
					break;
				
				case 3:
					if (shareEnabled) {
						Intent chooser = createShareIntent(position);
						
						if (chooser != null)
							startActivity(chooser);
					}
					break;
				
				default:
					return super.onContextItemSelected(item);
			}
			
			return true;
		} else
			return super.onContextItemSelected(item);
	}
	
	/**
	 * captionState is set before the adapter exists, so the first fragments that getItem creates
	 * already carry the right caption state. The receiver registered here is unregistered in
	 * onDestroy.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setToolbarTitle(R.string.Gallery184442_activity_title);
		
		if (null != savedInstanceState)
			captionState = savedInstanceState.getBoolean(ARG_CAPTION_STATE, true);
		else
			captionState = captionsEnabled;
		
		imageCache = ImageCache.getInstance(this);
		
		// listen for wallpaper changes
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, intentFilter);
		
		adapter = new PhotoPagerAdapter(getSupportFragmentManager());
		
		pager = (PhotoViewPager) findViewById(R.id.pager);
		// Converts a 16dp gap between pages to pixels; on a screen with density 2.0 that is 32 px.
		pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
			getResources().getDisplayMetrics()));
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(this);
		
		if (useIntentIndex) {
			int i = -1;
			Bundle extras = getIntent().getExtras();
			if (null != extras)
				i = extras.getInt("index_position", -1);
			
			// -1 means no index extra was given; the jump is made without animation so the chosen
			// photo shows at once.
			if (-1 != i)
				pager.setCurrentItem(i, false);
		}
		
		// ad banner
		LinearLayout layout = (LinearLayout) findViewById(R.id.contentAdLayout);
		AdBannerHelper.loadBanner(this, layout, AdConfig.AdPlacements.CONTENT);
	}
	
	/**
	 * The group IDs chosen here must match the switch in onContextItemSelected.
	 */
	@SuppressWarnings("NullableProblems")
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		
		if (wallpaperEnabled)
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		
		if (shareEnabled)
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
	}
	
	/**
	 * Removes items for disabled features from the inflated menu. When sharing is on, it adds an
	 * always-visible share action whose R.id.share ID onOptionsItemSelected handles.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
		
		if (null != menu) {
			if (!captionsEnabled)
				menu.removeItem(R.id.captions);
			
			if (!wallpaperEnabled)
				menu.removeItem(R.id.set_as_wallpaper);
		}
		
		if (shareEnabled) {
			// Create a quick access share button on the action bar
			MenuItem menuItem =
				menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
			if (null != menuItem) {
				menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				menuItem.setIcon(R.drawable.ic_share_black_24dp);
			}
		}
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		
		LinearLayout layout = (LinearLayout) findViewById(R.id.contentAdLayout);
		AdBannerHelper.loadBanner(this, layout, AdConfig.AdPlacements.CONTENT);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		unregisterReceiver(wallpaperReceiver);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
			// The current page animates its change; other live pages, reached through the
			// adapter's weak references, switch without animation. Pages not created yet read
			// captionState in getItem.
			case R.id.captions:
				captionState = !captionState;
				int currentPosition = pager.getCurrentItem();
				updatePageFragment(currentPosition, captionState, true);
				for (int i = 0; i < adapter.getCount(); ++i) {
					Fragment fragment = null;
					// The reference may be missing, or cleared by destroyItem, so fragment can
					// stay null and that page is skipped.
					WeakReference<Fragment> ref = adapter.pageFragments.get(i);
					if (null != ref)
						fragment = ref.get();
					
					PhotoViewerFragment frag = (PhotoViewerFragment) fragment;
					if ((i != currentPosition) && (null != frag))
						frag.setCaptionState(captionState, false);
				}
				return true;
			case R.id.set_as_wallpaper:
				
				checkStoragePermission();
				
				return true;
			case R.id.share:
				startActivity(createShareIntent(pager.getCurrentItem()));
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public final void onPageScrollStateChanged(final int i) {
		// not implemented
	}
	
	/**
	 * During a swipe both visible pages, position and position+1, are kept in step with
	 * captionState.
	 */
	@Override
	public final void onPageScrolled(final int position, final float positionOffset,
	                                 final int positionOffsetPixels) {
		updatePageFragment(position, captionState, false);
		updatePageFragment(position + 1, captionState, false);
	}
	
	@Override
	public final void onPageSelected(final int position) {
		pager.activeView = null;
		
		updatePageFragment(position, captionState, false);
	}
	
	/**
	 * Only the storage request is handled here: if granted, the wallpaper flow continues for the
	 * page now showing, and if denied nothing happens.
	 */
	@Override
	public void onRequestPermissionsResult(final int requestCode,
	                                       @SuppressWarnings("NullableProblems") @NonNull final String[] permissions,
	                                       @SuppressWarnings("NullableProblems") @NonNull final int[] grantResults) {
		switch (requestCode) {
			case PERMISSIONS_REQUEST_EXTERNAL_STORAGE: {
				if ((grantResults.length > 0) &&
					(grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
					final int position = pager.getCurrentItem();
					setAsWallpaper(position);
				}
				
				return;
			}
			
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}
	
	/**
	 * Uses the same key and default as onCreate.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (null != savedInstanceState)
			captionState = savedInstanceState.getBoolean(ARG_CAPTION_STATE, true);
		
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		if (null != outState)
			outState.putBoolean(ARG_CAPTION_STATE, captionState);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * The layout must contain the pager and contentAdLayout IDs that onCreate looks up.
	 */
	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_main);
	}
	
	/**
	 * Because it reacts only while wallpaperPending is set, wallpaper changes made elsewhere, or
	 * through the chooser route, show no toast.
	 */
	private final class WallpaperSetReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(@NonNull final Context context,
		                           @NonNull final Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully,
					Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
	
	/**
	 * pageFragments maps each position to a weak reference to its live fragment, so the caption
	 * toggle can reach created pages without keeping destroyed ones alive.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		Map<Integer, WeakReference<Fragment>> pageFragments = new HashMap<Integer, WeakReference<Fragment>>();
		
		public PhotoPagerAdapter(final FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public final void destroyItem(final ViewGroup container, final int position,
		                              final Object object) {
			
			super.destroyItem(container, position, object);
			
			// Clears the reference when the page is destroyed, so the caption toggle skips it.
			WeakReference<Fragment> ref = pageFragments.get(position);
			if (null != ref)
				ref.clear();
		}
		
		@Override
		public final int getCount() {
			// The page count comes from the files array; getItem indexes the titles and captions
			// arrays with the same i, so they need at least as many entries.
			return getResources().getStringArray(R.array.Gallery184442_photo_files).length;
		}
		
		@SuppressWarnings("UnnecessaryLocalVariable")
		@Override
		public final Fragment getItem(final int i) {
			Fragment fragment = null;
			Resources res = getResources();
			if (res != null) {
				final String[] photoFiles = res.getStringArray(R.array.Gallery184442_photo_files);
				final String[] photoTitles = res.getStringArray(R.array.Gallery184442_photo_titles);
				final String[] photoCaptions =
					res.getStringArray(R.array.Gallery184442_photo_captions);
				
				if ((photoFiles != null) && (photoTitles != null) && (photoCaptions != null)) {
					final String GALLERY_PREFIX = "Gallery184442/gallery_890495_656757_184442/";
					
					fragment = PhotoViewerFragment
						.newInstance(GALLERY_PREFIX + photoFiles[i], photoTitles[i], photoCaptions[i],
							captionState, imageCache);
				}
			}
			
			return fragment;
		}
		
		@Override
		public final Object instantiateItem(final ViewGroup container,
		                                    final int position) {
			// super returns the fragment already held for this position or a new one from getItem;
			// any older reference is cleared and replaced.
			Object result = super.instantiateItem(container, position);
			
			if (result != null) {
				PhotoViewerFragment fragment = (PhotoViewerFragment) result;
				
				WeakReference<Fragment> ref = pageFragments.get(position);
				if (null != ref)
					ref.clear();
				
				pageFragments.put(position, new WeakReference<Fragment>(fragment));
			}
			
			return result;
		}
	}
}
