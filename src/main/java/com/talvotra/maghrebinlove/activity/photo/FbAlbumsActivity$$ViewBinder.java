/*
 * Binds the album list view and progress bar of a FbAlbumsActivity to views found by id in the
 * given source, and returns an unbinder that later clears those same two fields. bind looks up
 * each required view and casts it to the field's type. The returned InnerUnbinder keeps the target
 * until its single allowed unbind call.
 */
package com.talvotra.maghrebinlove.activity.photo;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.talvotra.maghrebinlove.R;

public class FbAlbumsActivity$$ViewBinder<T extends FbAlbumsActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder comes from an overridable factory, so a subclass can supply an unbinder that
    // clears extra fields.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // The quoted field description names the field in any error the finder reports for this id.
    View view = finder.findRequiredView(source, R.id.fb_album_list_view, "field 'listViewAlbums'");
    target.listViewAlbums = finder.castView(view, R.id.fb_album_list_view, "field 'listViewAlbums'");
    view = finder.findRequiredView(source, R.id.fb_album_progress, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.fb_album_progress, "field 'progressBar'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends FbAlbumsActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target marks bindings already cleared, so a second unbind throws instead of
      // touching a released activity.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Subclass hook; an override should call this to keep both fields cleared.
     */
    protected void unbind(T target) {
      target.listViewAlbums = null;
      target.progressBar = null;
    }
  }
}
