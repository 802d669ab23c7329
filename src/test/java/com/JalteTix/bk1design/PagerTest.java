/*
 * Robolectric tests of the photo pager screens, whose helpers ShareTest and WallpaperTest also
 * use. open builds a content activity with an index_position extra and drains the main looper so
 * the pager has laid out its pages. page finds a live pager child by its title text, and
 * captionsShown reads that page's caption panel visibility. The tests check the starting page with
 * its caption and photo colour, the captions menu toggle on every live page, that the toggle
 * survives recreation, and which items the options menu holds.
 */
package com.JalteTix.bk1design;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PagerTest {
    @Before
    public void runLoadsInPlace() {
        // Applies IndexTest's image-loading setup before each test, so the photo colour check here
        // runs under the same loading conditions as IndexTest.
        IndexTest.runImageLoadsInPlace();
    }

    /**
     * setup() takes the activity through create, start and resume and makes it visible; idling the
     * main looper afterwards runs posted work before any assertion looks at the pager. The
     * index_position extra picks the page to open, as the current-item check in the first test
     * confirms.
     */
    static <T extends AndromoActivity> ActivityController<T> open(Class<T> screen, int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("index_position", position);
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** The page of the pager whose title is the given one, or null when it is not live. */
    static View page(AndromoActivity activity, String title) {
        PhotoViewPager pager = (PhotoViewPager) activity.findViewById(R.id.pager);
        // Only children the pager currently holds are searched, so a page outside that set gives
        // null, and callers that dereference the result expect the page to be live.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (title.equals(((TextView) page.findViewById(R.id.photo_title)).getText().toString())) {
                return page;
            }
        }
        return null;
    }

    static boolean captionsShown(View page) {
        return page.findViewById(R.id.caption_panel).getVisibility() == View.VISIBLE;
    }

    @Test
    public void pagerOpensAtTheIndexPositionWithTitleCaptionAndPhoto() {
        Gallery184436_Content activity = open(Gallery184436_Content.class, 1).get();
        assertEquals("Squares", activity.getSupportActionBar().getTitle());
        assertEquals(1, ((PhotoViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        // Position 1 of this gallery is the purple square, which is live because it is the current
        // page.
        View page = page(activity, "Purple square");
        assertEquals("A purple square on white",
                ((TextView) page.findViewById(R.id.photo_caption)).getText().toString());
        assertTrue(captionsShown(page));
        IndexTest.assertColour(0x7B1FA2, IndexTest.centreColour((ImageView) page.findViewById(R.id.photo)));
    }

    @Test
    public void captionsItemHidesAndShowsTheCaptionsOfEveryLivePage() {
        Gallery184442_Content activity = open(Gallery184442_Content.class, 1).get();
        // With item 1 current, the test expects positions 0 to 2 all to be live, so all three
        // pages are checked.
        String[] titles = {"Yellow stripe", "Pink stripe", "Brown stripe"};
        // The first click hides the captions and the second brings them back, so the item toggles
        // the state rather than setting it.
        shadowOf(activity).clickMenuItem(R.id.captions);
        for (String title : titles) {
            assertTrue(title, !captionsShown(page(activity, title)));
        }
        shadowOf(activity).clickMenuItem(R.id.captions);
        for (String title : titles) {
            assertTrue(title, captionsShown(page(activity, title)));
        }
    }

    @Test
    public void captionStateSurvivesRecreation() {
        ActivityController<Gallery184431_Content> controller = open(Gallery184431_Content.class, 0);
        shadowOf(controller.get()).clickMenuItem(R.id.captions);
        // recreate destroys and rebuilds the activity, so the hidden state must come through saved
        // state; the looper is idled again so the new pager lays out its pages before page() looks
        // them up.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!captionsShown(page(controller.get(), "Red circle")));
        assertTrue(!captionsShown(page(controller.get(), "Green circle")));
    }

    @Test
    public void optionsMenuHoldsCaptionsWallpaperAndShare() {
        Gallery184431_Content activity = open(Gallery184431_Content.class, 0).get();
        Menu menu = shadowOf(activity).getOptionsMenu();
        assertNotNull(menu.findItem(R.id.captions));
        assertNotNull(menu.findItem(R.id.set_as_wallpaper));
        assertNotNull(menu.findItem(R.id.share));
    }
}
