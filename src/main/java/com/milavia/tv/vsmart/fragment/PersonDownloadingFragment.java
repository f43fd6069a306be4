/*
 * Adds an observer to PersonDownloadCtl when listeners are set up and removes it in
 * onDestroyFragment. Every data change reloads the list from the controller rather than using the
 * list the observer receives.
 */
package com.milavia.tv.vsmart.fragment;

import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.vsmart.autodownload.VMISVideoPregressInfo;
import com.milavia.tv.vsmart.download.PersonDownloadCtl;

import java.util.List;

/** Videos being downloaded; the rows follow PersonDownloadCtl's progress. */
public class PersonDownloadingFragment extends LocalListFragment {
    private final PersonDownloadCtl.PersonDownloadCtlObserver mObserver = new PersonDownloadCtl.PersonDownloadCtlObserver() {
        @Override
        public void onFailed(Throwable e) {
        }

        @Override
        public void onDataChanged(List<VMISVideoPregressInfo> list) {
            // The progress list passed in is ignored; getData calls loadList again, which in the
            // downloaded subclass reads the downloaded list.
            getData(REFRESH_TYPE_FIRST, false);
        }
    };

    @Override
    protected void initListener() {
        PersonDownloadCtl.getInstance().addObserver(mObserver);
    }

    @Override
    protected void onDestroyFragment() {
        PersonDownloadCtl.getInstance().removeObserver(mObserver);
    }

    @Override
    protected List<? extends VMISVideoInfo> loadList() {
        return PersonDownloadCtl.getInstance().getDownloadingList();
    }
}
