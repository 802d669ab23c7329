/*
 * A ViewPager with a public activeView field that the photo screens share as page state; it adds
 * no behaviour of its own.
 */
package com.JalteTix.bk1design;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The photo screens' pager.
 */
public class PhotoViewPager extends ViewPager {
    /**
     * The page view last acted on; the screens clear it when another page is selected.
     */
    public View activeView;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
