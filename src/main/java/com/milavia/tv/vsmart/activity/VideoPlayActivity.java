/*
 * Play page. It takes a video from the "video_entity" extra and starts it in the shared player.
 * Its title and play, like and comment counts go in a list header, and comments loaded from VMIS
 * fill the list below. Two static fields carry data from start() to the next onCreate: a
 * placeholder drawable and a flag to scroll to the comments. Each is read once there and then
 * cleared.
 */
package com.milavia.tv.vsmart.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.milavia.tv.fsnet.entity.VMIS.VMISCommentEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsnet.rest.VMIS;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.base.MediaBaseFragmentActivity;
import com.milavia.tv.vsmart.fragment.CommonFragment;

import java.util.ArrayList;
import java.util.List;

/** The play page: the video in the player, its title and counts, then its comments. */
public class VideoPlayActivity extends MediaBaseFragmentActivity {
    /**
     * A caller sets this before start() to open already scrolled to the comments.
     */
    public static boolean isComeFromComment;
    /** A Drawable can't travel in an Intent; handed over to the next onCreate. */
    private static Drawable sHolder;
    private FSSubscriber<List<VMISCommentEntity>> mCommentSubscriber;

    /**
     * The type argument is ignored; the holder waits in the static field until the next onCreate
     * of this class reads it.
     */
    public static void start(Context context, VMISVideoInfo entity, CommonFragment.FragmentType type, Drawable holder) {
        sHolder = holder;
        context.startActivity(new Intent(context, VideoPlayActivity.class).putExtra("video_entity", entity));
    }

    public static void start(Context context, VMISVideoInfo entity) {
        start(context, entity, CommonFragment.FragmentType.PLAY, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        initPlayerView();
        // start() always puts this extra; a launch without it fails on the next line.
        VMISVideoInfo entity = (VMISVideoInfo) getIntent().getSerializableExtra("video_entity");
        TopicActivity.initTitleBar(this, entity.getTitle());
        final ListView comments = (ListView) findViewById(R.id.act_comments);
        View header = getLayoutInflater().inflate(R.layout.act_video_header, comments, false);
        ((TextView) header.findViewById(R.id.act_video_title)).setText(entity.getTitle());
        ((TextView) header.findViewById(R.id.act_video_counts)).setText(getString(R.string.act_video_counts,
                entity.getPlay_num(), entity.getLike_num(), entity.getComment_num()));
        // Added as not selectable, so taps on the header are not list item clicks.
        comments.addHeaderView(header, null, false);
        playData(entity, sHolder);
        // Cleared once handed to the player, so the static field does not keep the drawable
        // afterwards.
        sHolder = null;
        // Copied into a local and reset at once, so the flag applies to this launch only, even
        // though comments arrive later.
        final boolean toComments = isComeFromComment;
        isComeFromComment = false;
        mCommentSubscriber = new FSSubscriber<List<VMISCommentEntity>>() {
            @Override
            public void onSuccess(List<VMISCommentEntity> list) {
                List<String> rows = new ArrayList<>();
                // Each row reads "user: content"; an empty list leaves just the header.
                for (VMISCommentEntity c : list) rows.add(c.getUser() + ": " + c.getContent());
                comments.setAdapter(new ArrayAdapter<>(VideoPlayActivity.this, android.R.layout.simple_list_item_1, rows));
                // Selecting position getHeaderViewsCount, here 1, scrolls to the first comment
                // just under the header.
                if (toComments) comments.setSelection(comments.getHeaderViewsCount());
            }

            @Override
            public void onFailed(Throwable e) {
            }
        };
        VMIS.instance().getComments(entity.getVideo_id(), mCommentSubscriber);
    }

    @Override
    protected void onDestroy() {
        // Ends the comment request's subscription before the activity is torn down.
        mCommentSubscriber.unsubscribe();
        super.onDestroy();
    }
}
