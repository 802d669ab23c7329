/*
 * Tests sharing a photo from the pager's long-press menu, the action bar share item and the index
 * list's long-press menu. Each path must start a chooser wrapping an image/jpeg ACTION_SEND whose
 * stream URI names the asset under the file asset provider. That URI is then read back through the
 * content resolver, and its bytes, type, display name and size are checked against the packaged
 * asset. A missing asset must raise FileNotFoundException and report no size column. read,
 * pickFromLongPressMenu and sharedUri are also used by WallpaperTest.
 */
package com.JalteTix.bk1design;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Every shared URI starts with this prefix, and the asset's path inside the app's assets
     * follows it unchanged.
     */
    static final String PROVIDER = "content://com.JalteTix.bk1design.provider.FileAssetProvider/";

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** Long-presses the view and picks the menu item of the given group, as the menu would. */
    static void pickFromLongPressMenu(AndromoActivity activity, View view, int groupId) {
        // The view fills a ContextMenuBuilder through its own createContextMenu. Only the first
        // item whose group matches goes to onContextItemSelected; these tests pass group 3 for
        // sharing and WallpaperTest passes group 1 for setting a wallpaper.
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        view.createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getGroupId() == groupId) {
                activity.onContextItemSelected(item);
                return;
            }
        }
        // Reached only when no item has the group, so a missing menu entry fails the test instead
        // of passing unnoticed.
        fail("no item of group " + groupId);
    }

    static Uri sharedUri(AndromoActivity activity) {
        // getNextStartedActivity consumes the recorded intent, so each call sees the next started
        // activity. The send intent sits inside the chooser as EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void pagerLongPressSharesAUriThatReadsBackThePhoto() throws IOException {
        Gallery184436_Content activity = PagerTest.open(Gallery184436_Content.class, 1).get();
        // Position 1 of this gallery is the purple square, and group 3 is its share item.
        pickFromLongPressMenu(activity, PagerTest.page(activity, "Purple square").findViewById(R.id.photo), 3);
        String asset = "Gallery184436/gallery_890495_656757_184436/purple_square.jpg";
        Uri uri = sharedUri(activity);
        assertEquals(PROVIDER + asset, uri.toString());

        ContentResolver resolver = activity.getContentResolver();
        // Bytes read straight from the assets are the reference, and the resolver must return
        // exactly the same bytes.
        byte[] expected = read(activity.getAssets().open(asset));
        assertArrayEquals(expected, read(resolver.openInputStream(uri)));
        assertEquals("image/jpeg", resolver.getType(uri));
        // The query answers with the OpenableColumns names _display_name and _size, and the size
        // must equal the asset's byte count.
        Cursor cursor = resolver.query(uri, null, null, null, null);
        cursor.moveToFirst();
        assertEquals("purple_square.jpg", cursor.getString(cursor.getColumnIndex("_display_name")));
        assertEquals(expected.length, cursor.getLong(cursor.getColumnIndex("_size")));
    }

    @Test
    public void actionBarShareItemSharesTheCurrentPhoto() {
        Gallery184442_Content activity = PagerTest.open(Gallery184442_Content.class, 2).get();
        // Opening at position 2 makes the brown stripe current, and the share item must share that
        // current page, not the first one.
        shadowOf(activity).clickMenuItem(R.id.share);
        assertEquals(PROVIDER + "Gallery184442/gallery_890495_656757_184442/brown_stripe.jpg",
                sharedUri(activity).toString());
    }

    @Test
    public void indexLongPressSharesThePressedPhoto() {
        Gallery184442 activity = (Gallery184442) IndexTest.index(Gallery184442.class).getContext();
        // With the list unscrolled, child 2 is position 2, the brown stripe, which is the same
        // asset the action bar test expects.
        pickFromLongPressMenu(activity, activity.recyclerView.getChildAt(2), 3);
        assertEquals(PROVIDER + "Gallery184442/gallery_890495_656757_184442/brown_stripe.jpg",
                sharedUri(activity).toString());
    }

    @Test
    public void missingAssetEndsInFileNotFoundAndHasNoSize() throws IOException {
        Uri missing = Uri.parse(PROVIDER + "Gallery184436/none.jpg");
        try {
            RuntimeEnvironment.getApplication().getContentResolver().openInputStream(missing);
            fail();
        } catch (FileNotFoundException e) {
            // The message must be a fixed prefix followed by the whole URI.
            assertEquals("Unable to open file " + missing, e.getMessage());
        }
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(missing, null, null, null, null);
        // A query for a missing asset still returns a cursor, but one without a _size column, so
        // getColumnIndex gives -1.
        assertEquals(-1, cursor.getColumnIndex("_size"));
    }
}
