/*
 * Reuses ChannelVideoFragment's paging with the follow feed as source, and makes every load depend
 * on login state. getData shows or hides the login prompt, then either runs the normal load or
 * cancels a pending one. FSUser login and logout callbacks and FollowEvents from FSFollowAPI all
 * lead to a first load, so the list rebuilds from page 1 whenever the user or the follows change.
 * The fragment registers with FSUser in initListener and unregisters in onDestroyFragment.
 */
package com.milavia.tv.vsmart.fragment;

import android.view.View;

import com.milavia.tv.fsnet.entity.FSUserInfoEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoDataList;
import com.milavia.tv.fsnet.rest.VMIS;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.LoginActivity;
import com.milavia.tv.vsmart.follow.FSFollowAPI;
import com.milavia.tv.vsmart.login.FSUser;
import com.milavia.tv.vsmart.widget.VPlusLoadingView;

import org.greenrobot.eventbus.Subscribe;

/** Follow tab: a login prompt when logged out, else the videos of the followed topics. */
public class FollowMainContentFragment extends ChannelVideoFragment implements FSUser.Login {
    private View mLoginLayout;

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_follow;
    }

    @Override
    protected void initViews() {
        // super installs the pull and retry handlers, which call this class's getData and so also
        // respect login.
        super.initViews();
        mLoginLayout = getView().findViewById(R.id.follow_login_layout);
        getView().findViewById(R.id.follow_login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.start(getActivity());
            }
        });
    }

    @Override
    protected void initListener() {
        super.initListener();
        FSUser.getInstance().register(this);
    }

    @Override
    protected void getData(String fromType, boolean first) {
        boolean login = FSUser.getInstance().isLogin();
        mLoginLayout.setVisibility(login ? View.GONE : View.VISIBLE);
        if (login) {
            super.getData(fromType, first);
        } else if (mSubscriber != null) {
            mSubscriber.unsubscribe();
            mSubscriber = null;
        }
    }

    @Override
    protected void request(String page, String fromType, FSSubscriber<VMISVideoDataList> subscriber) {
        // Only the page is forwarded; fromType and the channel id play no part in the follow
        // request.
        VMIS.instance().getFollowVideoList(page, subscriber);
    }

    @Override
    public void login(FSUserInfoEntity userInfo) {
        getData(REFRESH_TYPE_FIRST, true);
    }

    @Override
    public void logout() {
        // Cleared here because getData, while logged out, neither loads nor clears the list.
        mVideoInfoList.clear();
        mCommonAdapter.notifyDataSetChanged();
        mLoadingView.show(VPlusLoadingView.Type.GONE);
        getData(REFRESH_TYPE_FIRST, false);
    }

    /**
     * No threadMode is given, so EventBus calls this on the thread that posted the event.
     */
    @Subscribe
    public void onFollowEvent(FSFollowAPI.FollowEvent event) {
        getData(REFRESH_TYPE_FIRST, false);
    }

    @Override
    protected void onDestroyFragment() {
        super.onDestroyFragment();
        FSUser.getInstance().unRegister(this);
    }
}
