/*
 * Shows the personal-center screen: the user's name, avatar and a header image, plus rows that
 * open favorites, watch history, downloads, feedback and settings. onCreateView inflates the
 * layout and binds views, and onActivityCreated registers the fragment with FSUser to receive
 * login and logout callbacks. Those callbacks, and setUserVisibleHint when the page becomes
 * visible, fill in the profile or reset it to defaults. Tapping a row starts the matching activity
 * and then posts an event asking the playback screen to finish. onDestroyView unregisters and
 * unbinds, so callbacks that arrive later return early on the null views.
 */
package com.milavia.tv.vsmart.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.milavia.tv.fscommon.appinfo.FSAppType;
import com.milavia.tv.fsnet.entity.FSUserInfoEntity;
import com.milavia.tv.image.FSImageLoader;
import com.milavia.tv.vsmart.FSVPlusApp;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.DownloadActivity;
import com.milavia.tv.vsmart.activity.FeedbackActivity;
import com.milavia.tv.vsmart.activity.LoginActivity;
import com.milavia.tv.vsmart.activity.PersonCollectionActivity;
import com.milavia.tv.vsmart.activity.PersonDownloadActivity;
import com.milavia.tv.vsmart.activity.PersonSettingActivity;
import com.milavia.tv.vsmart.activity.base.MediaBaseFragmentActivity;
import com.milavia.tv.vsmart.login.FSUser;
import com.milavia.tv.vsmart.utils.FSPageReporter;
import com.milavia.tv.vsmart.widget.FsBlurView;

import org.greenrobot.eventbus.EventBus;

public class PersonalFragment extends Fragment implements FSUser.Login {
    private static final String TAG = "PersonalFragment";

    /**
     * Passed to PersonCollectionActivity to choose which list it shows: 1 for history, 2 for
     * collection.
     */
    private static final int PERSON_HISTORY = 0x1;
    private static final int PERSON_COLLECTION = 0X2;

    public Activity mContext;

    @BindView(R.id.login_icon)
    public ImageView mLoginIcon;
    @BindView(R.id.user_name)
    public TextView mUserName;
    @BindView(R.id.login_header)
    ImageView mLoginHeader;
    @BindView(R.id.transfer_view)
    FsBlurView transferView;
    @BindView(R.id.setting_container)
    LinearLayout settingContainer;

    private Handler mHandler;
    private Unbinder mUnbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup
            container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal_center, container, false);
        // The returned unbinder is kept for onDestroyView, which must call it exactly once.
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
        mHandler = new Handler();
        // Registering happens after the views are bound in onCreateView, so a login or logout
        // callback finds its views set.
        FSUser.getInstance().register(this);
        initViews();
        //上报theme
        new FSPageReporter().repotrPage("theme", "", FSVPlusApp.mFSVPlusApp);
    }

    /**
     * Setting a listener, even an empty one, makes each view clickable, so taps on them are
     * consumed here with no action.
     */
    private void initViews() {
        // 模糊背景点击事件
        transferView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // 整个设置按钮layout点击事件
        settingContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reports the "mine" page only when the fragment is shown, not when it is hidden.
        if (!hidden) {
            new FSPageReporter().repotrPage("mine",  "", FSVPlusApp.mFSVPlusApp);
        }
    }

    @OnClick(R.id.user_name)
    public void onClickLogin(View view) {
        // Already logged-in users get no action; only a logged-out tap opens the login screen.
        if (!FSUser.getInstance().isLogin()) {
            LoginActivity.start(getActivity());
        }
    }

    @OnClick(R.id.login_icon)
    public void onClickPhoto(View view) {
        if (!FSUser.getInstance().isLogin()) {
            LoginActivity.start(getActivity());
        }
    }

    @OnClick({R.id.layout_favorite, R.id.layout_watch_history, R.id.layout_setting, R.id.layout_feedback, R.id.layout_my_download,R.id.layout_auto_download})
    public void onPeronItemClick(View view) {
        // For example, a tap on layout_favorite starts PersonCollectionActivity with
        // PERSON_COLLECTION (2) and then posts the finish-play event; an id not listed does
        // nothing.
        switch (view.getId()) {
            case R.id.layout_favorite:
                PersonCollectionActivity.start(getActivity(), PERSON_COLLECTION);
                finishMainPlaying();
                break;
            case R.id.layout_watch_history:
                PersonCollectionActivity.start(getActivity(), PERSON_HISTORY);
                finishMainPlaying();
                break;
            case R.id.layout_my_download:
                PersonDownloadActivity.start(getActivity(), "setting");
                finishMainPlaying();
                break;
            case R.id.layout_feedback:
                FeedbackActivity.start(getActivity());
                finishMainPlaying();
                break;
            case R.id.layout_auto_download://自动离线
                DownloadActivity.start(getActivity());
                finishMainPlaying();
                break;
            case R.id.layout_setting:
                PersonSettingActivity.start(getActivity());
                finishMainPlaying();
                break;
            default:
                break;
        }
    }

    @Override
    public void login(FSUserInfoEntity userInfo) {
        // Returns early while the views are not bound, for example when setUserVisibleHint runs
        // before onCreateView.
        if (mUserName == null || mLoginIcon == null || mLoginHeader == null) {
            return;
        }
        if (userInfo != null) {
            // A null nickname leaves whatever text the name view already shows.
            if (userInfo.getNickName() != null) {
                mUserName.setText(userInfo.getNickName());
            }
            // The remote avatar is used only when both the icon field and the real icon URL are
            // present; otherwise both images fall back to the default drawables.
            if (userInfo.getUser_icon() != null && !TextUtils.isEmpty(userInfo.getRealIcon())) {
                FSImageLoader.displayPhoto(mContext, userInfo.getRealIcon(), mLoginIcon);
                downloadImage(userInfo.getRealIcon(), mLoginHeader);
            } else {
                mLoginIcon.setImageResource(R.drawable.topic_default_photo);
                mLoginHeader.setImageResource(R.drawable.bg_default_header);
            }
        } else {
            mLoginIcon.setImageResource(R.drawable.topic_default_photo);
            mLoginHeader.setImageResource(R.drawable.bg_default_header);
        }

    }

    @Override
    public void logout() {
        if (mUserName == null || mLoginIcon == null || mLoginHeader == null) {
            return;
        }
        mUserName.setText(R.string.login_hint);
        mLoginIcon.setImageResource(R.drawable.topic_default_photo);
        mLoginHeader.setImageResource(R.drawable.bg_default_header);
        // The portal view is hidden only for this app type, the counterpart of downloadImage
        // showing it.
        if (TextUtils.equals("aphone_v_popular", FSAppType.getName())) {
            // 登出隐藏传送门布局
            transferView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // Refreshes the profile from the current login state each time the page becomes
            // visible, since a change made elsewhere may not have updated these views.
            if (FSUser.getInstance().isLogin()) {
                login(FSUser.getInstance().getUserInfo());
            } else {
                logout();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        FSUser.getInstance().unRegister(this);
        // Clears the bound views and their listeners, so login and logout see null views.
        mUnbinder.unbind();
        // Pending callbacks posted to the handler are dropped so none run after the view is gone.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    private void downloadImage(final String url, ImageView view) {
        // An empty URL leaves the target image and the portal visibility unchanged.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (TextUtils.equals("aphone_v_popular", FSAppType.getName())) {
            // 显示传送门布局
            transferView.setVisibility(View.VISIBLE);
        }
        // Glide loads the avatar URL into the header image view.
        Glide.with(mContext).load(url).into(view);
    }

    /**
     * 退出播放界面
     */
    private void finishMainPlaying() {
        MediaBaseFragmentActivity.FinishPlayEvent finishPlayEvent = new
                MediaBaseFragmentActivity.FinishPlayEvent();
        // Tags the event so receivers of FinishPlayEvent can tell it asks playback to end.
        finishPlayEvent.eventType = "on_media_play_finshed";
        EventBus.getDefault().post(finishPlayEvent);
    }
}
