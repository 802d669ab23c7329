/*
 * Checks the shared screen shell. It covers the launcher's title and rows and the screen each row
 * starts, and the up arrow on a gallery returning to the launcher. It also checks the column count
 * ColumnGridLayoutManager picks for a 1600-pixel list on large and normal screens, and the
 * launcher list dropping its adapter on destroy. Started screens are read from the shadow's queue
 * instead of being launched, so each test stays on one activity.
 */
package com.JalteTix.bk1design;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppShellTest {
    @Test
    public void launcherListsTheGalleriesAndOpensEach() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Abstract Wallpaper", activity.getSupportActionBar().getTitle());
        // MainActivity keeps the default isParentReachable, so the home-as-up bit must be clear.
        assertEquals(0, activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler);
        String[] titles = {"Circles", "Squares", "Stripes"};
        Class<?>[] screens = {Gallery184431_Content.class, Gallery184436.class, Gallery184442.class};
        // All three rows must exist as laid-out children for the loop to click them.
        assertEquals(3, list.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], ((TextView) list.getChildAt(i)).getText().toString());
            list.getChildAt(i).performClick();
            // Each click queues exactly one intent, so reading it inside the loop pairs row i with
            // screen i.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void upArrowLeadsBackToTheLauncher() {
        Gallery184436 activity = Robolectric.buildActivity(Gallery184436.class).setup().get();
        // This bit is set only when the screen overrides isParentReachable to true.
        assertNotEquals(0, activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The up handler must add CLEAR_TOP and finish the gallery, not just start the launcher.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
    }

    private static int spanCountOnAView1600Wide() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recycler = new RecyclerView(activity);
        ColumnGridLayoutManager manager = new ColumnGridLayoutManager(activity, 3);
        recycler.setLayoutManager(manager);
        // The width is fixed at 1600 px whatever the qualifiers say, so only the size bucket
        // differs between these tests.
        activity.setContentView(recycler, new FrameLayout.LayoutParams(1600, ViewGroup.LayoutParams.MATCH_PARENT));
        // Runs the pending layout pass, so the manager has seen the width before the column count
        // is read.
        ShadowLooper.idleMainLooper();
        assertEquals(1600, recycler.getWidth());
        return manager.getSpanCount();
    }

    @Test
    @Config(qualifiers = "w1200dp-h800dp-xlarge-mdpi")
    public void columnGridTakesTheColumnsClosestToTheScreensOnALargeScreen() {
        // On the xlarge bucket, a base count of 3 must become 4 at this width.
        assertEquals(4, spanCountOnAView1600Wide());
    }

    @Test
    @Config(qualifiers = "w1200dp-h800dp-xlarge-mdpi")
    public void columnGridKeepsItsColumnsWhenTheListIsAttachedAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recycler = new RecyclerView(activity);
        ColumnGridLayoutManager manager = new ColumnGridLayoutManager(activity, 3);
        recycler.setLayoutManager(manager);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(1600, ViewGroup.LayoutParams.MATCH_PARENT);
        // The same list is attached three times, and it must report 4 on every attach, not only
        // the first.
        for (int i = 0; i < 3; i++) {
            activity.setContentView(recycler, params);
            ShadowLooper.idleMainLooper();
            assertEquals(4, manager.getSpanCount());
            // Replacing the content detaches the recycler, so the next round attaches it again.
            activity.setContentView(new FrameLayout(activity));
        }
    }

    @Test
    @Config(qualifiers = "w1200dp-h800dp-normal-mdpi")
    public void columnGridKeepsTheBaseCountOnANormalScreen() {
        // On a normal-size screen, the base count of 3 must stay as it is.
        assertEquals(3, spanCountOnAView1600Wide());
    }

    @Test
    public void launcherListReleasesItsAdapterWhenDestroyed() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView list = (RecyclerView) controller.get().findViewById(R.id.recycler);
        assertNotNull(list.getAdapter());
        // After the full teardown, the list must hold no adapter.
        controller.pause().stop().destroy();
        assertNull(list.getAdapter());
    }
}
