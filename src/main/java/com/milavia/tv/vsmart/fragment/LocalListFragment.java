/*
 * Fills the shared list from a synchronous local source. getData clears the list, adds whatever
 * the subclass's loadList returns, refreshes the adapter, then shows either the no-data state or
 * nothing. Pull-to-refresh is disabled and the lifecycle hooks are empty, so subclasses override
 * only what they need.
 */
package com.milavia.tv.vsmart.fragment;

import android.os.Bundle;

import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.widget.VPlusLoadingView;

import java.util.List;

/** Base of the pages listing videos kept on the device (no pull-down, no paging). */
public abstract class LocalListFragment extends CommonFragment {

    protected abstract List<? extends VMISVideoInfo> loadList();

    @Override
    protected void getParams(Bundle bundle) {
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_common;
    }

    @Override
    public void setFragmentTag() {
        mFragmentTag = FragmentType.THEME;
    }

    @Override
    protected void initViews() {
        mPtrLayout.setEnabled(false);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void onDestroyFragment() {
    }

    @Override
    protected void getData(String fromType, boolean first) {
        mVideoInfoList.clear();
        mVideoInfoList.addAll(loadList());
        mCommonAdapter.notifyDataSetChanged();
        // No loading state is needed because the load completes inside this call.
        mLoadingView.show(mVideoInfoList.isEmpty() ? VPlusLoadingView.Type.ERROR_NO_DATA : VPlusLoadingView.Type.GONE);
    }
}
