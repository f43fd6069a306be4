/*
 * Wires MainActivity's layout views into its fields and sends clicks on the four bottom navigation
 * views to MainActivity.onClick. bind looks up each view in the source, casts it to its field's
 * type and assigns it. It also keeps the four clickable views in an InnerUnbinder. That returned
 * unbinder undoes everything once: it nulls all sixteen bound fields, clears the four click
 * listeners and drops its target, so a second unbind call throws.
 */
package com.milavia.tv.vsmart.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.milavia.tv.vsmart.R;

/**
 * Sits in MainActivity's package because most bound fields are package-private. Only
 * mHotPlayHeader is public.
 */
public class MainActivity$$ViewBinder<T extends MainActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup so each clickable view can be recorded in it as
    // soon as it is found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView throws if source has no view with this ID. castView throws if the view is
    // not the field's type. In both cases the quoted text names the field in the error message.
    view = finder.findRequiredView(source, R.id.navigation_bar, "field 'mNavigationBar'");
    target.mNavigationBar = finder.castView(view, R.id.navigation_bar, "field 'mNavigationBar'");
    view = finder.findRequiredView(source, R.id.navi_bar_main, "field 'mNaviMain' and method 'onClick'");
    target.mNaviMain = finder.castView(view, R.id.navi_bar_main, "field 'mNaviMain'");
    // Kept so unbind can detach the listener later; the field itself is nulled then.
    unbinder.naviMainView = view;
    // ButterKnife's debouncing listener ignores a further click until the main thread has
    // re-enabled it after the current one. It then passes the clicked view to onClick, which
    // switches tabs by its ID.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The refresh icon gets no listener here; MainActivity gives it its own click listener in
    // initView.
    view = finder.findRequiredView(source, R.id.navi_bar_main_refresh, "field 'mNaviRefresh'");
    target.mNaviRefresh = finder.castView(view, R.id.navi_bar_main_refresh, "field 'mNaviRefresh'");
    view = finder.findRequiredView(source, R.id.navi_bar_follow, "field 'mNaviFollow' and method 'onClick'");
    target.mNaviFollow = finder.castView(view, R.id.navi_bar_follow, "field 'mNaviFollow'");
    unbinder.naviFollowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.navi_bar_hotplay, "field 'mNaviHotplay' and method 'onClick'");
    target.mNaviHotplay = finder.castView(view, R.id.navi_bar_hotplay, "field 'mNaviHotplay'");
    unbinder.naviHotplayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.navi_bar_person, "field 'mNaviPerson' and method 'onClick'");
    target.mNaviPerson = finder.castView(view, R.id.navi_bar_person, "field 'mNaviPerson'");
    unbinder.naviPersonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.home_main, "field 'homeMain'");
    target.homeMain = finder.castView(view, R.id.home_main, "field 'homeMain'");
    view = finder.findRequiredView(source, R.id.home_follow, "field 'homeFollow'");
    target.homeFollow = finder.castView(view, R.id.home_follow, "field 'homeFollow'");
    view = finder.findRequiredView(source, R.id.home_hotplay, "field 'homeHotplay'");
    target.homeHotplay = finder.castView(view, R.id.home_hotplay, "field 'homeHotplay'");
    view = finder.findRequiredView(source, R.id.home_person, "field 'homePerson'");
    target.homePerson = finder.castView(view, R.id.home_person, "field 'homePerson'");
    view = finder.findRequiredView(source, R.id.bottom_container, "field 'mBottomContainer'");
    target.mBottomContainer = finder.castView(view, R.id.bottom_container, "field 'mBottomContainer'");
    view = finder.findRequiredView(source, R.id.fragment_container, "field 'mFragmentContainer'");
    target.mFragmentContainer = finder.castView(view, R.id.fragment_container, "field 'mFragmentContainer'");
    view = finder.findRequiredView(source, R.id.main_content, "field 'mainContent'");
    target.mainContent = finder.castView(view, R.id.main_content, "field 'mainContent'");
    view = finder.findRequiredView(source, R.id.bottom_blur_view, "field 'bottomBlur'");
    target.bottomBlur = finder.castView(view, R.id.bottom_blur_view, "field 'bottomBlur'");
    view = finder.findRequiredView(source, R.id.ad_layout, "field 'mAdLayout'");
    target.mAdLayout = finder.castView(view, R.id.ad_layout, "field 'mAdLayout'");
    view = finder.findRequiredView(source, R.id.hot_play_leader, "field 'mHotPlayHeader'");
    target.mHotPlayHeader = finder.castView(view, R.id.hot_play_leader, "field 'mHotPlayHeader'");
    return unbinder;
  }

  /**
   * Protected factory, so a subclass binder can return its own unbinder type while reusing bind.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends MainActivity> implements Unbinder {
    View naviMainView;

    View naviFollowView;

    View naviHotplayView;

    View naviPersonView;

    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // The target is nulled after the first unbind, so this guard makes a second call fail loudly
      // instead of acting on a cleared activity.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      this.target = null;
    }

    protected void unbind(T target) {
      target.mNavigationBar = null;
      // Each listener is removed before its field is nulled. Otherwise the anonymous listener,
      // which captures target, would keep the activity reachable from the view.
      naviMainView.setOnClickListener(null);
      target.mNaviMain = null;
      target.mNaviRefresh = null;
      naviFollowView.setOnClickListener(null);
      target.mNaviFollow = null;
      naviHotplayView.setOnClickListener(null);
      target.mNaviHotplay = null;
      naviPersonView.setOnClickListener(null);
      target.mNaviPerson = null;
      target.homeMain = null;
      target.homeFollow = null;
      target.homeHotplay = null;
      target.homePerson = null;
      target.mBottomContainer = null;
      target.mFragmentContainer = null;
      target.mainContent = null;
      target.bottomBlur = null;
      target.mAdLayout = null;
      target.mHotPlayHeader = null;
    }
  }
}
