/*
 * Binds the view with id act_products_list into the activity's mRecyclerView field. It returns an
 * Unbinder that later sets that field back to null.
 */
package com.talvotra.maghrebinlove.billing;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.talvotra.maghrebinlove.R;

public class InAppBillingActivity$$ViewBinder<T extends InAppBillingActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails if the layout has no such view. The quoted text names the field in
    // that error.
    view = finder.findRequiredView(source, R.id.act_products_list, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.act_products_list, "field 'mRecyclerView'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends InAppBillingActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // The target is cleared after the first unbind, so a second call throws instead of running
      // twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * This is the per-field clearing step, kept separate from the final unbind() so subclasses can
     * extend it.
     */
    protected void unbind(T target) {
      target.mRecyclerView = null;
    }
  }
}
