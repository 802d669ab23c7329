package com.JalteTix.bk1design;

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
import android.content.res.AssetManager;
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
import android.view.MenuInflater;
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
 * A simple photo viewer Activity with ViewPager for swiping between photos. Uses PhotoViewerFragment to display the
 * actual photos.
 * 
 * Sharing, Set As Wallpaper and Captions functionality implemented in this Activity for all photos.
 * 
 */
public class Gallery184436_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
  private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();
  PhotoPagerAdapter adapter;
  PhotoViewPager viewPager;
  int selectedPosition = -1;
  private int permissionRequestCode;

  // Set to false to ignore the intent extra "index_position" and just start at position 0.
  private boolean applyIndexFromIntent = true;

  /**
   * Read once per instance. It controls both the menu entries and setAsWallpaper.
   */
  private boolean canSetWallpaper = !Capabilities.isWallpaperDisabled();
  private boolean canShare = true;
  private boolean captionsEnabledDefault = true;

  // Listens for Wallpaper Changed events
  private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperSetReceiver();
  private boolean wallpaperSetPending = false;
  /**
   * Overwritten in onCreate from saved state or the default.
   */
  private boolean captionsVisible = captionsEnabledDefault;

  /**
   * Shared {@link ImageCache} handed to each PhotoViewerFragment. Set in onCreate for each new instance of the
   * activity.
   */
  private ImageCache imageCache = null;

  /**
   * Helper method to copy a photo to the Pictures directory for use as a Wallpaper or other purposes.
   * 
   * @param index
   *            Index into photo array
   * @return Uri in the Pictures directory that points to the copied photo
   */
  private Uri copyPhotoToPictures(int index, boolean forWallpaper) {
    Uri newFileUri = null;
    String photoAssetPath = getPhotoAssetPath(index);
    if (photoAssetPath != "") {
      Uri orgFileUri = Uri.parse(photoAssetPath);
      if (orgFileUri != null) {
        String fileName = orgFileUri.getLastPathSegment();
        // The extension keeps its dot. For example, "sunset.jpg" gives ".jpg".
        String fileExtension = fileName.substring(fileName.lastIndexOf("."));
        String fileReferenceName;
        // For wallpaper use, the copy is always named "wallpaper" plus the asset's extension, so
        // repeated sets give wallpaper.jpg, wallpaper1.jpg and so on.
        if (forWallpaper) {
          fileReferenceName = "wallpaper";
          if (fileName != null && !"".equals(fileName)) {
            fileExtension = fileName.substring(fileName.lastIndexOf("."));
          } else {
            fileExtension = ".jpg";
          }
        } else {
          fileReferenceName = fileName;
          if (fileName == null || "".equals(fileName)) {
            fileReferenceName = "image";
            fileExtension = ".jpg";
          }
        }

        File pictureDir;
        // Both branches resolve to an "Abstract Wallpaper" folder under the shared Pictures
        // directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
          pictureDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
              File.separator + "Abstract Wallpaper");
        } else {
          pictureDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator
              + "Abstract Wallpaper");
        }

        if (!pictureDir.exists()) {
          pictureDir.mkdirs();
        }

        // Location for the file to be copied to
        String dstPath = null;
        String directory = pictureDir.getAbsolutePath();
        if (directory != null) {
          dstPath = uniqueFileUri(directory, fileReferenceName, fileExtension);
        }
        File dstFile = null;
        if (dstPath != null) {
          newFileUri = Uri.parse(dstPath);
          if (newFileUri != null) {
            dstFile = new File(newFileUri.getPath());
          }
        }

        // The Uri above is returned even if the copy below fails; the partial file is then deleted.
        if (dstFile != null) {
          AssetManager assetManager = getResources().getAssets();
          try {
            AssetFileDescriptor fd = assetManager.openFd(photoAssetPath);
            copyAsset(fd, dstFile);

            // Tell the Media Scanner to add this file to the database
            Intent mediaScannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newFileUri);
            // Asks for the copied file to be added to MediaStore. setAsWallpaper later finds it by
            // its DATA path.
            sendBroadcast(mediaScannerIntent);

          } catch (IOException e) {
            e.printStackTrace();
            dstFile.delete();
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }
      }
    }
    return newFileUri;
  }

  /**
   * Utility method to produce a file Uri given a start name (with no extension) and a file extension. If start name
   * plus extension is unique, that is what is returned. If not unique, a number is appended to start name until a
   * unique value is found.
   * 
   * @param directory
   *            Directory where file would be saved
   * @param origName
   *            Base name of the file. Used as the full filename minus extension (if not a unique name) or with a number
   *            plus extension appended.
   * @param extension
   *            File extension (including the dot)
   * @return A unique file name and path as a string.
   */
  private static String uniqueFileUri(String directory, String origName, String extension) {
    String finalName;
    int number = 0;
    String base = origName;
    finalName = base + extension;
    File checker = new File(directory, finalName);
    while (checker.exists()) {
      number++;
      finalName = base + number + extension;
      checker = new File(directory, finalName);
    }
    // Builds a file-scheme string, so Uri.parse(...).getPath() in the caller gives back the plain
    // absolute path. For example, if "wallpaper.jpg" exists, it tries "wallpaper1.jpg", then
    // "wallpaper2.jpg", and so on.
    return "file://" + directory + File.separator + finalName;
  }

  /**
   * Helper method to check permissions for WRITE_EXTERNAL_STORAGE prior to attempting Set As Wallpaper if the file
   * needs to be copied to the Pictures directory.
   */
  private void checkStoragePermissionThenSet() {
    // This code must match case 2 in onRequestPermissionsResult.
    permissionRequestCode = 2;
    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        != PackageManager.PERMISSION_GRANTED) {
      if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        String saveDialogMessage = getString(R.string.file_save_permission_request);
        DialogInterface.OnClickListener diListener = new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
              ActivityCompat.requestPermissions(Gallery184436_Content.this,
                  new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
              break;
            case DialogInterface.BUTTON_NEGATIVE:
              break;
            }
          }
        };
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setMessage(saveDialogMessage);
        builder.setPositiveButton(android.R.string.ok, diListener);
        builder.setNegativeButton(android.R.string.cancel, diListener);
        builder.create().show();
      } else {
        ActivityCompat.requestPermissions(this, new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE },
            permissionRequestCode);
      }
    } else {
      // The permission is already held, so the wallpaper is set straight away for the page now
      // showing.
      setAsWallpaper(viewPager.getCurrentItem());
    }
  }

  /**
   * Helper method to copy an asset photo into arbitrary directory. We are using this to copy and internal app asset
   * photo into the Pictures directory for sharing or use as a wallpaper.
   * 
   * @param src
   *            Source asset descriptor
   * @param dst
   *            Destination path and filename object for File constructor
   * @throws IOException
   *             Re-throws IOEx in the case of an unrecoverable error during the process
   */
  private static void copyAsset(AssetFileDescriptor src, File dst) throws IOException {
    InputStream is = null;
    OutputStream os = null;
    try {
      // Copies in 8192-byte chunks. read returns -1 at end of stream.
      byte[] buffer = new byte[8192];
      int cnt;
      is = new BufferedInputStream(src.createInputStream());
      os = new BufferedOutputStream(new FileOutputStream(dst));

      while (true) {
        cnt = is.read(buffer);
        if (cnt == -1)
          break;
        os.write(buffer, 0, cnt);
      }
    } catch (IOException e) {
      e.printStackTrace();
      // The error is logged and rethrown, so the caller skips the media scan for a failed copy.
      throw e;
    } finally {
      try {
        if (is != null)
          is.close();
        if (os != null)
          os.close();
      } catch (IOException e) {
        e.printStackTrace();
        throw e;
      }
    }
  }

  /**
   * Helper method to support creation of correct intent for Share.
   * 
   * @param index
   *            Position of the photo to be shared (index into photo array)
   * @return Intent with share info for use with startActivity.
   */
  private Intent createShareIntent(int index) {
    Intent shareIntent = null;
    if (canShare) {
      if (canShare) {
        shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        String assetPath = getPhotoAssetPath(index);
        if (assetPath != "") {
          // Shares through the app's file-asset provider, so the asset is not copied out for
          // sharing.
          String contentUriString = "content://com.JalteTix.bk1design.provider.FileAssetProvider/" + assetPath;
          Uri contentUri = Uri.parse(contentUriString);
          shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
        } else {
          shareIntent = null;
        }
      }
    }
    if (shareIntent != null) {
      // Returns null when there is no asset path for the index.
      return Intent.createChooser(shareIntent, getString(R.string.share_using));
    } else {
      return null;
    }
  }

  private String getPhotoAssetPath(int index) {
    // Returns an empty path for an index outside the array. Callers treat the empty path as "no
    // photo" and do nothing.
    final String[] photoFileNames = getResources().getStringArray(R.array.Gallery184436_photo_files);
    if (index >= 0 && index < photoFileNames.length && !"".equals(photoFileNames[index])) {
      return "Gallery184436/gallery_890495_656757_184436/" + photoFileNames[index];
    } else {
      return "";
    }
  }

  /**
   * Convenience method to set a photo from this app's content as the back wallpaper. Copies the photo to the Pictures
   * directory and offers it through a chooser; on older devices the asset is set directly through the
   * WallpaperManager.
   * 
   * @param index
   *            Zero-based index into the list of photos to be used as a wallpaper
   */
  private void setAsWallpaper(int index) {
    if (canSetWallpaper) {
      // On newer builds, or when the helper asks for it, the photo is copied out and offered
      // through a chooser. Otherwise the asset stream is handed straight to WallpaperManager.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || LiveWallpaperHelper.isChooserPreferred()) {
        if (canSetWallpaper) {
          final String assetPath = getPhotoAssetPath(index);
          if (assetPath != "") {
            // canSetWallpaper is always true on this path, so the copy is named "wallpaper".
            Uri fileUri = copyPhotoToPictures(index, canSetWallpaper);
            File fileWithinMediaDir = new File(fileUri.getPath());
            final String absPath = fileWithinMediaDir.getAbsolutePath();
            // The row is looked up by absolute path. The scan requested in copyPhotoToPictures is
            // only a broadcast and may not have finished, so a missing row falls through to the
            // insert below.
            Cursor cursor = this
                .getContentResolver()
                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID },
                    MediaStore.Images.Media.DATA + "=? ", new String[] { absPath }, null);

            Uri uri = null;

            if (cursor != null && cursor.moveToFirst()) {
              int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
              uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            } else if (fileWithinMediaDir.exists()) {
              ContentValues values = new ContentValues();
              values.put(MediaStore.Images.Media.DATA, absPath);
              uri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            if (cursor != null) {
              cursor.close();
            }
            if (uri != null) {
              // The set-as chooser gets a MediaStore content Uri rather than the file Uri. The
              // grant flags let the chosen app open it.
              Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
              intent.setDataAndType(uri, "image/*");
              intent.putExtra("mimeType", "image/*");
              intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

              Intent wallpaperIntent = Intent.createChooser(intent,
                  getString(R.string.set_as_chooser_title));
              wallpaperIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              getActivityTitleForAnalytics();
              try {
                startActivity(wallpaperIntent);
              } catch (ActivityNotFoundException e) {
                // No activity to handle the chooser: show the helper if there is one, else set the asset directly.
                if (LiveWallpaperHelper.isEnabled()) {
                  LiveWallpaperHelper.launch(this);
                } else {
                  try {
                    if (assetPath != "") {
                      try {
                        // Set before setStream so that the ACTION_WALLPAPER_CHANGED broadcast this
                        // causes shows the success toast. It is cleared again if the asset cannot
                        // be opened or written.
                        wallpaperSetPending = true;
                        InputStream is = getResources().getAssets().open(assetPath);
                        try {
                          WallpaperManager.getInstance(this).setStream(is);
                        } finally {
                          is.close();
                        }
                        getActivityTitleForAnalytics();
                      } catch (IOException ioe) {
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                      }
                    }
                  } catch (NullPointerException npe) {
                    // Ignored
                  }
                }
              }
            }
          }
        }
      } else {
        String assetPath = getPhotoAssetPath(index);
        if (assetPath != "") {
          try {
            wallpaperSetPending = true;
            InputStream is = getResources().getAssets().open(assetPath);
            try {
              WallpaperManager.getInstance(this).setStream(is);
            } finally {
              is.close();
            }
            getActivityTitleForAnalytics();
          } catch (IOException ioe) {
            wallpaperSetPending = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }
      }
    }
  }

  @Override
  public void onPageScrollStateChanged(int state) {
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    // While a swipe is in progress, both the page being left and the one coming in show the
    // current caption state.
    setFragmentCaptions(position, captionsVisible, false);
    setFragmentCaptions(position + 1, captionsVisible, false);
  }

  @Override
  public void onPageSelected(int position) {
    this.viewPager.activeView = null;
    setFragmentCaptions(position, captionsVisible, false);
  }

  @Override
  protected String getActivityTitleForAnalytics() {
    return getString(R.string.Gallery184436_activity_title);
  }

  @Override
  protected String getActivityTypeForAnalytics() {
    return "Photo";
  }

  @Override
  protected int getDetailOverridesResId() {
    int overridesResId = super.getDetailOverridesResId();
    // The two unpinned detail styles are swapped for their pinned counterparts. Any other style
    // passes through unchanged.
    if (overridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
      return R.style.DetailOverrides_PinnedWithBackgroundImage;
    } else if (overridesResId == R.style.DetailOverrides_UnpinnedNoImage) {
      return R.style.DetailOverrides_PinnedNoImage;
    } else {
      return overridesResId;
    }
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
    return parentChecker.isReachable(this, "material");
  }

  @Override
  protected boolean isToolbarEnabled() {
    return true;
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();

  }

  // Context menu handling.
  @Override
  public boolean onContextItemSelected(MenuItem item) {
    int position = viewPager.getCurrentItem();
    if (position != -1) {
      switch (item.getGroupId()) {
      // Group ids 1 and 3 match the ones added in onCreateContextMenu. Group 2 is consumed with no
      // action.
      case 1:
        if (canSetWallpaper) {
          checkStoragePermissionThenSet();
        }
        return true;
      case 2:
        return true;
      case 3:
        if (canShare) {
          Intent shareIntent = createShareIntent(position);
          if (shareIntent != null) {
            startActivity(shareIntent);
          }
        }
        return true;
      }
    }
    return super.onContextItemSelected(item);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setToolbarTitle(R.string.Gallery184436_activity_title);
    if (savedInstanceState != null) {
      // The key must match the one written in onSaveInstanceState. An absent key gives visible
      // captions.
      captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
    } else {
      captionsVisible = captionsEnabledDefault;
    }

    imageCache = ImageCache.getInstance(this);

    // Register the Receiver to monitor for Wallpaper Changed events
    IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    // Registered once per instance here and unregistered in onDestroy. The two calls must stay
    // paired.
    this.registerReceiver(wallpaperChangedReceiver, filter);

    this.adapter = new PhotoPagerAdapter(getSupportFragmentManager());
    this.viewPager = (PhotoViewPager) findViewById(R.id.pager);
    // Converts a 16dp page gap to pixels. For example, at density 2.0 it is 32 px.
    viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources()
        .getDisplayMetrics()));
    this.viewPager.setAdapter(adapter);
    this.viewPager.setOnPageChangeListener(this);
    if (applyIndexFromIntent) {
      Bundle extras = getIntent().getExtras();
      // A value of -1 means the extra is absent, and the pager stays at its first page.
      int startPos = -1;
      if (extras != null) {
        startPos = extras.getInt("index_position", -1);
      }
      if (startPos != -1) {
        this.viewPager.setCurrentItem(startPos, false);
      }
    }
    LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
    AdBannerHelper.loadBanner(this, adLayout, AdConfig.AdPlacements.CONTENT);
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);
    menu.setHeaderTitle(R.string.photo_context_menu_title);
    if (canSetWallpaper) {
      menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
    }
    if (canShare) {
      menu.add(3, 0, 0, R.string.photo_context_menu_share);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.photo_viewer_options_menu, menu);
    if (menu != null) {
      // With captions off by default, the captions toggle is removed from the menu.
      if (!captionsEnabledDefault) {
        menu.removeItem(R.id.captions);
      }
      if (!canSetWallpaper) {
        menu.removeItem(R.id.set_as_wallpaper);
      }
    }
    if (canShare) {
      // The share action is added in code, in group 0, and is always shown in the action bar.
      MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
      if (item != null) {
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        item.setIcon(R.drawable.ic_share_black_24dp);
      }
    }
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public void onDelayedAdLoad() {
    super.onDelayedAdLoad();
    LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
    AdBannerHelper.loadBanner(this, adLayout, AdConfig.AdPlacements.CONTENT);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Unregister the receiver used to monitor for wallpaper changes
    this.unregisterReceiver(this.wallpaperChangedReceiver);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
    case R.id.captions:
      // Toggle captions on the current page, then on every other instantiated page.
      captionsVisible = !captionsVisible;
      int currentPosition = viewPager.getCurrentItem();
      setFragmentCaptions(currentPosition, captionsVisible, true);
      // Pages that are destroyed or collected have a cleared or null weak reference and are
      // skipped. The current page was already updated, with animation.
      for (int i = 0; i < adapter.getCount(); i++) {
        Fragment instantiated = null;
        WeakReference<Fragment> fragmentRef = adapter.fragmentRefs.get(i);
        if (fragmentRef != null) {
          instantiated = fragmentRef.get();
        }
        PhotoViewerFragment fragment = (PhotoViewerFragment) instantiated;
        if (i != currentPosition && fragment != null) {
          fragment.setCaptionState(captionsVisible, false);
        }
      }
      return true;
    case R.id.share:
      int position = viewPager.getCurrentItem();
      startActivity(createShareIntent(position));
      return true;
    case R.id.set_as_wallpaper:
      checkStoragePermissionThenSet();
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
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    switch (requestCode) {
    case 2:
      // grantResults is empty when the request was cancelled. In that case nothing is set.
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        setAsWallpaper(viewPager.getCurrentItem());
      }
      break;
    default:
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      // Restores the caption state with the same key and default as onCreate.
      captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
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
      outState.putBoolean("CaptionState", captionsVisible);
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
    setContentView(R.layout.photo_main);
  }

  /**
   * Optional helper method present if needed to modify captions on a per-page basis.
   * 
   * @param position
   *            Position of the page to display captions for
   * @param enable
   *            True if the captions are to be set to enabled, false to be disabled
   * @param animate
   *            True to animate the change, as the captions menu item does for the current page
   */
  private void setFragmentCaptions(int position, boolean enable, boolean animate) {
    // Out-of-range positions are ignored. This covers position + 1 on the last page while
    // scrolling.
    if (position >= 0 && position < adapter.getCount()) {
      // For a position already on the pager, the adapter hands back the existing fragment rather
      // than building a new one.
      PhotoViewerFragment fragment = (PhotoViewerFragment) adapter.instantiateItem(viewPager, position);
      if (fragment != null) {
        fragment.setCaptionState(enable, animate);
      }
    }
  }

  /**
   * Inner class to extend FragmentStatePagerAdapter for simple management of the fragments that will make up each page
   * of the ViewPager and to return those with the appropriate photo asset path and other data.
   * 
   */
  public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Maps each position to its fragment without keeping destroyed fragments alive. Only the
     * captions toggle reads it.
     */
    Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

    public PhotoPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      super.destroyItem(container, position, object);
      // Clearing the reference on destroy makes later lookups for this position return null.
      WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
      if (fragmentRef != null) {
        fragmentRef.clear();
      }
    }

    @Override
    public int getCount() {
      // The count is re-read from resources on every call and equals the number of photo file
      // names.
      final String[] photoFileNames = getResources().getStringArray(R.array.Gallery184436_photo_files);
      return photoFileNames.length;
    }

    @Override
    public Fragment getItem(int position) {
      Resources resources = getResources();
      if (resources != null) {
        final String[] photoFileNames = resources.getStringArray(R.array.Gallery184436_photo_files);
        final String[] photoTitles = resources.getStringArray(R.array.Gallery184436_photo_titles);
        final String[] photoCaptions = resources.getStringArray(R.array.Gallery184436_photo_captions);
        if (photoFileNames != null && photoTitles != null && photoCaptions != null) {
          // The file, title and caption arrays are all indexed by the same position. They must
          // have at least getCount() entries. The path prefix must match the one in
          // getPhotoAssetPath.
          return PhotoViewerFragment.newInstance("Gallery184436/gallery_890495_656757_184436/"
              + photoFileNames[position], photoTitles[position], photoCaptions[position], captionsVisible,
              imageCache);
        } else {
          return null;
        }
      } else {
        return null;
      }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      Object result = super.instantiateItem(container, position);
      if (result != null) {
        PhotoViewerFragment fragment = (PhotoViewerFragment) result;
        // Any older reference for the same position is cleared before it is replaced.
        WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
        if (fragmentRef != null) {
          fragmentRef.clear();
        }
        fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
      }
      return result;
    }
  }

  private final class WallpaperSetReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Only a direct setStream call sets the pending flag. Wallpaper changes made through the
      // chooser, or by other apps, show no toast here.
      if (wallpaperSetPending) {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        wallpaperSetPending = false;
      }
    }
  }


}
