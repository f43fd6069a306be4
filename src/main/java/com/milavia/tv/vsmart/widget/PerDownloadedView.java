/*
 * Builds one row of a downloaded-videos list: a still picture sized to the screen width, a title,
 * a play-count or duration line, tags and a comment count, plus a delete button and a cover
 * overlay for edit mode. The constructor inflates the layout, sizes the picture container and
 * routes each tappable part to the IClickListener with the bound item and an integer code. Apart
 * from delete, taps are dropped in edit mode. setPerDownloadedData binds a VMISVideoInfo and the
 * edit flag; until it runs, clicks report a null item. play simulates a tap on the picture.
 */
package com.milavia.tv.vsmart.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.tv.fscommon.util.FSScreen;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.image.FSImageLoader;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.fragment.IClickListener;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class PerDownloadedView extends LinearLayout {

    /**
     * Receives each click as (view, item, code). The codes used here are 1 picture, 2 share, 4
     * setting, 9 title or bottom area, 10 comment and 18 delete.
     */
    private IClickListener mOnClickListener;
    private Context mContext;
    private Fragment mFragment;
    private VMISVideoInfo mItem;
    TextView radioTitle,radioCount,radioTime;
    ImageView radioShare,radioPlay;
    public ImageView radioPic;
    TagsContaner tagContaner;
    private ImageView perDelete,perCover;
    Button radioCommentPic;
    TextView radioCommentCount;
    private RelativeLayout radioBottomContainer;

    /**
     * FORMATNUB is the threshold and DELETENUB the divisor. With both at 10000, large counts are
     * shown in units of ten thousand.
     */
    private int FORMATNUB = 10000;
    private int DELETENUB = 10000;
    FrameLayout radioContainer;
    ImageView setting;
    private LinearLayout.LayoutParams params;
    /**
     * Changed only by setPerDownloadedData. The click handlers read it at tap time.
     */
    private boolean mIsEdit = false;

    public PerDownloadedView(Fragment fragment, Context context, IClickListener onlickListener) {
        super(context);
        mContext = context;
        mFragment = fragment;
        mOnClickListener = onlickListener;
        LayoutInflater.from(context).inflate(R.layout.per_downloaded_view_layout, this);
        radioTitle = (TextView)findViewById(R.id.radio_title);
        radioCount = (TextView)findViewById(R.id.radio_count);
        radioTime = (TextView)findViewById(R.id.radio_time);
        radioShare = (ImageView)findViewById(R.id.radio_share);
        radioPic = (ImageView)findViewById(R.id.radio_pic);
        radioPlay = (ImageView)findViewById(R.id.radio_play);
        tagContaner = (TagsContaner)findViewById(R.id.tag_contaner);
        tagContaner.setOnClickListener(mOnClickListener);
        perDelete = (ImageView)findViewById(R.id.radio_delete);
        perCover = (ImageView)findViewById(R.id.radio_cover_pic);
        perDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the others, this handler is not gated by mIsEdit and passes the tapped
                // button rather than the row. The button is visible only in edit mode.
                mOnClickListener.onClick(v,mItem, 18);
            }
        });
        radioCommentPic = (Button)findViewById(R.id.radio_comment_pic);
        radioCommentCount = (TextView)findViewById(R.id.radio_comment_count);
        radioBottomContainer = (RelativeLayout)findViewById(R.id.radio_bottom_container);
        radioContainer = (FrameLayout)findViewById(R.id.radio_container);
        setting = (ImageView)findViewById(R.id.radio_setting);
        // Full screen width by width / 1.77, truncated. A 1080 px screen gives 1080 x 610.
        params = new LinearLayout.LayoutParams(FSScreen.getScreenWidth(mContext), (int) (FSScreen.getScreenWidth(mContext) / 1.77));
        radioContainer.setLayoutParams(params);
        radioPic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!mIsEdit) {
                    // mItem is null until setPerDownloadedData has bound an entity.
                    mOnClickListener.onClick(PerDownloadedView.this, mItem, 1);
                }
            }
        });
        radioCommentPic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!mIsEdit) {
                    mOnClickListener.onClick(PerDownloadedView.this, mItem, 10);
                }
            }
        });
        radioTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!mIsEdit) {
                    mOnClickListener.onClick(PerDownloadedView.this, mItem, 9);
                }
            }
        });
        radioBottomContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!mIsEdit) {
                    // Shares code 9 with the title, so the listener cannot tell the two apart.
                    mOnClickListener.onClick(PerDownloadedView.this, mItem, 9);
                }
            }
        });
        radioShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!mIsEdit) {
                    mOnClickListener.onClick(PerDownloadedView.this, mItem, 2);
                }
            }
        });
        setting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!mIsEdit) {
                    mOnClickListener.onClick(PerDownloadedView.this, mItem, 4);
                }
            }
        });
    }
    @SuppressLint("SetTextI18n")
    public void setPerDownloadedData(VMISVideoInfo entity,boolean isEdit){

        // A null entity leaves the previous item, edit flag and texts in place.
        if(entity!=null){
            mItem = entity;
            mIsEdit = isEdit;
            // The play count must be a decimal integer string or this throws
            // NumberFormatException. It is parsed even for the tag style, which never shows it.
            int playTime = Integer.parseInt(entity.getPlaynum());
            // The "TitBonTag" style shows tags and a separate duration instead of the combined
            // count line.
            if(TextUtils.equals(entity.getStyle(),"TitBonTag")){
                radioCount.setVisibility(View.GONE);
                tagContaner.setVisibility(View.VISIBLE);
                radioTime.setVisibility(View.VISIBLE);
                radioTime.setText(changeTime(entity.getDuration()));
                tagContaner.setData(entity);
            }else{
                radioCount.setVisibility(View.VISIBLE);
                radioTime.setVisibility(View.GONE);
                tagContaner.setVisibility(View.GONE);
                // For example, 123456 plays becomes "12.3" followed by the unit and label strings.
                // The "#.0" pattern always keeps one decimal, so 10000 gives "1.0".
                if(playTime >= FORMATNUB){
                    DecimalFormat df = new DecimalFormat( "#.0" );
                    String playNum = df.format(playTime * 1.0 / DELETENUB);
                    radioCount.setText(playNum + getResources().getString(R.string.play_num_company) + getResources().getString(R.string.play_num_text) + " / " +getResources().getString(R.string.play_count_hint) + changeTime(entity.getDuration()));
                }else{
                    // Below the threshold the raw count is shown.
                    radioCount.setText(playTime + getResources().getString(R.string.play_num_text) + " / " +getResources().getString(R.string.play_count_hint) + changeTime(entity.getDuration()));
                }
            }
            radioTitle.setText(entity.getTitle());

            // An empty or "0" comment count shows blank instead of a zero.
            if(!TextUtils.isEmpty(entity.getComment_num()) && !TextUtils.equals(entity.getComment_num(),"0")){
                radioCommentCount.setText(entity.getComment_num());
            }else{
                radioCommentCount.setText("");
            }

            // The fragment is passed as the first argument of the image load.
            FSImageLoader.display(mFragment,entity.getStill(),radioPic);
            // Edit mode swaps the play icon for the delete button and cover overlay.
            if(mIsEdit) {
                radioPlay.setVisibility(GONE);
                perDelete.setVisibility(View.VISIBLE);
                perCover.setVisibility(VISIBLE);
            } else {
                radioPlay.setVisibility(VISIBLE);
                perDelete.setVisibility(View.GONE);
                perCover.setVisibility(GONE);
            }
        }
    }

    public VMISVideoInfo getEntity(){
        return mItem;
    }

    /**
     * totalTime is in seconds and must parse as a long. GMT keeps the local offset out of the
     * result. For example, 75 gives "01:15"; from one hour on hours lead, so 3725 gives "01:02:05".
     */
    public String changeTime(String totalTime){
        SimpleDateFormat formatter = new SimpleDateFormat(Long.parseLong(totalTime) >= 3600 ? "HH:mm:ss" : "mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        // HH wraps at 24 hours because the value is formatted as a time of day, so 90000 seconds
        // gives "01:00:00".
        return formatter.format(Long.parseLong(totalTime) * 1000);
    }
    /**
     * Goes through radioPic's listener, so it does nothing in edit mode and otherwise reports code
     * 1.
     */
    public void play(){
        radioPic.performClick();
    }
}
