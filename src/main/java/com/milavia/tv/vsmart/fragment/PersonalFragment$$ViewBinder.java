/*
 * Wires a PersonalFragment to the views under a source by id, storing some in its fields and
 * routing taps on others to its click methods. bind looks up each required view through the
 * Finder, assigns field views onto the target, and attaches a debouncing click listener where a
 * method is bound. Each view that gets a listener is also kept in an InnerUnbinder, which bind
 * returns. A later call to that unbinder's unbind detaches those listeners and nulls the target's
 * fields, and it may be called only once.
 */
package com.milavia.tv.vsmart.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.milavia.tv.vsmart.R;

public class PersonalFragment$$ViewBinder<T extends PersonalFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup so every view given a listener can be recorded on
    // it as soon as it is found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The description string names the field and method being bound, so a missing view produces an
    // error that identifies both.
    view = finder.findRequiredView(source, R.id.user_name, "field 'mUserName' and method 'onClickLogin'");
    // castView converts the plain View to the declared type of the target field.
    target.mUserName = finder.castView(view, R.id.user_name, "field 'mUserName'");
    unbinder.userNameView = view;
    // ButterKnife's debouncing listener drops clicks that arrive in quick succession, so a double
    // tap calls onClickLogin only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLogin(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.login_icon, "field 'mLoginIcon' and method 'onClickPhoto'");
    target.mLoginIcon = finder.castView(view, R.id.login_icon, "field 'mLoginIcon'");
    unbinder.loginIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPhoto(p0);
      }
    });
    // These three views have a field but no click method, so they are not stored on the unbinder
    // and unbinding only nulls their fields.
    view = finder.findRequiredView(source, R.id.login_header, "field 'mLoginHeader'");
    target.mLoginHeader = finder.castView(view, R.id.login_header, "field 'mLoginHeader'");
    view = finder.findRequiredView(source, R.id.transfer_view, "field 'transferView'");
    target.transferView = finder.castView(view, R.id.transfer_view, "field 'transferView'");
    view = finder.findRequiredView(source, R.id.setting_container, "field 'settingContainer'");
    target.settingContainer = finder.castView(view, R.id.setting_container, "field 'settingContainer'");
    // Six row layouts have a click method but no field: nothing is assigned on the target, and all
    // six call onPeronItemClick, which tells them apart by view id.
    view = finder.findRequiredView(source, R.id.layout_favorite, "method 'onPeronItemClick'");
    unbinder.favoriteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPeronItemClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_watch_history, "method 'onPeronItemClick'");
    unbinder.watchHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPeronItemClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_setting, "method 'onPeronItemClick'");
    unbinder.settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPeronItemClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_feedback, "method 'onPeronItemClick'");
    unbinder.feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPeronItemClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_my_download, "method 'onPeronItemClick'");
    unbinder.myDownloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPeronItemClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_auto_download, "method 'onPeronItemClick'");
    unbinder.autoDownloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPeronItemClick(p0);
      }
    });
    return unbinder;
  }

  /**
   * Protected so a subclass can supply its own InnerUnbinder subtype for extra cleanup.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the bound fragment plus each view that was given a listener, so those listeners can be
   * removed later.
   */
  protected static class InnerUnbinder<T extends PersonalFragment> implements Unbinder {
    private T target;

    View userNameView;

    View loginIconView;

    View favoriteView;

    View watchHistoryView;

    View settingView;

    View feedbackView;

    View myDownloadView;

    View autoDownloadView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Final so the single-use check always runs: target is nulled after the first call, and any
     * second call throws.
     */
    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Every view that got a listener in bind has it cleared here, and every field bind assigned is
     * set back to null.
     */
    protected void unbind(T target) {
      userNameView.setOnClickListener(null);
      target.mUserName = null;

      loginIconView.setOnClickListener(null);
      target.mLoginIcon = null;
      target.mLoginHeader = null;
      target.transferView = null;
      target.settingContainer = null;

      favoriteView.setOnClickListener(null);

      watchHistoryView.setOnClickListener(null);

      settingView.setOnClickListener(null);

      feedbackView.setOnClickListener(null);

      myDownloadView.setOnClickListener(null);

      autoDownloadView.setOnClickListener(null);
    }
  }
}
