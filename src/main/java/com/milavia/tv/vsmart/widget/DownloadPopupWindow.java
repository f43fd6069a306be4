/*
 * Shows a popup that offers one video for download, with its still, title, duration, download
 * status and the list of definitions fetched for it. Construction inflates and binds the layout,
 * optionally dims the activity window and registers the popup as a PersonDownloadCtl observer; the
 * dismiss listener undoes both. setVideoInfo must be called next: it fills the views, reads the
 * video's download task state and starts an asynchronous definition request whose callbacks store
 * mDefinitionList and pick selectPosition. onClick reads that list, position and state to decide
 * whether to hand the chosen definition to IDownloadListener, and onDataChanged keeps the
 * downloading-count badge current.
 */
package com.milavia.tv.vsmart.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.milavia.tv.download.DownloadTask;
import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.fscommon.util.FSScreen;
import com.milavia.tv.fsnet.entity.PV.PVMediaEntityV5;
import com.milavia.tv.fsnet.entity.PV.PVVideoEntityDetialInfoV5;
import com.milavia.tv.fsnet.entity.PV.PVVideoEntityV5;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsnet.rest.PV;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;
import com.milavia.tv.vsmart.FSVPlusApp;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.autodownload.VMISVideoPregressInfo;
import com.milavia.tv.vsmart.download.ContainSizeManager;
import com.milavia.tv.vsmart.download.PersonDownloadCtl;
import com.milavia.tv.vsmart.fragment.DefinitionSelectListener;
import com.milavia.tv.vsmart.utils.FSMediaScreen;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

/**
 * description: 展示下载弹框
 */

public class DownloadPopupWindow extends PopupWindow implements View.OnClickListener, PersonDownloadCtl.PersonDownloadCtlObserver {

    @BindView(R.id.download_pop_close)
    protected ImageView downloadPopClose;
    @BindView(R.id.download_video_container)
    RelativeLayout downloadVideoContainer;
    @BindView(R.id.download_pop_image)
    ZQImageViewRoundOval downloadPopImage;
    @BindView(R.id.definition_title)
    TextView definitionTitle;
    @BindView(R.id.definition_size)
    TextView definitionSize;
    @BindView(R.id.definition_list)
    DefinitionLinearLayout definitionLinearLayout;
    @BindView(R.id.download_notice_dote)
    TextView downloadNotice;
    @BindView(R.id.is_download_image)
    ImageView isDownloadImage;
    @BindView(R.id.loading_indicator)
    ProgressBar loadingIndicator;
    @BindView(R.id.download_pop_image_container)
    RelativeLayout popImageContainer;
    @BindView(R.id.can_not_download)
    TextView canNotDownload;
    @BindView(R.id.definition_title_container)
    LinearLayout definitionTitleContainer;

    /**
     * Set by setVideoInfo and passed unchanged to IDownloadListener.download; null until then.
     */
    protected VMISVideoInfo videoInfo;
    private IDownloadListener mDownloadListener;
    /**
     * Index into mDefinitionList of the chosen definition. A value of -1 means none, and while it
     * is -1, clicks on the image, title or size do nothing.
     */
    private int selectPosition = -1;


    /**
     * Read by initView and by the dismiss listener to decide whether the activity window is dimmed
     * and later restored.
     */
    private boolean isChangeActivityBackground = true;
    private ContainSizeManager manager;
    private List<PVVideoEntityDetialInfoV5> mDefinitionList;
    private FSSubscriber<PVMediaEntityV5> mMSubscriber;
    private FSSubscriber<PVVideoEntityV5> mVSubscriber;
    private final Activity mContext;
    /**
     * Read once when the popup is constructed, so a later preference change does not affect an
     * open popup. It is the first code CheckDefintionPosition looks for.
     */
    private String defaultCode = FSPreference.instance().getString(FSPreference.PrefID.PREF_PLAY_DEFAULT_DEFINITION);
    /**
     * Copy of the download task state taken in setVideoInfo, or 4 when no task exists. onClick
     * refuses to download for 0, 1, 2 and 3.
     */
    private int state;

    /**
     * Handed to DefinitionLinearLayout on each successful fetch, so a row click records the index
     * and highlights that row.
     */
    private DefinitionSelectListener mListener = new DefinitionSelectListener() {
        @Override
        public void onClick(int position) {
            selectPosition = position;
            definitionLinearLayout.setDefinitionSelect(position);
        }
    };


    /**
     * Callbacks to the owner. download receives the video together with the chosen definition's
     * file size, code and name, and start is called just before the popup closes from the download
     * list entry.
     */
    public interface IDownloadListener {
        public void download(VMISVideoInfo video, long fileSize, String code, String name);

        public void start();
    }

    public DownloadPopupWindow(Activity context, IDownloadListener listener) {
        super(context);
        mContext = context;
        mDownloadListener = listener;
        initView(context);
        initListeners();
        PersonDownloadCtl.getInstance().addObserver(this);
        manager = new ContainSizeManager();
    }

    public DownloadPopupWindow(Activity context, IDownloadListener listener, boolean isBackGroundChange) {
        super(context);
        mContext = context;
        mDownloadListener = listener;
        // Assigned before initView because initView reads it to decide on dimming.
        isChangeActivityBackground = isBackGroundChange;
        initView(context);
        initListeners();
        PersonDownloadCtl.getInstance().addObserver(this);
        manager = new ContainSizeManager();
    }

    private void initView(Context context) {
        // Inflated without a parent, so the popup's own setWidth and setHeight below set its size
        // instead of layout params from the XML root.
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_download_pop, null);
        setContentView(contentView);
        int widthPixels = FSMediaScreen.mWidth;
        // Binding must come before the layout-parameter code below, which dereferences the bound
        // popImageContainer, downloadPopImage and definitionTitleContainer.
        ButterKnife.bind(this, contentView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        update();


        // The still takes two fifths of the screen width with a 0.56 height ratio. For an
        // FSMediaScreen.mWidth of 1920 that gives 768 by 430 pixels (768 * 0.56 = 430.08,
        // truncated).
        int width = widthPixels * 2 / 5;
        int height = (int) (width * 0.56);
        RelativeLayout.LayoutParams popImageContainerlp = new RelativeLayout.LayoutParams(width, height);
        // Margins are raw pixels, unlike the corner radius, which is converted from dips.
        popImageContainerlp.setMargins(30, 0, 0, 0);
        popImageContainerlp.addRule(RelativeLayout.BELOW, R.id.definition_list);
        popImageContainer.setLayoutParams(popImageContainerlp);
        downloadPopImage.setType(ZQImageViewRoundOval.TYPE_ROUND);
        downloadPopImage.setRoundRadius(FSScreen.dip2px(mContext, 4));
        downloadPopImage.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.image_default_layout));
        // The title block uses the same height as the still and sits to its right, so the two line
        // up in one row under the definition list.
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, height);
        titleLp.addRule(RelativeLayout.RIGHT_OF, R.id.download_pop_image_container);
        titleLp.addRule(RelativeLayout.BELOW, R.id.definition_list);
        titleLp.setMargins(30, 0, 20, 0);
        definitionTitleContainer.setLayoutParams(titleLp);
        setFocusable(true);
        setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);

        // Dims the whole activity window to half alpha behind the popup.
        if (isChangeActivityBackground) {
            backgroundAlpha(0.5f);
        }
        initAnims();
    }

    private void initAnims() {

    }

    private void initListeners() {
        // Runs whenever the popup is dismissed, including from onClick, so the cleanup lives here
        // rather than in dismiss.
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (isChangeActivityBackground) {
                    backgroundAlpha(1f);

                }
                // Unregistering stops onDataChanged from touching this popup's views after it
                // closes.
                PersonDownloadCtl.getInstance().removeObserver(DownloadPopupWindow.this);
            }
        });
    }

    /**
     * Alpha applies to the entire activity window, and it takes effect only once the modified
     * attributes are set back on the window.
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        mContext.getWindow().setAttributes(lp);
    }

    public void setVideoInfo(VMISVideoInfo videoInfo) {
        this.videoInfo = videoInfo;
        // Duration must be a string of digits, since changeTime passes it to Long.parseLong, which
        // throws NumberFormatException otherwise.
        definitionTitle.setText(videoInfo.getTitle());
        definitionSize.setText(changeTime(videoInfo.getDuration()));
        Glide.with(mContext)
                .load(videoInfo.getStill())
                .centerCrop()
                .into(downloadPopImage);
        // Any existing task is looked up by video id. Its state picks the status icon here and
        // decides whether onClick will start a download.
        final DownloadTask task = FSVPlusApp.mFSVPlusApp.getFSDownloadImpl().getTaskByVideoId(
                videoInfo.getVideo_id());
        if (task != null) {
            state = task.getState();
            // States 0, 1 and 3 show the downloading icon and 2 shows the downloaded icon; any
            // other value leaves the icon untouched.
            switch (state) {
                case 0:
                case 1:
                case 3:
                    isDownloadImage.setVisibility(View.VISIBLE);
                    isDownloadImage.setBackgroundDrawable(
                            mContext.getResources().getDrawable(R.drawable.per_is_downloading_icon));
                    break;
                case 2:
                    isDownloadImage.setVisibility(View.VISIBLE);
                    isDownloadImage.setBackgroundDrawable(
                            mContext.getResources().getDrawable(R.drawable.per_is_downloaded_icon));
                    break;
                default:
                    break;
            }
        } else {
            // no task for this video yet
            state = 4;
            // The icon stays hidden. State 4 is outside every blocked value, so onClick will allow
            // a download.
            isDownloadImage.setVisibility(View.GONE);
            isDownloadImage.setBackgroundDrawable(
                    mContext.getResources().getDrawable(R.drawable.per_is_downloading_icon));
        }



        // The request starts after the views are filled, so the title and still show while the
        // definition list loads.
        requestHashInfo(videoInfo);
    }

    @OnClick({R.id.download_list_enter, R.id.download_pop_close, R.id.download_video_container, R.id.download_pop_image_container, R.id.definition_title, R.id.definition_size})
    @Override
    public void onClick(View v) {
        // download_video_container is listed in @OnClick but has no case here, so its clicks fall
        // to default and do nothing.
        switch (v.getId()) {
            case R.id.download_list_enter:
                mDownloadListener.start();
                dismiss();
                break;
            case R.id.download_pop_close:
                dismiss();
                break;
            case R.id.download_pop_image_container:
            case R.id.definition_title:
            case R.id.definition_size:
                // Ignored until a fetch has stored the list and chosen a position. For example,
                // with state 4 and selectPosition 1 on a list whose entry 1 has code hd, download
                // receives hd with that entry's file size and name.
                if (mDefinitionList != null && selectPosition >= 0) {
                    String code = mDefinitionList.get(selectPosition).getCode();
                    String name = mDefinitionList.get(selectPosition).getName();
                    long fileSize = mDefinitionList.get(selectPosition).getFilesize();

                    if (state == 2) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.toast_video_downloaded), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (state == 0 || state == 3 || state == 1) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.toast_video_downloading), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Only reached when state is none of 0 to 3; the status icon then switches to
                    // downloading right away.
                    mDownloadListener.download(videoInfo, fileSize, code, name);
                    isDownloadImage.setVisibility(View.VISIBLE);
                    isDownloadImage.setBackgroundDrawable(
                            mContext.getResources().getDrawable(R.drawable.per_is_downloading_icon));


                }
                break;
            default:
                break;
        }
    }

    @Override
    public void dismiss() {
        // Restoring the alpha and removing the observer happen in the OnDismissListener set by
        // initListeners, not here.
        super.dismiss();
    }

    /**
     * Shows the spinner, then requests the definition list from the call that matches the video's
     * template; every outcome hides the spinner again.
     */
    private void requestHashInfo(VMISVideoInfo videoInfo) {
        loadingIndicator.setVisibility(View.VISIBLE);
        try {
            // A null template makes equals throw, and that exception lands in the catch below,
            // which shows the same cannot-download state as onFailed.
            if (videoInfo.getTemplate().equals(VMISVideoInfo.Template.MEDIA.name)) {
                mMSubscriber = new FSSubscriber<PVMediaEntityV5>() {
                    @Override
                    public void onSuccess(PVMediaEntityV5 o) {

                        definitionLinearLayout.setVisibility(View.VISIBLE);
                        popImageContainer.setVisibility(View.VISIBLE);
                        definitionTitle.setVisibility(View.VISIBLE);
                        definitionSize.setVisibility(View.VISIBLE);
                        definitionTitleContainer.setVisibility(View.VISIBLE);
                        definitionLinearLayout.setDefinitionListener(mListener);
                        definitionLinearLayout.setDefintionData(o.getMp4());
                        // Storing the list is what lets onClick act. CheckDefintionPosition then
                        // sets selectPosition, which setDefinitionSelect highlights, or -1 is
                        // passed when no code matched.
                        mDefinitionList = o.getMp4();
                        CheckDefintionPosition(mDefinitionList);
                        definitionLinearLayout.setDefinitionSelect(selectPosition);
                        loadingIndicator.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        // On failure the definition, still and title views are hidden and only
                        // canNotDownload remains, so no download click target is visible.
                        definitionLinearLayout.setVisibility(View.GONE);
                        popImageContainer.setVisibility(View.GONE);
                        definitionTitle.setVisibility(View.GONE);
                        definitionTitleContainer.setVisibility(View.GONE);
                        definitionSize.setVisibility(View.GONE);
                        canNotDownload.setVisibility(View.VISIBLE);
                        loadingIndicator.setVisibility(View.GONE);

                    }
                };
                PV.instance().getDownloadMedia(videoInfo.getVideo_id(), mMSubscriber);
            } else {
                mVSubscriber = new FSSubscriber<PVVideoEntityV5>() {
                    @Override
                    public void onSuccess(PVVideoEntityV5 o) {
                        definitionLinearLayout.setVisibility(View.VISIBLE);
                        popImageContainer.setVisibility(View.VISIBLE);
                        definitionTitle.setVisibility(View.VISIBLE);
                        definitionSize.setVisibility(View.VISIBLE);
                        definitionTitleContainer.setVisibility(View.VISIBLE);
                        definitionLinearLayout.setDefinitionListener(mListener);
                        definitionLinearLayout.setDefintionData(o.getMp4());
                        mDefinitionList = o.getMp4();
                        CheckDefintionPosition(mDefinitionList);
                        definitionLinearLayout.setDefinitionSelect(selectPosition);
                        loadingIndicator.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        definitionLinearLayout.setVisibility(View.GONE);
                        popImageContainer.setVisibility(View.GONE);
                        definitionTitle.setVisibility(View.GONE);
                        definitionTitleContainer.setVisibility(View.GONE);
                        definitionSize.setVisibility(View.GONE);
                        canNotDownload.setVisibility(View.VISIBLE);
                        loadingIndicator.setVisibility(View.GONE);

                    }
                };
                PV.instance().getDownloadVideo(videoInfo.getVideo_id(), mVSubscriber);
            }
        } catch (Exception e) {
            definitionLinearLayout.setVisibility(View.GONE);
            popImageContainer.setVisibility(View.GONE);
            definitionTitle.setVisibility(View.GONE);
            definitionSize.setVisibility(View.GONE);
            canNotDownload.setVisibility(View.VISIBLE);
            loadingIndicator.setVisibility(View.GONE);
            definitionTitleContainer.setVisibility(View.GONE);
            e.printStackTrace();
        }

    }

    @Override
    public void onFailed(Throwable e) {

    }

    @Override
    public void onDataChanged(List<VMISVideoPregressInfo> downloadTasks) {
        // The list argument is not used; the count comes from PersonDownloadCtl directly. A count
        // of 3 makes the badge read "3", and zero makes it INVISIBLE, which keeps its layout
        // space.
        int downloadingSize = PersonDownloadCtl.getInstance().getDownloadingSize();
        if (downloadingSize != 0) {
            downloadNotice.setText(downloadingSize + "");
            downloadNotice.setVisibility(View.VISIBLE);
        } else {
            downloadNotice.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Formats seconds as minutes:seconds, with hours first from one hour on. For example, "125"
     * becomes 125000 ms, shown as "02:05", and "3725" is shown as "01:02:05".
     */
    public String changeTime(String time) {
        SimpleDateFormat format = new SimpleDateFormat(Long.parseLong(time) >= 3600 ? "HH:mm:ss" : "mm:ss");
        // GMT keeps the epoch-based millisecond value reading as elapsed time. In a zone at UTC+8,
        // 3725 seconds would format with hour 09 instead of 01.
        format.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        return format.format(Long.parseLong(time) * 1000);
    }

    // picks the preferred definition, falling back to hd, dvd, then tv
    private void CheckDefintionPosition(List<PVVideoEntityDetialInfoV5> mDefinitionList) {
        // The preferred code is searched on every call and replaces selectPosition on a match.
        // Each fallback pass runs only while selectPosition is still -1, and each pass takes the
        // first matching entry.
        for (int i = 0; i < mDefinitionList.size(); i++) {
            if (TextUtils.equals(mDefinitionList.get(i).getCode(), defaultCode)) {
                selectPosition = i;
                break;
            }
        }
        if (selectPosition == -1) {
            for (int i = 0; i < mDefinitionList.size(); i++) {
                if (TextUtils.equals(mDefinitionList.get(i).getCode(), "hd")) {
                    selectPosition = i;
                    break;
                }
            }
        }

        if (selectPosition == -1) {
            for (int i = 0; i < mDefinitionList.size(); i++) {
                if (TextUtils.equals(mDefinitionList.get(i).getCode(), "dvd")) {
                    selectPosition = i;
                    break;
                }
            }
        }

        // Example: codes [tv, dvd, hd] with a preferred code absent from the list give index 2 for
        // hd. If nothing matches and nothing was chosen before, selectPosition stays -1 and
        // download clicks are ignored.
        if (selectPosition == -1) {
            for (int i = 0; i < mDefinitionList.size(); i++) {
                if (TextUtils.equals(mDefinitionList.get(i).getCode(), "tv")) {
                    selectPosition = i;
                    break;
                }
            }
        }
    }


}
