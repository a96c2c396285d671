/*
 * Wires HomeActivity's layout into its fields and click handlers. bind looks up each required view
 * in the source by resource id, casts it and assigns it to the target's field, and attaches click
 * listeners that call the target's handler methods. The views that receive listeners are stored in
 * an InnerUnbinder, which bind returns. Calling unbind on it once nulls the target's fields and
 * detaches those listeners; a second call throws.
 */
package com.talvotra.maghrebinlove.activity.home;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.talvotra.maghrebinlove.R;

public class HomeActivity$$ViewBinder<T extends HomeActivity> implements ViewBinder<T> {
  /**
   * Each description string names the field or method the view is meant for, so a layout that
   * lacks one of these ids, or holds the wrong view type, fails here with that name in the
   * message.
   */
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.drawer_layout, "field 'mDrawerLayout'");
    target.mDrawerLayout = (DrawerLayout) finder.castView(view, R.id.drawer_layout, "field 'mDrawerLayout'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.nav_txt_pseudo, "field 'txtPseudo'");
    target.txtPseudo = (TextView) finder.castView(view, R.id.nav_txt_pseudo, "field 'txtPseudo'");
    view = finder.findRequiredView(source, R.id.nav_txt_age, "field 'txtAge'");
    target.txtAge = (TextView) finder.castView(view, R.id.nav_txt_age, "field 'txtAge'");
    view = finder.findRequiredView(source, R.id.nav_txt_city, "field 'txtCity'");
    target.txtCity = (TextView) finder.castView(view, R.id.nav_txt_city, "field 'txtCity'");
    view = finder.findRequiredView(source, R.id.nav_txt_online_freinds, "field 'txtFreindsOnline'");
    target.txtFreindsOnline = (TextView) finder.castView(view, R.id.nav_txt_online_freinds, "field 'txtFreindsOnline'");
    // The profile image is both a field and a click target. The one view is cast for the field and
    // also kept in the unbinder, so its listener can be removed later.
    view = finder.findRequiredView(source, R.id.nav_img_profile, "field 'imgProfile' and method 'onImgProfilClick'");
    target.imgProfile = (ImageView) finder.castView(view, R.id.nav_img_profile, "field 'imgProfile'");
    unbinder.profileImgView = view;
    // DebouncingOnClickListener passes clicks on to doClick. The clicked view p0 is not used here,
    // since the handler takes no arguments.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onImgProfilClick();
      }
    });
    view = finder.findRequiredView(source, R.id.list_freinds_recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) finder.castView(view, R.id.list_freinds_recycler_view, "field 'mRecyclerView'");
    // Views that only have a click handler get no field on the target, so the unbinder reference
    // is the only place they are held.
    view = finder.findRequiredView(source, R.id.nav_butt_settings, "method 'onImgSettingsClick'");
    unbinder.settingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onImgSettingsClick();
      }
    });
    view = finder.findRequiredView(source, R.id.nav_butt_edit, "method 'onImgEditSettingsClick'");
    unbinder.editView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onImgEditSettingsClick();
      }
    });
    view = finder.findRequiredView(source, R.id.menu_information, "method 'onInfoClick'");
    unbinder.infoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onInfoClick();
      }
    });
    view = finder.findRequiredView(source, R.id.menu_invit, "method 'onInvitClick'");
    unbinder.inviteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onInvitClick();
      }
    });
    view = finder.findRequiredView(source, R.id.menu_see_freinds, "method 'onbuttFreindsClick'");
    unbinder.friendsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onbuttFreindsClick();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Keeps the target and each view that was given a click listener, so unbind can detach them
   * without searching the layout again.
   */
  protected static class InnerUnbinder<T extends HomeActivity> implements Unbinder {
    private T target;

    View profileImgView;

    View settingsView;

    View editView;

    View infoView;

    View inviteView;

    View friendsView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * target also marks whether unbinding has happened. It is nulled after the first unbind, so a
     * second call throws IllegalStateException.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Nulls the fields in the order bind set them and clears the listeners on the six stored
     * views. It expects a bind that completed, because all six view references are read here.
     */
    protected void unbind(T target) {
      target.mDrawerLayout = null;
      target.toolbar = null;
      target.txtPseudo = null;
      target.txtAge = null;
      target.txtCity = null;
      target.txtFreindsOnline = null;
      profileImgView.setOnClickListener(null);
      target.imgProfile = null;
      target.mRecyclerView = null;
      settingsView.setOnClickListener(null);
      editView.setOnClickListener(null);
      infoView.setOnClickListener(null);
      inviteView.setOnClickListener(null);
      friendsView.setOnClickListener(null);
    }
  }
}
