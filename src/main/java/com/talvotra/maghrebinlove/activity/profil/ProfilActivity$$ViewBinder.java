/*
 * Binds the profile screen's views to the activity's fields and wires its click handlers. bind
 * looks up each required id in the source and casts it into the matching field. For clickable
 * views it also attaches a debouncing listener that calls the activity's handler, and keeps the
 * view in the unbinder. The returned unbinder later nulls those fields and detaches the listeners,
 * and it can do so only once.
 */
package com.talvotra.maghrebinlove.activity.profil;

import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.talvotra.maghrebinlove.R;

/**
 * T is bounded by ProfilActivity so a subclass of the activity can be bound with the same code;
 * every field written here is package-private on the activity for that reason.
 */
public class ProfilActivity$$ViewBinder<T extends ProfilActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with the given description when the id is absent from the inflated
    // layout, so the layout and these ids must stay in step.
    view = finder.findRequiredView(source, R.id.anim_toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.anim_toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.collapsing_toolbar, "field 'collapsingToolBar'");
    target.collapsingToolBar = finder.castView(view, R.id.collapsing_toolbar, "field 'collapsingToolBar'");
    view = finder.findRequiredView(source, R.id.profil_recyvler, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.profil_recyvler, "field 'mRecyclerView'");
    // The header image is both a field and a click target: the same view is cast into the field
    // and also kept in the unbinder so its listener can be removed later.
    view = finder.findRequiredView(source, R.id.header_img, "field 'mImgHeader' and method 'onHeaderImgClicked'");
    target.mImgHeader = finder.castView(view, R.id.header_img, "field 'mImgHeader'");
    unbinder.headerImgView = view;
    // ButterKnife's debouncing listener drops a further click that arrives while an earlier one is
    // still pending dispatch, so a fast double tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onHeaderImgClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.item_img_online, "field 'mImgOnline'");
    target.mImgOnline = finder.castView(view, R.id.item_img_online, "field 'mImgOnline'");
    view = finder.findRequiredView(source, R.id.header_user_name, "field 'mTxtHeaderUserName'");
    target.mTxtHeaderUserName = finder.castView(view, R.id.header_user_name, "field 'mTxtHeaderUserName'");
    view = finder.findRequiredView(source, R.id.header_user_age, "field 'mTxtHeaderAge'");
    target.mTxtHeaderAge = finder.castView(view, R.id.header_user_age, "field 'mTxtHeaderAge'");
    view = finder.findRequiredView(source, R.id.act_profil_statu, "field 'mTxtProfilStatus'");
    target.mTxtProfilStatus = finder.castView(view, R.id.act_profil_statu, "field 'mTxtProfilStatus'");
    view = finder.findRequiredView(source, R.id.act_profil_butt_falsh, "field 'mButtAddFlash' and method 'onButtAddFlash'");
    target.mButtAddFlash = finder.castView(view, R.id.act_profil_butt_falsh, "field 'mButtAddFlash'");
    unbinder.addFlashButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onButtAddFlash();
      }
    });
    // The chat button has no field on the activity; only its view is stored here, solely so unbind
    // can clear the listener.
    view = finder.findRequiredView(source, R.id.act_profil_butt_chat, "method 'onButtChatClicked'");
    unbinder.chatButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onButtChatClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.act_profil_butt_add_friend, "method 'onButtAddFreind'");
    unbinder.addFriendButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onButtAddFreind();
      }
    });
    return unbinder;
  }

  /**
   * Protected factory so a subclass binder can supply its own unbinder that also clears bindings
   * it adds.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the target plus the four views that carry listeners, since those views are not all
   * reachable through target fields.
   */
  protected static class InnerUnbinder<T extends ProfilActivity> implements Unbinder {
    private T target;

    View headerImgView;
    View addFlashButtonView;
    View chatButtonView;
    View addFriendButtonView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // target doubles as the "already unbound" marker: once it is nulled below, a second call
      // throws instead of touching freed fields.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Nulls each bound field and detaches all four click listeners, so the views no longer
     * reference the activity through the anonymous listeners.
     */
    protected void unbind(T target) {
      target.toolbar = null;
      target.collapsingToolBar = null;
      target.mRecyclerView = null;
      headerImgView.setOnClickListener(null);
      target.mImgHeader = null;
      target.mImgOnline = null;
      target.mTxtHeaderUserName = null;
      target.mTxtHeaderAge = null;
      target.mTxtProfilStatus = null;
      addFlashButtonView.setOnClickListener(null);
      target.mButtAddFlash = null;
      chatButtonView.setOnClickListener(null);
      addFriendButtonView.setOnClickListener(null);
    }
  }
}
