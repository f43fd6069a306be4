/*
 * Shows one FSPlayView per video in a vertical RecyclerView and pages through a VMIS channel as
 * the user reaches the last row. load is the single path for requests: it computes the page, keeps
 * the pending subscriber in mSubscriber as a busy flag, and on success appends the videos not
 * already held. The first page is requested when the activity is created or when the fragment is
 * shown again with no data. Players are released when rows are recycled and when the view is
 * destroyed. The protected fields let a subclass seed the data, page and channel before the view
 * is built.
 */
package com.milavia.tv.vsmart.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavia.tv.fscommon.util.FSScreen;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoDataList;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsnet.rest.VMIS;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;
import com.milavia.tv.fsplayview.FSPlayView;
import com.milavia.tv.fsplayview.bean.PlayData;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.MainActivity;

import java.util.ArrayList;

/** Hot play tab: a channel's videos one under another, each in its own player. */
public class HotPlayFragment extends Fragment {
    /**
     * Owned by the fragment rather than the view, so it survives view recreation; a non-empty list
     * skips the first load.
     */
    protected final ArrayList<VMISVideoInfo> mData = new ArrayList<>();
    /**
     * Defaults to the hot channel; a subclass may replace it before any load.
     */
    protected String mChannelId = VMIS.CHANNEL_HOT;
    /**
     * Last page merged; the next up load asks for mPage + 1.
     */
    protected int mPage;
    protected RecyclerView mRecyclerView;
    protected LinearLayoutManager mLayoutManager;
    protected View mCloseView;
    private FSSubscriber<VMISVideoDataList> mSubscriber;
    private boolean mNoMore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hot_play, container, false);
        mCloseView = view.findViewById(R.id.hot_play_close);
        // Once hot play is open, its first-launch guide has done its work.
        ((MainActivity) getActivity()).mHotPlayHeader.setVisibility(View.GONE);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.hot_play_rv);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public int getItemCount() {
                return mData.size();
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                FSPlayView playView = new FSPlayView(parent.getContext());
                RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        FSScreen.getScreenWidth(parent.getContext()) * 9 / 16);
                params.bottomMargin = FSScreen.dip2px(parent.getContext(), 8);
                playView.setLayoutParams(params);
                return new RecyclerView.ViewHolder(playView) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // Each bind starts the row's video in the reused player with its id, title and
                // still.
                VMISVideoInfo video = mData.get(position);
                ((FSPlayView) holder.itemView).play(new PlayData(video.getVideo_id(), video.getTitle(), video.getStill(), null), null);
            }

            // Tears the player down before its view is bound to another row.
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder holder) {
                ((FSPlayView) holder.itemView).onDestroy();
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Pages only when idle, not exhausted, holding rows, and once the very last row is
                // visible; e.g. with 10 rows, position 9 triggers.
                if (mSubscriber == null && !mNoMore && !mData.isEmpty()
                        && mLayoutManager.findLastVisibleItemPosition() >= mData.size() - 1) {
                    load(CommonFragment.REFRESH_TYPE_UP);
                }
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Skipped when the list survived a view recreation or was seeded by a subclass.
        if (mData.isEmpty()) {
            load(CommonFragment.REFRESH_TYPE_FIRST);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reshown with nothing loaded and nothing pending, e.g. after a failed first load, it
        // tries again.
        if (!hidden && mData.isEmpty() && mSubscriber == null) {
            load(CommonFragment.REFRESH_TYPE_FIRST);
        }
    }

    private void load(String freshType) {
        // FIRST asks for page 1; any other type asks for the page after mPage.
        final int page = CommonFragment.REFRESH_TYPE_FIRST.equals(freshType) ? 1 : mPage + 1;
        mSubscriber = new FSSubscriber<VMISVideoDataList>() {
            @Override
            public void onSuccess(VMISVideoDataList data) {
                mSubscriber = null;
                mPage = page;
                // Tested before duplicates are removed, so a page made only of videos already held
                // still counts as more.
                mNoMore = data.getVideos().isEmpty();
                // Drops videos already shown, by VMISVideoInfo's equals, from the server list
                // itself before appending.
                data.getVideos().removeAll(mData);
                mData.addAll(data.getVideos());
                mRecyclerView.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onFailed(Throwable e) {
                mSubscriber = null;
            }
        };
        VMIS.instance().getVideoList(String.valueOf(page), mChannelId, freshType, mSubscriber);
    }

    @Override
    public void onDestroyView() {
        // Cancelled and cleared so a later onHiddenChanged sees no request pending.
        if (mSubscriber != null) {
            mSubscriber.unsubscribe();
            mSubscriber = null;
        }
        // Releases the players still attached; the ones recycled earlier were released in
        // onViewRecycled.
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            ((FSPlayView) mRecyclerView.getChildAt(i)).onDestroy();
        }
        super.onDestroyView();
    }
}
