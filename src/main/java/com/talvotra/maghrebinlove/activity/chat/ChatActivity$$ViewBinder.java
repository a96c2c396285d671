/*
 * Binds the chat screen's views to ChatActivity's fields and wires four click listeners, then
 * returns an InnerUnbinder that undoes both. bind looks up each required view by id in the source
 * and casts it onto the target field. For each clickable view it also keeps the view in the
 * unbinder, so its listener can be cleared after the target's fields are nulled. The profile image
 * and the title both route to onProfilShorcutClick. unbind works once; a second call throws.
 */
package com.talvotra.maghrebinlove.activity.chat;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.talvotra.maghrebinlove.R;

public class ChatActivity$$ViewBinder<T extends ChatActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The description string names the field and method in the failure message when the id is
    // absent from the layout.
    view = finder.findRequiredView(source, R.id.list_msg_recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.list_msg_recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.fg_msg_progress, "field 'mProgress'");
    target.mProgress = finder.castView(view, R.id.fg_msg_progress, "field 'mProgress'");
    view = finder.findRequiredView(source, R.id.swipeRefresh, "field 'swipeLayout'");
    target.swipeLayout = finder.castView(view, R.id.swipeRefresh, "field 'swipeLayout'");
    view = finder.findRequiredView(source, R.id.act_chat_img_profil, "field 'mImgProfil' and method 'onProfilShorcutClick'");
    target.mImgProfil = finder.castView(view, R.id.act_chat_img_profil, "field 'mImgProfil'");
    // The unbinder keeps its own reference because unbind nulls target.mImgProfil before the
    // listener would otherwise be reachable.
    unbinder.profilView = view;
    // The debouncing listener ignores further clicks until the next frame, so a double tap calls
    // the target only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onProfilShorcutClick();
      }
    });
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.act_chat_menu, "field 'mButtSettings' and method 'onFreindsMenuClick'");
    target.mButtSettings = finder.castView(view, R.id.act_chat_menu, "field 'mButtSettings'");
    unbinder.menuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        // The clicked view is passed on so the popup menu can anchor to it.
        target.onFreindsMenuClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.act_chat_butt_send, "field 'mButtSend' and method 'onSendMsgClick'");
    target.mButtSend = finder.castView(view, R.id.act_chat_butt_send, "field 'mButtSend'");
    unbinder.sendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onSendMsgClick();
      }
    });
    view = finder.findRequiredView(source, R.id.act_chat_title, "field 'mTxtTitle' and method 'onProfilShorcutClick'");
    target.mTxtTitle = finder.castView(view, R.id.act_chat_title, "field 'mTxtTitle'");
    unbinder.titleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onProfilShorcutClick();
      }
    });
    view = finder.findRequiredView(source, R.id.act_chat_edit_msg, "field 'mEditMsg'");
    target.mEditMsg = finder.castView(view, R.id.act_chat_edit_msg, "field 'mEditMsg'");
    return unbinder;
  }

  /**
   * Protected factory, so a subclass binder can return its own InnerUnbinder.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the target plus the four views that carry click listeners; a null target means the
   * bindings are already cleared.
   */
  protected static class InnerUnbinder<T extends ChatActivity> implements Unbinder {
    private T target;

    View profilView;

    View menuView;

    View sendView;

    View titleView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Nulling the target after clearing makes a repeated unbind hit the check above instead of
      // clearing twice.
      target = null;
    }

    /**
     * Each listener is removed through the stored view, since the target's matching field is
     * nulled in the same pass.
     */
    protected void unbind(T target) {
      target.mRecyclerView = null;
      target.mProgress = null;
      target.swipeLayout = null;
      profilView.setOnClickListener(null);
      target.mImgProfil = null;
      target.toolbar = null;
      menuView.setOnClickListener(null);
      target.mButtSettings = null;
      sendView.setOnClickListener(null);
      target.mButtSend = null;
      titleView.setOnClickListener(null);
      target.mTxtTitle = null;
      target.mEditMsg = null;
    }
  }
}
