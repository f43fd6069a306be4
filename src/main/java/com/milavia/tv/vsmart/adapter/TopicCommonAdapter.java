/*
 * Flattens a list of recommend blocks into RecyclerView rows: each block gives one title row and
 * then one row per video, and positions are counted across blocks. Title rows open their block as
 * a topic or channel through the click listener. Video rows are bound like CommonAdapter's. While
 * attached, follow events update every video's subscribe flag.
 */
package com.milavia.tv.vsmart.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavia.tv.fsnet.entity.VMIS.VMISRecommendListEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.vsmart.follow.FSFollowAPI;
import com.milavia.tv.vsmart.fragment.IClickListener;
import com.milavia.tv.vsmart.widget.RadioView;
import com.milavia.tv.vsmart.widget.TopicView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/** Recommend blocks, each shown as a title row followed by a row per video. */
public class TopicCommonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * TITLE is this adapter's own row; TOPIC and VIDEO follow CommonAdapter.isTopic.
     */
    private static final int VIDEO = 0, TOPIC = 1, TITLE = 2;

    private final Context mContext;
    private final IClickListener mListener;
    private final List<VMISRecommendListEntity> mData;

    /**
     * The fragment argument is not kept.
     */
    public TopicCommonAdapter(Fragment fragment, Context context, IClickListener listener,
                              List<VMISRecommendListEntity> data) {
        mContext = context;
        mListener = listener;
        mData = data;
    }

    public int getHeaderCount() {
        return 0;
    }

    /** The fragment has already removed the block from the shared list. */
    public void onDelete(int position) {
    }

    /**
     * Walks the blocks, stepping past each title and its videos. Example: with blocks A of 2 and B
     * of 3 videos, position 0 is A's title, 1 and 2 are A's videos, 3 is B's title and 4 to 6 are
     * B's videos. Position 7 or more returns null. Each call is linear in the number of blocks.
     */
    private Object item(int position) {
        for (VMISRecommendListEntity block : mData) {
            if (position == 0) return block;
            position--;
            if (position < block.getVideos().size()) return block.getVideos().get(position);
            position -= block.getVideos().size();
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // One title plus the videos per block: blocks of 2 and 3 videos give 7. An empty block
        // still adds its title row.
        int count = 0;
        for (VMISRecommendListEntity block : mData) {
            count += 1 + block.getVideos().size();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = item(position);
        if (item instanceof VMISRecommendListEntity) return TITLE;
        // Every non-title item is a video, split into topic or plain views by template.
        return CommonAdapter.isTopic((VMISVideoInfo) item) ? TOPIC : VIDEO;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TITLE) {
            TextView title = new TextView(mContext);
            title.setPadding(30, 30, 30, 20);
            title.setTextSize(17);
            view = title;
        } else {
            view = viewType == TOPIC ? new TopicView(mContext) : new RadioView(mContext);
        }
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = item(position);
        // Video rows get their flattened position, which counts title rows too.
        if (holder.itemView instanceof RadioView) {
            ((RadioView) holder.itemView).setData((VMISVideoInfo) item, position, mListener);
            return;
        }
        // Any other row is treated as a title row.
        final VMISRecommendListEntity block = (VMISRecommendListEntity) item;
        ((TextView) holder.itemView).setText(block.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A bare VMISVideoInfo carries the block's id and title as topic id, topic name
                // and title, for the listener to open.
                VMISVideoInfo target = new VMISVideoInfo();
                target.setTopic_id(block.getId());
                target.setTopic_name(block.getTitle());
                target.setTitle(block.getTitle());
                // Type "topic" sends action 11; any other type, null included, sends 12.
                mListener.onClick(v, target, "topic".equals(block.getType()) ? 11 : 12);
            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Registered only while attached to a RecyclerView.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowEvent(FSFollowAPI.FollowEvent event) {
        // Every video of every block is checked, then all rows rebind.
        for (VMISRecommendListEntity block : mData) {
            for (VMISVideoInfo video : block.getVideos()) {
                CommonAdapter.setFollowed(video, event);
            }
        }
        notifyDataSetChanged();
    }
}
