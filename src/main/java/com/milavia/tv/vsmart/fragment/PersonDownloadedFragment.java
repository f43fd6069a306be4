/*
 * Inherits the downloading page's observer, so every PersonDownloadCtl change reloads the list,
 * but reads the downloaded list instead. Its click listener wraps mIClickListener: code 18 deletes
 * the video and reloads at once, and any other code reaches the wrapped listener only outside edit
 * mode.
 */
package com.milavia.tv.vsmart.fragment;

import android.os.Bundle;
import android.view.View;

import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.vsmart.download.PersonDownloadCtl;

import java.util.List;

/** Downloaded videos, reloaded on every change as the downloading page is; in edit mode only delete (code 18) works. */
public class PersonDownloadedFragment extends PersonDownloadingFragment {
    private boolean mEditMode;

    @Override
    protected void getParams(Bundle bundle) {
        mSPClickListener = new IClickListener() {
            @Override
            public void onClick(View view, VMISVideoInfo entity, int code) {
                if (code == 18) {
                    PersonDownloadCtl.getInstance().deleteVideo(entity);
                    getData(REFRESH_TYPE_FIRST, false);
                } else if (!mEditMode) {
                    mIClickListener.onClick(view, entity, code);
                }
            }
        };
    }

    /**
     * Keeps the click filter's flag and the adapter's edit display in step, so both should be set
     * through this method.
     */
    public void setEditMode(boolean editMode) {
        mEditMode = editMode;
        mCommonAdapter.setEditMode(editMode);
    }

    @Override
    protected List<? extends VMISVideoInfo> loadList() {
        return PersonDownloadCtl.getInstance().getDownloadedList();
    }
}
