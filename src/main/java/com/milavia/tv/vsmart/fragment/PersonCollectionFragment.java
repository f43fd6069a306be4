/*
 * Turns every stored collection into a VMISVideoInfo row through FSDataUtil, in the order FSDB
 * returns them, and tags the page as the collection page.
 */
package com.milavia.tv.vsmart.fragment;

import com.milavia.tv.fsdb.FSDB;
import com.milavia.tv.fsdb.entity.MyCollection;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.vsmart.utils.FSDataUtil;

import java.util.ArrayList;
import java.util.List;

/** The collections from FSDB, newest first. */
public class PersonCollectionFragment extends LocalListFragment {

    @Override
    public void setFragmentTag() {
        mFragmentTag = FragmentType.COLLECTION;
    }

    @Override
    protected List<VMISVideoInfo> loadList() {
        // A new list is built on every getData call.
        List<VMISVideoInfo> list = new ArrayList<>();
        for (MyCollection collection : FSDB.instance().getMyCollectionAPI().getAllMyCollection()) {
            list.add(FSDataUtil.collectionToVideoInfo(collection));
        }
        return list;
    }
}
