/*
 * Wires the login screen's views to a ConnectionActivity. bind finds each view by id in the given
 * source, casts it and stores it in the matching activity field. It also attaches click handlers
 * to mButtClose, mButtLogIn, mButtRegister and mButtPwd, which call close, onLogin, register and
 * pwd. The returned InnerUnbinder holds the target and those four clickable views. Its unbind
 * clears their listeners and nulls every bound field; a second call throws.
 */
package com.talvotra.maghrebinlove.activity.login;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.talvotra.maghrebinlove.R;

public class ConnectionActivity$$ViewBinder<T extends ConnectionActivity> implements ViewBinder<T> {
  /**
   * The views are bound in a fixed order. Each one is looked up, cast and assigned before the
   * next, so a missing view stops binding partway through.
   */
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with the given description if the layout lacks this id, so every id
    // used here must exist in the layout the activity set.
    view = finder.findRequiredView(source, R.id.connect_butt_close, "field 'mButtClose' and method 'close'");
    target.mButtClose = finder.castView(view, R.id.connect_butt_close, "field 'mButtClose'");
    // Kept so that unbind can detach the listener later; views without a click handler are not
    // kept.
    unbinder.closeView = view;
    // DebouncingOnClickListener drops a tap that follows another too closely, so a quick double
    // tap does not call close twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.connect_username_text_input_layout, "field 'mInputUserName'");
    target.mInputUserName = finder.castView(view, R.id.connect_username_text_input_layout, "field 'mInputUserName'");
    view = finder.findRequiredView(source, R.id.connect_pwd_text_input_layout, "field 'mInputPwd'");
    target.mInputPwd = finder.castView(view, R.id.connect_pwd_text_input_layout, "field 'mInputPwd'");
    view = finder.findRequiredView(source, R.id.connect_edit_user_name, "field 'mEditUserName'");
    target.mEditUserName = finder.castView(view, R.id.connect_edit_user_name, "field 'mEditUserName'");
    view = finder.findRequiredView(source, R.id.connect_edit_pwd, "field 'mEditPwd'");
    target.mEditPwd = finder.castView(view, R.id.connect_edit_pwd, "field 'mEditPwd'");
    view = finder.findRequiredView(source, R.id.connect_butt_login, "field 'mButtLogIn' and method 'onLogin'");
    target.mButtLogIn = finder.castView(view, R.id.connect_butt_login, "field 'mButtLogIn'");
    unbinder.loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onLogin takes no argument, so the clicked view p0 is not passed on.
        target.onLogin();
      }
    });
    view = finder.findRequiredView(source, R.id.connect_butt_register, "field 'mButtRegister' and method 'register'");
    target.mButtRegister = finder.castView(view, R.id.connect_butt_register, "field 'mButtRegister'");
    unbinder.registerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.register(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.connect_butt_pwd, "field 'mButtPwd' and method 'pwd'");
    target.mButtPwd = finder.castView(view, R.id.connect_butt_pwd, "field 'mButtPwd'");
    unbinder.pwdLinkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pwd(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.connect_icon_logo, "field 'mImageToAnimate'");
    target.mImageToAnimate = finder.castView(view, R.id.connect_icon_logo, "field 'mImageToAnimate'");
    view = finder.findRequiredView(source, R.id.content, "field 'mLayoutContent'");
    target.mLayoutContent = finder.castView(view, R.id.content, "field 'mLayoutContent'");
    return unbinder;
  }

  /**
   * Protected so a subclass can return its own InnerUnbinder with extra clean-up.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends com.talvotra.maghrebinlove.activity.login.ConnectionActivity> implements Unbinder {
    private T target;

    View closeView;

    View loginView;

    View registerView;

    View pwdLinkView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target marks bindings as already cleared, so calling unbind twice fails here
      // instead of touching the views again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Only the four views that got click handlers need their listeners removed; every other bound
     * field is simply nulled.
     */
    protected void unbind(T target) {
      closeView.setOnClickListener(null);
      target.mButtClose = null;
      target.mInputUserName = null;
      target.mInputPwd = null;
      target.mEditUserName = null;
      target.mEditPwd = null;
      loginView.setOnClickListener(null);
      target.mButtLogIn = null;
      registerView.setOnClickListener(null);
      target.mButtRegister = null;
      pwdLinkView.setOnClickListener(null);
      target.mButtPwd = null;
      target.mImageToAnimate = null;
      target.mLayoutContent = null;
    }
  }
}
