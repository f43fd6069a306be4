/*
 * Maps every play-history record from FSDB into a row through FSDataUtil.collectionToVideoInfo,
 * keeping FSDB's order, and tags the page as history.
 */
package com.milavia.tv.vsmart.fragment;

import com.milavia.tv.fsdb.FSDB;
import com.milavia.tv.fsdb.entity.PlayHistory;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.vsmart.utils.FSDataUtil;

import java.util.ArrayList;
import java.util.List;

/** The play history from FSDB, newest first. */
public class PersonHistoryFragment extends LocalListFragment {

    @Override
    public void setFragmentTag() {
        mFragmentTag = FragmentType.HISTORY;
    }

    @Override
    protected List<VMISVideoInfo> loadList() {
        // A new list is built on every getData call.
        List<VMISVideoInfo> list = new ArrayList<>();
        for (PlayHistory history : FSDB.instance().getPlayHistoryAPI().getAllPlayHistory()) {
            list.add(FSDataUtil.collectionToVideoInfo(history));
        }
        return list;
    }
}
