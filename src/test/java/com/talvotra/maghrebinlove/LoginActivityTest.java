/*
 * Starts the login screen under Robolectric and checks that its first layout shows the Facebook
 * login button, the register link and the info entry, with each of them visible.
 */
package com.talvotra.maghrebinlove;

import android.view.View;

import com.facebook.login.widget.LoginButton;
import com.talvotra.maghrebinlove.activity.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void launcherShowsFacebookButtonRegisterLinkAndInformation() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // The view under this id must be the Facebook SDK's LoginButton, not just any view;
        // isShown below also needs every ancestor to be visible.
        assertTrue(activity.findViewById(R.id.fb_login_button) instanceof LoginButton);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fb_login_button).getVisibility());
        assertTrue(activity.findViewById(R.id.login_register).isShown());
        assertTrue(activity.findViewById(R.id.nav_butt_info).isShown());
    }
}
