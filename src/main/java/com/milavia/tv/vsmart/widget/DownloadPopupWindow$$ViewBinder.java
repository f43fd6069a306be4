/*
 * Connects DownloadPopupWindow's annotated fields and click handler to views in its inflated
 * layout, and can later undo that connection. bind looks up each required view by id in the given
 * source and casts it into the target's field. For six of those views it also installs a
 * debouncing click listener that forwards to target.onClick. The views that received listeners are
 * kept in an InnerUnbinder, whose unbind clears those listeners and nulls the target's fields.
 * bind must run before unbind, and unbind may run only once.
 */
package com.milavia.tv.vsmart.widget;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.milavia.tv.vsmart.R;

public class DownloadPopupWindow$$ViewBinder<T extends com.milavia.tv.vsmart.widget.DownloadPopupWindow> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created first so each view that gets a listener can be recorded on it as it
    // is bound.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with an error naming the description string when the id is absent
    // from source, so every id here must exist in the inflated layout_download_pop.
    view = finder.findRequiredView(source, R.id.download_pop_close, "field 'downloadPopClose' and method 'onClick'");
    target.downloadPopClose = finder.castView(view, R.id.download_pop_close, "field 'downloadPopClose'");
    // The view is kept on the unbinder so unbind can reach it without reading the target's field.
    unbinder.closeView = view;
    // DebouncingOnClickListener delivers clicks through doClick while filtering rapid repeats.
    // Every handler sends the clicked view to the single target.onClick, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.download_video_container, "field 'downloadVideoContainer' and method 'onClick'");
    target.downloadVideoContainer = finder.castView(view, R.id.download_video_container, "field 'downloadVideoContainer'");
    unbinder.videoContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.download_pop_image, "field 'downloadPopImage'");
    target.downloadPopImage = finder.castView(view, R.id.download_pop_image, "field 'downloadPopImage'");
    view = finder.findRequiredView(source, R.id.definition_title, "field 'definitionTitle' and method 'onClick'");
    target.definitionTitle = finder.castView(view, R.id.definition_title, "field 'definitionTitle'");
    unbinder.definitionTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.definition_size, "field 'definitionSize' and method 'onClick'");
    target.definitionSize = finder.castView(view, R.id.definition_size, "field 'definitionSize'");
    unbinder.definitionSizeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.definition_list, "field 'definitionLinearLayout'");
    target.definitionLinearLayout = finder.castView(view, R.id.definition_list, "field 'definitionLinearLayout'");
    view = finder.findRequiredView(source, R.id.download_notice_dote, "field 'downloadNotice'");
    target.downloadNotice = finder.castView(view, R.id.download_notice_dote, "field 'downloadNotice'");
    view = finder.findRequiredView(source, R.id.is_download_image, "field 'isDownloadImage'");
    target.isDownloadImage = finder.castView(view, R.id.is_download_image, "field 'isDownloadImage'");
    view = finder.findRequiredView(source, R.id.loading_indicator, "field 'loadingIndicator'");
    target.loadingIndicator = finder.castView(view, R.id.loading_indicator, "field 'loadingIndicator'");
    view = finder.findRequiredView(source, R.id.download_pop_image_container, "field 'popImageContainer' and method 'onClick'");
    target.popImageContainer = finder.castView(view, R.id.download_pop_image_container, "field 'popImageContainer'");
    unbinder.popImageContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.can_not_download, "field 'canNotDownload'");
    target.canNotDownload = finder.castView(view, R.id.can_not_download, "field 'canNotDownload'");
    view = finder.findRequiredView(source, R.id.definition_title_container, "field 'definitionTitleContainer'");
    target.definitionTitleContainer = finder.castView(view, R.id.definition_title_container, "field 'definitionTitleContainer'");
    // This view has a click handler but no field on the target, so only the unbinder holds a
    // reference to it.
    view = finder.findRequiredView(source, R.id.download_list_enter, "method 'onClick'");
    unbinder.downloadListEnterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    return unbinder;
  }

  /**
   * Subclasses can override this to supply their own InnerUnbinder subtype.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the target and each view that got a listener; a null target marks the bindings as
   * already released.
   */
  protected static class InnerUnbinder<T extends com.milavia.tv.vsmart.widget.DownloadPopupWindow> implements Unbinder {
    private T target;

    View closeView;

    View videoContainerView;

    View definitionTitleView;

    View definitionSizeView;

    View popImageContainerView;

    View downloadListEnterView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second call throws IllegalStateException, since the first call set target to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears each listener before nulling the matching field. Views bound without a listener only
     * have their field nulled, and downloadListEnterView, which has no field, only loses its
     * listener.
     */
    protected void unbind(T target) {
      closeView.setOnClickListener(null);
      target.downloadPopClose = null;
      videoContainerView.setOnClickListener(null);
      target.downloadVideoContainer = null;
      target.downloadPopImage = null;
      definitionTitleView.setOnClickListener(null);
      target.definitionTitle = null;
      definitionSizeView.setOnClickListener(null);
      target.definitionSize = null;
      target.definitionLinearLayout = null;
      target.downloadNotice = null;
      target.isDownloadImage = null;
      target.loadingIndicator = null;
      popImageContainerView.setOnClickListener(null);
      target.popImageContainer = null;
      target.canNotDownload = null;
      target.definitionTitleContainer = null;
      downloadListEnterView.setOnClickListener(null);
    }
  }
}
