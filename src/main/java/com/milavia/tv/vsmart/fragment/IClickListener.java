/*
 * Reports a tap on a row's view together with its video and an action code.
 */
package com.milavia.tv.vsmart.fragment;

import android.view.View;

import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;

public interface IClickListener {
    void onClick(View view, VMISVideoInfo entity, int code);
}
