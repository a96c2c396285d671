/*
 * Drives the profile, photo, account, subscription and push screens under Robolectric against a
 * local Backend server. setUp starts a fresh server with two registered accounts and a session for
 * the first, and tearDown stops it, so no test sees another's server data. Robolectric only
 * records the activities and services the app starts, so each test builds the next screen from the
 * recorded intent and hands its result back with receiveResult, as the platform would. Server-side
 * effects are read back through me() and polled with Backend.await or Backend.settle, because the
 * screens save asynchronously. Static state that outlives a test is reset in setUp and tearDown.
 */
package com.talvotra.maghrebinlove;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.google.gson.JsonObject;
import com.talvotra.maghrebinlove.activity.account.AccountActivity;
import com.talvotra.maghrebinlove.activity.account.DetailsActivity;
import com.talvotra.maghrebinlove.activity.chat.ChatActivity;
import com.talvotra.maghrebinlove.activity.home.HomeActivity;
import com.talvotra.maghrebinlove.activity.login.LoginActivity;
import com.talvotra.maghrebinlove.activity.photo.FbAlbumsActivity;
import com.talvotra.maghrebinlove.activity.photo.PhotoActivity;
import com.talvotra.maghrebinlove.activity.position.PositionActivity;
import com.talvotra.maghrebinlove.billing.InAppBillingActivity;
import com.talvotra.maghrebinlove.billing.util.IabHelper;
import com.talvotra.maghrebinlove.gcm.GcmIntentService;
import com.talvotra.maghrebinlove.model.UserInfo;
import com.talvotra.maghrebinlove.server.BackendServer;
import com.talvotra.maghrebinlove.utils.AppPrefs;
import com.talvotra.maghrebinlove.utils.MLUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Base64;
import java.util.Calendar;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import static com.talvotra.maghrebinlove.Backend.await;
import static com.talvotra.maghrebinlove.Backend.click;
import static com.talvotra.maghrebinlove.Backend.clickPositive;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 14 to 19: details, photos, account, subscription and push, through the screens and the
 * backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CityGeocoder.class)
public class ProfileJobsTest {

    /**
     * Set by setUp and stopped in tearDown; tests also read its accounts and recorded receipts
     * directly.
     */
    private BackendServer mServer;
    /**
     * Session string of the Karim account, passed to Backend.call as the caller; Backend.session
     * gives null when a login fails, which the password test relies on.
     */
    private String mKarim;
    /**
     * Server id of the Karim account, read from the register reply and used for subscriptions and
     * as the message recipient.
     */
    private int mKarimId;

    /**
     * Static flags and the Facebook SDK must be set before any activity is built, since the
     * screens read them during setup.
     */
    @Before
    public void setUp() throws Exception {
        // On a phone, the SDK's FacebookInitProvider does this at the start of the process
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        // As at the start of the process: no screen in front
        ChatActivity.mChatActivityIsForeground = false;
        // These flags are static, so a value left by an earlier test could otherwise make the app
        // look in front and change how a push is shown.
        com.talvotra.maghrebinlove.utils.Constants.APP_IN_FORGROUND = false;
        mServer = Backend.start();
        // The register reply carries the new user under user_info; only its id is kept here.
        mKarimId = Backend.register("Karim", "secret1", 0).getAsJsonObject("user_info").get("id").getAsInt();
        Backend.register("Leila", "secret2", 1, 28, 2, "Lyon");
        // Opened after both registrations so later calls act as Karim.
        mKarim = Backend.session("Karim", "secret1");
    }

    @After
    public void tearDown() {
        // Products marked paid are static; clearing them keeps one test's purchase from making the
        // next start already owned.
        IabHelper.PAID.clear();
        mServer.stop();
    }

    /**
     * Returns the Home activity already through create, start, resume and visible.
     */
    private HomeActivity openHome() throws Exception {
        return homeController().get();
    }

    private ActivityController<HomeActivity> homeController() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        // Home is launched the way a login hands it over: the user JSON in the USER_INFO extra, as
        // Backend.logApp returns it.
        intent.putExtra("USER_INFO", Backend.logApp("Karim", "secret1"));
        return Robolectric.buildActivity(HomeActivity.class, intent).setup();
    }

    /** Taps a drawer entry of Home and opens the screen it asks for, with its intent. */
    private static <T extends Activity> T openFromHome(HomeActivity home, int entry, Class<T> screen) {
        // Home starts the entry's screen for a result, so the intent is taken from the for-result
        // queue, checked, then used to build the screen so its extras arrive as sent.
        click(home.findViewById(entry));
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Returns the item view bound at an adapter position, which the click and text helpers below
     * work on.
     */
    private static View row(Activity activity, int recyclerId, int position) {
        RecyclerView recycler = (RecyclerView) activity.findViewById(recyclerId);
        recycler.scrollToPosition(position);
        // No layout pass runs on its own here, so one is forced at a fixed 480 by 2000 size;
        // without it no holder is bound and the lookup below returns null. Scrolling first puts
        // the position inside the laid-out range.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 2000);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowValue(Activity details, int position) {
        // In the details list, item_row2 holds the row's current value, such as "175 cm" for the
        // size row.
        return ((TextView) row(details, R.id.account_recyvler, position).findViewById(R.id.item_row2)).getText().toString();
    }

    /**
     * Clicking a details row opens a list AlertDialog; item is the zero-based choice in that list,
     * so pickItem(details, 4, 3) picks the fourth entry and makes the row read "Sportive".
     */
    private static void pickItem(Activity details, int position, int item) {
        click(row(details, R.id.account_recyvler, position));
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
    }

    /**
     * Depth-first search that checks the root first and returns the first match in child order, or
     * null if the tree has none; used for views in a dialog that carry no id.
     */
    private static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Reads the user as the server holds it now, so tests can see whether a save has reached it.
     */
    private JsonObject me() throws Exception {
        return Backend.call("/reactivation", mKarim).getAsJsonObject("user_info");
    }

    /**
     * Row indices used here: 1 city, 2 birth date, 3 size, 4 to 9 list choices, 10 presentation.
     * Most edits stay on screen until back is pressed, while city and presentation are sent at
     * once.
     */
    @Test
    public void detailsEditEveryRowAndSaveOnBack() throws Exception {
        HomeActivity home = openHome();
        final DetailsActivity details = openFromHome(home, R.id.nav_butt_edit, DetailsActivity.class);

        click(row(details, R.id.account_recyvler, 3));
        Dialog sizeDialog = ShadowDialog.getLatestDialog();
        // The size dialog's NumberPicker holds centimetres, so 175 shows as "175 cm".
        find(sizeDialog.getWindow().getDecorView(), NumberPicker.class).setValue(175);
        clickPositive(sizeDialog);
        assertEquals("175 cm", rowValue(details, 3));
        pickItem(details, 4, 3);
        pickItem(details, 5, 2);
        pickItem(details, 6, 1);
        pickItem(details, 7, 2);
        pickItem(details, 8, 1);
        pickItem(details, 9, 0);
        assertEquals("Sportive", rowValue(details, 4));
        assertEquals("Marocaine", rowValue(details, 5));
        assertEquals("Amour", rowValue(details, 9));

        // The photo screen hands back the user as the server now has it; the rows keep their edits
        click(details.findViewById(R.id.act_details_butt_photo));
        Intent photoIntent = shadowOf(details).getNextStartedActivityForResult().intent;
        assertEquals(PhotoActivity.class.getName(), photoIntent.getComponent().getClassName());
        // Uploads a picture behind the screen's back, so the user handed back from the photo
        // screen differs from the one being edited.
        Backend.call("/uploadPicture", mKarim, "picture64", Backend.PNG_BASE64);
        shadowOf(details).receiveResult(photoIntent, Activity.RESULT_OK, new Intent().putExtra("USER_INFO", me().toString()));

        click(row(details, R.id.account_recyvler, 2));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, so 0 is January and the row shows "15/1/1990" with a one-based
        // month.
        picker.updateDate(1990, 0, 15);
        clickPositive(picker);
        assertEquals("15/1/1990", rowValue(details, 2));

        click(row(details, R.id.account_recyvler, 1));
        Intent positionIntent = shadowOf(details).getNextStartedActivityForResult().intent;
        assertEquals(PositionActivity.class.getName(), positionIntent.getComponent().getClassName());
        // The city result is saved to the server straight away, which the await below checks.
        shadowOf(details).receiveResult(positionIntent, Activity.RESULT_OK, AccountJobsTest.pickCity("Marseille", 43.3, 5.37));
        assertEquals("Marseille", rowValue(details, 1));
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return "Marseille".equals(me().get("city").getAsString());
            }
        });

        click(row(details, R.id.account_recyvler, 10));
        Dialog presentation = ShadowDialog.getLatestDialog();
        ((EditText) presentation.findViewById(R.id.poupUpEditPres)).setText("J'aime la mer");
        clickPositive(presentation);
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return "J'aime la mer".equals(me().get("presentation").getAsString());
            }
        });

        // Back saves and finishes asynchronously, so the test waits for finishing before reading
        // the result.
        details.onBackPressed();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return details.isFinishing();
            }
        });
        Intent result = shadowOf(details).getResultIntent();
        UserInfo saved = MLUtils.getIntentUserInfo(result);
        assertEquals(175, saved.getSize());
        // Fit and origin come back as the list indices picked above: 3 and 2.
        assertEquals(3, saved.getFit());
        assertEquals(2, saved.getOrigin());
        assertEquals("Marseille", saved.getCity());
        Calendar now = Calendar.getInstance();
        // Age in whole years from a 15 January birth: with Y the current year it is Y minus 1990,
        // one less while the day of the year is below 15, so on day 10 of Y it is Y minus 1991.
        int age = now.get(Calendar.YEAR) - 1990 - (now.get(Calendar.DAY_OF_YEAR) < 15 ? 1 : 0);
        assertEquals(age, saved.getAge());

        Intent back = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class);
        // Hands the saved user to Home as the details screen's result; Home then shows the age as
        // "N ans" and the city in its drawer.
        shadowOf(home).receiveResult(back, Activity.RESULT_OK, result);
        assertEquals(age + " ans", ((TextView) home.findViewById(R.id.nav_txt_age)).getText().toString());
        assertEquals("Marseille", ((TextView) home.findViewById(R.id.nav_txt_city)).getText().toString());

        // A new details screen built only from the result intent must show every edit, so all of
        // them travel in USER_INFO.
        Activity fresh = Robolectric.buildActivity(DetailsActivity.class, result).setup().get();
        assertEquals("175 cm", rowValue(fresh, 3));
        assertEquals("Sportive", rowValue(fresh, 4));
        assertEquals("Célibataire", rowValue(fresh, 6));
        assertEquals("Avec enfants", rowValue(fresh, 7));
        assertEquals("Pratiquant(e)", rowValue(fresh, 8));
        assertEquals("Amour", rowValue(fresh, 9));
        assertEquals("J'aime la mer", ((TextView) row(fresh, R.id.account_recyvler, 10).findViewById(R.id.item_row2)).getText().toString());

        // A presentation that cannot reach the server is not shown as saved without a word
        mServer.stop();
        click(row(fresh, R.id.account_recyvler, 10));
        presentation = ShadowDialog.getLatestDialog();
        ((EditText) presentation.findViewById(R.id.poupUpEditPres)).setText("J'aime la montagne");
        clickPositive(presentation);
        assertEquals(fresh.getString(R.string.error_connection), Backend.dialogMessage(Backend.awaitDialog()));
    }

    /**
     * Number of items in a RecyclerView's adapter, whether or not they are laid out.
     */
    private static int count(Activity activity, int recyclerId) {
        return ((RecyclerView) activity.findViewById(recyclerId)).getAdapter().getItemCount();
    }

    /**
     * Waits until the photo list holds exactly count pictures, as the upload and delete replies
     * arrive.
     */
    private static void awaitPictures(final Activity photos, final int count) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return count(photos, R.id.photo_recycler) == count;
            }
        });
    }

    @Test
    public void photosAddFromGalleryAndFacebookDeleteGoPrivateAndGoBackToHome() throws Exception {
        final HomeActivity home = openHome();
        final PhotoActivity photos = openFromHome(home, R.id.nav_img_profile, PhotoActivity.class);
        // A freshly registered account starts with no pictures.
        assertEquals(0, count(photos, R.id.photo_recycler));

        click(photos.findViewById(R.id.photo_butt_gallery));
        Intent pick = shadowOf(photos).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The picked image is written from Backend.PNG_BASE64 to a temporary file and returned as
        // a file Uri, as a gallery would return it.
        File image = File.createTempFile("picked", ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(Base64.getDecoder().decode(Backend.PNG_BASE64));
        }
        shadowOf(photos).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        awaitPictures(photos, 1);
        assertEquals(photos.getString(R.string.online), ((TextView) row(photos, R.id.photo_recycler, 0).findViewById(R.id.item_row1)).getText().toString());
        String name = me().getAsJsonArray("pictures").get(0).getAsJsonObject().get("name").getAsString();
        // The server serves the picture under its name with "0" appended; a width of 4 read by
        // ImageIO shows real image bytes came back.
        try (InputStream thumbnail = new URL(photos.getString(R.string.url_ws_img) + name + "0").openStream()) {
            assertEquals(4, ImageIO.read(thumbnail).getWidth());
        }

        // Facebook: the albums screen hands on the picked picture's link, which is uploaded too
        click(photos.findViewById(R.id.photo_butt_facebook));
        Intent albumsIntent = shadowOf(photos).getNextStartedActivityForResult().intent;
        // The albums screen is built from the recorded intent, and its own inner pick is simulated
        // with request code 401 and a PIC_NAME and PIC_LINK pointing at the first picture.
        FbAlbumsActivity albums = Robolectric.buildActivity(FbAlbumsActivity.class, albumsIntent).setup().get();
        Intent picked = new Intent().putExtra("PIC_NAME", "plage").putExtra("PIC_LINK", photos.getString(R.string.url_ws_img) + name);
        shadowOf(albums).callOnActivityResult(401, Activity.RESULT_OK, picked);
        assertTrue(albums.isFinishing());
        // The albums screen's result code and intent are passed on to the photo screen, which then
        // uploads the linked picture as the second one.
        shadowOf(photos).receiveResult(albumsIntent, shadowOf(albums).getResultCode(), shadowOf(albums).getResultIntent());
        awaitPictures(photos, 2);

        // The first tap opens the row's edit layout; the row is fetched again so the layout pass
        // shows its new state.
        click(row(photos, R.id.photo_recycler, 1));
        View second = row(photos, R.id.photo_recycler, 1);
        assertEquals(View.VISIBLE, second.findViewById(R.id.item_layout_edit).getVisibility());
        click(second.findViewById(R.id.item_delete));
        awaitPictures(photos, 1);
        // The delete reaches the server too, not only the list.
        assertEquals(1, me().getAsJsonArray("pictures").size());

        click(photos.findViewById(R.id.photo_switch_private));
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Both must hold: the server has the private flag and the progress bar is gone, so
                // the request has finished on screen as well.
                return me().get("photo_private").getAsBoolean() && photos.findViewById(R.id.photo_progress).getVisibility() == View.GONE;
            }
        });

        photos.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(photos).getResultCode());
        UserInfo back = MLUtils.getIntentUserInfo(shadowOf(photos).getResultIntent());
        // The gallery picture stays first after the second one is deleted.
        assertEquals(name, back.getPictures().get(0).getName());
        assertTrue(back.getPhoto_private());
        shadowOf(home).receiveResult(new Intent(home, PhotoActivity.class), Activity.RESULT_OK, shadowOf(photos).getResultIntent());
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Home loads the new profile picture asynchronously; a drawable of the Picasso
                // library's class shows the load finished.
                return "PicassoDrawable".equals(((ImageView) home.findViewById(R.id.nav_img_profile)).getDrawable().getClass().getSimpleName());
            }
        });
    }

    /**
     * Starts the account screen directly with the user's USER_INFO, without going through Home.
     */
    private AccountActivity openAccount(String username, String password) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountActivity.class);
        intent.putExtra("USER_INFO", Backend.logApp(username, password));
        return Robolectric.buildActivity(AccountActivity.class, intent).setup().get();
    }

    @Test
    public void accountShowsTheUserSendsAlertsAndChangesThePassword() throws Exception {
        // Expiry is in seconds: now plus 30 days of 86400 seconds, so the status row shows an end
        // date.
        mServer.startSubscription(mKarimId, System.currentTimeMillis() / 1000 + 30 * 86400);
        AccountActivity account = openAccount("Karim", "secret1");
        // Stored login values let the password change update them and let the login screen at the
        // end log in by itself.
        final AppPrefs prefs = new AppPrefs(account);
        prefs.setConnected(true);
        prefs.setuserConnectedId("Karim");
        prefs.setuserConnectedPwd(com.talvotra.maghrebinlove.utils.Utils.passwordMd5("secret1"));
        assertEquals("karim@mail.test", ((TextView) account.findViewById(R.id.account_txt_mail)).getText().toString());
        assertEquals("Karim", ((TextView) account.findViewById(R.id.account_txt_user_name)).getText().toString());
        assertTrue(((TextView) account.findViewById(R.id.account_txt_subscription_stauts)).getText().toString()
                .startsWith(account.getString(R.string.subscription_end_to) + " "));
        // The subscription row starts the billing screen as a plain start, not for a result.
        click(account.findViewById(R.id.account_layout_in_app_billing));
        assertEquals(InAppBillingActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());

        click(account.findViewById(R.id.account_switch_notif_flash));
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                JsonObject me = me();
                // Only the flash alert is turned off; message and visit alerts must stay on.
                return !me.get("alertFlash").getAsBoolean() && me.get("alertMessage").getAsBoolean() && me.get("alertVisit").getAsBoolean();
            }
        });

        click(account.findViewById(R.id.account_txt_pwd));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Empty fields keep the dialog open, as does a confirmation that differs; it closes only
        // when both match.
        clickPositive(dialog);
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.popUpMdp)).setText("nouveau1");
        ((EditText) dialog.findViewById(R.id.popUpMdpConfirm)).setText("nouveau2");
        clickPositive(dialog);
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.popUpMdpConfirm)).setText("nouveau1");
        clickPositive(dialog);
        assertFalse(dialog.isShowing());
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // The server must accept the new password, and the stored login must hold its MD5.
                return Backend.session("Karim", "nouveau1") != null
                        && com.talvotra.maghrebinlove.utils.Utils.passwordMd5("nouveau1").equals(prefs.getUserConnectedPwd());
            }
        });
        // The old password no longer opens a session.
        assertNull(Backend.session("Karim", "secret1"));

        // The next start logs in with the new password
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        await(new Callable<Boolean>() {
            public Boolean call() {
                Intent next = shadowOf(login).peekNextStartedActivity();
                return next != null && HomeActivity.class.getName().equals(next.getComponent().getClassName());
            }
        });
    }

    @Test
    public void logoutAndUnregisterGoBackToLoginForgettingTheLogin() throws Exception {
        HomeActivity home = openHome();
        AccountActivity account = openFromHome(home, R.id.nav_butt_settings, AccountActivity.class);
        // Marked connected first so the logout's clearing of it can be seen.
        new AppPrefs(account).setConnected(true);
        click(account.findViewById(R.id.account_butt_logout));
        clickPositive(ShadowDialog.getLatestDialog());
        awaitFinished(account);
        assertFalse(new AppPrefs(account).isConnected());
        // Home receives the account screen's own result, which makes it start login and finish.
        shadowOf(home).receiveResult(new Intent(home, AccountActivity.class), shadowOf(account).getResultCode(), shadowOf(account).getResultIntent());
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());

        account = openAccount("Karim", "secret1");
        click(account.findViewById(R.id.account_butt_unregister));
        clickPositive(ShadowDialog.getLatestDialog());
        awaitFinished(account);
        // The unregister result carries the logout flag, like the logout above.
        assertTrue(MLUtils.getIntentLogOut(shadowOf(account).getResultIntent()));
        // A fresh connect with the old credentials must now fail with USER_UNREGISTER.
        assertEquals("USER_UNREGISTER", Backend.call("/connect", null, "TOKEN_FACEBOOK", "", "username", "Karim",
                "password_MD5", com.talvotra.maghrebinlove.utils.Utils.passwordMd5("secret1"), "id_device", "t")
                .getAsJsonObject("error").get("code").getAsString());
    }

    /**
     * Waits until the activity is finishing, since logout, unregister and purchase finish it
     * asynchronously.
     */
    private static void awaitFinished(final Activity activity) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    @Test
    public void accountOfAWomanHasNoSubscriptionRows() throws Exception {
        // For the Leila account, both subscription rows are hidden.
        AccountActivity account = openAccount("Leila", "secret2");
        assertEquals(View.GONE, account.findViewById(R.id.account_layout_in_app_billing).getVisibility());
        assertEquals(View.GONE, account.findViewById(R.id.account_layout_in_app_billing_label).getVisibility());
    }

    @Test
    public void subscriptionListsTheProductsAndOnlyAPaidPurchaseSendsItsReceipt() throws Exception {
        // Called only for its effect, because the billing screen is started with no intent extras.
        Backend.logApp("Karim", "secret1");
        InAppBillingActivity billing = Robolectric.buildActivity(InAppBillingActivity.class).setup().get();
        // Four products, the first labelled with in_pur_product_1.
        assertEquals(4, count(billing, R.id.act_products_list));
        assertEquals(billing.getString(R.string.in_pur_product_1),
                ((TextView) row(billing, R.id.act_products_list, 0).findViewById(R.id.item_row1)).getText().toString());

        // A product not marked paid sends no receipt and leaves the screen open.
        click(row(billing, R.id.act_products_list, 0));
        Backend.settle();
        assertTrue(mServer.receipts.isEmpty());
        assertFalse(billing.isFinishing());

        // Marking the second product paid makes its purchase succeed, send its receipt to the
        // server and finish the screen.
        IabHelper.PAID.add(billing.getString(R.string.in_pur_product_2));
        click(row(billing, R.id.act_products_list, 1));
        awaitFinished(billing);
        assertTrue(mServer.receipts.get(0).contains(billing.getString(R.string.in_pur_product_2)));
        assertTrue(mServer.account("Karim").info.getIsExpired());
        // Consumed: a new screen finds nothing owned and stays open
        InAppBillingActivity again = Robolectric.buildActivity(InAppBillingActivity.class).setup().get();
        assertFalse(again.isFinishing());
    }

    /** A push as GCM delivers it: the c2dm broadcast, then the service that the receiver starts. */
    private static void push(String type, int fromUserId, String message) {
        // The broadcast carries the text in message and a JSON customdata with the push type and
        // the sender's id as a string.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        intent.putExtra("message", message);
        intent.putExtra("customdata", "{\"type\":\"" + type + "\",\"fromUserId\":\"" + fromUserId + "\"}");
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Runs the broadcast receiver, which starts the push service; Robolectric only records
        // that start.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), service.getComponent().getClassName());
        // The recorded service is built and its intent handled in place; the next idle runs the
        // toasts or notifications it posts to the main thread.
        Robolectric.buildIntentService(GcmIntentService.class, service).create().handleIntent();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void pushInTheBackgroundIsAStatusBarNotificationThatOpensLogin() throws Exception {
        // With both foreground flags cleared in setUp, the push becomes a status bar notification
        // rather than a toast.
        push("MESSAGE", 2, "Leila: Bonjour");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(GcmIntentService.NOTIFICATION_ID);
        assertEquals("Leila: Bonjour", shadowOf(notification).getContentText().toString());
        // Tapping the notification starts at the login screen.
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(LoginActivity.class.getName(), opened.getComponent().getClassName());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void pushWithTheAppInFrontReloadsHomeAndShowsAToast() throws Exception {
        ActivityController<HomeActivity> homeController = homeController();
        final HomeActivity home = homeController.get();
        // Settings and back: Settings stops only after Home is in front again
        click(home.findViewById(R.id.nav_butt_settings));
        ActivityController<AccountActivity> settings = Robolectric.buildActivity(AccountActivity.class,
                shadowOf(home).getNextStartedActivityForResult().intent);
        homeController.pause();
        settings.setup();
        homeController.stop();
        settings.pause();
        homeController.start().resume();
        settings.stop().destroy();
        Backend.settle();
        int leilaId = mServer.account("Leila").info.getId();
        // A real message is sent first so that reloading Home finds it.
        Backend.call("/sendMessage", Backend.session("Leila", "secret2"), "idUser", mKarimId, "message", "Bonjour Karim");
        push("MESSAGE", leilaId, "Leila: Bonjour Karim");
        // The toast uses a custom view whose notif text holds the push message.
        assertEquals("Leila: Bonjour Karim", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.notif)).getText().toString());
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The chat tab, at index 2, marks new messages with its icon; drawables from the
                // same resource share a constant state, so comparing those compares the icon
                // shown.
                CharSequence text = ((android.support.design.widget.TabLayout) home.findViewById(R.id.tabs)).getTabAt(2).getText();
                android.text.style.ImageSpan span = ((android.text.Spanned) text).getSpans(0, 1, android.text.style.ImageSpan.class)[0];
                return span.getDrawable().getConstantState() == home.getResources().getDrawable(R.drawable.icon_droid_menu_chat_on).getConstantState();
            }
        });
        NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // With the app in front, no status bar notification is posted.
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void pushWithItsChatOpenReloadsTheConversation() throws Exception {
        String leila = Backend.session("Leila", "secret2");
        // One message exists before the chat opens, so the list starts with one item.
        Backend.call("/sendMessage", leila, "idUser", mKarimId, "message", "Salut");
        // Gives Karim a subscription ending one day from now, before the chat screen is opened.
        mServer.startSubscription(mKarimId, System.currentTimeMillis() / 1000 + 86400);
        Backend.logApp("Karim", "secret1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        // The chat partner is the first user from /getHomeUsers, passed as USER_INFO, with the
        // viewer's own id in ME_ID.
        intent.putExtra("USER_INFO", Backend.call("/getHomeUsers", mKarim).getAsJsonArray("users").get(0).toString());
        intent.putExtra("ME_ID", mKarimId);
        final ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) chat.findViewById(R.id.list_msg_recycler_view);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == 1;
            }
        });
        Backend.call("/sendMessage", leila, "idUser", mKarimId, "message", "Tu es là ?");
        // The second message is on the server before the push, so the reload finds two.
        push("MESSAGE", mServer.account("Leila").info.getId(), "Leila: Tu es là ?");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == 2;
            }
        });
        // With its chat open, the push reloads the list instead of showing a toast.
        assertNull(ShadowToast.getLatestToast());
    }

    /**
     * Adds PlayServicesPresent on top of the class's geocoder shadow, so the app finds Play
     * services available.
     */
    @Test
    @Config(shadows = {CityGeocoder.class, PlayServicesPresent.class})
    public void pushRegistrationSendsTheTokenWhenPlayServicesArePresent() throws Exception {
        openHome();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return mServer.account("Karim").notifToken != null;
            }
        });
        // The token is registered on the server and begins with the gcm_project_id string.
        assertTrue(mServer.account("Karim").notifToken.startsWith(RuntimeEnvironment.getApplication().getString(R.string.gcm_project_id)));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void pushRegistrationStopsWhereThereAreNoPlayServices() throws Exception {
        HomeActivity home = openHome();
        Backend.settle();
        // Without that shadow, the app shows a dialog, stays open and sends no token.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(home.isFinishing());
        assertNull(mServer.account("Karim").notifToken);
    }
}
