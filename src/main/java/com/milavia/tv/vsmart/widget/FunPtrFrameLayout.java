/*
 * A pull-to-refresh frame that installs a FunPtrHeader both as the header view and as a registered
 * UI handler, so the header receives the pull-state callbacks.
 */
package com.milavia.tv.vsmart.widget;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrFrameLayout;

/** Pull-to-refresh layout whose header is a FunPtrHeader. */
public class FunPtrFrameLayout extends PtrFrameLayout {

    public FunPtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        FunPtrHeader header = new FunPtrHeader(context);
        setHeaderView(header);
        addPtrUIHandler(header);
    }
}
