/*
 * Loads one asset image off the main thread and hands it back on the main thread. doInBackground
 * opens and decodes the stream, and onPostExecute caches the drawable. It then sets the drawable
 * only if the ImageView still exists and its tag still equals this path. Callers set the tag to
 * the path before starting, and a cleared tag afterwards marks the view as filled.
 */
package com.JalteTix.bk1design;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Decodes one asset off the main thread, keeps it in the ImageCache and shows it in the view,
 * unless the view's tag has moved on to another path since.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
    /**
     * Held weakly, so a pending load does not keep a finished screen's view in memory.
     */
    private final WeakReference<ImageView> viewRef;
    private final String assetPath;
    private final Context context;

    public ImageLoadTask(ImageView view, String assetPath) {
        this.viewRef = new WeakReference<>(view);
        this.assetPath = assetPath;
        // The application context outlives the view's activity, so the task can still finish after
        // the screen is gone.
        this.context = view.getContext().getApplicationContext();
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        try {
            InputStream in = context.getAssets().open(assetPath);
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // A stream that does not decode gives null, as an IOException does below;
                // onPostExecute then neither caches nor sets anything.
                return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        if (drawable == null) {
            return;
        }
        ImageCache.getInstance(context).put(assetPath, drawable);
        ImageView view = viewRef.get();
        if (view != null && assetPath.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            view.setTag(null);
        }
    }
}
