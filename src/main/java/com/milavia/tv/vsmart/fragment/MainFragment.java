/*
 * Loads the theme list from VMIS when the view is created, then builds one ViewPager page and one
 * text tab per theme, choosing the page class from the theme's template. mThemes drives both the
 * adapter count and the tab strip. mPages keeps the fragment at each position, so a page change
 * can tell the activity's FlyingViewScheduler whether to attach the player to that page's view or
 * float it. The loading view shows progress, no data or no network, and its retry reloads the
 * themes.
 */
package com.milavia.tv.vsmart.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.tv.fscommon.util.FSScreen;
import com.milavia.tv.fsnet.entity.VMIS.VMISThemeEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISThemeListEntity;
import com.milavia.tv.fsnet.rest.VMIS;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.base.MediaBaseFragmentActivity;
import com.milavia.tv.vsmart.flyingview.FlyingViewScheduler;
import com.milavia.tv.vsmart.widget.VPlusLoadingView;

import java.util.ArrayList;
import java.util.List;

/** Home tab: the themes as pages of a ViewPager under a tab strip. */
public class MainFragment extends Fragment {
    /**
     * Source of both the pager count and the tabs; replaced whole on each successful load.
     */
    private final List<VMISThemeEntity> mThemes = new ArrayList<>();
    /**
     * Position to page fragment, filled in instantiateItem; an entry is overwritten when its
     * position is instantiated again.
     */
    private final SparseArray<Fragment> mPages = new SparseArray<>();
    private ViewPager mPager;
    private LinearLayout mTabStrip;
    private VPlusLoadingView mLoadingView;
    private FSSubscriber<VMISThemeListEntity> mSubscriber;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        mTabStrip = (LinearLayout) view.findViewById(R.id.main_tab_strip);
        mLoadingView = (VPlusLoadingView) view.findViewById(R.id.main_loading);
        mLoadingView.setLoadingListener(new VPlusLoadingView.ILoadingListener() {
            @Override
            public void retry() {
                loadThemes();
            }

            @Override
            public void option() {
            }
        });
        mPager = (ViewPager) view.findViewById(R.id.main_view_pager);
        mPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return mThemes.size();
            }

            @Override
            public Fragment getItem(int position) {
                return createPage(mThemes.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // FragmentPagerAdapter can return a fragment already held by the FragmentManager
                // without calling getItem, so recording here covers both new and restored pages.
                Fragment page = (Fragment) super.instantiateItem(container, position);
                mPages.put(position, page);
                return page;
            }
        });
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
                // The player follows its row only while the page holding it is shown.
                FlyingViewScheduler scheduler = ((MediaBaseFragmentActivity) getActivity()).getFlyingViewScheduler();
                if (scheduler.isAttachedIn(mPages.get(position).getView())) {
                    scheduler.setViewToAttachView();
                } else {
                    scheduler.setViewToFloatView();
                }
            }
        });
        loadThemes();
        return view;
    }

    private void loadThemes() {
        // Each load, a retry included, shows the loading state and replaces mSubscriber.
        mLoadingView.show(VPlusLoadingView.Type.LOADING);
        mSubscriber = new FSSubscriber<VMISThemeListEntity>() {
            @Override
            public void onSuccess(VMISThemeListEntity entity) {
                mThemes.clear();
                mThemes.addAll(entity.getThemes());
                // Must follow the replacement so getCount reports the new size.
                mPager.getAdapter().notifyDataSetChanged();
                // Every theme page is kept: the pages make their view, register on EventBus and
                // start their first load once per instance.
                mPager.setOffscreenPageLimit(Math.max(1, mThemes.size() - 1));
                // Built after the adapter update so selectTab can use the pager's current item.
                buildTabs();
                // An empty theme list shows as no data rather than as an error.
                mLoadingView.show(mThemes.isEmpty() ? VPlusLoadingView.Type.ERROR_NO_DATA : VPlusLoadingView.Type.GONE);
            }

            @Override
            public void onFailed(Throwable e) {
                // Any failure shows as a network error; retry runs loadThemes again.
                mLoadingView.show(VPlusLoadingView.Type.ERROR_NO_NET);
            }
        };
        VMIS.instance().getThemeList(mSubscriber);
    }

    /**
     * Waterfall and recommend templates get their own page classes; any other template, null
     * included, gets a CommonFragment video list. The channel id goes into the bundle, while
     * WaterfallFragment receives it directly.
     */
    private Fragment createPage(VMISThemeEntity theme) {
        Bundle bundle = new Bundle();
        bundle.putString("channel_id", theme.getId());
        if ("waterfall".equals(theme.getTemplate())) {
            return WaterfallFragment.newInstance(theme.getId());
        }
        if ("recommend".equals(theme.getTemplate())) {
            return TopicCommonFragment.newInstance(bundle);
        }
        // Only the default page carries page_type in its bundle as well as passing it as an
        // argument.
        bundle.putSerializable("page_type", CommonFragment.PageType.VIDEO_LIST);
        return CommonFragment.newInstance(CommonFragment.PageType.VIDEO_LIST, bundle);
    }

    private void buildTabs() {
        mTabStrip.removeAllViews();
        // 12 dp on each side of every tab, converted to pixels for this screen.
        int padding = FSScreen.dip2px(getActivity(), 12);
        for (int i = 0; i < mThemes.size(); i++) {
            TextView tab = new TextView(getActivity());
            tab.setText(mThemes.get(i).getName());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            // Copied into a final local so each listener moves to its own page.
            final int index = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(index);
                }
            });
            mTabStrip.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Colors the tab of the page currently shown.
        selectTab(mPager.getCurrentItem());
    }

    private void selectTab(int position) {
        // Every tab is recolored, so at most one has the selected color; a position past the last
        // tab leaves none selected.
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            ((TextView) mTabStrip.getChildAt(i)).setTextColor(getResources().getColor(
                    i == position ? R.color.fragment_tab_text_selected : R.color.fragment_tab_text));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The callback writes to this view's pager, tabs and loading view, so the request is
        // unsubscribed when the view goes.
        mSubscriber.unsubscribe();
    }
}
