/*
 * Shows a swipeable gallery of photos bundled as app assets, one page per entry in the photo file
 * array, with a title and caption for each page, and lets the user share the current photo or set
 * it as wallpaper. PhotoPagerAdapter builds a viewer fragment for each position and keeps weak
 * references to live fragments, so caption visibility can be pushed to them when pages scroll or
 * the captions item is toggled. Setting a wallpaper first passes a storage permission check. It
 * then either streams the asset into WallpaperManager, or exports it to the public pictures
 * folder, registers it with MediaStore and offers an attach-data chooser. Caption visibility is
 * kept across recreation through the saved instance state.
 */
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
 * Listens to its own pager's page changes so captions follow whichever pages are on screen.
 */
public class Gallery184431_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {

        // returns empty-string if the index is out of range or the file entry is empty
        private String getPhotoAssetPath(final int photoIndex) {
            // The array is read from resources on each call; the result is relative to the asset
            // root, so entry "a.jpg" gives "Gallery184431/gallery_890495_656757_184431/a.jpg".
            final Resources resources = this.getResources();
            final String [] photoFiles = resources.getStringArray(R.array.Gallery184431_photo_files);
            if (photoIndex >= 0 && photoIndex < photoFiles.length) {
                final String photoFile = photoFiles[photoIndex];
                if (!"".equals(photoFile)) {
                    return "Gallery184431/" + "gallery_890495_656757_184431" + "/" + photoFile;
                }
            }
            return "";
        }

        // returns null if sharing is disabled or the photo has no asset path
        private Intent buildShareIntent(final int photoIndex) {
            if (this.shareEnabled == false) {
                return null;
            }
            // The image is not attached as a file: the stream extra is a content URI whose
            // authority names the app's asset provider and whose path is the asset path, so the
            // receiving app reads the photo through that provider.
            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/jpeg");
            final String pathOfImageToAttach = getPhotoAssetPath(photoIndex);
            if (pathOfImageToAttach != "" ) {
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.JalteTix.bk1design.provider.FileAssetProvider/" + pathOfImageToAttach));
            } else {
                return null;
            }

            // Wrapping in a chooser makes the user pick a target app each time, under the
            // share_using title.
            return Intent.createChooser(intent, getString(R.string.share_using));
        }

        // copies the photo asset into the public pictures directory and returns its file URI
        private Uri exportPhotoToStorage(final int photoIndex, final boolean isWallpaper) {
            final String pathOfImageToAttach = getPhotoAssetPath(photoIndex);
            if (pathOfImageToAttach != "") {
                final Uri photoAssetUri = Uri.parse(pathOfImageToAttach);
                if (photoAssetUri != null) {
                    // The file name is the last segment of the asset path, and the extension keeps
                    // its dot, so "x/y/a.jpg" gives "a.jpg" and ".jpg".
                    String fileName = photoAssetUri.getLastPathSegment();
                    String fileNameExt = fileName.substring(fileName.lastIndexOf("."));
                    // For wallpaper the base name is replaced but the extension kept, so "a.jpg"
                    // is saved as "wallpaper.jpg", or "wallpaper1.jpg" and so on if that name is
                    // already taken.
                    if (isWallpaper) {
                        if (fileName != null && !"".equals(fileName)) {
                            fileNameExt = fileName.substring(fileName.lastIndexOf("."));
                            fileName = "wallpaper";
                        } else {
                            fileName = "wallpaper";
                            fileNameExt = ".jpg";
                        }
                    } else if (fileName == null || "".equals(fileName)) {
                        fileName = "image";
                        fileNameExt = ".jpg";
                    }
                    // From Froyo on the public Pictures directory comes from the platform API;
                    // earlier builds the same Pictures path by hand under the storage root, and
                    // both end in the "Abstract Wallpaper" subfolder.
                    File outputDir = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) ?
                            new File(Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES), File.separator + "Abstract Wallpaper") :
                            new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Abstract Wallpaper");
                    if (outputDir != null) {
                        if (!outputDir.exists()) {
                            // mkdirs also creates any missing parent folders.
                            outputDir.mkdirs();
                        }
                    }
                    String photoFileUriString = outputDir.getAbsolutePath();
                    if (photoFileUriString != null) {
                        photoFileUriString = uniqueFilePath(photoFileUriString, fileName, fileNameExt);
                    }
                    Uri photoFileUri;
                    File photoFile;
                    if (photoFileUriString != null) {
                        // The URI string is parsed back and its path used for the File, so
                        // photoFileUri and photoFile name the same location.
                        photoFileUri = Uri.parse(photoFileUriString);
                        if (photoFileUri != null) {
                            photoFile = new File(photoFileUri.getPath());
                        } else {
                            photoFile = null;
                        }
                    } else {
                        photoFileUri = null;
                        photoFile = null;
                    }
                    if (photoFile != null) {
                        try {
                            // AssetManager.openFd works only for assets stored uncompressed in the
                            // package; for any other asset it throws, and that failure lands in
                            // the catch below.
                            copyAssetToFile(getResources().getAssets().openFd(pathOfImageToAttach), photoFile);
                            // ask media scanner to rescan file location ( add image to content manager )
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoFileUri));
                            // The file URI returned here is what setAsWallpaper turns into a path
                            // and looks up in MediaStore.
                            return photoFileUri;
                        } catch (IOException e) {
                            e.printStackTrace();
                            // The partial file is deleted, so setAsWallpaper, which inserts a
                            // MediaStore row only for an existing file, offers nothing.
                            photoFile.delete();
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            return photoFileUri;
                        }
                    }
                    return photoFileUri;
                }
            }
            return null;
        }

    private static String uniqueFilePath(String dir, String name, String ext) {
        String file = name + ext;
        File f = new File(dir, file);
        int index = 0;
        while (f.exists()) {
            index++;
            file = name + index + ext;
            f = new File(dir, file);
        }
        return "file://" + dir + File.separator + file;
    }

    /**
     * Request code for the storage permission request. onRequestPermissionsResult matches it
     * against the literal 2, so both must change together.
     */
    private int permissionRequestCode;

    /**
     * If the permission is already held, the wallpaper is set at once for the current page.
     * Otherwise the request is made, with a rationale dialog first when the system says one should
     * be shown, and the grant is handled in onRequestPermissionsResult for whatever page is
     * current then.
     */
    private void checkStoragePermissionThenSet() {
        permissionRequestCode = 2;
        final String permissionNeededToSetWallpaper = "android.permission.WRITE_EXTERNAL_STORAGE";
        int permissionCheck = android.support.v4.content.ContextCompat.checkSelfPermission(this,
                permissionNeededToSetWallpaper);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    permissionNeededToSetWallpaper)) {
                String dialogMessage = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int id) {
                        // Only the OK button goes on to request the permission; Cancel or any
                        // other button returns without asking.
                        switch (id) {
                            case DialogInterface.BUTTON_POSITIVE:
                                break;
                            default:
                                return;
                        }
                        final String[] permissionsNeeded = new String[]
                                { permissionNeededToSetWallpaper };
                        ActivityCompat.requestPermissions(Gallery184431_Content.this,
                                permissionsNeeded, permissionRequestCode);
                    }
                };
                new android.support.v7.app.AlertDialog.Builder(this).
                        setMessage(dialogMessage).setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener).create().show();
            } else {
                final String[] permissionsNeeded = new String[]
                        { permissionNeededToSetWallpaper };
                ActivityCompat.requestPermissions(Gallery184431_Content.this,
                        permissionsNeeded, permissionRequestCode);
            }
        } else {
            setAsWallpaper(pager.getCurrentItem());
        }
    }

    protected boolean getHandleCustomWindowColor() { return false; }

    /**
     * Read once per instance from Capabilities. It removes the wallpaper menu item, hides the
     * context entry and makes setAsWallpaper return at once when the capability is off.
     */
    private boolean wallpaperEnabled = Capabilities.isWallpaperDisabled() == false;
    private boolean shareEnabled = true;

    /**
     * Static, so one helper is shared by every instance of this activity; isParentReachable passes
     * it "material".
     */
    private static AndromoActivity.ParentChecker navigationHelper =
            new AndromoActivity.ParentChecker();

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery184431_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * Maps each of the two unpinned detail styles to its pinned counterpart; any other style id
     * from the base class passes through unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        int resId = super.getDetailOverridesResId();
        if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
            resId = R.style.DetailOverrides_PinnedNoImage;
        }
        return resId;
    }

    protected boolean isToolbarEnabled() { return true; }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    protected boolean isParentReachable() {
        return navigationHelper.isReachable(this, "material");
    }

    protected boolean isDetailActivity() { return true; }

    /**
     * Starting caption visibility when there is no saved state. When false, the captions toggle is
     * also removed from the options menu.
     */
    private boolean captionsDefault = true;

    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so it is live for the whole activity
     * lifetime.
     */
    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperChangedReceiver();
    /**
     * Set true just before a direct WallpaperManager.setStream call and cleared on an IOException,
     * or by the receiver once the change broadcast arrives.
     */
    private boolean wallpaperSetPending = false;

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * FragmentStatePagerAdapter drops off-screen fragments and keeps their saved state. The page
     * count is the length of the file array, read from resources each time.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public final int getCount() {
            final Resources r = Gallery184431_Content.this.getResources();
            final String[] photoFiles = r.
                    getStringArray(R.array.Gallery184431_photo_files);
            return photoFiles.length;
        }

        /**
         * Titles and captions are indexed by the same position as files, so the three resource
         * arrays must have matching lengths. Each new fragment gets the current captionsVisible
         * and the shared imageCache.
         */
        public final Fragment getItem(int position) {
            Fragment result = null;
            final Resources r = Gallery184431_Content.this.getResources();
            if (r != null) {
                final String[] photoFiles = r.
                        getStringArray(R.array.Gallery184431_photo_files);
                final String[] photoTitles = r.
                        getStringArray(R.array.Gallery184431_photo_titles);
                final String[] photoCaptions = r.
                        getStringArray(R.array.Gallery184431_photo_captions);

                if (photoFiles != null && photoTitles != null && photoCaptions != null) {
                    result = PhotoViewerFragment.newInstance("Gallery184431/" +
                                    "gallery_890495_656757_184431" + "/" +
                                    photoFiles[position], photoTitles[position],
                            photoCaptions[position], captionsVisible, imageCache);
                }
            }
            return result;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            final Object result= super.instantiateItem(container, position);
            if (result != null) {
                final PhotoViewerFragment fragment = (PhotoViewerFragment)result;
                WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
                if (fragmentRef != null) {
                    fragmentRef.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }
            return result;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

            WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
            if (fragmentRef != null) {
                fragmentRef.clear();
            }
        }

        /**
         * Position-keyed weak references let the captions toggle reach every live page without
         * keeping destroyed fragments in memory.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery184431_activity_title);

        // A saved bundle wins, defaulting to shown if the key is missing; a fresh start uses
        // captionsDefault.
        this.captionsVisible = savedInstanceState != null ?
                savedInstanceState.getBoolean("CaptionState", true)  :
                captionsDefault;

        // Must be assigned before the adapter creates fragments, because getItem passes
        // imageCache to each new fragment.
        imageCache = ImageCache.getInstance(this);

        final IntentFilter wallpaperChangedIntentFilter =
                new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperChangedReceiver, wallpaperChangedIntentFilter);
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        pager = (PhotoViewPager)this.findViewById(R.id.pager);
        // 16dp is converted to pixels for the current screen, so at density 2.0 pages are
        // separated by a 32-pixel gap.
        int margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        pager.setPageMargin(margin);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        // The "index_position" extra opens the gallery at that page without a swipe animation; a
        // missing extra or -1 leaves the pager at page 0.
        if (restoreIndexEnabled) {
            final Bundle extras = getIntent().getExtras();
            int newPosition = extras != null ?
                    extras.getInt("index_position", -1) : -1;
            if (newPosition != -1) {
                pager.setCurrentItem(newPosition, false);
            }
        }
        // Loads the content banner into contentAdLayout; onDelayedAdLoad repeats this call.
        AdBannerHelper.loadBanner(this,
                (LinearLayout) this.findViewById(R.id.contentAdLayout), AdConfig.AdPlacements.CONTENT);
    }

    int pendingIndex = -1;
    private boolean restoreIndexEnabled = true;

    PhotoViewPager pager;
    PhotoPagerAdapter pagerAdapter;

    /**
     * During a swipe the page at position and the one to its right are both partly visible, so
     * both get the current caption state without animation. position+1 past the last page is
     * dropped by the bounds check in updateFragmentCaptions.
     */
    public void onPageScrolled(int position,
            float positionOffset, int positionOffsetPixels) {
        updateFragmentCaptions(position, captionsVisible, false);
        updateFragmentCaptions(position+1, captionsVisible, false);
    }

    /**
     * The inflated menu is trimmed of the captions and wallpaper items when they are disabled, and
     * share is added in code as an always-visible action with an icon.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (captionsDefault == false) {
                menu.removeItem(R.id.captions);
            }
            if (wallpaperEnabled == false) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE,
                    R.string.options_menu_share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.captions:
                // Only the current page animates its change. The other live pages just update
                // their view.
                captionsVisible = captionsVisible == false;
                final int index = this.pager.getCurrentItem();
                updateFragmentCaptions(index, captionsVisible, true);

                // Positions whose reference was never stored, or was cleared by destroyItem or by
                // garbage collection, yield null and are skipped.
                for (int i = 0; i < pagerAdapter.getCount(); ++i) {
                    Fragment fragment = null;
                    final WeakReference<Fragment> fragmentRef = pagerAdapter.fragmentRefs.get(i);
                    if (fragmentRef != null) {
                        fragment = fragmentRef.get();
                    }
                    final PhotoViewerFragment viewer = (PhotoViewerFragment) fragment;
                    if (i != index && viewer != null) {
                        viewer.setCaptionState(captionsVisible, false);
                    }
                }
                result = true;
                break;
            case R.id.share:
                startActivity(this.buildShareIntent(this.pager.getCurrentItem()));
                result = true;
                break;
            case R.id.set_as_wallpaper:
                // The wallpaper is not set directly: the permission check runs first and may defer
                // the set until the user answers.
                checkStoragePermissionThenSet();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * Out-of-range positions are ignored. The fragment is fetched through the adapter's
     * instantiateItem, which creates it if needed and refreshes its weak reference.
     */
    private void updateFragmentCaptions(int position, boolean captionsVisible,
                                        boolean animate ) {
        if (position >= 0 && position < this.pagerAdapter.getCount()) {
            final PhotoViewerFragment fragment =
                    (PhotoViewerFragment) this.pagerAdapter.instantiateItem(this.pager, position);
            if (fragment != null) {
                fragment.setCaptionState(captionsVisible, animate);
            }
        }
    }

    // Copies an asset into a specified file on the device.
    private static void copyAssetToFile(final AssetFileDescriptor input, final File outFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buf = new byte[8192];
            in = new BufferedInputStream(input.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(outFile));
            int len;

            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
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
     * Field initialisers run before onCreate, which then overwrites this from the saved state or
     * captionsDefault.
     */
    private boolean captionsVisible = captionsDefault;
    /**
     * Stays null until onCreate assigns it, which happens before the adapter is created.
     */
    private ImageCache imageCache = null;

    /**
     * Only the first result is checked because the request asks for one permission. A denial does
     * nothing, and other request codes go to the base class.
     */
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        switch (requestCode) {
            case 2: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(this.pager.getCurrentItem());
                }
                return;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    private void setAsWallpaper(final int photoIndex) {

        if (this.wallpaperEnabled == false) {
            return;
        }

        // Below Gingerbread, unless the live wallpaper helper prefers the chooser, the asset is
        // streamed straight into WallpaperManager and the method returns whatever the outcome.
        final boolean legacyWallpaperSet = Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
                && !LiveWallpaperHelper.isChooserPreferred();
        if (legacyWallpaperSet) {
            final String pathOfImageToAttach = getPhotoAssetPath(photoIndex);
            if (pathOfImageToAttach != "") {
                try {
                    // The flag goes up before setStream so that the wallpaper-changed broadcast it
                    // triggers finds it set and shows the success toast.
                    this.wallpaperSetPending = true;
                    final InputStream stream =
                            getResources().getAssets().open(pathOfImageToAttach);
                    try {
                        WallpaperManager.getInstance(this).setStream(stream);
                    } finally {
                        stream.close();
                    }
                    this.getActivityTitleForAnalytics();
                } catch (IOException wallpaperSetException) {
                    this.wallpaperSetPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper,
                            Toast.LENGTH_LONG).show();
                }
            }
            return;
        }

        if (this.wallpaperEnabled) {
            final String pathOfImageToAttach = getPhotoAssetPath(photoIndex);
            if (pathOfImageToAttach != "") {

                // wallpaperEnabled is true on this path, so the export is named "wallpaper" plus a
                // number when needed.
                final Uri photoFileUri = exportPhotoToStorage(photoIndex, this.wallpaperEnabled);
                final File exportedFile = new File(photoFileUri.getPath());
                final String exportedFilePathStr = exportedFile.getAbsolutePath();

                // Looks up a MediaStore image row whose DATA column equals the exported file's
                // absolute path; a match with id 42 yields EXTERNAL_CONTENT_URI followed by "/42".
                Cursor c = getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[] {
                                MediaStore.Images.Media._ID},
                        MediaStore.Images.ImageColumns.DATA + "=? ",
                        new String[] { exportedFilePathStr},
                        null);
                Uri contentUri = null;
                // already in content manager
                if (c != null && c.moveToFirst()) {
                    int id = c.getInt(c.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                    contentUri = Uri.withAppendedPath(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));

                } else {
                    // not in content manager
                    if (exportedFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, exportedFilePathStr);
                        contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                }
                if (c != null) {
                    c.close();
                }

                if (contentUri != null) {

                    // ATTACH_DATA with the content URI lets the user choose an app to use the
                    // image, such as a wallpaper setter; the grant flags let that app read and
                    // write the URI.
                    final Intent attachDataIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    attachDataIntent.setDataAndType(contentUri, "image/*");
                    attachDataIntent.putExtra("mimeType", "image/*");
                    attachDataIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    attachDataIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent wallpaperIntent = Intent.createChooser(attachDataIntent, getString(R.string.set_as_chooser_title));
                    wallpaperIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    this.getActivityTitleForAnalytics();
                    try {
                        startActivity(wallpaperIntent);
                    } catch (ActivityNotFoundException e) {
                        // If no activity can take the chooser, the live wallpaper helper is
                        // launched when enabled; otherwise the asset is streamed into
                        // WallpaperManager, with the same pending flag and failure toast as the
                        // legacy path.
                        if (LiveWallpaperHelper.isEnabled()) {
                            LiveWallpaperHelper.launch(this);
                        } else try {
                            if (pathOfImageToAttach != "") {
                                try {
                                    this.wallpaperSetPending = true;
                                    final InputStream stream =
                                            getResources().getAssets().open(pathOfImageToAttach);
                                    try {
                                        WallpaperManager.getInstance(this).setStream(stream);
                                    } finally {
                                        stream.close();
                                    }
                                    this.getActivityTitleForAnalytics();
                                } catch (IOException wallpaperSetException) {
                                    this.wallpaperSetPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                            Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException wallpaperSetException) {

                        }
                    }
                }
            }
        }
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
       super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    protected void onPause() {
        super.onPause();
    }

    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperChangedReceiver);

    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Reads the same "CaptionState" key with the same default as onCreate.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // The key written here is the one read back in onCreate and onRestoreInstanceState.
            savedInstanceState.putBoolean("CaptionState", captionsVisible);
        }
    }

    /**
     * Actions are told apart by group id, 1 for wallpaper and 3 for share, while every item id is
     * 0; onContextItemSelected switches on the group.
     */
    public void onCreateContextMenu( ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (this.shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    public boolean onContextItemSelected(final MenuItem item) {

        boolean result = false;

        final int photoIndex = this.pager.getCurrentItem();
        // The current page index drives the action, not the view the menu was opened on.
        if (photoIndex != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        checkStoragePermissionThenSet();
                    }
                    result = true;
                    break;
                case 2:
                    result = true;
                    break;
                case 3:
                    if (this.shareEnabled) {
                        final Intent shareIntent = this.buildShareIntent(photoIndex);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    result = true;
                    break;
            }
        }
        // Groups not handled above fall through to the base class.
        if (result == false) {
            result = super.onContextItemSelected(item);
        }
        return result;
    }

    public void onPageSelected(int position) {
        pager.activeView = null;

        // Update the caption of the newly selected photo.
        updateFragmentCaptions(position, captionsVisible, false);
    }

    public void onPageScrollStateChanged(final int arg0) {
    }

    private final class WallpaperChangedReceiver extends BroadcastReceiver {

        /**
         * Only shows the success toast for a set started here while the flag is up; wallpaper
         * changes made elsewhere while no set is pending are ignored.
         */
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Loads the banner into the same layout as onCreate.
        AdBannerHelper.loadBanner(this,
                (LinearLayout) this.findViewById(R.id.contentAdLayout), AdConfig.AdPlacements.CONTENT);
    }
}
