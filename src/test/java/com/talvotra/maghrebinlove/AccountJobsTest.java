/*
 * Robolectric tests that drive the account screens as a user would, against a BackendServer
 * started locally at the app's url_ws address. setUp creates one account, Amine. Each test types
 * into views and clicks through Backend.click, then waits with Backend.await or awaitDialog,
 * because the app's network answers come back on the main looper later. Results are checked three
 * ways: the next activity started and the UserInfo in its intent, the dialog message shown, and
 * outside state such as AppPrefs, the server's accounts and the mails it recorded. tearDown clears
 * the Facebook token and stops the server so tests do not share state.
 */
package com.talvotra.maghrebinlove;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.talvotra.maghrebinlove.activity.account.ContactActivity;
import com.talvotra.maghrebinlove.activity.account.InfoActivity;
import com.talvotra.maghrebinlove.activity.account.NewPwdActivity;
import com.talvotra.maghrebinlove.activity.home.HomeActivity;
import com.talvotra.maghrebinlove.activity.login.CGUActivity;
import com.talvotra.maghrebinlove.activity.login.ConnectionActivity;
import com.talvotra.maghrebinlove.activity.login.LoginActivity;
import com.talvotra.maghrebinlove.activity.login.RegisterActivity;
import com.talvotra.maghrebinlove.activity.position.PositionActivity;
import com.talvotra.maghrebinlove.model.UserInfo;
import com.talvotra.maghrebinlove.server.BackendServer;
import com.talvotra.maghrebinlove.utils.AppPrefs;
import com.talvotra.maghrebinlove.utils.MLUtils;
import com.talvotra.maghrebinlove.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;

import static com.talvotra.maghrebinlove.Backend.await;
import static com.talvotra.maghrebinlove.Backend.click;
import static com.talvotra.maghrebinlove.Backend.clickPositive;
import static com.talvotra.maghrebinlove.Backend.awaitDialog;
import static com.talvotra.maghrebinlove.Backend.dialogMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 2 to 7: log in, log in again, Facebook, reactivation, register, forgotten password,
 * information and contact, through the screens and the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CityGeocoder.class)
public class AccountJobsTest {

    /**
     * This server is fresh for each test; tests read and change its accounts and recorded mails
     * directly instead of through requests.
     */
    private BackendServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = Backend.start();
        Backend.register("Amine", "secret1", 0);
    }

    @After
    public void tearDown() {
        // The current token is static and would carry into the next test; it is cleared only once
        // the SDK has been initialized.
        if (FacebookSdk.isInitialized()) {
            AccessToken.setCurrentAccessToken(null);
        }
        mServer.stop();
    }

    private ConnectionActivity typeLogin(String name, String password) {
        // setup() takes the activity through create, start and resume, so its views exist before
        // typing.
        ConnectionActivity activity = Robolectric.buildActivity(ConnectionActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.connect_edit_user_name)).setText(name);
        ((EditText) activity.findViewById(R.id.connect_edit_pwd)).setText(password);
        // click runs the looper only once, so the server's answer has not arrived when this
        // returns; callers must wait for it.
        click(activity.findViewById(R.id.connect_butt_login));
        return activity;
    }

    private static UserInfo awaitHome(final android.app.Activity activity) throws Exception {
        // A one-slot array lets the anonymous Callable hand back the intent, since captured locals
        // must be effectively final.
        final Intent[] started = new Intent[1];
        await(new Callable<Boolean>() {
            public Boolean call() {
                // getNextStartedActivity removes the intent from the queue, so it is kept here
                // instead of being read again after the wait.
                started[0] = shadowOf(activity).getNextStartedActivity();
                return started[0] != null;
            }
        });
        assertEquals(HomeActivity.class.getName(), started[0].getComponent().getClassName());
        // Returns the logged-in user as the app passed it to Home in the intent extras.
        return MLUtils.getIntentUserInfo(started[0]);
    }

    @Test
    public void logInSavesTheLoginAndOpensHome() throws Exception {
        ConnectionActivity activity = typeLogin("Amine", "secret1");

        assertEquals("Amine", awaitHome(activity).getUsername());
        AppPrefs prefs = new AppPrefs(activity);
        assertTrue(prefs.isConnected());
        assertEquals("Amine", prefs.getUserConnectedId());
        // The saved password is the MD5 hex form, not the text typed.
        assertEquals(Utils.passwordMd5("secret1"), prefs.getUserConnectedPwd());
        // The connection screen finishes itself after opening Home.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void logInFormRefusesShortFieldsAndWrongPassword() throws Exception {
        // The form itself refuses both the three-letter name and the three-letter password.
        ConnectionActivity activity = typeLogin("Ami", "abc");
        // Nothing should be sent, so there is nothing to await; settle gives any call time to
        // surface before the checks.
        Backend.settle();
        assertEquals(activity.getString(R.string.error_message_username),
                ((EditText) activity.findViewById(R.id.connect_edit_user_name)).getError().toString());
        assertEquals(activity.getString(R.string.error_message_password),
                ((EditText) activity.findViewById(R.id.connect_edit_pwd)).getError().toString());
        // No dialog of any kind appeared, progress dialogs included, after the local refusal.
        assertNull(ShadowDialog.getLatestDialog());

        activity = typeLogin("Amine", "wrong-password");
        // A wrong password reaches the server and comes back as the generic connection error.
        assertEquals(activity.getString(R.string.error_connection), dialogMessage(awaitDialog()));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A refused log-in leaves the saved state disconnected.
        assertFalse(new AppPrefs(activity).isConnected());
    }

    @Test
    public void bannedAccountGetsTheConnectionError() throws Exception {
        // The ban is set directly on the server's account object; the app shows the same message
        // as for a wrong password.
        mServer.account("Amine").banned = true;
        ConnectionActivity activity = typeLogin("Amine", "secret1");
        assertEquals(activity.getString(R.string.error_connection), dialogMessage(awaitDialog()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void unregisteredAccountIsReactivatedWithItsSession() throws Exception {
        // Unregisters Amine through a session cookie obtained by a direct /connect, outside the
        // app.
        Backend.call("/unRegister", Backend.session("Amine", "secret1"));
        ConnectionActivity activity = typeLogin("Amine", "secret1");

        Dialog dialog = awaitDialog();
        assertEquals(activity.getString(R.string.alert_unregister), dialogMessage(dialog));
        // Accepting the offer lets the log-in go on to Home.
        clickPositive(dialog);

        assertEquals("Amine", awaitHome(activity).getUsername());
        assertNotNull(Backend.session("Amine", "secret1"));
        // After reactivation, a plain password log-in answers user_info again, which shows the
        // account is active on the server.
        assertTrue(Backend.call("/connect", null, "TOKEN_FACEBOOK", "", "username", "Amine",
                "password_MD5", Utils.passwordMd5("secret1"), "id_device", "x").has("user_info"));
    }

    @Test
    public void savedLoginLogsInAgainAtStart() throws Exception {
        AppPrefs prefs = new AppPrefs(RuntimeEnvironment.getApplication());
        prefs.setConnected(true);
        prefs.setuserConnectedId("Amine");
        // Fills AppPrefs as a past successful log-in would, so LoginActivity logs in at start
        // without any typing.
        prefs.setuserConnectedPwd(Utils.passwordMd5("secret1"));

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("Amine", awaitHome(activity).getUsername());
    }

    /** Stands in for Facebook's sign-in: the SDK holds a current token for the app. */
    private static void setFacebookToken(String token) {
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        // Passes the token string, the app's Facebook id from resources, a user id, two
        // permissions and an expiry one hour (3600000 ms) ahead, so the token has not expired.
        AccessToken.setCurrentAccessToken(new AccessToken(token, RuntimeEnvironment.getApplication().getString(R.string.facebook_app_id),
                "fbuser", Arrays.asList("public_profile", "email"), null, null, new Date(System.currentTimeMillis() + 3600000L), null, null));
    }

    @Test
    public void facebookTokenLogsInAndAnUnregisteredAccountIsOfferedReactivation() throws Exception {
        setFacebookToken("token-of-leila");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A token the server has not seen yet is expected to lead to Home with a new account whose
        // id is positive.
        UserInfo user = awaitHome(activity);
        assertTrue(user.getId() > 0);

        // Unregisters that account through a session opened with the same token.
        Backend.call("/unRegister", Backend.facebookSession("token-of-leila"));
        // A new LoginActivity picks up the token again at start, which leads to the reactivation
        // offer.
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Dialog dialog = awaitDialog();
        assertEquals(activity.getString(R.string.alert_unregister), dialogMessage(dialog));
        clickPositive(dialog);
        // The same id shows that the old account came back rather than a new one being made.
        assertEquals(user.getId(), awaitHome(activity).getId());

        // The account keeps no password: a password log-in to it is a wrong password
        ConnectionActivity connection = typeLogin(user.getUsername(), "secret1");
        assertEquals(connection.getString(R.string.error_connection), dialogMessage(awaitDialog()));
    }

    /**
     * Fills every register field with valid values but does not press validate, so each caller can
     * change a field first.
     */
    private RegisterActivity fillRegister(String name, String mail, String password) {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        click(activity.findViewById(R.id.register_img_female));
        // onDateSelected takes a month counted from 1, as the eighteenth-birthday case passes
        // Calendar MONTH + 1. Calling it sets the birthdate without opening the picker.
        activity.onDateSelected(1990, 3, 15);
        ((TextView) activity.findViewById(R.id.register_edit_origin)).setText("Marocaine");
        ((TextView) activity.findViewById(R.id.register_edit_position)).setText("Lyon");
        ((EditText) activity.findViewById(R.id.register_edit_user_name)).setText(name);
        ((EditText) activity.findViewById(R.id.register_edit_mail)).setText(mail);
        ((EditText) activity.findViewById(R.id.register_edit_pwd)).setText(password);
        return activity;
    }

    @Test
    public void registerWithPickersLogsInAndOpensHome() throws Exception {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Tapping the text label, not the image, also selects female; the server later reports it
        // as gender 1.
        click(activity.findViewById(R.id.register_txt_female));
        Backend.settle();

        click(activity.findViewById(R.id.register_edit_birthdate));
        Backend.settle();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months count from 0, so 4 is May and the field shows 20/5/1992.
        picker.updateDate(1992, 4, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.settle();
        assertEquals("20/5/1992", ((TextView) activity.findViewById(R.id.register_edit_birthdate)).getText().toString());

        click(activity.findViewById(R.id.register_edit_origin));
        Backend.settle();
        android.app.AlertDialog origins = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The third item is shown as Marocaine and is sent as origin 2.
        shadowOf(origins).clickOnItem(2);
        assertEquals("Marocaine", ((TextView) activity.findViewById(R.id.register_edit_origin)).getText().toString());

        click(activity.findViewById(R.id.register_edit_position));
        Backend.settle();
        Intent positionIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The same start also sits in the plain started-activity queue; taking it out here lets
        // awaitHome later find Home first.
        shadowOf(activity).getNextStartedActivity();
        assertEquals(PositionActivity.class.getName(), positionIntent.getComponent().getClassName());
        Intent position = pickCity("Lyon", 45.76, 4.83);
        // Feeds PositionActivity's result back as if the user had returned from it, which fills
        // the position field.
        shadowOf(activity).receiveResult(positionIntent, android.app.Activity.RESULT_OK, position);
        assertEquals("Lyon", ((TextView) activity.findViewById(R.id.register_edit_position)).getText().toString());

        // Ticking the terms box opens the terms screen for result; that start is consumed from
        // both queues, as for the position screen.
        click(activity.findViewById(R.id.register_check_cgu));
        assertEquals(CGUActivity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        shadowOf(activity).getNextStartedActivity();

        ((EditText) activity.findViewById(R.id.register_edit_user_name)).setText("Leila");
        ((EditText) activity.findViewById(R.id.register_edit_mail)).setText("leila@mail.test");
        ((EditText) activity.findViewById(R.id.register_edit_pwd)).setText("rose1234");
        click(activity.findViewById(R.id.register_butt_validate));

        UserInfo user = awaitHome(activity);
        assertEquals("Leila", user.getUsername());
        assertEquals(1, user.getGender());
        assertEquals(2, user.getOrigin());
        assertEquals("Lyon", user.getCity());
        // This is only a lower bound, since the computed age grows with the current date.
        assertTrue(user.getAge() >= 33);
        assertTrue(new AppPrefs(activity).isConnected());
    }

    /** Runs PositionActivity with the geocoder answering the city; answers its result. */
    static Intent pickCity(String city, double lat, double lng) throws Exception {
        Address address = new Address(Locale.FRANCE);
        address.setLocality(city);
        address.setCountryName("France");
        address.setLatitude(lat);
        address.setLongitude(lng);
        // CITIES is static and outlives a test, so it is emptied to make this the only address the
        // geocoder answers.
        CityGeocoder.CITIES.clear();
        CityGeocoder.CITIES.add(address);
        final PositionActivity position = Robolectric.buildActivity(PositionActivity.class).setup().get();
        ((EditText) position.findViewById(R.id.position_edit_city)).setText(city.toLowerCase());
        click(position.findViewById(R.id.position_butt_validate));
        // The activity finishes once the geocoder answer is handled, so finishing marks the result
        // as ready.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return position.isFinishing();
            }
        });
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(position).getResultCode());
        // This is the intent RegisterActivity receives as its position result.
        return shadowOf(position).getResultIntent();
    }

    @Test
    public void registerFormMarksEachWrongFieldAndSendsNothing() throws Exception {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.register_edit_mail)).setText("not-a-mail");
        click(activity.findViewById(R.id.register_butt_validate));
        Backend.settle();
        // Empty picker fields are flagged by their hint colour turning primary_translucent, and
        // the unset gender by its label turning primary, rather than by error text.
        int primaryTranslucent = activity.getResources().getColor(R.color.primary_translucent);
        assertEquals(primaryTranslucent, ((TextView) activity.findViewById(R.id.register_edit_birthdate)).getCurrentHintTextColor());
        assertEquals(primaryTranslucent, ((TextView) activity.findViewById(R.id.register_edit_origin)).getCurrentHintTextColor());
        assertEquals(activity.getResources().getColor(R.color.primary), ((TextView) activity.findViewById(R.id.register_txt_male)).getCurrentTextColor());
        assertEquals(activity.getString(R.string.error_message_username), errorOf(activity, R.id.register_txt_input_user_name));
        assertEquals(activity.getString(R.string.error_message_email), errorOf(activity, R.id.register_txt_input_mail));
        assertEquals(activity.getString(R.string.error_message_password), errorOf(activity, R.id.register_txt_input_pwd));

        ((EditText) activity.findViewById(R.id.register_edit_mail)).setText("");
        click(activity.findViewById(R.id.register_butt_validate));
        Backend.settle();
        assertEquals(activity.getString(R.string.error_title_email), errorOf(activity, R.id.register_txt_input_mail));
        assertNull(mServer.account("Leila"));
    }

    /**
     * Reads the error of a TextInputLayout; if no error is set, getError is null and the test
     * fails with an exception.
     */
    private static String errorOf(android.app.Activity activity, int id) {
        return ((android.support.design.widget.TextInputLayout) activity.findViewById(id)).getError().toString();
    }

    @Test
    public void registerAnswersUsedNameUsedMailAndUnder18() throws Exception {
        // Lower-case amine is expected to count as Amine's taken name.
        RegisterActivity activity = fillRegister("amine", "new@mail.test", "rose1234");
        click(activity.findViewById(R.id.register_butt_validate));
        assertEquals(activity.getString(R.string.error_title_username_used), dialogMessage(awaitDialog()));
        // Clears the dialog just checked, so the next awaitDialog cannot match it while it still
        // shows.
        ShadowDialog.reset();

        activity = fillRegister("Sofia", "amine@mail.test", "rose1234");
        click(activity.findViewById(R.id.register_butt_validate));
        assertEquals(activity.getString(R.string.error_title_email_used), dialogMessage(awaitDialog()));
        ShadowDialog.reset();

        activity = fillRegister("Sofia", "sofia@mail.test", "rose1234");
        java.util.Calendar now = java.util.Calendar.getInstance();
        // The first of January seventeen years ago makes the user at most 17 years old, which the
        // server refuses.
        activity.onDateSelected(now.get(java.util.Calendar.YEAR) - 17, 1, 1);
        click(activity.findViewById(R.id.register_butt_validate));
        assertEquals(activity.getString(R.string.error_title_refused), dialogMessage(awaitDialog()));
        // A refused registration leaves no account and opens no screen.
        assertNull(mServer.account("Sofia"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // 18 years old today is old enough
        ShadowDialog.reset();
        activity = fillRegister("Sofia", "sofia@mail.test", "rose1234");
        // Month plus one because onDateSelected counts months from 1; the eighteenth birthday
        // falls exactly today.
        activity.onDateSelected(now.get(java.util.Calendar.YEAR) - 18, now.get(java.util.Calendar.MONTH) + 1, now.get(java.util.Calendar.DAY_OF_MONTH));
        click(activity.findViewById(R.id.register_butt_validate));
        assertEquals("Sofia", awaitHome(activity).getUsername());

        // A registration that cannot reach the server says so
        ShadowDialog.reset();
        // Stopping the server makes this registration's request fail.
        mServer.stop();
        activity = fillRegister("Yasmine", "yasmine@mail.test", "rose1234");
        click(activity.findViewById(R.id.register_butt_validate));
        assertEquals(activity.getString(R.string.error_connection), dialogMessage(awaitDialog()));
    }

    @Test
    public void forgottenPasswordSendsANewOneThatLogsIn() throws Exception {
        ConnectionActivity connection = Robolectric.buildActivity(ConnectionActivity.class).setup().get();
        // The forgotten-password button starts NewPwdActivity directly; its intent is then used to
        // build that screen.
        click(connection.findViewById(R.id.connect_butt_pwd));
        Intent intent = shadowOf(connection).getNextStartedActivity();
        assertEquals(NewPwdActivity.class.getName(), intent.getComponent().getClassName());

        final NewPwdActivity activity = Robolectric.buildActivity(NewPwdActivity.class, intent).setup().get();
        EditText mail = (EditText) activity.findViewById(R.id.new_pwd_edit_mail);
        mail.setText("amine@mail.test");
        click(activity.findViewById(R.id.new_pwd_butt_send));
        Dialog dialog = awaitDialog();
        assertEquals(activity.getString(R.string.new_pwd_sent), dialogMessage(dialog));
        clickPositive(dialog);
        // Accepting the confirmation closes the screen.
        assertTrue(activity.isFinishing());

        // Takes the latest recorded mail. Its body is the new password in plain text, which logs
        // in while the old password no longer does.
        BackendServer.Mail sent = mServer.mails.get(mServer.mails.size() - 1);
        assertEquals("amine@mail.test", sent.to);
        assertNotNull(Backend.session("Amine", sent.body));
        assertNull(Backend.session("Amine", "secret1"));
    }

    @Test
    public void forgottenPasswordRefusesBadAndUnknownMails() throws Exception {
        NewPwdActivity activity = Robolectric.buildActivity(NewPwdActivity.class).setup().get();
        EditText mail = (EditText) activity.findViewById(R.id.new_pwd_edit_mail);
        mail.setText("amine-at-mail");
        click(activity.findViewById(R.id.new_pwd_butt_send));
        // The mail is refused locally, so the test settles instead of waiting for a dialog.
        Backend.settle();
        assertEquals(activity.getString(R.string.error_message_email), mail.getError().toString());
        assertNull(ShadowDialog.getLatestDialog());

        mail.setText("nobody@mail.test");
        click(activity.findViewById(R.id.new_pwd_butt_send));
        assertEquals(activity.getString(R.string.error_unknown_email), dialogMessage(awaitDialog()));
        // An unknown address records no mail at all.
        assertTrue(mServer.mails.isEmpty());
    }

    @Test
    public void informationLeadsToTermsAndContactWhichSendsTheMessage() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.nav_butt_info));
        // The info button starts InfoActivity for result, so its intent is read from that queue.
        Intent intent = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(InfoActivity.class.getName(), intent.getComponent().getClassName());

        InfoActivity info = Robolectric.buildActivity(InfoActivity.class, intent).setup().get();
        click(info.findViewById(R.id.info_butt_cgu));
        assertEquals(CGUActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        // Only checks that the terms screen can be built and shown; its result is not used.
        Robolectric.buildActivity(CGUActivity.class).setup();
        click(info.findViewById(R.id.info_butt_contact));
        Intent contactIntent = shadowOf(info).getNextStartedActivity();
        assertEquals(ContactActivity.class.getName(), contactIntent.getComponent().getClassName());

        ContactActivity contact = Robolectric.buildActivity(ContactActivity.class, contactIntent).setup().get();
        ((EditText) contact.findViewById(R.id.contact_edit_mail)).setText("visitor@mail.test");
        click(contact.findViewById(R.id.contact_butt_send));
        // A message left empty is refused with Message_empty.
        assertEquals(contact.getString(R.string.Message_empty), dialogMessage(awaitDialog()));
        clickPositive(ShadowDialog.getLatestDialog());
        ShadowDialog.reset();
        // The refusal keeps the screen open so the user can complete the form.
        assertFalse(contact.isFinishing());

        ((EditText) contact.findViewById(R.id.contact_edit_message)).setText("Bonjour");
        click(contact.findViewById(R.id.contact_butt_send));
        Dialog sent = awaitDialog();
        assertEquals(contact.getString(R.string.Message_sent), dialogMessage(sent));
        clickPositive(sent);
        // Accepting the sent confirmation closes the screen.
        assertTrue(contact.isFinishing());
        // The first recorded mail is expected to be this contact message.
        BackendServer.Mail mail = mServer.mails.get(0);
        // The visitor's address travels in the subject, and the typed message is the whole body.
        assertTrue(mail.subject.contains("visitor@mail.test"));
        assertEquals("Bonjour", mail.body);
    }

    @Test
    public void contactFromALoggedInUserIsFilledWithNameAndMail() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfoActivity.class);
        // logApp sets the app's session cookies for Amine and returns the user_info JSON, which is
        // passed as the USER_INFO extra the screens read.
        intent.putExtra("USER_INFO", Backend.logApp("Amine", "secret1"));
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class, intent).setup().get();
        click(info.findViewById(R.id.info_butt_contact));

        ContactActivity contact = Robolectric.buildActivity(ContactActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
        EditText name = (EditText) contact.findViewById(R.id.contact_edit_name);
        EditText mail = (EditText) contact.findViewById(R.id.contact_edit_mail);
        assertEquals("Amine", name.getText().toString());
        assertEquals("amine@mail.test", mail.getText().toString());
        // A logged-in user's name and mail are filled from the account and locked against editing.
        assertFalse(name.isEnabled());
        assertFalse(mail.isEnabled());
    }
}
