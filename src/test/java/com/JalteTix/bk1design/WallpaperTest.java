/*
 * Tests the set-as-wallpaper flow from the pager's options menu and the index list's long-press
 * menu. With write permission granted, the chosen photo's asset is copied into an Abstract
 * Wallpaper folder under public Pictures, and a chooser opens with ACTION_ATTACH_DATA on a
 * MediaStore image URI. Without the permission, the activity requests it with code 2, shows a
 * rationale dialog first when the package manager asks for one, and exports only after a grant.
 * When the device has no wallpaper support the wallpaper items disappear. When no activity can
 * take the chooser, WallpaperManager sets the wallpaper directly and a toast follows the change
 * broadcast.
 */
package com.JalteTix.bk1design;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    /**
     * Exported files land in Pictures/Abstract Wallpaper on public external storage: wallpaper.jpg
     * first, then wallpaper1.jpg for a second copy.
     */
    private static File exported(String name) {
        return new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Abstract Wallpaper"), name);
    }

    @Before
    public void useAMediaStoreThatTakesFilePaths() {
        // Registers MediaStoreProvider under MediaStore's authority before each test, so the
        // activity's MediaStore calls reach it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void assertExported(String asset, String name) throws IOException {
        // Compares the exported file byte for byte with the packaged asset, reading both through
        // ShareTest.read.
        assertArrayEquals(ShareTest.read(app().getAssets().open(asset)),
                ShareTest.read(new FileInputStream(exported(name))));
    }

    private static void assertAttachChooser(AndromoActivity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The data URI must sit under the external images collection, meaning the base URI
        // followed by a slash and a further path segment.
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
    }

    @Test
    public void menuItemExportsThePhotoAndOffersTheChooser() throws IOException {
        // The permission is granted up front, so the menu item exports straight away instead of
        // asking for it.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery184431_Content activity = PagerTest.open(Gallery184431_Content.class, 1).get();
        String asset = "Gallery184431/gallery_890495_656757_184431/green_circle.jpg";
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        assertExported(asset, "wallpaper.jpg");
        assertAttachChooser(activity);
        // A second export leaves the first file in place: that name already exists, so the copy is
        // named wallpaper1.jpg.
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        assertExported(asset, "wallpaper1.jpg");
    }

    @Test
    public void permissionIsAskedForAndAGrantGoesOnToSet() throws IOException {
        Gallery184436_Content activity = PagerTest.open(Gallery184436_Content.class, 2).get();
        // No permission is held here, so the click only requests it with code 2 and nothing is
        // written yet.
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        assertFalse(exported("wallpaper.jpg").exists());
        // A denial must leave storage untouched.
        activity.onRequestPermissionsResult(2, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(exported("wallpaper.jpg").exists());

        // The shadow application records the grant as well, so the permission state matches the
        // result delivered next.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(2, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Position 2 of this gallery is the teal square, so that asset is the one exported.
        assertExported("Gallery184436/gallery_890495_656757_184436/teal_square.jpg", "wallpaper.jpg");
        assertAttachChooser(activity);
    }

    @Test
    public void rationaleDialogAsksForThePermissionOnOk() {
        // With a rationale required, the click shows a dialog and requests nothing until the
        // dialog's positive button is pressed.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        Gallery184442_Content activity = PagerTest.open(Gallery184442_Content.class, 0).get();
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idled so the button's work on the main looper runs before the request is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void wallpaperItemsGoWhenTheDeviceHasNoWallpaper() {
        // With no wallpaper support, the options menu loses the set-as-wallpaper item and the
        // long-press menu keeps only the share item, group 3.
        shadowOf(WallpaperManager.getInstance(app())).setIsWallpaperSupported(false);
        Gallery184436_Content activity = PagerTest.open(Gallery184436_Content.class, 0).get();
        assertNull(shadowOf(activity).getOptionsMenu().findItem(R.id.set_as_wallpaper));
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        PagerTest.page(activity, "Orange square").findViewById(R.id.photo).createContextMenu(menu);
        assertEquals(1, menu.size());
        assertEquals(3, menu.getItem(0).getGroupId());
    }

    @Test
    public void withoutAChooserTheWallpaperManagerSetsItAndAToastFollows() {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // checkActivities makes startActivity fail when nothing resolves the intent, so the
        // chooser cannot open and the activity sets the bitmap through WallpaperManager instead.
        shadowOf(app()).checkActivities(true);
        Gallery184442_Content activity = PagerTest.open(Gallery184442_Content.class, 0).get();
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(app());
        assertNull(shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM));
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        assertNotNull(shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM));

        // The toast appears only once the wallpaper-changed broadcast arrives, so the test sends
        // that broadcast itself and idles the looper to deliver it.
        app().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void indexLongPressSetsThePhotoAtThatPosition() throws IOException {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery184436 activity = (Gallery184436) IndexTest.index(Gallery184436.class).getContext();
        // With the list unscrolled, child 2 is position 2, the teal square, and group 1 is the
        // set-as-wallpaper item.
        ShareTest.pickFromLongPressMenu(activity, activity.recyclerView.getChildAt(2), 1);
        assertExported("Gallery184436/gallery_890495_656757_184436/teal_square.jpg", "wallpaper.jpg");
        assertAttachChooser(activity);
    }
}
