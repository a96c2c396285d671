/*
 * Binds the four view fields of a SearchResultActivity to views looked up by id in a source
 * object, and returns an unbinder that clears them again. bind finds each required view through
 * the Finder, casts it to the field's type and stores it on the target. createUnbinder is the hook
 * that lets a subclass supply its own InnerUnbinder. The unbinder works once: it nulls the fields
 * through the overridable unbind(T), then drops the target.
 */
package com.talvotra.maghrebinlove.activity.search;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.talvotra.maghrebinlove.R;

public class SearchResultActivity$$ViewBinder<T extends SearchResultActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.list_search_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.list_search_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.fg_search_progress, "field 'mProgress'");
    target.mProgress = finder.castView(view, R.id.fg_search_progress, "field 'mProgress'");
    view = finder.findRequiredView(source, R.id.swipeRefresh, "field 'swipeLayout'");
    target.swipeLayout = finder.castView(view, R.id.swipeRefresh, "field 'swipeLayout'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    return unbinder;
  }

  /**
   * Protected so a subclass binder can return an InnerUnbinder subclass that clears extra fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends SearchResultActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A null target marks the bindings as already cleared, so a second unbind call throws
      // instead of touching the activity again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mRecyclerView = null;
      target.mProgress = null;
      target.swipeLayout = null;
      target.toolbar = null;
    }
  }
}
