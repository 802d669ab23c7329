/*
 * Shows the launcher list, a grid with one row per entry of two parallel arrays: the title
 * resource and the screen class at each index. Binding a row sets its title and a click that
 * starts the class at the row's current adapter position through ActivityNavigator. The row count
 * comes from the class array, so both arrays must keep the same length and order.
 */
package com.JalteTix.bk1design;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The launcher: one cell per gallery, titled with its activity title; a tap opens the gallery.
 */
public class MainActivity extends AndromoActivity {
    /**
     * Index i here must line up with index i of GALLERY_CLASSES; a longer class array would read
     * past the end of this one.
     */
    private static final int[] GALLERY_TITLES = {R.string.Gallery184431_activity_title,
            R.string.Gallery184436_activity_title, R.string.Gallery184442_activity_title};
    private static final Class<?>[] GALLERY_CLASSES = {Gallery184431_Content.class,
            Gallery184436.class, Gallery184442.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate installs the layout and the toolbar, so the title and the recycler lookup
        // must come after it.
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.app_name);
        DetachingRecyclerView recyclerView = (DetachingRecyclerView) findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, 1));
        recyclerView.setAdapter(new GalleryAdapter());
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.main);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.app_name);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Main";
    }

    private final class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_1, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(GALLERY_TITLES[position]);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, not captured at bind time, so the target
                    // follows the row if positions shift.
                    ActivityNavigator.startActivity(MainActivity.this, new Intent(MainActivity.this,
                            GALLERY_CLASSES[holder.getAdapterPosition()]));
                }
            });
        }

        @Override
        public int getItemCount() {
            return GALLERY_CLASSES.length;
        }
    }
}
