/*
 * Builds one photo page. The asset path, title and caption travel in the argument bundle, while
 * caption visibility and the shared ImageCache are set directly by newInstance. onCreateView
 * either shows a cached photo at once or starts an ImageLoadTask guarded by the view's tag.
 * setCaptionState lets the hosting screen toggle the caption panel, with or without a fade.
 * Caption visibility survives recreation through saved state, and a missing cache falls back to
 * the singleton.
 */
package com.JalteTix.bk1design;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of a photo screen: the photo with its title and caption over it.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_ASSET_PATH = "asset_path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String STATE_CAPTIONS_VISIBLE = "captions_visible";

    private ImageCache imageCache;
    private boolean captionsVisible = true;
    private View captionPanel;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean captionsVisible, ImageCache cache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        fragment.setArguments(args);
        // These two fields are not in the bundle, so a fragment the system recreates loses them;
        // onCreate restores them from saved state and from the singleton.
        fragment.captionsVisible = captionsVisible;
        fragment.imageCache = cache;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved value overrides the one from newInstance; if the key is absent, the panel
        // defaults to visible.
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean(STATE_CAPTIONS_VISIBLE, true);
        }
        if (imageCache == null) {
            imageCache = ImageCache.getInstance(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_viewer, container, false);
        Bundle args = getArguments();
        String assetPath = args.getString(ARG_ASSET_PATH);

        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        // The tag records which path this view wants, and ImageLoadTask sets its drawable only
        // while the tag still matches.
        photo.setTag(assetPath);
        BitmapDrawable drawable = imageCache.getDrawable(assetPath, new ImageLoadTask(photo, assetPath));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            // Clearing the tag marks the photo as filled, the same state ImageLoadTask leaves
            // after a late load.
            photo.setTag(null);
        }
        // A long press on the photo opens the screen's menu (wallpaper, share).
        getActivity().registerForContextMenu(photo);

        ((TextView) view.findViewById(R.id.photo_title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.photo_caption)).setText(args.getString(ARG_CAPTION));
        captionPanel = view.findViewById(R.id.caption_panel);
        captionPanel.setVisibility(captionsVisible ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped with the view, so setCaptionState does not touch a panel that is no longer
        // shown.
        captionPanel = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_CAPTIONS_VISIBLE, captionsVisible);
    }

    /**
     * Shows or hides the title and caption, fading them when animate is true.
     */
    public void setCaptionState(boolean visible, boolean animate) {
        captionsVisible = visible;
        // With no view yet, only the flag is stored, and onCreateView applies it when the page is
        // built.
        if (captionPanel == null) {
            return;
        }
        if (animate) {
            // Fading in runs alpha from 0 to 1 and fading out from 1 to 0, each over 300 ms.
            AlphaAnimation fade = new AlphaAnimation(visible ? 0f : 1f, visible ? 1f : 0f);
            fade.setDuration(300);
            captionPanel.startAnimation(fade);
        }
        captionPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
