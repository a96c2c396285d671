/*
 * Attaches the login screen's views and click handlers to a LoginActivity and returns an Unbinder
 * that detaches them. bind looks up three required views through the Finder. It stores the
 * register text view and the login button on the target, and gives the register and info views
 * click listeners that call connect and onInfoClick. Those two clicked views are kept in
 * InnerUnbinder so unbind can remove their listeners later.
 */
package com.talvotra.maghrebinlove.activity.login;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.facebook.login.widget.LoginButton;
import com.talvotra.maghrebinlove.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> inner = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.login_register, "field 'mButtRegister' and method 'connect'");
    target.mButtRegister = (TextView) finder.castView(view, R.id.login_register, "field 'mButtRegister'");
    inner.registerView = view;
    // DebouncingOnClickListener filters out rapid repeat clicks, so one tap opens one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.connect(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.fb_login_button, "field 'mButtLoginFb'");
    target.mButtLoginFb = (LoginButton) finder.castView(view, R.id.fb_login_button, "field 'mButtLoginFb'");
    view = finder.findRequiredView(source, R.id.nav_butt_info, "method 'onInfoClick'");
    inner.infoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onInfoClick();
      }
    });
    return inner;
  }

  /**
   * Protected so a subclass binder can return its own InnerUnbinder subtype.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends LoginActivity> implements Unbinder {
    private T target;

    View registerView;
    View infoView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * A second call throws because target is nulled after the first, which also drops this
     * object's reference to the activity.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * mButtLoginFb gets no listener in bind, so only its field is cleared.
     */
    protected void unbind(T target) {
      registerView.setOnClickListener(null);
      target.mButtRegister = null;
      target.mButtLoginFb = null;
      infoView.setOnClickListener(null);
    }
  }
}
