/*
 * Binds the details screen's views to their fields on DetailsActivity. Each view is looked up by
 * id through the Finder, cast to the field's type and stored on the activity. The photo button
 * also gets a debounced listener that calls `onPhotoClick`. The returned InnerUnbinder keeps the
 * photo button view so `unbind` can remove that listener before nulling the fields. Unbinding
 * works once; a repeated call throws IllegalStateException.
 */
package com.talvotra.maghrebinlove.activity.account;

import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.talvotra.maghrebinlove.R;

public class DetailsActivity$$ViewBinder<T extends com.talvotra.maghrebinlove.activity.account.DetailsActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // A missing id makes `findRequiredView` fail with this description at bind time, not later as
    // a null field.
    view = (View) finder.findRequiredView(source, R.id.account_recyvler, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) finder.castView(view, R.id.account_recyvler, "field 'mRecyclerView'");
    view = (View) finder.findRequiredView(source, R.id.anim_toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.anim_toolbar, "field 'toolbar'");
    view = (View) finder.findRequiredView(source, R.id.collapsing_toolbar, "field 'collapsingToolBar'");
    target.collapsingToolBar = (CollapsingToolbarLayout) finder.castView(view, R.id.collapsing_toolbar, "field 'collapsingToolBar'");
    // The same view backs both the field `mButtPhoto` and the click method, hence the combined
    // description.
    view = (View) finder.findRequiredView(source, R.id.act_details_butt_photo, "field 'mButtPhoto' and method 'onPhotoClick'");
    target.mButtPhoto = (FloatingActionButton) finder.castView(view, R.id.act_details_butt_photo, "field 'mButtPhoto'");
    // Stored so that unbind can clear the listener on the view itself.
    unbinder.photoButtonView = view;
    // Debouncing drops taps that arrive while an earlier tap is still being handled, so a fast
    // double tap is less likely to open the photo screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPhotoClick();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.header, "field 'mImgHeader'");
    target.mImgHeader = (ImageView) finder.castView(view, R.id.header, "field 'mImgHeader'");
    return unbinder;
  }

  /**
   * Protected hook letting a subclass of this binder return a different InnerUnbinder.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends com.talvotra.maghrebinlove.activity.account.DetailsActivity> implements Unbinder {
    /**
     * Set to null by the first unbind; the null check in `unbind()` relies on it.
     */
    private T target;

    View photoButtonView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mRecyclerView = null;
      target.toolbar = null;
      target.collapsingToolBar = null;
      // The listener captures the activity, so it is removed before the fields are cleared to keep
      // the view from holding the activity.
      photoButtonView.setOnClickListener(null);
      target.mButtPhoto = null;
      target.mImgHeader = null;
    }
  }
}
