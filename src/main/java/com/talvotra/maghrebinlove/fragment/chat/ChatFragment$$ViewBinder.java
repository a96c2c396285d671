/*
 * Binds the chat fragment's recycler view, progress bar and swipe-refresh layout to the views with
 * matching ids in the given source, and returns an unbinder that nulls those three fields again.
 * Each unbinder may be used only once.
 */
package com.talvotra.maghrebinlove.fragment.chat;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.talvotra.maghrebinlove.R;

public class ChatFragment$$ViewBinder<T extends ChatFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The quoted text names the target field, so the finder can say which binding failed.
    view = finder.findRequiredView(source, R.id.list_msg_recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) finder.castView(view, R.id.list_msg_recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.fg_msg_progress, "field 'mProgress'");
    target.mProgress = (ProgressBar) finder.castView(view, R.id.fg_msg_progress, "field 'mProgress'");
    view = finder.findRequiredView(source, R.id.swipeRefresh, "field 'swipeLayout'");
    target.swipeLayout = (SwipeRefreshLayout) finder.castView(view, R.id.swipeRefresh, "field 'swipeLayout'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends ChatFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Because target is cleared after the first call, a second unbind throws instead of running
      // again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Overridable hook for clearing more fields; it runs before target is set to null.
     */
    protected void unbind(T target) {
      target.mRecyclerView = null;
      target.mProgress = null;
      target.swipeLayout = null;
    }
  }
}
