/*
 * Binds the registration screen's layout views into the activity's fields and wires its click
 * handlers, returning an unbinder that undoes both. bind looks up each view by id in the source,
 * casts it to the field's type, and assigns it. For clickable views it also stores the raw view in
 * the unbinder and attaches a listener that calls the matching activity method. The returned
 * unbinder may be used only once: it detaches those listeners and nulls every field that bind set.
 */
package com.talvotra.maghrebinlove.activity.login;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.talvotra.maghrebinlove.R;

/**
 * T is bounded to the activity so the binder can write its package-private fields directly and
 * call its click methods.
 */
public class RegisterActivity$$ViewBinder<T extends com.talvotra.maghrebinlove.activity.login.RegisterActivity> implements ViewBinder<T> {
  /**
   * Every lookup goes through findRequiredView, so a missing id fails the whole bind with the
   * quoted description. castView fails in the same way if the view is not of the field's type.
   */
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first so each clickable view can be recorded in it as soon as its
    // listener is attached.
    InnerUnbinder<T> viewBinding = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.register_img_female, "field 'mImgFemale' and method 'female'");
    target.mImgFemale = (ImageView) finder.castView(view, R.id.register_img_female, "field 'mImgFemale'");
    // The view is kept in the unbinder as well as in the target field, because unbind needs it to
    // remove the listener added here after the field has been nulled.
    viewBinding.femaleImageView = view;
    // The debouncing listener drops extra clicks that land before it re-enables itself on the main
    // thread, so one burst of taps runs female() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.female();
      }
    });
    view = finder.findRequiredView(source, R.id.register_img_male, "field 'mImgMale' and method 'male'");
    target.mImgMale = (ImageView) finder.castView(view, R.id.register_img_male, "field 'mImgMale'");
    viewBinding.maleImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.male();
      }
    });
    // The female label reuses female(), so the text and the icon act as a single control; the male
    // label below does the same with male().
    view = finder.findRequiredView(source, R.id.register_txt_female, "field 'mTxtFemale' and method 'female'");
    target.mTxtFemale = (TextView) finder.castView(view, R.id.register_txt_female, "field 'mTxtFemale'");
    viewBinding.femaleTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.female();
      }
    });
    view = finder.findRequiredView(source, R.id.register_txt_male, "field 'mTxtMale' and method 'male'");
    target.mTxtMale = (TextView) finder.castView(view, R.id.register_txt_male, "field 'mTxtMale'");
    viewBinding.maleTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.male();
      }
    });
    view = finder.findRequiredView(source, R.id.register_edit_birthdate, "field 'mTxtBirthDate' and method 'birthdate'");
    target.mTxtBirthDate = (TextView) finder.castView(view, R.id.register_edit_birthdate, "field 'mTxtBirthDate'");
    viewBinding.birthDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.birthdate();
      }
    });
    view = finder.findRequiredView(source, R.id.register_edit_origin, "field 'mTxtOrigin' and method 'origin'");
    target.mTxtOrigin = (TextView) finder.castView(view, R.id.register_edit_origin, "field 'mTxtOrigin'");
    viewBinding.originView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.origin();
      }
    });
    view = finder.findRequiredView(source, R.id.register_edit_position, "field 'mTxtPosition' and method 'position'");
    target.mTxtPosition = (TextView) finder.castView(view, R.id.register_edit_position, "field 'mTxtPosition'");
    viewBinding.positionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.position();
      }
    });
    // The text fields and input layouts get no listener, so they are not recorded in the unbinder,
    // and unbind only nulls them.
    view = finder.findRequiredView(source, R.id.register_edit_user_name, "field 'mEditUserName'");
    target.mEditUserName = (EditText) finder.castView(view, R.id.register_edit_user_name, "field 'mEditUserName'");
    view = finder.findRequiredView(source, R.id.register_edit_mail, "field 'mEditMail'");
    target.mEditMail = (EditText) finder.castView(view, R.id.register_edit_mail, "field 'mEditMail'");
    view = finder.findRequiredView(source, R.id.register_edit_pwd, "field 'mEditPwd'");
    target.mEditPwd = (EditText) finder.castView(view, R.id.register_edit_pwd, "field 'mEditPwd'");
    view = finder.findRequiredView(source, R.id.register_txt_input_birthdate, "field 'mTxtInputBirthdate'");
    target.mTxtInputBirthdate = (TextInputLayout) finder.castView(view, R.id.register_txt_input_birthdate, "field 'mTxtInputBirthdate'");
    view = finder.findRequiredView(source, R.id.register_txt_input_origin, "field 'mTxtInputOrigin'");
    target.mTxtInputOrigin = (TextInputLayout) finder.castView(view, R.id.register_txt_input_origin, "field 'mTxtInputOrigin'");
    view = finder.findRequiredView(source, R.id.register_txt_input_position, "field 'mTxtInputPosition'");
    target.mTxtInputPosition = (TextInputLayout) finder.castView(view, R.id.register_txt_input_position, "field 'mTxtInputPosition'");
    view = finder.findRequiredView(source, R.id.register_txt_input_user_name, "field 'mTxtInputUserName'");
    target.mTxtInputUserName = (TextInputLayout) finder.castView(view, R.id.register_txt_input_user_name, "field 'mTxtInputUserName'");
    view = finder.findRequiredView(source, R.id.register_txt_input_mail, "field 'mTxtInputMail'");
    target.mTxtInputMail = (TextInputLayout) finder.castView(view, R.id.register_txt_input_mail, "field 'mTxtInputMail'");
    view = finder.findRequiredView(source, R.id.register_txt_input_pwd, "field 'mTxtInputPwd'");
    target.mTxtInputPwd = (TextInputLayout) finder.castView(view, R.id.register_txt_input_pwd, "field 'mTxtInputPwd'");
    // The validate button is the only view here that starts a network call, through validateForm
    // in the activity.
    view = finder.findRequiredView(source, R.id.register_butt_validate, "field 'mButtValidate' and method 'validateForm'");
    target.mButtValidate = (Button) finder.castView(view, R.id.register_butt_validate, "field 'mButtValidate'");
    viewBinding.validateButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.validateForm();
      }
    });
    // Although typed as a TextView, this terms view is clickable; checkCGU opens the terms screen.
    view = finder.findRequiredView(source, R.id.register_check_cgu, "field 'mCheckCGU' and method 'checkCGU'");
    target.mCheckCGU = (TextView) finder.castView(view, R.id.register_check_cgu, "field 'mCheckCGU'");
    viewBinding.cguView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkCGU();
      }
    });
    // The scroll view is bound last; the activity's validation scrolls it to bring fields in error
    // into view.
    view = finder.findRequiredView(source, R.id.scrollView1, "field 'mScroll'");
    target.mScroll = (ScrollView) finder.castView(view, R.id.scrollView1, "field 'mScroll'");
    // The caller must keep this object and call unbind once to release the views and listeners.
    return viewBinding;
  }

  /**
   * Protected factory, so a subclass binder can supply its own InnerUnbinder subtype that clears
   * extra bindings.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the target and the clickable views until unbind; its view fields mirror the listeners
   * attached in bind, one per clickable id.
   */
  protected static class InnerUnbinder<T extends com.talvotra.maghrebinlove.activity.login.RegisterActivity> implements Unbinder {
    /**
     * Set to null after the first unbind, which is how a second call is detected.
     */
    private T target;

    View femaleImageView;

    View maleImageView;

    View femaleTextView;

    View maleTextView;

    View birthDateView;

    View originView;

    View positionView;

    View validateButtonView;

    View cguView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Final, so the once-only check cannot be bypassed; subclasses override unbind(T) instead. A
     * second call throws IllegalStateException.
     */
    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Clearing the reference lets the activity be collected even while this unbinder is still
      // held.
      target = null;
    }

    /**
     * Each listener is removed before its field is nulled. The anonymous listeners capture the
     * target, so leaving them on the views would keep the activity reachable from the view tree.
     */
    protected void unbind(T target) {
      femaleImageView.setOnClickListener(null);
      target.mImgFemale = null;

      maleImageView.setOnClickListener(null);
      target.mImgMale = null;

      femaleTextView.setOnClickListener(null);
      target.mTxtFemale = null;

      maleTextView.setOnClickListener(null);
      target.mTxtMale = null;

      birthDateView.setOnClickListener(null);
      target.mTxtBirthDate = null;

      originView.setOnClickListener(null);
      target.mTxtOrigin = null;

      positionView.setOnClickListener(null);
      target.mTxtPosition = null;

      // These views never received a listener, so only the fields are cleared.
      target.mEditUserName = null;
      target.mEditMail = null;
      target.mEditPwd = null;
      target.mTxtInputBirthdate = null;
      target.mTxtInputOrigin = null;
      target.mTxtInputPosition = null;
      target.mTxtInputUserName = null;
      target.mTxtInputMail = null;
      target.mTxtInputPwd = null;

      validateButtonView.setOnClickListener(null);
      target.mButtValidate = null;

      cguView.setOnClickListener(null);
      target.mCheckCGU = null;

      target.mScroll = null;
    }
  }
}
