/*
 * Shows a popup beside the player that lists videos to download, with up to four definition tabs
 * coded "tv", "dvd", "hd" and "sdvd". show() makes the tabs that the source offers visible,
 * highlights the current definition, builds the list adapter and installs the per-item click
 * handler. That handler reports the tap, skips videos that already have a task, checks free
 * storage, queues a VideoDownloadTask and then prompts according to the network type. Tab taps
 * replace mCurDownloadDefinition, which later item taps read when they build a task, so the
 * definition chosen at tap time is the one downloaded.
 */
package com.milavia.tv.vsmart.playcontrol;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.milavia.tv.download.DownloadTask;
import com.milavia.tv.download.FSDownloadImpl;
import com.milavia.tv.download.tasks.VideoDownloadTask;
import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.fscommon.util.FSDevice;
import com.milavia.tv.fsnet.entity.PV.FSResolution;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsnet.rest.STAT;
import com.milavia.tv.vsmart.FSVPlusApp;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.PersonDownloadActivity;
import com.milavia.tv.vsmart.activity.PersonSettingActivity;
import com.milavia.tv.vsmart.adapter.RelateSlideVideoAdapter;
import com.milavia.tv.vsmart.adapter.RelateVideoAdapter;
import com.milavia.tv.vsmart.download.ContainSizeManager;
import com.milavia.tv.vsmart.utils.ToastUtil;

import java.util.List;

public class DownloadPopupWindow extends PopupWindow implements View.OnClickListener {

    private View mView;
    private RecyclerView mDownloadVideosView;
    private LinearLayout mDefinitionsLayout;
    private Activity mContext;
    private TextView mTVDefinitionView;
    private TextView mDVDDefinitionView;
    private TextView mHDDefinitionView;
    private TextView mSDVDDefinitionView;
    private FSResolution mCurDownloadDefinition;
    private ImageView mCloseBtn;
    private RelateVideoAdapter mDownloadVideoAdapter;
    private TextView mShowMoreDownload;
    private ContainSizeManager mContainSizeManager;
    private ImageView mDVDDefViewDivider;
    private ImageView mHDDefViewDivider;
    private ImageView mSDVDefViewDivider;
    private boolean mIsLowStoragePrompt = true;

    /**
     * Focusable plus outside-touchable lets a tap outside the window or the back key dismiss it.
     * The view tree is built here, but the tabs, list and size manager get their data only in
     * show().
     */
    public DownloadPopupWindow(Activity context, int width, int height) {

        super(context);
        mContext = context;
        setWidth(width);
        setHeight(height);
        initView();
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /**
     * Inflates the layout, binds the views and routes the tabs, close button and "more" link to
     * this class's onClick(View).
     */
    private void initView() {

        mView = LayoutInflater.from(mContext).inflate(R.layout.player_download_view, null);
        mDownloadVideosView = (RecyclerView) mView.findViewById(R.id.player_download_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mDownloadVideosView.setLayoutManager(layoutManager);
        mDownloadVideosView.setNestedScrollingEnabled(false);

        mDefinitionsLayout = (LinearLayout) mView.findViewById(R.id.download_definition_layout);
        mTVDefinitionView = (TextView) mView.findViewById(R.id.tv_definition_textview);
        mTVDefinitionView.setOnClickListener(this);
        mDVDDefinitionView = (TextView) mView.findViewById(R.id.dvd_definition_textview);
        mDVDDefinitionView.setOnClickListener(this);
        mHDDefinitionView = (TextView) mView.findViewById(R.id.hd_definition_textview);
        mHDDefinitionView.setOnClickListener(this);
        mSDVDDefinitionView = (TextView) mView.findViewById(R.id.sdvd_definition_textview);
        mSDVDDefinitionView.setOnClickListener(this);

        mCloseBtn = (ImageView) mView.findViewById(R.id.download_popupwindow_close);
        mCloseBtn.setOnClickListener(this);

        mShowMoreDownload = (TextView) mView.findViewById(R.id.into_download_more);
        mShowMoreDownload.setOnClickListener(this);

        mDVDDefViewDivider = (ImageView) mView.findViewById(R.id.dvd_definition_divider);
        mHDDefViewDivider = (ImageView) mView.findViewById(R.id.hd_definition_divider);
        mSDVDefViewDivider = (ImageView) mView.findViewById(R.id.sdvd_definition_divider);


        // An empty ColorDrawable is set as the background because, on older platform versions,
        // PopupWindow only handles outside touches and the back key when a background is set.
        ColorDrawable cd = new ColorDrawable();
        setBackgroundDrawable(cd);
        setContentView(mView);
    }

    /**
     * Returns without touching the window when videos is null or empty. definitions and
     * curDefinition are dereferenced, so both must be non-null. Each call replaces the adapter and
     * size manager, and curPlayPosition is both the highlighted row and the row scrolled to.
     */
    public void show(List<FSResolution> definitions, final List<VMISVideoInfo> videos, FSResolution curDefinition, final int curPlayPosition) {
        if (videos == null || videos.size() == 0) {
            return;
        }
        // Each tab is switched on when its code appears in definitions. A tab with no matching
        // code keeps whatever visibility the layout or an earlier call gave it.
        for (int i = 0; i < definitions.size(); i++) {
            if (definitions.get(i).code.equals("tv")) {
                mTVDefinitionView.setVisibility(View.VISIBLE);
            } else if (definitions.get(i).code.equals("dvd")) {
                mDVDDefinitionView.setVisibility(View.VISIBLE);
                // A divider separates a tab from the one before it, so it is hidden when the
                // definition comes first. For example, with [dvd, hd] the dvd divider is gone and
                // the hd divider shows. The "tv" tab has no divider.
                if (i == 0 || definitions.size() == 1) {
                    mDVDDefViewDivider.setVisibility(View.GONE);

                } else {
                    mDVDDefViewDivider.setVisibility(View.VISIBLE);
                }
            } else if (definitions.get(i).code.equals("hd")) {
                mHDDefinitionView.setVisibility(View.VISIBLE);
                if (i == 0 || definitions.size() == 1) {
                    mHDDefViewDivider.setVisibility(View.GONE);
                } else {
                    mHDDefViewDivider.setVisibility(View.VISIBLE);
                }
            } else if (definitions.get(i).code.equals("sdvd")) {
                mSDVDDefinitionView.setVisibility(View.VISIBLE);
                if (i == 0 || definitions.size() == 1) {
                    mSDVDefViewDivider.setVisibility(View.GONE);
                } else {
                    mSDVDefViewDivider.setVisibility(View.VISIBLE);
                }
            }

        }

        // The tab of an earlier show or tap is unselected, so only the current one is highlighted.
        if (mCurDownloadDefinition != null) {
            setCurDefinitionUnselected();
        }
        // The field is read at tap time by the item handler and createDownloadTask, so it must be
        // set before any row can be tapped.
        mCurDownloadDefinition = curDefinition;

        if (mCurDownloadDefinition.code.equals("tv")) {
            setTextViewSelected(mTVDefinitionView);
        } else if (mCurDownloadDefinition.code.equals("dvd")) {
            setTextViewSelected(mDVDDefinitionView);
        } else if (mCurDownloadDefinition.code.equals("hd")) {
            setTextViewSelected(mHDDefinitionView);
        } else if (mCurDownloadDefinition.code.equals("sdvd")) {
            setTextViewSelected(mSDVDDefinitionView);
        }

        // setmIsDownloadWindow(true) switches the shared adapter to its download-list mode before
        // it is attached.
        mDownloadVideoAdapter = new RelateVideoAdapter(mContext, videos);
        mDownloadVideoAdapter.setmIsDownloadWindow(true);
        mDownloadVideosView.setAdapter(mDownloadVideoAdapter);
        mDownloadVideoAdapter.setCurPosition(curPlayPosition);
        // position is the tapped index into videos. The report sends it 1-based, so index 0 is
        // reported as "1".
        mDownloadVideoAdapter.setmSlideVideoClick(new RelateSlideVideoAdapter.SlideVideoClick() {
            @Override
            public void onClick(int position) {
                VMISVideoInfo vmisVideoInfo = videos.get(position);
                STAT.instance().reportDownload(mCurDownloadDefinition.code,
                        String.valueOf(position + 1),
                        "play",
                        vmisVideoInfo.getReportId(),
                        mContext);
                // When the app has no download service, the tap is reported but nothing else
                // happens.
                FSDownloadImpl downloadImpl = FSVPlusApp.mFSVPlusApp.getFSDownloadImpl();
                if (downloadImpl != null) {
                    DownloadTask downloadTask = downloadImpl.getTaskByVideoId(vmisVideoInfo.getVideo_id());
                    if (downloadTask != null) {
                        // 已经下载过或者已经加入下载列表中
                        if (downloadTask.getState() == 2) {
                            ToastUtil.show(mContext, R.string.player_download_done);
                        } else {
                            ToastUtil.show(mContext, R.string.player_download_exit);
                        }
                        return;
                    } else  {
                        // The free size is taken as a decimal string of megabytes. An empty string
                        // stops the tap silently, before any task or prompt.
                        String sizeStr = mContainSizeManager.countFreeMBSize();
                        if (!TextUtils.isEmpty(sizeStr)) {
                            // At 256 MB or more, the low-storage flag is cleared, so the warning
                            // can appear again after space runs low a second time.
                            if (Double.parseDouble(sizeStr) >= 256) {
                                FSPreference.instance().putBoolean(FSPreference.PrefID.PREF_DOWNLOAD_ONLY_LESS_256, false);
                            } else if (Double.parseDouble(sizeStr) < 256 && Double.parseDouble(sizeStr) > 100) {
                                if (!FSPreference.instance().getBoolean(FSPreference.PrefID.PREF_DOWNLOAD_ONLY_LESS_256)) {
                                    ToastUtil.show(mContext, R.string.player_download_memory_prompt);
                                    FSPreference.instance().putBoolean(FSPreference.PrefID.PREF_DOWNLOAD_ONLY_LESS_256, true);
                                }
                            } else if (Double.parseDouble(sizeStr) <= 100) {
                                showCantDownloadDialog();
                                return;
                            }
                        } else {
                            return;
                        }

                        // The network type is read before the task is added, but the task is
                        // queued whatever the type. The later branches only decide which message
                        // follows.
                        FSDevice.Network.Type type = FSDevice.Network.getType(FSVPlusApp.mFSVPlusApp.getApplicationContext());
                        // The row is marked as downloading right after the task is queued, so the
                        // list reflects it without waiting for the download service.
                        downloadImpl.addTask(createDownloadTask(vmisVideoInfo));
                        mDownloadVideoAdapter.setDownloadPosition(position);
                        // Wi-Fi only confirms the add. On mobile data, the wifi-only preference
                        // picks between a dialog that leads to settings and a plain toast. Any
                        // other type shows the no-network dialog.
                        if (type == FSDevice.Network.Type.WIFI) {
                            ToastUtil.show(mContext, R.string.player_download_already_add);
                        } else if (type == FSDevice.Network.Type.MOBILE) {
                            boolean canDownloadOnlyWifi = FSPreference.instance().getBoolean(FSPreference.PrefID.PREF_DOWNLOAD_ONLY_UNDER_WIFI);
                            if (canDownloadOnlyWifi) {
                                show3GDialog();
                            } else {
                                ToastUtil.show(mContext, R.string.mobile_download_prompt);
                            }
                        } else {
                            showNetErrorDialog();
                        }
                    }


                }
            }
        });

        mDownloadVideosView.scrollToPosition(curPlayPosition);

        mContainSizeManager = new ContainSizeManager();

    }

    /**
     * The title, template and video fields come from the tapped item, and the definition name and
     * code come from the tab selected at tap time.
     */
    private DownloadTask createDownloadTask(VMISVideoInfo vmisVideoInfo) {
        VideoDownloadTask downloadTask = new VideoDownloadTask();
        VideoDownloadTask.VideoDownloadTaskAttachObject attachObject = new VideoDownloadTask.VideoDownloadTaskAttachObject();
        downloadTask.setDisPalyName(vmisVideoInfo.getTitle());
        downloadTask.setTemplate(vmisVideoInfo.getTemplate());
        attachObject.misVid = vmisVideoInfo.getMis_vid();
        attachObject.videoId = vmisVideoInfo.getVideo_id();
        attachObject.title = vmisVideoInfo.getTitle();
        attachObject.still = vmisVideoInfo.getStill();
        attachObject.playnum = vmisVideoInfo.getPlaynum();
        attachObject.duration = vmisVideoInfo.getDuration();
        attachObject.definitionName = mCurDownloadDefinition.name;
        attachObject.definitionCode = mCurDownloadDefinition.code;
        attachObject.downloadType = 1;
        downloadTask.setAttachObject(attachObject);
        return downloadTask;
    }

    /**
     * The positive button opens the app's settings screen, where the wifi-only download preference
     * can be changed. The negative button only closes the dialog.
     */
    private void show3GDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.tip))
                .setMessage(mContext.getResources().getString(R.string.player_3g_download_prompt))
                .setPositiveButton(mContext.getString(R.string.open_setting), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (!mContext.isFinishing()) {
                            PersonSettingActivity.start(mContext);
                        }
                    }
                })
                .setNegativeButton(mContext.getString(R.string.wait_wifi), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        Dialog dialog = builder.create();
        // The dialog is shown only while this popup is still open and the activity is not
        // finishing. If the popup was dismissed in the meantime, the prompt is dropped.
        if (isShowing() && !mContext.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Offers the device's general settings screen so a network can be turned on. The same
     * visibility check as the other dialogs applies.
     */
    private void showNetErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.tip))
                .setMessage(mContext.getResources().getString(R.string.downloading_no_net))
                .setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(mContext.getString(R.string.open_mobile_setting), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The settings screen is started before the dialog closes. Both run in the
                        // same click callback.
                        mContext.startActivity(new Intent(Settings.ACTION_SETTINGS));
                        dialog.dismiss();
                    }
                });
        Dialog dialog = builder.create();
        if (isShowing() && !mContext.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Shown when free space is 100 MB or less. The positive button opens the download manager with
     * the source tag "play", the same one the "more" link uses.
     */
    private void showCantDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.tip))
                .setMessage(mContext.getResources().getString(R.string.downloading_size_full))
                .setPositiveButton(mContext.getString(R.string.clear_downloaded_videos), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (!mContext.isFinishing()) {
                            PersonDownloadActivity.start(mContext, "play");
                        }
                    }
                })
                .setNegativeButton(mContext.getString(R.string.cancel_download), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        Dialog dialog = builder.create();
        if (isShowing() && !mContext.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Marks a tab as current with dark bold text and an underline drawable placed below the text.
     */
    private void setTextViewSelected(TextView textView) {
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setTypeface(null, Typeface.BOLD);
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.player_download_definition_underline);
        drawable.setBounds(5,5,5,5);
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
    }

    /**
     * Reads mCurDownloadDefinition, so it must run before that field is replaced. A code that
     * matches none of the four tabs leaves every tab unchanged.
     */
    private void setCurDefinitionUnselected() {
        if (mCurDownloadDefinition.code.equals("tv")) {
            setTextViewUnselected(mTVDefinitionView);
        } else if (mCurDownloadDefinition.code.equals("dvd")) {
            setTextViewUnselected(mDVDDefinitionView);
        } else if (mCurDownloadDefinition.code.equals("hd")) {
            setTextViewUnselected(mHDDefinitionView);
        } else if (mCurDownloadDefinition.code.equals("sdvd")) {
            setTextViewUnselected(mSDVDDefinitionView);
        }
    }

    /**
     * Restores the grey, regular, non-underlined look that setTextViewSelected replaces.
     */
    private void setTextViewUnselected(TextView textView) {
        textView.setTextColor(Color.parseColor("#666666"));
        textView.setTypeface(Typeface.DEFAULT);
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    /**
     * The "more" link and the close button return early, so the highlighted tab and the current
     * definition stay as they are. Only the four tab views fall through to the selection code
     * below.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.into_download_more:
                if (!mContext.isFinishing()) {
                    PersonDownloadActivity.start(mContext, "play");
                }
                return;
            case R.id.download_popupwindow_close:
                this.dismiss();
                return;
            default:
                break;
        }

        // The old tab is cleared before the field is overwritten, because
        // setCurDefinitionUnselected looks the tab up by the current code.
        setCurDefinitionUnselected();
        if (view.getId() == R.id.tv_definition_textview) {
            // A new FSResolution pairs a display name with the code. Only the code selects a tab,
            // and both values go into tasks that are created later.
            mCurDownloadDefinition = new FSResolution("流畅", "tv");
            setTextViewSelected(mTVDefinitionView);

        } else if (view.getId() == R.id.dvd_definition_textview) {
            mCurDownloadDefinition = new FSResolution("标清", "dvd");
            setTextViewSelected(mDVDDefinitionView);

        } else if (view.getId() == R.id.hd_definition_textview) {
            mCurDownloadDefinition = new FSResolution("高清", "hd");
            setTextViewSelected(mHDDefinitionView);

        } else if (view.getId() == R.id.sdvd_definition_textview) {
            mCurDownloadDefinition = new FSResolution("超清", "sdvd");
            setTextViewSelected(mSDVDDefinitionView);
        }
    }

    /**
     * Moves the playing-row marker when playback changes episode. Before the first show() there is
     * no adapter, and the call does nothing.
     */
    public void setPlayPosition(int position) {
        if (mDownloadVideoAdapter != null) {
            mDownloadVideoAdapter.setCurPosition(position);
        }
    }
}
