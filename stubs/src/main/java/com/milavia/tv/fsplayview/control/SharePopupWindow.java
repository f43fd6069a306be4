// Stand-in for the maker's player library (fsplayview): a share popup handing the share URL to Android's chooser.
package com.milavia.tv.fsplayview.control;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.funshion.share.ui.FSShareView;
import com.milavia.tv.fscommon.util.FSScreen;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.vsmart.R;

public class SharePopupWindow extends PopupWindow {

    public SharePopupWindow(final Context context, int width, int height, final VMISVideoInfo entity,
                            FSShareView.ShareViewPlaceType type) {
        super(width, height);
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(0x99000000);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView share = new TextView(context);
        share.setId(R.id.fs_share_button);
        share.setText(R.string.fs_share);
        share.setGravity(Gravity.CENTER);
        share.setTextColor(Color.BLACK);
        share.setBackgroundColor(Color.WHITE);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_TEXT, entity.getShare());
                context.startActivity(Intent.createChooser(send, context.getString(R.string.fs_share)));
                dismiss();
            }
        });
        root.addView(share, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FSScreen.dip2px(context, 56), Gravity.BOTTOM));
        setContentView(root);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
