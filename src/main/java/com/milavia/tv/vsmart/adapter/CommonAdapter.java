/*
 * RecyclerView adapter for every CommonFragment list page. The page type picks the row kind:
 * downloaded rows use PerDownloadedView, downloading and auto-download rows use a progress layout,
 * and other pages split items into topic and video views by template. It reads the fragment's list
 * directly without copying, so the fragment changes the list and then notifies. While attached it
 * listens on EventBus for follow changes and updates the subscribe flag of each matching item.
 */
package com.milavia.tv.vsmart.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.autodownload.VMISVideoPregressInfo;
import com.milavia.tv.vsmart.download.PersonDownloadCtl;
import com.milavia.tv.vsmart.follow.FSFollowAPI;
import com.milavia.tv.vsmart.fragment.CommonFragment;
import com.milavia.tv.vsmart.fragment.IClickListener;
import com.milavia.tv.vsmart.widget.PerDownloadedView;
import com.milavia.tv.vsmart.widget.RadioView;
import com.milavia.tv.vsmart.widget.TopicView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/** Rows of a CommonFragment page; the list is the fragment's own, so removals are made there. */
public class CommonAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * One page shows only DOWNLOADED rows, only DOWNLOADING rows, or a mix of TOPIC and VIDEO.
     */
    private static final int VIDEO = 0, TOPIC = 1, DOWNLOADED = 2, DOWNLOADING = 3;

    private final Fragment mFragment;
    private final Context mContext;
    private final CommonFragment.PageType mPageType;
    private final IClickListener mListener;
    private final List<T> mData;
    /**
     * Passed to each downloaded row on bind; setEditMode changes it and rebinds all rows.
     */
    private boolean mEditMode;

    public CommonAdapter(Fragment fragment, Context context, CommonFragment.PageType pageType,
                         IClickListener listener, List<T> data) {
        mFragment = fragment;
        mContext = context;
        mPageType = pageType;
        mListener = listener;
        mData = data;
    }

    /**
     * No header rows, so adapter positions equal list indices.
     */
    public int getHeaderCount() {
        return 0;
    }

    /** The fragment has already removed the row from the shared list; nothing else is kept per row. */
    public void onDelete(int position) {
    }

    public void setEditMode(boolean editMode) {
        mEditMode = editMode;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The page type decides first; only feed pages look at each item's template.
        if (mPageType == CommonFragment.PageType.MY_DOWNLOADED) return DOWNLOADED;
        // DOWNLOAD_LOST, the auto-download page, reuses the downloading row.
        if (mPageType == CommonFragment.PageType.MY_DOWNLOADING || mPageType == CommonFragment.PageType.DOWNLOAD_LOST) return DOWNLOADING;
        return isTopic(item(position)) ? TOPIC : VIDEO;
    }

    /**
     * True for either topic template, TOPIC or STOPIC, by name; a null template gives false
     * because equals is called on the name.
     */
    static boolean isTopic(VMISVideoInfo info) {
        return VMISVideoInfo.Template.TOPIC.name.equals(info.getTemplate())
                || VMISVideoInfo.Template.STOPIC.name.equals(info.getTemplate());
    }

    private VMISVideoInfo item(int position) {
        // Unchecked cast: every element on these pages must be a VMISVideoInfo.
        return (VMISVideoInfo) mData.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == DOWNLOADED) {
            view = new PerDownloadedView(mFragment, mContext, mListener);
        } else if (viewType == DOWNLOADING) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_downloading, parent, false);
        } else {
            view = viewType == TOPIC ? new TopicView(mContext) : new RadioView(mContext);
        }
        // Full-width, wrap-height params replace whatever params the view had, including those the
        // inflated downloading row got from parent.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final VMISVideoInfo info = item(position);
        View view = holder.itemView;
        if (view instanceof RadioView) {
            ((RadioView) view).setData(info, position, mListener);
        } else if (view instanceof PerDownloadedView) {
            ((PerDownloadedView) view).setPerDownloadedData(info, mEditMode);
        } else {
            // Downloading rows must hold VMISVideoPregressInfo, or this cast throws.
            final VMISVideoPregressInfo task = (VMISVideoPregressInfo) info;
            // Any state other than 2 shows the wifi-waiting text while PersonDownloadCtl reports
            // waiting for wifi. Otherwise the label is download_states[state], so the state must
            // index that array.
            final boolean waitingForWifi = task.getState() != 2 && PersonDownloadCtl.getInstance().isWaitingForWifi();
            ((TextView) view.findViewById(R.id.downloading_title)).setText(task.getTitle());
            ((ProgressBar) view.findViewById(R.id.downloading_progress)).setProgress(task.getProgress());
            ((TextView) view.findViewById(R.id.downloading_state)).setText(waitingForWifi
                    ? mContext.getString(R.string.download_state_wifi)
                    : mContext.getResources().getStringArray(R.array.download_states)[task.getState()]);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // waitingForWifi is the value at bind time. State 2 sends action 1 and a
                    // wifi-waiting row sends 19; any other row ignores the tap.
                    if (task.getState() == 2) {
                        mListener.onClick(v, task, 1);
                    } else if (waitingForWifi) {
                        mListener.onClick(v, task, 19);
                    }
                }
            });
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Registered only while attached, so a detached adapter receives no follow events.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowEvent(FSFollowAPI.FollowEvent event) {
        // The event carries only a topic id, so every item is checked, then all rows rebind.
        for (T t : mData) {
            setFollowed((VMISVideoInfo) t, event);
        }
        notifyDataSetChanged();
    }

    /**
     * Matches on either the recommend info's topic id or the item's own. Items without recommend
     * info are left alone; event.topicId must not be null since equals is called on it. followed
     * maps to 1, otherwise 0.
     */
    static void setFollowed(VMISVideoInfo info, FSFollowAPI.FollowEvent event) {
        VMISVideoInfo.VMISRecVideoInfo rec = info.getInfo();
        if (rec != null && (event.topicId.equals(rec.getTopic_id()) || event.topicId.equals(info.getTopic_id()))) {
            rec.setIs_subscribe(event.followed ? 1 : 0);
        }
    }
}
