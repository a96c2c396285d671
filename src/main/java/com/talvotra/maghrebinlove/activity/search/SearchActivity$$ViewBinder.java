/*
 * Connects a SearchActivity to its inflated layout with ButterKnife. bind looks up each required
 * view by id, casts it into the matching field of the target, and attaches click listeners that
 * forward to the target's handler methods. Views that get listeners are also kept on an
 * InnerUnbinder, which bind returns. A later unbind call on it nulls the bound fields and detaches
 * those listeners, and a second unbind call is rejected.
 */
package com.talvotra.maghrebinlove.activity.search;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.talvotra.maghrebinlove.R;

public class SearchActivity$$ViewBinder<T extends com.talvotra.maghrebinlove.activity.search.SearchActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first so that each view given a listener below can be recorded on it
    // and cleared in unbind.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The quoted description names the field or method the view is for, and it goes into the error
    // message if the id is missing from source.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.act_search_title, "field 'txtTitle'");
    target.txtTitle = finder.castView(view, R.id.act_search_title, "field 'txtTitle'");
    view = finder.findRequiredView(source, R.id.act_search_origin, "field 'txtOrigin' and method 'onOriginClick'");
    target.txtOrigin = finder.castView(view, R.id.act_search_origin, "field 'txtOrigin'");
    // Kept so unbind can remove the click listener, while the txtOrigin field itself is cleared
    // through the target.
    unbinder.originView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOriginClick();
      }
    });
    view = finder.findRequiredView(source, R.id.search_age_min, "field 'txtAgeMin'");
    target.txtAgeMin = finder.castView(view, R.id.search_age_min, "field 'txtAgeMin'");
    view = finder.findRequiredView(source, R.id.search_age_max, "field 'txtAgeMax'");
    target.txtAgeMax = finder.castView(view, R.id.search_age_max, "field 'txtAgeMax'");
    view = finder.findRequiredView(source, R.id.search_size_min, "field 'txtSizeMin'");
    target.txtSizeMin = finder.castView(view, R.id.search_size_min, "field 'txtSizeMin'");
    view = finder.findRequiredView(source, R.id.search_size_max, "field 'txtSizeMax'");
    target.txtSizeMax = finder.castView(view, R.id.search_size_max, "field 'txtSizeMax'");
    view = finder.findRequiredView(source, R.id.search_rangebar_age, "field 'rangebar'");
    target.rangebar = finder.castView(view, R.id.search_rangebar_age, "field 'rangebar'");
    view = finder.findRequiredView(source, R.id.search_rangebar_size, "field 'rangebarSize'");
    target.rangebarSize = finder.castView(view, R.id.search_rangebar_size, "field 'rangebarSize'");
    view = finder.findRequiredView(source, R.id.switch_on_line, "field 'switchOnLine'");
    target.switchOnLine = finder.castView(view, R.id.switch_on_line, "field 'switchOnLine'");
    view = finder.findRequiredView(source, R.id.switch_picture, "field 'switchPicture'");
    target.switchPicture = finder.castView(view, R.id.switch_picture, "field 'switchPicture'");
    view = finder.findRequiredView(source, R.id.switch_next_to_me, "field 'switchNearMe'");
    target.switchNearMe = finder.castView(view, R.id.switch_next_to_me, "field 'switchNearMe'");
    view = finder.findRequiredView(source, R.id.act_search_edit_pseudo, "field 'editPseudo'");
    target.editPseudo = finder.castView(view, R.id.act_search_edit_pseudo, "field 'editPseudo'");
    // This view has no field on the target and only its click handler is bound, so the unbinder is
    // the only place the view is held.
    view = finder.findRequiredView(source, R.id.act_search_butt_validate, "method 'onButtValidateClick'");
    unbinder.validateButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtValidateClick();
      }
    });
    // A second id is wired to the same onButtValidateClick handler, so either view starts the
    // search.
    view = finder.findRequiredView(source, R.id.act_search_validate, "method 'onButtValidateClick'");
    unbinder.validateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtValidateClick();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the target until unbind, together with the three views whose click listeners must be
   * removed.
   */
  protected static class InnerUnbinder<T extends com.talvotra.maghrebinlove.activity.search.SearchActivity> implements Unbinder {
    private T target;

    View originView;

    View validateButtonView;

    View validateView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is nulled after the first unbind, so this check fails on any later call and the
      // bindings are cleared only once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears each field set in bind and removes the listeners from the recorded views. It is
     * protected so a subclass of the binder can extend the clearing.
     */
    protected void unbind(T target) {
      target.toolbar = null;
      target.txtTitle = null;
      originView.setOnClickListener(null);
      target.txtOrigin = null;
      target.txtAgeMin = null;
      target.txtAgeMax = null;
      target.txtSizeMin = null;
      target.txtSizeMax = null;
      target.rangebar = null;
      target.rangebarSize = null;
      target.switchOnLine = null;
      target.switchPicture = null;
      target.switchNearMe = null;
      target.editPseudo = null;
      validateButtonView.setOnClickListener(null);
      validateView.setOnClickListener(null);
    }
  }
}
