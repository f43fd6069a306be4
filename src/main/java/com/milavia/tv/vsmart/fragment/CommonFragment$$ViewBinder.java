/*
 * Binds the fragment's views by resource id into its fields and returns an unbinder that later
 * clears them. Every lookup uses findRequiredView, so a layout missing any of these ids fails the
 * whole bind. Casts happen through the finder for typed fields, while root and spaceView are
 * stored as plain views. The back-to-top icon also gets a debounced click that forwards to the
 * fragment's onClick. The unbinder remembers that icon so it can detach the listener, and it can
 * be used once only.
 */
package com.milavia.tv.vsmart.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.milavia.tv.vsmart.R;

public class CommonFragment$$ViewBinder<T extends CommonFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup so a subclass can supply its own through
    // createUnbinder.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.common_fragment_root, "field 'root'");
    target.root = view;
    view = finder.findRequiredView(source, R.id.com_fragment_loading, "field 'mLoadingView'");
    target.mLoadingView = finder.castView(view, R.id.com_fragment_loading, "field 'mLoadingView'");
    view = finder.findRequiredView(source, R.id.ptr_layout, "field 'mPtrLayout'");
    target.mPtrLayout = finder.castView(view, R.id.ptr_layout, "field 'mPtrLayout'");
    view = finder.findRequiredView(source, R.id.com_fragment_rv, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.com_fragment_rv, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.ic_to_top, "field 'mIconTop' and method 'onClick'");
    target.mIconTop = finder.castView(view, R.id.ic_to_top, "field 'mIconTop'");
    // The icon view is kept here so unbind can detach its listener even after the target field has
    // been nulled.
    unbinder.clickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.available_space_layout, "field 'spaceView'");
    target.spaceView = view;
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends CommonFragment> implements Unbinder {
    private T target;

    View clickView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind call throws, because target is nulled after the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.root = null;
      target.mLoadingView = null;
      target.mPtrLayout = null;
      target.mRecyclerView = null;
      clickView.setOnClickListener(null);
      target.mIconTop = null;
      target.spaceView = null;
    }
  }
}
