/*
 * Shows video items in a two-column staggered RecyclerView, turning each item whose template is
 * one of three marker values into a full-width text row instead of a card. getItemViewType picks
 * the row kind from the template, onCreateViewHolder builds either view in code, and
 * onBindViewHolder fills it, sizing each card's picture from the item's ratio. A card click
 * collects the non-marker items in list order and opens HotPlayFragment2 at the clicked card's
 * index, passing the listener's page number and the channel id.
 */
package com.milavia.tv.vsmart.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.image.FSImageLoader;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.MainActivity;
import com.milavia.tv.vsmart.fragment.HotPlayFragment2;
import com.milavia.tv.vsmart.utils.FSMediaScreen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Two-column waterfall cards sized by ratio, plus the full-width footerloading / nomore / updatetip rows. */
public class WaterfallDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface IWaterfallGetPageListener {
        int getWaterfallPage();
    }

    /**
     * Templates of the rows that are not videos; getItemViewType, onBindViewHolder and openHotPlay
     * all test against this list.
     */
    private static final List<String> SPECIAL = Arrays.asList("footerloading", "nomore", "updatetip");
    private static final int CARD = 0, SPECIAL_ROW = 1;

    private final Context mContext;
    private final List<VMISVideoInfo> mData;
    private final String mChannelId;
    private IWaterfallGetPageListener mPageListener;

    public WaterfallDataAdapter(Context context, List<VMISVideoInfo> data, String channelId) {
        mContext = context;
        mData = data;
        mChannelId = channelId;
    }

    public void SetWaterfallPageListener(IWaterfallGetPageListener listener) {
        mPageListener = listener;
    }

    public List<VMISVideoInfo> getDatas() {
        return mData;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return SPECIAL.contains(mData.get(position).getTemplate()) ? SPECIAL_ROW : CARD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both kinds share these params; only marker rows get full span, so cards fill one column
        // each.
        StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View view;
        if (viewType == SPECIAL_ROW) {
            TextView text = new TextView(mContext);
            text.setGravity(Gravity.CENTER);
            text.setPadding(0, 24, 0, 24);
            // Makes the marker row stretch across both columns of the staggered grid.
            lp.setFullSpan(true);
            view = text;
        } else {
            LinearLayout card = new LinearLayout(mContext);
            card.setOrientation(LinearLayout.VERTICAL);
            ImageView pic = new ImageView(mContext);
            pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
            pic.setBackgroundResource(R.drawable.image_default_layout);
            TextView title = new TextView(mContext);
            title.setMaxLines(2);
            title.setPadding(8, 8, 8, 16);
            card.addView(pic);
            card.addView(title);
            view = card;
        }
        view.setLayoutParams(lp);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final VMISVideoInfo info = mData.get(position);
        if (holder.getItemViewType() == SPECIAL_ROW) {
            // "updatetip" shows the item's own title, "nomore" the no-more string, and any other
            // marker (such as "footerloading") the loading string.
            String template = info.getTemplate();
            ((TextView) holder.itemView).setText("updatetip".equals(template) ? info.getTitle()
                    : mContext.getString("nomore".equals(template) ? R.string.waterfall_no_more : R.string.waterfall_loading));
            return;
        }
        LinearLayout card = (LinearLayout) holder.itemView;
        ImageView pic = (ImageView) card.getChildAt(0);
        // The picture is half the screen wide, and its height is that width divided by the ratio,
        // e.g. width 1080 gives 540, and ratio 1.5 gives a height of 360.
        int columnWidth = FSMediaScreen.mWidth / 2;
        pic.setLayoutParams(new LinearLayout.LayoutParams(columnWidth, (int) (columnWidth / info.getRatio())));
        FSImageLoader.display(mContext, info.getStill(), pic);
        ((TextView) card.getChildAt(1)).setText(info.getTitle());
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openHotPlay(info);
            }
        });
    }

    /**
     * mContext must be a MainActivity, and SetWaterfallPageListener must have been called before
     * any card is clicked, since both are used here without checks.
     */
    private void openHotPlay(VMISVideoInfo clicked) {
        ArrayList<VMISVideoInfo> cards = new ArrayList<>();
        // Marker rows are dropped, so the index given to the fragment counts cards only, e.g. a
        // click on the third item after one marker row gives index 1.
        for (VMISVideoInfo info : mData) {
            if (!SPECIAL.contains(info.getTemplate())) cards.add(info);
        }
        ((MainActivity) mContext).addFragment(HotPlayFragment2.newInstance(cards, cards.indexOf(clicked),
                mPageListener.getWaterfallPage(), mChannelId));
    }
}
