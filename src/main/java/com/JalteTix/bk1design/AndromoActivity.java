/*
 * Gives every screen the same creation order. First comes an optional detail theme overlay, then
 * the subclass's layout, then the layout's Toolbar as the action bar, with an up arrow only when a
 * parent is reachable. An up press loads the first parent class that resolves from
 * getParentClassNamesArray, starts it with CLEAR_TOP and finishes this screen. Subclasses supply
 * the layout and the analytics names, and override the boolean hooks to change this flow.
 */
package com.JalteTix.bk1design;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * Base of every screen: sets the layout through the setContentView() hook, makes the layout's
 * Toolbar the action bar and leads up to the first parent class that loads.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    /**
     * Tells whether a screen has a parent to go up to: one of its parent class names loads.
     */
    public static class ParentChecker {
        /**
         * Reachable exactly when findParentClass finds a class, which is the same lookup the up
         * button uses.
         */
        public boolean isReachable(AndromoActivity activity, String style) {
            return findParentClass(activity) != null;
        }
    }

    /**
     * Tries the names in array order and returns the first one Class.forName loads, so later names
     * act as fallbacks; the default empty array gives null.
     */
    private static Class<?> findParentClass(AndromoActivity activity) {
        for (String className : activity.getParentClassNamesArray()) {
            try {
                return Class.forName(className);
            } catch (ClassNotFoundException e) {
                // tries the next name
            }
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The overlay is applied before super.onCreate and before the layout is inflated, so the
        // views read its attributes when they are created.
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        // Calls the subclass hook; it must run before the findViewById below, or R.id.toolbar does
        // not exist yet.
        setContentView();
        if (isToolbarEnabled()) {
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
            // isParentReachable is false by default, so a subclass must override it to get the
            // arrow.
            if (isParentReachable()) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Class<?> parentClass = findParentClass(this);
            if (parentClass != null) {
                Intent intent = new Intent(this, parentClass);
                // CLEAR_TOP reuses an existing parent instance and removes the screens above it
                // instead of stacking a new copy; finish then drops this screen as well.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only valid after onCreate with isToolbarEnabled true; before that there is no support action
     * bar to title.
     */
    protected void setToolbarTitle(int resId) {
        getSupportActionBar().setTitle(resId);
    }

    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract void setContentView();

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    protected boolean isParentReachable() {
        return false;
    }

    protected boolean isDetailActivity() {
        return false;
    }

    public String[] getParentClassNamesArray() {
        return new String[0];
    }

    public void onDelayedAdLoad() {
    }
}
