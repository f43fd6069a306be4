/*
 * Shows one video from a no-result search response as a card with a rounded still, a title and a
 * duration, and opens the player when tapped. The constructor that takes a Fragment inflates the
 * layout and looks up the child views. setTopicItemData then binds an entity and sets click
 * listeners on the picture, title and container. Each listener calls VideoJump, which copies the
 * bound entity's fields into a VMISVideoInfo and starts VideoPlayActivity with it. The
 * AttributeSet constructor neither inflates nor looks up children, so setTopicItemData needs the
 * other constructor.
 */
package com.milavia.tv.vsmart.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.tv.fscommon.util.FSScreen;
import com.milavia.tv.fsnet.entity.VMIS.VMISSearchNoResultVideoEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.image.FSImageLoader;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.VideoPlayActivity;
import com.milavia.tv.vsmart.fragment.IClickListener;
import com.milavia.tv.vsmart.utils.StringUtils;

public class SearchNoResultVideoVerticalItem extends LinearLayout{

    private ZQImageViewRoundOval verticalPic;
    private TextView verticalTitle,verticalTime,item_duration, verticalCount;
    private TextView verticalGoodText;
    private ImageView verticalGood, verticalDelete;
    private IClickListener mIClickListener;
    private VMISSearchNoResultVideoEntity mInfo;
    private Fragment mFragment;
    private Context mContext;
    private LinearLayout verticalContainer;
    private boolean isAdd;
    private int FORMATNUB = 10000;
    private int DELETENUB = 10000;


    public SearchNoResultVideoVerticalItem(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public SearchNoResultVideoVerticalItem(Fragment fragment, Context context, IClickListener onClickListener){
        super(context);
        LayoutInflater.from(context).inflate(R.layout.topic_vertical_item_layout, this);
        this.mFragment = fragment;
        this.mContext = context;
        this.mIClickListener = onClickListener;
        verticalPic = (ZQImageViewRoundOval)findViewById(R.id.vertical_item_pic);
        // setType has an empty body in ZQImageViewRoundOval. setRoundRadius replaces the corners
        // from its xRadius/yRadius attributes or defaults.
        verticalPic.setType(ZQImageViewRoundOval.TYPE_ROUND);
        verticalPic.setRoundRadius(FSScreen.dip2px(mContext, 4));
        verticalTitle = (TextView)findViewById(R.id.vertical_item_title);
        verticalGood = (ImageView)findViewById(R.id.vertical_item_good);
        verticalGoodText = (TextView)findViewById(R.id.vertical_item_good_text);
        verticalDelete = (ImageView)findViewById(R.id.vertical_item_delete);
        verticalTime = (TextView)findViewById(R.id.vertical_time);
        item_duration = (TextView)findViewById(R.id.vertical_item_duration);
        verticalContainer = (LinearLayout) findViewById(R.id.vertical_item_container);
        verticalCount = (TextView) findViewById(R.id.vertical_item_count_text);
    }

    /**
     * Must be called before any tap, because the listeners it sets read mInfo; calling it again
     * rebinds the same views and replaces the listeners.
     */
    public void setTopicItemData(VMISSearchNoResultVideoEntity info){
        mInfo = info;
        verticalTitle.setText(mInfo.getTitle());

        // The still is loaded through FSImageLoader, with the hosting fragment passed along.
        FSImageLoader.displayVMISSPic(mFragment, mInfo.getStill(), verticalPic);
        // getLikenum returns a String, so appending "" leaves a non-null value unchanged. The
        // count text is filled only when it isn't "0", and the text view is set to GONE in both
        // branches.
        if(TextUtils.isEmpty(mInfo.getLikenum()+"") || TextUtils.equals(mInfo.getLikenum()+"","0")){
            verticalGoodText.setVisibility(View.GONE);
        }else{
            verticalGoodText.setVisibility(View.GONE);
            verticalGoodText.setText(mInfo.getLikenum()+"");
        }
        // An empty or "0" duration hides the duration label; any other value is formatted by
        // StringUtils.getPlayTime into item_duration. verticalTime is hidden either way.
        if(!TextUtils.isEmpty(info.getDuration()) && !TextUtils.equals(info.getDuration(),"0")){
            verticalTime.setVisibility(View.GONE);
            item_duration.setText(StringUtils.getPlayTime(info.getDuration()));
        } else {
            verticalTime.setVisibility(View.GONE);
            item_duration.setVisibility(View.GONE);
        }
        // The like icon gets its drawable but stays hidden.
        verticalGood.setImageResource(R.drawable.ic_praised);
        verticalGood.setVisibility(GONE);
        verticalPic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoJump();
            }
        });

        verticalTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoJump();
            }
        });

        verticalContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoJump();
            }
        });
    }

    /**
     * Builds a fresh VMISVideoInfo on each tap, so the player receives a copy of the bound fields
     * and not mInfo itself.
     */
    private void VideoJump(){
        VMISVideoInfo entity = new VMISVideoInfo();
        entity.setTemplate(mInfo.getTemplate());
        entity.setMis_vid(mInfo.getMis_vid());
        entity.setVideo_id(mInfo.getVideo_id());
        entity.setTitle(mInfo.getTitle());
        entity.setStill(mInfo.getStill());
        // likenum must be a decimal int string; a null or non-numeric value makes Integer.parseInt
        // throw NumberFormatException before the player starts.
        entity.setLikenum(Integer.parseInt(mInfo.getLikenum()));
        entity.setPlaynum(mInfo.getPlaynum());
        entity.setComment_num(mInfo.getComment_num());
        entity.setDuration(mInfo.getDuration());

        VideoPlayActivity.start(mContext,entity);

    }

}
