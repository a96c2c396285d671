/*
 * Binds the contact screen's views to their fields on ContactActivity. `bind` finds each view by
 * id in the source through the Finder, casts it to the field's type and stores it on the activity.
 * It also gives the send button a debounced click listener that calls `sendMessage`. `bind`
 * returns an InnerUnbinder that keeps the send button view, so `unbind` can detach that listener
 * and then null every bound field. An unbinder can be used once: after the first `unbind` it has
 * no target, and a second call throws IllegalStateException.
 */
package com.talvotra.maghrebinlove.activity.account;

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

public class ContactActivity$$ViewBinder<T extends com.talvotra.maghrebinlove.activity.account.ContactActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // `findRequiredView` fails with this description when the id is absent from the layout, so a
    // removed or renamed view id shows up at bind time rather than as a null field later.
    view = (View) finder.findRequiredView(source, R.id.contact_edit_name, "field 'editName'");
    target.editName = (EditText) finder.castView(view, R.id.contact_edit_name, "field 'editName'");
    view = (View) finder.findRequiredView(source, R.id.contact_edit_mail, "field 'editMail'");
    target.editMail = (EditText) finder.castView(view, R.id.contact_edit_mail, "field 'editMail'");
    view = (View) finder.findRequiredView(source, R.id.contact_edit_message, "field 'editMessage'");
    target.editMessage = (EditText) finder.castView(view, R.id.contact_edit_message, "field 'editMessage'");
    // One view serves both the field and the click handler, which is why the description names
    // both.
    view = (View) finder.findRequiredView(source, R.id.contact_butt_send, "field 'buttSend' and method 'sendMessage'");
    target.buttSend = (ImageButton) finder.castView(view, R.id.contact_butt_send, "field 'buttSend'");
    // The unbinder keeps the view because the listener must be cleared on the view itself, while
    // `target.buttSend` is nulled during unbind.
    unbinder.buttSendView = view;
    // The debouncing listener drops taps that arrive while an earlier tap is still being handled,
    // which limits duplicate sends from quick repeated taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.sendMessage();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.contact_progress, "field 'progressBar'");
    target.progressBar = (ProgressBar) finder.castView(view, R.id.contact_progress, "field 'progressBar'");
    view = (View) finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbar_title'");
    target.toolbar_title = (CustomTextView) finder.castView(view, R.id.toolbar_title, "field 'toolbar_title'");
    return unbinder;
  }

  /**
   * Protected so that a subclass of this binder can supply its own InnerUnbinder subclass.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends com.talvotra.maghrebinlove.activity.account.ContactActivity> implements Unbinder {
    /**
     * Nulled after the first unbind; that null is what makes a second unbind throw.
     */
    private T target;

    View buttSendView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Final, so the single-use check always runs; subclasses extend the field clearing through
     * `unbind(T)` instead.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.editName = null;
      target.editMail = null;
      target.editMessage = null;
      // The anonymous listener captures `target`, so clearing it stops the button from keeping the
      // activity reachable after unbind.
      buttSendView.setOnClickListener(null);
      target.buttSend = null;
      target.progressBar = null;
      target.toolbar_title = null;
    }
  }
}
