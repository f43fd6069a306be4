// Stand-in for the maker's ad library (fsad): hands out ad requests.
package com.milavia.tv.fsad;

import android.view.ViewGroup;

import com.milavia.tv.fsad.net.entity.FSAdSpot;
import com.milavia.tv.fsad.request.FSAdLoadAdapter;
import com.milavia.tv.fsad.request.FSAdRequest;

public class FSAd {
    private static final FSAd sInstance = new FSAd();

    public static FSAd getInstance() {
        return sInstance;
    }

    public FSAdRequest newRequest(FSAdSpot spot, FSAdLoadAdapter listener, ViewGroup container) {
        return new FSAdRequest(listener);
    }
}
