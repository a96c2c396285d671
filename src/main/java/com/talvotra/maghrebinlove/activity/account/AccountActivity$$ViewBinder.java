/*
 * Connects AccountActivity's layout to its fields and click handlers. bind looks up each view by
 * id in the source and casts it into the matching field of the target. For clickable views it also
 * installs a listener that calls the target's handler, and it keeps those views in an
 * InnerUnbinder. Calling unbind on that object later nulls the fields and detaches those
 * listeners, and it may be called only once.
 */
package com.talvotra.maghrebinlove.activity.account;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.talvotra.maghrebinlove.R;

// Generated code from Butter Knife. Do not modify!
public class AccountActivity$$ViewBinder<T extends AccountActivity> implements ViewBinder<T> {
  /**
   * Each findRequiredView call throws, with the quoted description in its message, if the id is
   * missing from the inflated layout. So every id listed here must exist in the activity's layout,
   * and setContentView must run before bind.
   */
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.account_txt_mail, "field 'mTxtMail'");
    target.mTxtMail = finder.castView(view, R.id.account_txt_mail, "field 'mTxtMail'");
    view = finder.findRequiredView(source, R.id.account_txt_user_name, "field 'mTxtPseudo'");
    target.mTxtPseudo = finder.castView(view, R.id.account_txt_user_name, "field 'mTxtPseudo'");
    view = finder.findRequiredView(source, R.id.account_txt_pwd, "field 'mTxtPwd' and method 'onPwdClicked'");
    target.mTxtPwd = finder.castView(view, R.id.account_txt_pwd, "field 'mTxtPwd'");
    // The unbinder keeps its own reference to the view because unbind nulls the target's field and
    // still has to reach the view to remove its listener.
    unbinder.pwdView = view;
    // A debouncing listener ignores a second tap that arrives before the first has been handled,
    // so a quick double tap runs onPwdClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPwdClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.account_butt_logout, "field 'mTxtLogout' and method 'logOut'");
    target.mTxtLogout = finder.castView(view, R.id.account_butt_logout, "field 'mTxtLogout'");
    unbinder.logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.logOut();
      }
    });
    view = finder.findRequiredView(source, R.id.account_butt_unregister, "field 'mTxtUnregister' and method 'unregister'");
    target.mTxtUnregister = finder.castView(view, R.id.account_butt_unregister, "field 'mTxtUnregister'");
    unbinder.unregisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.unregister();
      }
    });
    view = finder.findRequiredView(source, R.id.account_txt_subscription_stauts, "field 'subStatus'");
    target.subStatus = finder.castView(view, R.id.account_txt_subscription_stauts, "field 'subStatus'");
    view = finder.findRequiredView(source, R.id.account_layout_in_app_billing, "field 'mLayoutInApBilling' and method 'onInAppBilling'");
    target.mLayoutInApBilling = finder.castView(view, R.id.account_layout_in_app_billing, "field 'mLayoutInApBilling'");
    unbinder.inAppBillingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onInAppBilling();
      }
    });
    view = finder.findRequiredView(source, R.id.account_switch_notif_msg, "field 'mSwitchNotifMsg'");
    target.mSwitchNotifMsg = finder.castView(view, R.id.account_switch_notif_msg, "field 'mSwitchNotifMsg'");
    view = finder.findRequiredView(source, R.id.account_switch_notif_flash, "field 'mSwitchNotifFlash'");
    target.mSwitchNotifFlash = finder.castView(view, R.id.account_switch_notif_flash, "field 'mSwitchNotifFlash'");
    view = finder.findRequiredView(source, R.id.account_switch_notif_visit, "field 'mSwitchNotifVisit'");
    target.mSwitchNotifVisit = finder.castView(view, R.id.account_switch_notif_visit, "field 'mSwitchNotifVisit'");
    // No field is assigned for this layout. It only routes clicks to onPwdClicked, so tapping the
    // row or the password text opens the same dialog.
    view = finder.findRequiredView(source, R.id.account_layout_pwd, "method 'onPwdClicked'");
    unbinder.pwdLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPwdClicked();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the target and the five clickable views. Without these references unbind could not
   * detach the listeners that bind installed.
   */
  protected static class InnerUnbinder<T extends AccountActivity> implements Unbinder {
    private T target;

    View pwdView;

    View logoutView;

    View unregisterView;

    View inAppBillingView;

    View pwdLayoutView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * The target is nulled after the first call, so a second call fails with IllegalStateException
     * instead of clearing an already cleared activity.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Nulls every bound field and removes each listener set in bind. pwdLayoutView has no field,
     * so only its listener is cleared.
     */
    protected void unbind(T target) {
      target.toolbar = null;

      target.mTxtMail = null;
      target.mTxtPseudo = null;

      pwdView.setOnClickListener(null);
      target.mTxtPwd = null;

      logoutView.setOnClickListener(null);
      target.mTxtLogout = null;

      unregisterView.setOnClickListener(null);
      target.mTxtUnregister = null;
      target.subStatus = null;

      inAppBillingView.setOnClickListener(null);
      target.mLayoutInApBilling = null;
      target.mSwitchNotifMsg = null;
      target.mSwitchNotifFlash = null;
      target.mSwitchNotifVisit = null;

      pwdLayoutView.setOnClickListener(null);
    }
  }
}
