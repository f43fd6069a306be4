/*
 * Lists AutoDownloadCtl's auto list through LocalListFragment's synchronous load. Every
 * DownloadNotice, whatever it carries, triggers a full reload.
 */
package com.milavia.tv.vsmart.fragment;

import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.vsmart.autodownload.AutoDownloadCtl;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/** The auto-offline videos with their state; reloads as each download ends. */
public class DownLoadFragment extends LocalListFragment {

    @Override
    protected List<? extends VMISVideoInfo> loadList() {
        return AutoDownloadCtl.getInstance().getAutoList();
    }

    /**
     * Delivered on the main thread because getData rebuilds the adapter and views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadNotice(AutoDownloadCtl.DownloadNotice notice) {
        getData(REFRESH_TYPE_FIRST, false);
    }
}
