/*
 * Shows the photos bundled as app assets as a grid of square thumbnails, with a long-press menu to
 * set one as wallpaper or share it. Tapping a thumbnail opens a detail activity by class name and
 * passes the tapped position. Setting a wallpaper first checks the storage write permission. It
 * then copies the asset into the public Pictures folder and finds or creates a MediaStore row for
 * the copy. Next it offers a "set as" chooser, and sets the wallpaper directly when the chooser
 * cannot start. Fields such as selectedPosition, permissionRequestCode and awaitingWallpaperSet
 * carry state across the permission round trip and the wallpaper-changed broadcast.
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
 * The activity is its own OnItemClickListener and is handed to the adapter, so thumbnail taps
 * arrive in onItemClick below.
 */
public class Gallery184436 extends AndromoActivity implements OnItemClickListener {

    /**
     * Found by R.id.recycler in onCreate. If it is null, no layout manager or adapter is created.
     */
    protected RecyclerView recyclerView;

    /**
     * Chosen in onCreate from layoutType: a GridLayoutManager with spanCount columns, or a
     * LinearLayoutManager.
     */
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Binds one thumbnail per entry of the index-files string array and loads each image through
     * the shared ImageCache.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ThumbnailHolder> {

        /**
         * Adapter positions come from this array. onContextItemSelected later passes them to
         * getAssetPath, which indexes R.array.Gallery184436_photo_files instead, so both arrays
         * are read at the same index.
         */
        int photoFilesArrayId = R.array.Gallery184436_photo_index_files;
        Resources r;
        String[] photoFiles;

        private ImageCache imageCache = null;
        private final LayoutInflater inflater;
        private OnItemClickListener clickListener;
        /**
         * Side length in pixels of each square thumbnail, as computed in onCreate.
         */
        private int thumbSize;

        /**
         * Forwards taps to the listener by adapter position. It builds the long-press menu whose
         * item ids carry that position.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
                View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private OnItemClickListener listener;

            public ThumbnailHolder(View itemView, int thumbnailSize, OnItemClickListener listener) {
                super(itemView);
                this.listener = listener;
                itemView.setOnClickListener(this);
                // Reads the outer activity's static flags when the holder is built. If neither
                // wallpaper nor share is allowed, this view gets no context-menu listener.
                if (canSetWallpaper || canShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces the image to a square of thumbnailSize by thumbnailSize pixels,
                    // overriding whatever size the entry layout gives it.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(thumbnailSize,
                            thumbnailSize);
                    thumbnail.setLayoutParams(layoutParams);
                }
            }

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the item is
                    // not bound to a position. That value is passed to the listener as is.
                    final int position = getAdapterPosition();
                    listener.onItemClick(position);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // The action is encoded in the group id (1 for wallpaper, 3 for share) and the
                // position in the item id. onContextItemSelected decodes both from the MenuItem.
                final int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

        /**
         * The file list is read once here, so getItemCount stays fixed for the adapter's lifetime.
         */
        public PhotoAdapter(Context c, int thumbSize, OnItemClickListener listener) {
            this.inflater = LayoutInflater.from(c);
            this.imageCache = ImageCache.getInstance(c);
            this.r = c.getResources();
            this.photoFiles = r.getStringArray(photoFilesArrayId);
            this.thumbSize = thumbSize;
            this.clickListener = listener;
        }

        @Override
        public ThumbnailHolder onCreateViewHolder(ViewGroup parent, int position) {
            // The second argument is really the view type, not a position, and it is ignored:
            // every row inflates index_grid_entry.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(view, thumbSize, clickListener);
        }

        @Override
        public void onBindViewHolder(ThumbnailHolder holder, int position) {
            if (null != holder) {
                if (null != holder.thumbnail) {
                    // Asset path is the gallery's asset folder prefix plus the file name at this
                    // position.
                    String photoAsset = "Gallery184436/gallery_890495_656757_184436/" + photoFiles[position];

                    ImageLoadTask reloadTask = new ImageLoadTask(holder.thumbnail, photoAsset);
                    // The tag records which asset this view is waiting for. It is set before the
                    // cache lookup and cleared only when the cache returns a drawable immediately.
                    holder.thumbnail.setTag(photoAsset);

                    // A null result leaves the image unset here. The reload task created above
                    // holds both the view and the asset path.
                    BitmapDrawable bitmapDrawable = imageCache.getDrawable(photoAsset, reloadTask);
                    if (null != bitmapDrawable) {
                        holder.thumbnail.setImageDrawable(bitmapDrawable);
                        holder.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            return photoFiles.length;
        }
    }

    /**
     * -1 means not yet resolved. onCreate resolves it once through ViewModeResolver.
     */
    int viewMode = -1;
    PhotoAdapter photoAdapter;
    /**
     * Static flags are computed once, when the class loads, and are read by every holder and menu
     * handler.
     */
    private static boolean canSetWallpaper = !Capabilities.isWallpaperDisabled();
    private static boolean canShare = true;

    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery184436_activity_title);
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
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Asks the shared checker whether a parent screen is reachable, passing the fixed key
        // "material".
        return parentChecker.isReachable(this, "material");
    }

    /**
     * Keeps the chosen position while the asynchronous permission request is pending.
     * onRequestPermissionsResult reads it back.
     */
    private int selectedPosition;
    /**
     * Set to 2 before requesting the permission. That value must match the case 2 branch in
     * onRequestPermissionsResult, or the grant would never set the wallpaper.
     */
    int permissionRequestCode;

    private int selectedIndex = -1;

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id is the adapter position stored when the menu was built.
        final int position = item.getItemId();
        if (position != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {

                case 1: {
                    if (canSetWallpaper) {
                        permissionRequestCode = 2;
                        selectedPosition = position;
                        // Storage write permission is needed because exportWallpaper copies the
                        // asset into the shared Pictures directory before the wallpaper is set.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            // Should we show an explanation?
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // Show an expanation to the user *asynchronously* -- don't block
                                // this thread waiting for the user's response! After the user
                                // sees the explanation, try again to request the permission.

                                String explanationText = getString(R.string.file_save_permission_request);

                                // OK requests the permission with permissionRequestCode. Cancel
                                // makes no request, so nothing further happens for this selection.
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery184436.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode);
                                                break;
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                // explicit decline -- no need to ask user
                                                break;
                                        }
                                    }
                                };

                                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                                builder.setMessage(explanationText)
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener).create().show();
                            } else {
                                // No explanation needed, we can request the permission.
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                            }
                            // The item is consumed now. If permission is granted, the wallpaper is
                            // set later from onRequestPermissionsResult.
                            return true;
                        } else {
                            // Permission is already held, so the wallpaper is set at once.
                            setWallpaper(selectedPosition);
                        }
                    }
                }
                break;

                // Group 2 is accepted and consumed but does nothing.
                case 2:
                    break;

                case 3: {
                    Intent intentChooser = null;
                    if (canShare) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");
                        String photoUrl = getAssetPath(position);
                        if (photoUrl != "") {
                            shareIntent.putExtra(Intent.EXTRA_STREAM,
                                    Uri.parse("content://com.JalteTix.bk1design.provider.FileAssetProvider/" + photoUrl));
                            intentChooser = Intent.createChooser(shareIntent,
                                    getString(R.string.share_using));
                        }
                    }
                    // When no chooser was built, control reaches the break and the method still
                    // returns true, so the item counts as handled.
                    if (null != intentChooser) {
                        startActivity(intentChooser);
                        return true;
                    }
                }
                break;

                default:
                    return super.onContextItemSelected(item);
            }
            return true;
        }
        // Items carrying NO_POSITION go to the superclass untouched.
        return super.onContextItemSelected(item);
    }

    /**
     * Set true only around the direct WallpaperManager calls in setWallpaper. The success toast
     * therefore appears for those sets only, not for wallpaper changes made through the chooser or
     * by other apps.
     */
    private boolean awaitingWallpaperSet = false;

    final private BroadcastReceiver wallpaperChangedReceiver = new WallpaperSetReceiver();

    /**
     * Registered in onCreate for ACTION_WALLPAPER_CHANGED. It shows the toast once and clears the
     * flag, so a later change does not toast again.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (awaitingWallpaperSet) {
                Toast.makeText(context,
                        R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                awaitingWallpaperSet = false;
            }
        }
    }

    /**
     * Both values are derived from the display size in onCreate before the adapter is built.
     */
    private int thumbnailSize = 0;
    private int spanCount = 0;

    private static final int LAYOUT_TYPE_LIST = 0;
    private static final int LAYOUT_TYPE_GRID = 1;

    /**
     * Fixed at grid, so onCreate always takes the grid branch with spacing decoration.
     */
    private int layoutType = LAYOUT_TYPE_GRID; // as opposed to LAYOUT_TYPE_LIST

    /**
     * Returns the asset path for a position, or "" when the array entry is empty. A position past
     * the array's end throws ArrayIndexOutOfBoundsException.
     */
    private String getAssetPath(int position) {
        String[] fileList = getResources().getStringArray(R.array.Gallery184436_photo_files);
        if (!"".equals(fileList[position])) {
            return "Gallery184436/gallery_890495_656757_184436/" + fileList[position];
        } else {
            return "";
        }
    }

    private Uri exportWallpaper(int position, boolean forWallpaper) {
        String photoUrl = getAssetPath(position);
        Uri photoUri = null;
        if (photoUrl != "") {
            photoUri = Uri.parse(photoUrl);
        }
        Uri destinationUri = null;
        if (photoUri != null) {
            String fileName = photoUri.getLastPathSegment();
            // The extension keeps its dot; for example "photo.png" gives ".png".
            String fileExtension = fileName.substring(fileName.lastIndexOf("."));
            // For a wallpaper the base name becomes "wallpaper" with the original extension.
            // Otherwise the original name is kept.
            if (forWallpaper) {
                if (fileName != null && !"".equals(fileName)) {
                    fileExtension = fileName.substring(fileName.lastIndexOf("."));
                    fileName = "wallpaper";
                } else {
                    fileName = "wallpaper";
                    fileExtension = ".jpg";
                }
            } else {
                if (fileName == null || "".equals(fileName)) {
                    fileName = "image";
                    fileExtension = ".jpg";
                }
            }
            File picturesDir = null;

            // From Froyo onward, the public Pictures directory comes from the platform API.
            // Earlier versions build the same path by hand under the external storage root.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                picturesDir = new File(Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                        File.separator + "Abstract Wallpaper");
            } else {
                picturesDir = new File(Environment.getExternalStorageDirectory()
                        + File.separator + "Pictures"
                        + File.separator + "Abstract Wallpaper");
            }
            if (!picturesDir.exists()) {
                // mkdirs also creates any missing parent folders.
                picturesDir.mkdirs();
            }

            String directoryPath = picturesDir.getAbsolutePath();
            String fullFileName = null;
            if (null != directoryPath) {
                fullFileName = uniqueFilePath(directoryPath, fileName, fileExtension);
            }
            File outputFile = null;
            if (null != fullFileName) {
                destinationUri = Uri.parse(fullFileName);
                if (destinationUri != null) {
                    outputFile = new File(destinationUri.getPath());
                }
            }
            if (outputFile != null) {
                try {
                    AssetFileDescriptor afd = getResources().getAssets().openFd(photoUrl);
                    copyAsset(afd, outputFile);
                    // The scan request lets MediaStore index the copy; setWallpaper then looks up
                    // the copy by path.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            destinationUri));
                } catch (IOException e) {
                    e.printStackTrace();
                    outputFile.delete();
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
        return destinationUri;
    }

    // Appends a counter to the name until no file with that name exists.
    private static String uniqueFilePath(String directoryPath, String filename, String extension) {
        int attemptNum = 0;
        String baseName = filename;
        String fullName = baseName + extension;
        File file = new File(directoryPath, fullName);
        while (file.exists()) {
            attemptNum++;
            fullName = baseName + attemptNum + extension;
            file = new File(directoryPath, fullName);
        }
        return "file://" + directoryPath + File.separator + fullName;
    }

    /**
     * Streams the asset to the file in 8 KB chunks until read returns -1, and closes both streams
     * in finally. Any IOException is logged and rethrown to the caller.
     */
    private static void copyAsset(AssetFileDescriptor afd, File file) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte buf[] = new byte[8192];
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(file));
            while (true) {
                int count = in.read(buf);
                if (count == -1) {
                    break;
                }
                out.write(buf, 0, count);
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            throw ioe;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ce) {
                ce.printStackTrace();
                throw ce;
            }
        }
    }

    /**
     * On Gingerbread and later, or when LiveWallpaperHelper prefers a chooser, it exports the
     * image, gets a MediaStore Uri and offers an ACTION_ATTACH_DATA "set as" chooser. Older
     * devices get the asset streamed straight into WallpaperManager.
     */
    private void setWallpaper(int position) {
        if (canSetWallpaper) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD
                    || LiveWallpaperHelper.isChooserPreferred()) {
                if (canSetWallpaper) {
                    String photoUrl = getAssetPath(position);
                    if (photoUrl != "") {
                        // canSetWallpaper is true inside this branch, so the export is named
                        // "wallpaper" plus the original extension.
                        Uri exportedUri = exportWallpaper(position, canSetWallpaper);
                        File sourceFile = new File(exportedUri.getPath());

                        Uri mediaUri = null;
                        String absolutePath = sourceFile.getAbsolutePath();
                        ContentResolver cr = getContentResolver();
                        // Looks for an existing MediaStore row whose DATA column equals the
                        // exported file's absolute path.
                        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.Media._ID},
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[]{absolutePath}, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int imageId = cursor.getInt(cursor
                                    .getColumnIndex(MediaStore.MediaColumns._ID));
                            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                            // The row id is appended to the external images Uri; for example, id
                            // 42 gives that Uri followed by "/42".
                            mediaUri = Uri.withAppendedPath(uri, String.valueOf(imageId));
                        } else {
                            // With no matching row, a new row is inserted holding only the DATA
                            // path, provided the file exists.
                            if (sourceFile.exists()) {
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Images.Media.DATA, absolutePath);
                                mediaUri = cr.insert(
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        values);
                            }
                        }
                        if (cursor != null) {
                            cursor.close();
                        }

                        if (mediaUri != null) {
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(mediaUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            // Grants the receiving app read and write access to mediaUri.
                            int flags = Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
                            flags |= Intent.FLAG_GRANT_READ_URI_PERMISSION;
                            intent.addFlags(flags);

                            final Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            // Return value is discarded.
                            getActivityTitleForAnalytics();
                            try {
                                startActivity(chooser);
                            } catch (ActivityNotFoundException e) {
                                if (LiveWallpaperHelper.isEnabled()) {
                                    LiveWallpaperHelper.launch(this);
                                } else {
                                    try {
                                        if (photoUrl != "") {
                                            try {
                                                // Set before setStream so the receiver toasts on the
                                                // resulting broadcast. It is reset on IOException so
                                                // a later unrelated change does not toast.
                                                awaitingWallpaperSet = true;
                                                InputStream photoStream = getResources().getAssets().open(photoUrl);
                                                WallpaperManager wpManager = WallpaperManager.getInstance(this);
                                                try {
                                                    // The wallpaper is read from the original asset, not
                                                    // from the exported copy.
                                                    wpManager.setStream(photoStream);
                                                } finally {
                                                    photoStream.close();
                                                }
                                                getActivityTitleForAnalytics();
                                            } catch (IOException e1) {
                                                awaitingWallpaperSet = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException ex) {
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Pre-Gingerbread path without the chooser: the asset stream goes directly to
                // WallpaperManager, with the same flag and toast handling as the fallback above.
                String photoUrl = getAssetPath(position);
                if (photoUrl != "") {
                    try {
                        awaitingWallpaperSet = true;
                        InputStream photoStream = getResources().getAssets().open(photoUrl);
                        WallpaperManager wpManager = WallpaperManager.getInstance(this);
                        try {
                            wpManager.setStream(photoStream);
                        } finally {
                            photoStream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        awaitingWallpaperSet = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // register a BroadcastReceiver to detect when wallpaper is successfully set
        IntentFilter changeFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered before any wallpaper can be set. onDestroy unregisters it, and each
        // registration is paired with that one call.
        registerReceiver(wallpaperChangedReceiver, changeFilter);

        if (this.viewMode == -1) {
            this.viewMode = ViewModeResolver.resolve(this);
        }

        setToolbarTitle(R.string.Gallery184436_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        if (null != recyclerView) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // Thumbnail size starts at a third of the smaller dimension, then is widened so whole
            // columns fill the width. For example, on a 1000×1800 display: min(333, 600) = 333,
            // and 1000 / 333 = 3 in integer math.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

            spanCount = display.getWidth() / thumbnailSize;
            // Rounds the column count up. In the example, 1000 / 333.0 ≈ 3.003 > 3, so spanCount
            // becomes 4, and the size becomes 1000 / 4 = 250. On 1080×1920: 360, 3 columns
            // exactly, size 360.
            if (spanCount < ((double) display.getWidth() / thumbnailSize)) {
                ++spanCount;
            }
            thumbnailSize = display.getWidth() / spanCount;

            // The item count is fixed by the string array, so a fixed size can be declared.
            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
                case LAYOUT_TYPE_LIST:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case LAYOUT_TYPE_GRID:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            photoAdapter = new PhotoAdapter(this, thumbnailSize, this);

            if (layoutType == LAYOUT_TYPE_GRID) {
                // Grid spacing is added only in grid layout, with 4.0F passed as the spacing
                // argument.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(photoAdapter);
        }
        LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        // The banner is loaded here and again in onDelayedAdLoad.
        AdBannerHelper.loadBanner(this, contentAdLayout, AdConfig.AdPlacements.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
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
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperChangedReceiver);
    }

    @Override
    protected void setContentView() {
        // Supplies the layout in which onCreate looks up the recycler and contentAdLayout views.
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    public void onItemClick(int position) {
        try {
            // The detail activity is resolved by name at run time. If the class is missing, the
            // tap does nothing.
            Class<?> activityClass = Class.forName("com.JalteTix.bk1design.Gallery184436_Content");
            Intent i = new Intent(this, activityClass);
            // CLEAR_TOP reuses an existing instance of the detail activity in the task.
            // "index_position" carries the tapped position to it.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("index_position", position);
            ActivityNavigator.startActivity(this, i);
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdBannerHelper.loadBanner(this, contentAdLayout, AdConfig.AdPlacements.CONTENT);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only request code 2 is handled here, and it returns without calling the superclass.
        // Other codes fall through to super.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // A cancelled request gives empty results, so the wallpaper is set only on an
                    // explicit grant. The position comes from selectedPosition, which was stored
                    // before the request.
                    setWallpaper(selectedPosition);
                }
                return;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
    }
}
