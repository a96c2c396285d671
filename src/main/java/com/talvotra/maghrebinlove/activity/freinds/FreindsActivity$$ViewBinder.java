/*
 * Binds FreindsActivity's recycler view, progress bar, toolbar and title, and sends menu button
 * taps to onFreindsMenuClick through a debouncing listener. The returned InnerUnbinder holds the
 * menu view and the target, so unbind can clear the four fields and detach that listener exactly
 * once.
 */
package com.talvotra.maghrebinlove.activity.freinds;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.talvotra.maghrebinlove.R;

public class FreindsActivity$$ViewBinder<T extends FreindsActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // A required view that is missing from the layout makes binding fail, with the field name in
    // the message.
    view = finder.findRequiredView(source, R.id.list_search_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.list_search_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.fg_search_progress, "field 'mProgress'");
    target.mProgress = finder.castView(view, R.id.fg_search_progress, "field 'mProgress'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.act_freinds_title, "field 'txtTitle'");
    target.txtTitle = finder.castView(view, R.id.act_freinds_title, "field 'txtTitle'");
    view = finder.findRequiredView(source, R.id.act_freinds_menu, "method 'onFreindsMenuClick'");
    // Stored only so that unbind can remove the click listener later.
    unbinder.menuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The listener captures target, which is why unbind must clear it.
        target.onFreindsMenuClick(p0);
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends FreindsActivity> implements Unbinder {
    private T target;

    View menuView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A repeated unbind throws, because the first call sets target to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mRecyclerView = null;
      target.mProgress = null;
      target.toolbar = null;
      target.txtTitle = null;

      // Detaching the listener drops the view's reference to the activity held by the anonymous
      // class.
      menuView.setOnClickListener(null);
    }
  }
}
