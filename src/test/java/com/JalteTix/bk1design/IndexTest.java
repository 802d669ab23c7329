/*
 * Checks gallery index screens end to end. Thumbnails must load through ImageLoadTask and show
 * each photo's colour, and a tap must open the content screen at that position. A late load must
 * also leave alone a view whose tag has changed. The AsyncTask executor is replaced so background
 * work runs at once on the calling thread, and the main looper is idled to deliver onPostExecute.
 */
package com.JalteTix.bk1design;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IndexTest {
    /** Image loads run on the calling thread, and their results reach the views once the main looper idles. */
    static void runImageLoadsInPlace() {
        ShadowPausedAsyncTask.overrideExecutor(new java.util.concurrent.Executor() {
            @Override
            public void execute(Runnable command) {
                // doInBackground runs right here, on the test thread; onPostExecute still waits
                // for the main looper.
                command.run();
            }
        });
    }

    @Before
    public void runLoadsInPlace() {
        runImageLoadsInPlace();
    }

    static int centreColour(ImageView view) {
        android.graphics.Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Masking with 0xFFFFFF drops alpha, so only the RGB channels are compared.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) & 0xFFFFFF;
    }

    /**
     * Each 8-bit channel may differ by at most 12; for example, expected 0xF57C00 against actual
     * 0xF07C05 passes, with differences of 5, 0 and -5.
     */
    static void assertColour(int expected, int actual) {
        for (int shift = 0; shift < 24; shift += 8) {
            int difference = ((expected >> shift) & 0xFF) - ((actual >> shift) & 0xFF);
            if (Math.abs(difference) > 12) {
                throw new AssertionError(String.format("expected #%06X, was #%06X", expected, actual));
            }
        }
    }

    static RecyclerView index(Class<? extends AndromoActivity> screen) {
        AndromoActivity activity = Robolectric.buildActivity(screen).setup().get();
        RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);
        // Gives the list a fixed 1080x1920 area, so the visible cells exist as children before the
        // looper delivers the loads.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        return recycler;
    }

    @Test
    public void indexShowsEachThumbnailInItsPhotosColour() {
        RecyclerView recycler = index(Gallery184436.class);
        String[] files = recycler.getResources().getStringArray(R.array.Gallery184436_photo_index_files);
        assertEquals(files.length, recycler.getChildCount());
        int[] colours = {0xF57C00, 0x7B1FA2, 0x00796B};
        for (int i = 0; i < files.length; i++) {
            ImageView thumbnail = (ImageView) recycler.getChildAt(i).findViewById(R.id.thumbnail);
            // A null tag means the load finished and set the drawable.
            assertNull(thumbnail.getTag());
            assertColour(colours[i], centreColour(thumbnail));
        }
    }

    @Test
    public void tapOnSecondThumbnailOpensThatPhoto() {
        RecyclerView recycler = index(Gallery184442.class);
        recycler.getChildAt(1).performClick();
        Intent started = shadowOf((android.app.Activity) recycler.getContext()).getNextStartedActivity();
        assertEquals(Gallery184442_Content.class.getName(), started.getComponent().getClassName());
        // The content screen gets the tapped position in the index_position extra, with -1
        // returned if it is missing.
        assertEquals(1, started.getIntExtra("index_position", -1));
    }

    @Test
    public void lateLoadLeavesAViewThatHasMovedOn() {
        ImageView view = new ImageView(Robolectric.buildActivity(MainActivity.class).setup().get());
        String moved = "Gallery184431/gallery_890495_656757_184431/blue_circle.jpg";
        ImageLoadTask late = new ImageLoadTask(view, "Gallery184431/gallery_890495_656757_184431/red_circle.jpg");
        // The tag is changed to another path after the task is built, so the late result must not
        // replace the view's content.
        view.setTag(moved);
        late.execute();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(view.getDrawable());
        // The tag is left as it was, because onPostExecute clears it only after a match.
        assertEquals(moved, view.getTag());
    }
}
