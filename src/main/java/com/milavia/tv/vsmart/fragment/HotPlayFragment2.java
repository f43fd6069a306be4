/*
 * Opens hot play seeded with the caller's feed, page and channel, starting at the tapped row, so
 * scrolling pages on through that channel after the feed's last page. onCreate keeps only real
 * videos and maps the tapped index onto the filtered list. The view scrolls there and records the
 * first fully visible row when it is torn down. When the fragment is destroyed it posts a
 * HotPlayDestroyEvent with that row's video id, the videos paged in here and the page reached.
 */
package com.milavia.tv.vsmart.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.vsmart.activity.base.MediaBaseFragmentActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/** Hot play opened over the home screen from a waterfall card, with that feed's videos. */
public class HotPlayFragment2 extends HotPlayFragment {
    /**
     * Index into mData of the row to show: first the tapped row, then the first fully visible row
     * at each view destruction.
     */
    private int mPosition;
    /**
     * Number of seeded videos; rows from this index on were loaded here.
     */
    private int mGivenCount;

    public static HotPlayFragment2 newInstance(ArrayList<VMISVideoInfo> data, int position, int page, String channelId) {
        HotPlayFragment2 fragment = new HotPlayFragment2();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", data);
        bundle.putInt("position", position);
        bundle.putInt("page", page);
        bundle.putString("channel_id", channelId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        List<VMISVideoInfo> given = (List<VMISVideoInfo>) bundle.getSerializable("data");
        int position = bundle.getInt("position");
        // The feed's tip rows (loading, no more, update) carry no video.
        for (int i = 0; i < given.size(); i++) {
            if (given.get(i).getVideo_id() != null) {
                // Keeps the last video at or before the tapped index. E.g. for [video, tip, video,
                // video] with position 2, mPosition becomes 1; if the tapped row is a tip, the
                // video before it is chosen.
                if (i <= position) {
                    mPosition = mData.size();
                }
                mData.add(given.get(i));
            }
        }
        mGivenCount = mData.size();
        // With mPage seeded, the first up load asks for the feed's next page; mData is already
        // non-empty, so onActivityCreated skips the first load.
        mPage = bundle.getInt("page");
        mChannelId = bundle.getString("channel_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mCloseView.setVisibility(View.VISIBLE);
        mCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MediaBaseFragmentActivity) getActivity()).removeFragment(HotPlayFragment2.this);
            }
        });
        // super has set the layout manager by now, so the list opens at the tapped row, or after a
        // view recreation at the row last seen.
        mLayoutManager.scrollToPosition(mPosition);
        return view;
    }

    @Override
    public void onDestroyView() {
        int position = mLayoutManager.findFirstCompletelyVisibleItemPosition();
        // -1 when no row is fully visible, in which case the earlier position is kept.
        if (position >= 0) {
            mPosition = position;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The waterfall drops videos whose ratio is not positive.
        ArrayList<VMISVideoInfo> loaded = new ArrayList<>();
        // Only rows past the seeded ones are reported back.
        for (VMISVideoInfo video : mData.subList(mGivenCount, mData.size())) {
            if (video.getRatio() > 0) {
                loaded.add(video);
            }
        }
        EventBus.getDefault().post(new HotPlayDestroyEvent(mData.get(mPosition).getVideo_id(), loaded, mPage));
    }

    /** Tells the waterfall the row last shown, the videos loaded here and the page reached. */
    public static class HotPlayDestroyEvent {
        private final String videoId;
        private final List<VMISVideoInfo> data;
        private final int page;

        public HotPlayDestroyEvent(String videoId, List<VMISVideoInfo> data, int page) {
            this.videoId = videoId;
            this.data = data;
            this.page = page;
        }

        public String getVideoId() {
            return videoId;
        }

        public List<VMISVideoInfo> getData() {
            return data;
        }

        public int getPage() {
            return page;
        }
    }
}
