/*
 * A plain View filled with the blur_view_bg color at construction; it draws nothing else and does
 * no blurring of its own.
 */
package com.milavia.tv.vsmart.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.milavia.tv.vsmart.R;

/** The translucent bar behind the bottom navigation. */
public class FsBlurView extends View {

    public FsBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(getResources().getColor(R.color.blur_view_bg));
    }
}
