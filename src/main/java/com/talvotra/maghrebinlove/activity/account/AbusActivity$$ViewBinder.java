/*
 * Looks up each required view in the source by resource id, casts it into the matching
 * AbusActivity field, and hooks the send button's click to sendMessage. The returned InnerUnbinder
 * keeps the target and the send button's view, so that unbind can later null every bound field and
 * drop the click listener. Bind must run before unbind, and unbind may run only once.
 */
package com.talvotra.maghrebinlove.activity.account;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.talvotra.maghrebinlove.R;
import com.talvotra.maghrebinlove.views.CustomTextView;

public class AbusActivity$$ViewBinder<T extends AbusActivity> implements ViewBinder<T> {
  /**
   * findRequiredView throws if an id is absent, so any layout bound here must contain all five
   * ids.
   */
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.abus_msg, "field 'editMessage'");
    target.editMessage = finder.castView(view, R.id.abus_msg, "field 'editMessage'");
    view = finder.findRequiredView(source, R.id.abus_butt_send, "field 'buttSend' and method 'sendMessage'");
    target.buttSend = finder.castView(view, R.id.abus_butt_send, "field 'buttSend'");
    unbinder.buttSendView = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a burst of taps
    // calls sendMessage once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.sendMessage();
      }
    });
    view = finder.findRequiredView(source, R.id.abus_progress, "field 'mProgressDialog'");
    target.mProgressDialog = finder.castView(view, R.id.abus_progress, "field 'mProgressDialog'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbar_title'");
    target.toolbar_title = finder.castView(view, R.id.toolbar_title, "field 'toolbar_title'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends AbusActivity> implements Unbinder {
    private T target;

    /**
     * Saved so that unbind can still reach the button after target.buttSend has been set to null.
     */
    View buttSendView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // The first call clears target, so a second call throws instead of touching the activity
      // again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.editMessage = null;
      target.buttSend = null;
      target.mProgressDialog = null;
      target.toolbar = null;
      target.toolbar_title = null;

      // Removing the listener drops the anonymous class's hold on the target activity.
      buttSendView.setOnClickListener(null);
    }
  }
}
