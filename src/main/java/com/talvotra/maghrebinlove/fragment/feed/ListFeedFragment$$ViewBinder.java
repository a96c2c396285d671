/*
 * Connects ListFeedFragment's three view fields to views in its layout, then clears them later.
 * bind looks up each id in the source, casts the view to the field's type and stores it on the
 * target. It returns an InnerUnbinder that holds the target until unbind nulls the same three
 * fields. Each returned unbinder can be released once.
 */
package com.talvotra.maghrebinlove.fragment.feed;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.talvotra.maghrebinlove.R;

public class ListFeedFragment$$ViewBinder<T extends ListFeedFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails when the id is absent from the source, and the quoted field name goes
    // into that failure's message.
    view = finder.findRequiredView(source, R.id.list_feed_recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.list_feed_recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.fg_list_feed_progress, "field 'mProgress'");
    target.mProgress = finder.castView(view, R.id.fg_list_feed_progress, "field 'mProgress'");
    view = finder.findRequiredView(source, R.id.swipeRefresh, "field 'swipeLayout'");
    target.swipeLayout = finder.castView(view, R.id.swipeRefresh, "field 'swipeLayout'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends ListFeedFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // After the first unbind, target is null, so a second call throws instead of silently
      // clearing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mRecyclerView = null;
      target.mProgress = null;
      target.swipeLayout = null;
    }
  }
}
