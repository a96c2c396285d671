/*
 * Binds the photo grid, progress bar and title text of a FbGridPicturesActivity to views found by
 * id in the given source, and returns an unbinder that clears those three fields. bind resolves
 * each required view and casts it to the field's declared type. The progress bar uses the id
 * fb_album_progress, the same id as on the album screen; each lookup searches only its own source.
 */
package com.talvotra.maghrebinlove.activity.photo;

import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.talvotra.maghrebinlove.R;

public class FbGridPicturesActivity$$ViewBinder<T extends FbGridPicturesActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // Created through the overridable factory before any lookups, so a subclass can return its own
    // unbinder.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view = finder.findRequiredView(source, R.id.fb_album_grid_view, "field 'gridViewContacts'");
    target.gridViewContacts = finder.castView(view, R.id.fb_album_grid_view, "field 'gridViewContacts'");
    view = finder.findRequiredView(source, R.id.fb_album_progress, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.fb_album_progress, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.grid_pic_title, "field 'txtTitle'");
    target.txtTitle = finder.castView(view, R.id.grid_pic_title, "field 'txtTitle'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends FbGridPicturesActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target means unbind already ran, so a repeat call throws rather than clearing
      // fields twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Subclass hook; an override should call this so all three fields are still cleared.
     */
    protected void unbind(T target) {
      target.gridViewContacts = null;
      target.progressBar = null;
      target.txtTitle = null;
    }
  }
}
