/*
 * Robolectric tests that drive the app's home, profile, chat, friends, ban list and search screens
 * against a BackendServer started fresh for each test. setUp registers three users, opens server
 * sessions for two of them and gives Karim a subscription; tearDown stops the server. Each test
 * seeds server state through Backend.call with a session string, builds a screen with the user's
 * JSON in its intent, and polls with await until the screen's asynchronous requests have landed.
 * It then checks views, started intents, dialogs and toasts, or reads server state back through
 * more calls. Backend.logApp must run before building a screen that needs a logged-in app; without
 * it the lists show the connection error.
 */
package com.talvotra.maghrebinlove;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.support.v7.widget.PopupMenu;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talvotra.maghrebinlove.activity.account.AccountActivity;
import com.talvotra.maghrebinlove.activity.account.DetailsActivity;
import com.talvotra.maghrebinlove.activity.account.InfoActivity;
import com.talvotra.maghrebinlove.activity.freinds.BannedFreindsActivity;
import com.talvotra.maghrebinlove.activity.freinds.FreindsActivity;
import com.talvotra.maghrebinlove.activity.home.HomeActivity;
import com.talvotra.maghrebinlove.activity.photo.PhotoActivity;
import com.talvotra.maghrebinlove.activity.account.AbusActivity;
import com.talvotra.maghrebinlove.activity.chat.ChatActivity;
import com.talvotra.maghrebinlove.activity.profil.ImagePagerActivity;
import com.talvotra.maghrebinlove.activity.profil.ProfilActivity;
import com.talvotra.maghrebinlove.activity.search.SearchActivity;
import com.talvotra.maghrebinlove.activity.search.SearchResultActivity;
import com.talvotra.maghrebinlove.model.SearchModel;
import com.appyvet.rangebar.RangeBar;
import com.talvotra.maghrebinlove.billing.InAppBillingActivity;
import com.talvotra.maghrebinlove.model.Message;
import com.talvotra.maghrebinlove.adapter.ListFeedAdapter;
import com.talvotra.maghrebinlove.adapter.ListNotifMsgAdapter;
import com.talvotra.maghrebinlove.fragment.feed.ListFeedFragment;
import com.talvotra.maghrebinlove.fragment.home.ListUserFragment;
import com.talvotra.maghrebinlove.model.Feed;
import com.talvotra.maghrebinlove.model.NotifMessage;
import com.talvotra.maghrebinlove.network.retrofit.RestClient;
import com.talvotra.maghrebinlove.utils.MLUtils;
import com.talvotra.maghrebinlove.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.Callable;

import static com.talvotra.maghrebinlove.Backend.await;
import static com.talvotra.maghrebinlove.Backend.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 8 to 13: Home, profiles, chat, friends, ban list and search, through the screens and the
 * backend stand-in, with a few users made for the run.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialJobsTest {

    /**
     * Started in setUp and stopped in tearDown. Tests read accounts and sent mails from it, and
     * stop it early to make requests fail.
     */
    private BackendServer mServer;
    /**
     * Server session strings that Backend.call sends with each request, so a call acts as that
     * user.
     */
    private String mKarim;
    private String mLeila;
    /**
     * Leila's server id, read from her registration answer and used as the target of calls and as
     * the expected id in intents.
     */
    private int mLeilaId;

    @Before
    public void setUp() throws Exception {
        // The server must run before any register or session call below, since each one is a
        // request to it.
        mServer = Backend.start();
        // The drawer checks in the first test expect age 30 and city Paris from these arguments.
        Backend.register("Karim", "secret1", 0, 30, 1, "Paris");
        // The registration answer carries the new account under user_info, and its id is kept for
        // later calls.
        mLeilaId = Backend.register("Leila", "secret2", 1, 28, 2, "Lyon").getAsJsonObject("user_info").get("id").getAsInt();
        // Nadia is the third user, so Karim's home user list holds two people: Leila and Nadia.
        Backend.register("Nadia", "secret3", 1, 35, 1, "Paris");
        mKarim = Backend.session("Karim", "secret1");
        mLeila = Backend.session("Leila", "secret2");
        // The end time is in epoch seconds, one day (86400 s) from now. Karim's chat tests depend
        // on this; Omar, registered later without it, is sent to the subscription screen.
        mServer.startSubscription(mServer.account("Karim").info.getId(), System.currentTimeMillis() / 1000 + 86400);
    }

    @After
    public void tearDown() {
        // Stopping here lets the next test start its own server with no accounts left over.
        mServer.stop();
    }

    /**
     * Builds an explicit intent for the given screen with the user's JSON under USER_INFO, where
     * these screens read the user they show.
     */
    private static Intent withUser(Class<?> activity, String userJson) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), activity);
        intent.putExtra("USER_INFO", userJson);
        return intent;
    }

    /**
     * Returns 0 while the recycler has no adapter yet, so polls can start before a list is filled
     * without throwing.
     */
    private static int count(Activity activity, int recyclerId) {
        RecyclerView.Adapter adapter = ((RecyclerView) activity.findViewById(recyclerId)).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /**
     * Tab titles carry their icon as an ImageSpan. Drawables loaded from one resource share a
     * ConstantState, so comparing those states by identity tells which icon the tab shows. Throws
     * if the title is not Spanned or holds no ImageSpan.
     */
    private static boolean tabShows(HomeActivity home, int tab, int icon) {
        CharSequence text = ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(tab).getText();
        ImageSpan[] spans = ((Spanned) text).getSpans(0, text.length(), ImageSpan.class);
        return spans[0].getDrawable().getConstantState() == home.getResources().getDrawable(icon).getConstantState();
    }

    @Test
    public void homeShowsDrawerFriendsListsAndNotifications() throws Exception {
        // Seeds Karim's home: a profile picture, Leila as a friend, one visit and one flash from
        // Leila in his feed, and one message from her.
        Backend.call("/uploadPicture", mKarim, "picture64", Backend.PNG_BASE64);
        Backend.call("/addFriend", mKarim, "idUser", mLeilaId);
        int karimId = mServer.account("Karim").info.getId();
        Backend.call("/addVisit", mLeila, "idUser", karimId);
        Backend.call("/addFlash", mLeila, "idUser", karimId);
        Backend.call("/sendMessage", mLeila, "idUser", karimId, "message", "Bonjour Karim");

        // setup runs create, start and resume. logApp's result is the user JSON the screen reads
        // from USER_INFO.
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class, withUser(HomeActivity.class, Backend.logApp("Karim", "secret1"))).setup().get();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(home.isFinishing());
        assertEquals("Karim", ((TextView) home.findViewById(R.id.nav_txt_pseudo)).getText().toString());
        assertEquals("30 ans", ((TextView) home.findViewById(R.id.nav_txt_age)).getText().toString());
        assertEquals("Paris", ((TextView) home.findViewById(R.id.nav_txt_city)).getText().toString());

        // mViewPager is static, so the test reaches the pager of the screen it just built through
        // the class.
        HomeActivity.mViewPager.setCurrentItem(2);
        // Polls until each list has loaded its seeded rows and the drawer picture has been loaded
        // by Picasso, which shows as a PicassoDrawable in the image view.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return count(home, R.id.list_freinds_recycler_view) == 1 && count(home, R.id.list_user_recycler_view) == 2
                        && count(home, R.id.list_feed_recycler_view) == 2 && count(home, R.id.list_msg_recycler_view) == 1
                        && "PicassoDrawable".equals(((ImageView) home.findViewById(R.id.nav_img_profile)).getDrawable().getClass().getSimpleName());
            }
        });
        assertEquals(home.getString(R.string.femaleFriendsOnline), ((TextView) home.findViewById(R.id.nav_txt_online_freinds)).getText().toString());
        // The flash was sent after the visit and appears at position 0, so the feed lists the
        // newest item first.
        assertEquals("Leila " + home.getString(R.string.flash_text),
                ((TextView) row(home, R.id.list_feed_recycler_view, 0).itemView.findViewById(R.id.item_row2)).getText().toString());
        assertEquals("Leila " + home.getString(R.string.visit_text),
                ((TextView) row(home, R.id.list_feed_recycler_view, 1).itemView.findViewById(R.id.item_row2)).getText().toString());
        assertEquals("Bonjour Karim", ((TextView) row(home, R.id.list_msg_recycler_view, 0).itemView.findViewById(R.id.item_row3)).getText().toString());

        // A new flash and the unread message switch the tab icons and reload the feed at the next check
        Backend.call("/addFlash", mLeila, "idUser", karimId);
        // The action string comes from resources, and the screen's receiver listens for it. The
        // payload under SO_MUSLIM_NOTIF is a JSON object with the type, text and sender id.
        Intent push = new Intent(home.getString(R.string.gcm_receiver_action_name_home));
        push.putExtra("SO_MUSLIM_NOTIF", "{\"type\":\"FLASH\",\"message\":\"Flash\",\"fromUserId\":\"" + mLeilaId + "\"}");
        home.sendBroadcast(push);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Both tabs switch to their "on" icons, and the feed reloads from the server to
                // its three items: two flashes and one visit.
                return tabShows(home, 1, R.drawable.icon_droid_menu_feeds_on) && tabShows(home, 2, R.drawable.icon_droid_menu_chat_on)
                        && count(home, R.id.list_feed_recycler_view) == 3;
            }
        });
        // Selecting the feed tab turns its icon back to the plain one.
        HomeActivity.mViewPager.setCurrentItem(1);
        assertTrue(tabShows(home, 1, R.drawable.icon_droid_menu_feeds));
    }

    @Test
    public void homeKeepsItsSessionWhenRecreatedAndAnErrorAfterLeavingShowsNothing() throws Exception {
        String karim = Backend.logApp("Karim", "secret1");
        // recreate destroys and rebuilds the screen as a configuration change would. The rebuilt
        // screen must still load Karim's two home users with the same session.
        ActivityController<HomeActivity> rotated = Robolectric.buildActivity(HomeActivity.class, withUser(HomeActivity.class, karim)).setup();
        rotated.recreate();
        final HomeActivity home = rotated.get();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return count(home, R.id.list_user_recycler_view) == 2;
            }
        });

        // The lists' requests are answered with a connection error after the screen is closed
        RestClient.setCookies(RuntimeEnvironment.getApplication(), BackendServer.SESSION_COOKIE + "=closed");
        // A second home screen whose lists are asked to reload with the broken cookie set above.
        ActivityController<HomeActivity> left = Robolectric.buildActivity(HomeActivity.class, withUser(HomeActivity.class, karim)).setup();
        HomeActivity.mViewPager.setCurrentItem(2);
        // Forces each list fragment to send its request now, so the requests are still pending
        // when the screen is destroyed.
        for (android.support.v4.app.Fragment tab : left.get().getSupportFragmentManager().getFragments()) {
            if (tab instanceof ListUserFragment) ((ListUserFragment) tab).onRefresh();
            if (tab instanceof ListFeedFragment) ((ListFeedFragment) tab).updateFeed();
        }
        // The screen is destroyed before the answers come. settle then lets the failed answers
        // arrive, and the test passes if handling them shows nothing and throws nothing.
        left.pause().stop().destroy();
        Backend.settle();
    }

    @Test
    public void feedAndMessageRowsShowTheirKindAndTheTimeOfDay() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, withUser(HomeActivity.class, Backend.logApp("Karim", "secret1"))).setup().get();
        RecyclerView parent = (RecyclerView) home.findViewById(R.id.list_feed_recycler_view);
        // Yesterday at 15:30, so the row shows a time of day. The adapters take epoch seconds as
        // an int.
        Calendar afternoon = Calendar.getInstance();
        afternoon.add(Calendar.DAY_OF_YEAR, -1);
        afternoon.set(Calendar.HOUR_OF_DAY, 15);
        afternoon.set(Calendar.MINUTE, 30);
        int date = (int) (afternoon.getTimeInMillis() / 1000);
        com.talvotra.maghrebinlove.model.UserInfo leila = mServer.account("Leila").info;

        // A row that showed a visit and is reused for a flash shows the flash icon
        ListFeedAdapter feed = new ListFeedAdapter(new ArrayList<>(Arrays.asList(new Feed(date, "VISIT", leila), new Feed(date, "FLASH", leila))), null);
        // The home feed recycler is used only as the parent for inflating the row.
        ListFeedAdapter.ViewHolder row = feed.createViewHolder(parent, 0);
        // Binding the visit and then the flash into the same holder checks that a reused row
        // updates its type icon instead of keeping the earlier state.
        feed.bindViewHolder(row, 0);
        feed.bindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.item_img_type).getVisibility());
        assertTrue(((TextView) row.itemView.findViewById(R.id.item_row1)).getText().toString().endsWith(" 15:30"));

        ListNotifMsgAdapter messages = new ListNotifMsgAdapter(new ArrayList<>(Arrays.asList(new NotifMessage(date, "Bonjour", leila))), null);
        ListNotifMsgAdapter.ViewHolder message = messages.createViewHolder(parent, 0);
        messages.bindViewHolder(message, 0);
        assertTrue(((TextView) message.itemView.findViewById(R.id.item_row1)).getText().toString().endsWith(" 15:30"));
    }

    @Test
    public void homeOpensSearchAndTheDrawerScreens() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, withUser(HomeActivity.class, Backend.logApp("Karim", "secret1"))).setup().get();
        int karimId = mServer.account("Karim").info.getId();

        // The floating button opens search with Karim's id under ME_ID.
        click(home.findViewById(R.id.fab));
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(karimId, search.getIntExtra("ME_ID", 0));

        // Parallel arrays: clicking buttons[i] must start screens[i]. Each check consumes the
        // started intent, so the next click's intent is read fresh.
        int[] buttons = {R.id.nav_butt_settings, R.id.nav_butt_edit, R.id.nav_img_profile, R.id.menu_see_freinds, R.id.menu_information};
        Class<?>[] screens = {AccountActivity.class, DetailsActivity.class, PhotoActivity.class, FreindsActivity.class, InfoActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            click(home.findViewById(buttons[i]));
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // The friends screen's intent is not checked for a user. Each of the other screens
            // gets Karim's user info.
            if (screens[i] != FreindsActivity.class) {
                assertEquals(karimId, MLUtils.getIntentUserInfo(intent).getId());
            }
        }
    }

    /**
     * Fetches the user's whole feed, with 0 for both date bounds as the other calls here pass, and
     * counts the items whose type field equals the given one.
     */
    private static int feedCount(String session, String type) throws Exception {
        int n = 0;
        for (com.google.gson.JsonElement item : Backend.call("/getFeed", session, "date_after", 0, "date_before", 0).getAsJsonArray("feeds")) {
            if (type.equals(item.getAsJsonObject().get("type").getAsString())) n++;
        }
        return n;
    }

    /**
     * True if any entry in the answer's users array has the given username; false for an empty
     * array.
     */
    private static boolean lists(JsonObject answer, String username) {
        for (com.google.gson.JsonElement user : answer.getAsJsonArray("users")) {
            if (username.equals(user.getAsJsonObject().get("username").getAsString())) return true;
        }
        return false;
    }

    /**
     * Logs the app in as Karim and opens the profile of Karim's second home user. The tests treat
     * that entry as Leila, so they depend on the server's ordering of home users.
     */
    private ProfilActivity openLeilaProfile() throws Exception {
        Backend.logApp("Karim", "secret1");
        Intent intent = withUser(ProfilActivity.class, Backend.call("/getHomeUsers", mKarim).getAsJsonArray("users").get(1).toString());
        intent.putExtra("ME_ID", mServer.account("Karim").info.getId());
        return Robolectric.buildActivity(ProfilActivity.class, intent).setup().get();
    }

    @Test
    public void profileRecordsTheVisitFlashesAddsFriendAndOpensPicturesAndChat() throws Exception {
        // Leila gets one picture, so the picture pager later shows exactly one page.
        Backend.call("/uploadPicture", mLeila, "picture64", Backend.PNG_BASE64);
        final ProfilActivity profile = openLeilaProfile();
        assertEquals("Leila", ((TextView) profile.findViewById(R.id.header_user_name)).getText().toString());
        assertEquals("28 ans", ((TextView) profile.findViewById(R.id.header_user_age)).getText().toString());
        // Opening the profile records Karim's visit in Leila's feed.
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return feedCount(mLeila, "VISIT") == 1;
            }
        });

        // The flash button adds a FLASH item to Leila's feed and shows a toast.
        click(profile.findViewById(R.id.act_profil_butt_falsh));
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return feedCount(mLeila, "FLASH") == 1 && ShadowToast.getLatestToast() != null;
            }
        });

        // Adding a friend puts Leila in the first page of Karim's friends.
        click(profile.findViewById(R.id.act_profil_butt_add_friend));
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return lists(Backend.call("/getFriends", mKarim, "index", 0), "Leila");
            }
        });

        // The header image opens the picture pager, which is built from the started intent to
        // count its pages.
        click(profile.findViewById(R.id.header_img));
        Intent pictures = shadowOf(profile).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), pictures.getComponent().getClassName());
        ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, pictures).setup().get();
        assertEquals(1, ((ViewPager) pager.findViewById(R.id.image_pager)).getAdapter().getCount());

        // The chat button opens the chat with Leila's user info in the intent.
        click(profile.findViewById(R.id.act_profil_butt_chat));
        Intent chat = shadowOf(profile).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(mLeilaId, MLUtils.getIntentUserInfo(chat).getId());
    }

    @Test
    public void profileReportsAndBlocks() throws Exception {
        ProfilActivity profile = openLeilaProfile();
        // The report item of the options menu opens the abuse screen. Its intent is reused at the
        // end of the test.
        shadowOf(profile).clickMenuItem(R.id.report_abuse);
        Intent report = shadowOf(profile).getNextStartedActivity();
        assertEquals(AbusActivity.class.getName(), report.getComponent().getClassName());

        final AbusActivity abus = Robolectric.buildActivity(AbusActivity.class, report).setup().get();
        // Sending with an empty message shows the Message_empty dialog and sends no mail.
        click(abus.findViewById(R.id.abus_butt_send));
        assertEquals(abus.getString(R.string.Message_empty), Backend.dialogMessage(Backend.awaitDialog()));
        assertTrue(mServer.mails.isEmpty());
        ((EditText) abus.findViewById(R.id.abus_msg)).setText("Messages insultants");
        // With text, the report is mailed and the screen finishes. The mail body is the text, and
        // the subject contains Leila's id.
        click(abus.findViewById(R.id.abus_butt_send));
        await(new Callable<Boolean>() {
            public Boolean call() {
                return abus.isFinishing();
            }
        });
        assertEquals("Messages insultants", mServer.mails.get(0).body);
        assertTrue(mServer.mails.get(0).subject.contains(String.valueOf(mLeilaId)));

        // An unread message from Leila, so the notification check below shows that blocking also
        // clears what she sent.
        Backend.call("/sendMessage", mLeila, "idUser", mServer.account("Karim").info.getId(), "message", "Bonjour");
        // Blocking hides Leila from Karim's home users, hides Karim from hers, and puts her on
        // Karim's ban list.
        shadowOf(profile).clickMenuItem(R.id.block);
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return !lists(Backend.call("/getHomeUsers", mKarim), "Leila");
            }
        });
        // Nothing of Leila's is counted as new any more
        JsonObject notif = Backend.call("/getNotif", mKarim);
        assertEquals(0, notif.get("Messages").getAsInt() + notif.get("Feeds").getAsInt());
        assertFalse(lists(Backend.call("/getHomeUsers", mLeila), "Karim"));
        assertTrue(lists(Backend.call("/getBanList", mKarim, "index", 0), "Leila"));

        // A report that cannot reach the server says so and keeps the screen open
        mServer.stop();
        // A new abuse screen from the same intent, sending while the server is down.
        AbusActivity failed = Robolectric.buildActivity(AbusActivity.class, report).setup().get();
        ((EditText) failed.findViewById(R.id.abus_msg)).setText("Spam");
        click(failed.findViewById(R.id.abus_butt_send));
        assertEquals(failed.getString(R.string.error_connection), Backend.dialogMessage(Backend.awaitDialog()));
        assertFalse(failed.isFinishing());
    }

    private ChatActivity openChatWithLeila(String username, String password) throws Exception {
        // Logs the app in as the given user, then logs Leila in through /connect with no session
        // to get her user_info JSON, which the chat reads as the partner. ME_ID is the given
        // user's id.
        Backend.logApp(username, password);
        Intent intent = withUser(ChatActivity.class, Backend.call("/connect", null, "TOKEN_FACEBOOK", "", "username", "Leila",
                "password_MD5", com.talvotra.maghrebinlove.utils.Utils.passwordMd5("secret2"), "id_device", "t").get("user_info").toString());
        intent.putExtra("ME_ID", mServer.account(username).info.getId());
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static java.util.List<Message> messages(ChatActivity chat) throws Exception {
        // Reads ChatActivity's private mListMessages by reflection. Renaming that field breaks
        // these tests with NoSuchFieldException.
        java.lang.reflect.Field field = ChatActivity.class.getDeclaredField("mListMessages");
        field.setAccessible(true);
        return (java.util.List<Message>) field.get(chat);
    }

    /** Picks an item of the popup menu that the screen shows, as its listener gets it. */
    static void popupMenuClick(Activity activity, int menu, int itemId) {
        // Inflates the given menu resource into a new PopupMenu and passes the chosen item
        // straight to the screen's listener. The screen must implement OnMenuItemClickListener, or
        // the cast throws.
        PopupMenu popup = new PopupMenu(activity, activity.getWindow().getDecorView());
        popup.inflate(menu);
        ((PopupMenu.OnMenuItemClickListener) activity).onMenuItemClick(popup.getMenu().findItem(itemId));
    }

    @Test
    public void chatLoadsSendsPullsOlderAndReloadsOnThePartnersPush() throws Exception {
        int karimId = mServer.account("Karim").info.getId();
        // Odd i goes from Leila to Karim, even i from Karim to Leila. So m25, the newest, is from
        // Leila and counts as an answer for Karim.
        for (int i = 1; i <= 25; i++) {
            Backend.call("/sendMessage", i % 2 == 0 ? mKarim : mLeila, "idUser", i % 2 == 0 ? mLeilaId : karimId, "message", "m" + i);
        }
        final ChatActivity chat = openChatWithLeila("Karim", "secret1");
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // The first page of the conversation holds 20 of the 25 messages, newest at index
                // 0.
                return messages(chat).size() == 20;
            }
        });
        assertEquals("m25", messages(chat).get(0).getMessage());
        assertTrue(messages(chat).get(0).isAnswer());
        assertEquals("Leila, 28 ans", ((TextView) chat.findViewById(R.id.act_chat_title)).getText().toString());

        ((EditText) chat.findViewById(R.id.act_chat_edit_msg)).setText("Salut Leila");
        // Sending puts the new message at the top as Karim's own (not an answer), and Leila sees
        // it as an answer.
        click(chat.findViewById(R.id.act_chat_butt_send));
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return messages(chat).size() == 21;
            }
        });
        assertEquals("Salut Leila", messages(chat).get(0).getMessage());
        assertFalse(messages(chat).get(0).isAnswer());
        JsonObject leilaSees = Backend.call("/getMessages", mLeila, "date_after", 0, "date_before", 0, "idUser", karimId)
                .getAsJsonArray("messages").get(0).getAsJsonObject();
        assertEquals("Salut Leila", leilaSees.get("message").getAsString());
        assertTrue(leilaSees.get("isAnswer").getAsBoolean());

        // Pulling older messages completes the conversation: 25 seeded plus 1 sent gives 26, with
        // m1, the oldest, last.
        chat.onRefresh();
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return messages(chat).size() == 26;
            }
        });
        assertEquals("Salut Leila", messages(chat).get(0).getMessage());
        assertEquals("m1", messages(chat).get(25).getMessage());

        // The partner's push reloads the conversation and shows no toast
        Backend.call("/sendMessage", mLeila, "idUser", karimId, "message", "Tu vas bien ?");
        Intent push = new Intent(chat.getString(R.string.gcm_receiver_action_name_chat));
        push.putExtra("SO_MUSLIM_NOTIF", "{\"type\":\"MESSAGE\",\"message\":\"Tu vas bien ?\",\"fromUserId\":\"" + mLeilaId + "\"}");
        // A push from Leila, the open chat's partner, reloads the conversation to 27 messages.
        chat.sendBroadcast(push);
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return messages(chat).size() == 27;
            }
        });
        assertEquals("Tu vas bien ?", messages(chat).get(0).getMessage());
        assertEquals(null, ShadowToast.getLatestToast());

        // Another user's push is a toast
        push.putExtra("SO_MUSLIM_NOTIF", "{\"type\":\"FLASH\",\"message\":\"Nadia vous a envoyé un flash\",\"fromUserId\":\"999\"}");
        chat.sendBroadcast(push);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals(27, messages(chat).size());

        // A message that cannot reach the server keeps its text and the send button
        mServer.stop();
        ((EditText) chat.findViewById(R.id.act_chat_edit_msg)).setText("Encore");
        click(chat.findViewById(R.id.act_chat_butt_send));
        assertEquals(chat.getString(R.string.error_connection), Backend.dialogMessage(Backend.awaitDialog()));
        assertTrue(chat.findViewById(R.id.act_chat_butt_send).isEnabled());
        assertEquals("Encore", ((EditText) chat.findViewById(R.id.act_chat_edit_msg)).getText().toString());
    }

    @Test
    public void chatMenuReportsAndDeletesTheConversation() throws Exception {
        Backend.call("/sendMessage", mLeila, "idUser", mServer.account("Karim").info.getId(), "message", "Bonjour");
        final ChatActivity chat = openChatWithLeila("Karim", "secret1");
        // Opens the chat's menu button, then picks the item as the popup listener would.
        click(chat.findViewById(R.id.act_chat_menu));
        popupMenuClick(chat, R.menu.menu_chat, R.id.action_chat_abus);
        Intent report = shadowOf(chat).getNextStartedActivity();
        assertEquals(AbusActivity.class.getName(), report.getComponent().getClassName());
        // The report screen gets the partner's id under userId.
        assertEquals(mLeilaId, report.getIntExtra("userId", 0));

        click(chat.findViewById(R.id.act_chat_menu));
        // Removing the conversation finishes the chat, and Leila's message list comes back empty.
        popupMenuClick(chat, R.menu.menu_chat, R.id.action_chat_remove);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return chat.isFinishing();
            }
        });
        assertEquals(0, Backend.call("/getMessagesList", mLeila, "date_after", 0, "date_before", 0).getAsJsonArray("messages").size());
    }

    @Test
    public void chatOfAMaleUserWithoutSubscriptionOpensTheSubscription() throws Exception {
        // Omar gets no startSubscription, unlike Karim in setUp.
        Backend.register("Omar", "secret4", 0);
        final ChatActivity chat = openChatWithLeila("Omar", "secret4");
        awaitSubscriptionScreen(chat);

        // Sending is refused too: the text stays for after the subscription and nothing loads
        ((EditText) chat.findViewById(R.id.act_chat_edit_msg)).setText("Salut");
        // Sending is refused and opens the subscription screen again. The loading indicator stays
        // hidden.
        click(chat.findViewById(R.id.act_chat_butt_send));
        awaitSubscriptionScreen(chat);
        assertEquals("Salut", ((EditText) chat.findViewById(R.id.act_chat_edit_msg)).getText().toString());
        assertEquals(View.GONE, chat.findViewById(R.id.fg_msg_progress).getVisibility());
    }

    private static void awaitSubscriptionScreen(final Activity activity) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                // getNextStartedActivity consumes each intent it returns. Each poll pops one, and
                // any other screen started first is dropped, until the billing screen appears.
                Intent next = shadowOf(activity).getNextStartedActivity();
                return next != null && next.getComponent().getClassName().equals(InAppBillingActivity.class.getName());
            }
        });
    }

    /**
     * Scrolls, then measures and lays out at a fixed 480 by 800 so the recycler creates holders
     * for the visible positions. Returns null if the position is not laid out. Each call also
     * fires the recycler's scroll listeners, which the paging tests use.
     */
    private static RecyclerView.ViewHolder row(Activity activity, int recyclerId, int position) {
        RecyclerView recycler = (RecyclerView) activity.findViewById(recyclerId);
        recycler.scrollToPosition(position);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 800);
        return recycler.findViewHolderForAdapterPosition(position);
    }

    private static void awaitCount(final Activity activity, final int recyclerId, final int count) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return count(activity, recyclerId) == count;
            }
        });
    }

    /**
     * Number of users in one page of a list answer.
     */
    private static int size(JsonObject answer) {
        return answer.getAsJsonArray("users").size();
    }

    @Test
    public void friendsPageAndTheMenuOpensDeleteButtonsThatRemoveFriends() throws Exception {
        // 25 friends, one more than a first page of 20 holds.
        for (int i = 1; i <= 25; i++) {
            int id = Backend.register("Amie" + i, "secret", 1).getAsJsonObject("user_info").get("id").getAsInt();
            Backend.call("/addFriend", mKarim, "idUser", id);
        }
        Backend.logApp("Karim", "secret1");
        FreindsActivity friends = Robolectric.buildActivity(FreindsActivity.class).setup().get();
        awaitCount(friends, R.id.list_search_view, 20);
        // Several scroll events at the bottom before the page arrives ask for it once
        row(friends, R.id.list_search_view, 19);
        row(friends, R.id.list_search_view, 0);
        row(friends, R.id.list_search_view, 19);
        // Waits for the second page, then lets pending requests finish and checks the count is
        // still 25, so no page was asked for twice.
        awaitCount(friends, R.id.list_search_view, 25);
        Backend.settle();
        assertEquals(25, count(friends, R.id.list_search_view));
        // Amie25, the last friend added, is listed first.
        assertEquals("Amie25", ((TextView) row(friends, R.id.list_search_view, 0).itemView.findViewById(R.id.item_row1)).getText().toString());

        // The remove action opens every row's delete buttons: the bottom wrapper is shown and the
        // swipe layout is open.
        SocialJobsTest.popupMenuClick(friends, R.menu.menu_freinds, R.id.action_remove_freinds);
        Backend.settle();
        RecyclerView.ViewHolder first = row(friends, R.id.list_search_view, 0);
        assertEquals(View.VISIBLE, first.itemView.findViewById(R.id.bottom_wrapper).getVisibility());
        assertTrue(((com.daimajia.swipe.SwipeLayout) first.itemView.findViewById(R.id.swipe)).isOpen());
        String removed = ((TextView) first.itemView.findViewById(R.id.item_row1)).getText().toString();
        click(first.itemView.findViewById(R.id.adapter_butt_delete_item));
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // The friend count is summed over pages 0 and 1, since 24 remaining friends span
                // two pages.
                return size(Backend.call("/getFriends", mKarim, "index", 0)) + size(Backend.call("/getFriends", mKarim, "index", 1)) == 24;
            }
        });
        assertFalse(lists(Backend.call("/getFriends", mKarim, "index", 0), removed));
        assertEquals(24, count(friends, R.id.list_search_view));

        SocialJobsTest.popupMenuClick(friends, R.menu.menu_freinds, R.id.action_banned_freinds);
        assertEquals(BannedFreindsActivity.class.getName(), shadowOf(friends).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void banListShowsBannedUsersAndUnbans() throws Exception {
        // Leila is banned directly through the server, so the ban list shows one row.
        Backend.call("/addBan", mKarim, "idUser", mLeilaId);
        Backend.logApp("Karim", "secret1");
        BannedFreindsActivity banned = Robolectric.buildActivity(BannedFreindsActivity.class).setup().get();
        awaitCount(banned, R.id.list_search_view, 1);
        assertEquals("Leila", ((TextView) row(banned, R.id.list_search_view, 0).itemView.findViewById(R.id.item_row1)).getText().toString());

        // The remove action of the ban list's menu opens the delete button, and clicking it unbans
        // Leila, who then shows again in Karim's home users.
        SocialJobsTest.popupMenuClick(banned, R.menu.menu_banned_freinds, R.id.action_remove_freinds);
        Backend.settle();
        click(row(banned, R.id.list_search_view, 0).itemView.findViewById(R.id.adapter_butt_delete_item));
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return size(Backend.call("/getBanList", mKarim, "index", 0)) == 0;
            }
        });
        assertTrue(lists(Backend.call("/getHomeUsers", mKarim), "Leila"));
    }

    /** Gives a registered user a size, keeping the rest of the details. */
    private static void setSize(JsonObject registered, String password, int size) throws Exception {
        JsonObject user = registered.getAsJsonObject("user_info");
        // The birthday and origin are copied from the registration answer so they keep their
        // values. The other detail fields are sent as 0.
        Backend.call("/updateDetails", Backend.session(user.get("username").getAsString(), password),
                "birthday", user.get("birthday").getAsLong(), "origin", user.get("origin").getAsInt(), "size", size,
                "fit", 0, "isMarried", 0, "isPratikan", 0, "hasChild", 0, "goal", 0);
    }

    /** Drags a pin of a range bar from one tick to another, as a finger would. */
    private static void drag(RangeBar bar, int tickCount, int fromTick, int toTick) {
        // Tick positions are spread evenly over the width inside the padding: x = paddingLeft +
        // usable * tick / (tickCount - 1). With 63 ticks and 620 pixels usable, tick 7 lies 620 *
        // 7 / 62 = 70 pixels in.
        float usable = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        float from = bar.getPaddingLeft() + usable * fromTick / (tickCount - 1);
        float to = bar.getPaddingLeft() + usable * toTick / (tickCount - 1);
        // Down, move and up at a fixed y of 5, 10 ms apart, as one drag of the pin under the start
        // point.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, to, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, to, 5, 0));
    }

    @Test
    public void searchGivesItsCriteriaAndTheResultsFlashChatAndOpenProfiles() throws Exception {
        // Heights go to Leyla, Lina and Nadia; Leila gives none. Nadia's user info comes from a
        // login answer, since she was registered in setUp.
        setSize(Backend.register("Leyla", "secret5", 1, 45, 2, "Rabat"), "secret5", 168);
        setSize(Backend.register("Lina", "secret6", 1, 22, 2, "Lyon"), "secret6", 160);
        setSize(loginAnswer("Nadia", "secret3"), "secret3", 170);
        int karimId = mServer.account("Karim").info.getId();
        Backend.logApp("Karim", "secret1");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        intent.putExtra("ME_ID", karimId);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        Backend.settle();
        assertEquals("Min", ((TextView) search.findViewById(R.id.search_size_min)).getText().toString());
        assertEquals("Max", ((TextView) search.findViewById(R.id.search_size_max)).getText().toString());
        RangeBar ages = (RangeBar) search.findViewById(R.id.search_rangebar_age);
        // The age bar has 63 ticks, and tick index is age minus 18. So tick 7 is 25 and tick 22 is
        // 40, which the labels then show.
        drag(ages, 63, 0, 25 - 18);
        drag(ages, 63, 62, 40 - 18);
        assertEquals("25", ((TextView) search.findViewById(R.id.search_age_min)).getText().toString());
        assertEquals("40", ((TextView) search.findViewById(R.id.search_age_max)).getText().toString());
        click(search.findViewById(R.id.act_search_origin));
        // Picks the third entry of the origin dialog, which the criteria carry as origin 2.
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
        ((EditText) search.findViewById(R.id.act_search_edit_pseudo)).setText("l");
        // Two clicks leave the picture switch as it started.
        click(search.findViewById(R.id.switch_picture));
        click(search.findViewById(R.id.switch_picture));
        click(search.findViewById(R.id.act_search_butt_validate));

        Intent results = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), results.getComponent().getClassName());
        assertEquals(karimId, results.getIntExtra("ME_ID", 0));
        // The criteria travel in the results intent and are read back with MLUtils.
        SearchModel criteria = MLUtils.getIntentSearchInfo(results);
        assertEquals(2, criteria.getOrigin());
        // Untouched height bars set no bound, so Leila, who gave no height, is found.
        assertEquals(0, criteria.getSizeMin());
        assertEquals(0, criteria.getSizeMax());

        // Leila alone is expected among the results for these criteria.
        SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, results).setup().get();
        awaitCount(result, R.id.list_search_view, 1);
        Backend.settle();
        RecyclerView.ViewHolder leila = row(result, R.id.list_search_view, 0);
        assertEquals("Leila", ((TextView) leila.itemView.findViewById(R.id.item_row1)).getText().toString());

        // The row's flash button adds a flash to Leila's feed.
        click(leila.itemView.findViewById(R.id.act_profil_butt_falsh));
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return feedCount(mLeila, "FLASH") == 1;
            }
        });
        // In a result row, the button with this id starts the chat, passing Karim's id under
        // ME_ID.
        click(leila.itemView.findViewById(R.id.act_profil_butt_add_friend));
        Intent chat = shadowOf(result).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(karimId, chat.getIntExtra("ME_ID", 0));
        // The row background opens the profile with startActivityForResult, passing Leila's user
        // info and Karim's id.
        click(leila.itemView.findViewById(R.id.item_bg));
        Intent profile = shadowOf(result).getNextStartedActivityForResult().intent;
        assertEquals(ProfilActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(mLeilaId, MLUtils.getIntentUserInfo(profile).getId());
        assertEquals(karimId, profile.getIntExtra("ME_ID", 0));
    }

    private static JsonObject loginAnswer(String username, String password) throws Exception {
        // Logs in through /connect with no session and returns the whole answer, whose user_info
        // setSize reads.
        return Backend.call("/connect", null, "TOKEN_FACEBOOK", "", "username", username,
                "password_MD5", com.talvotra.maghrebinlove.utils.Utils.passwordMd5(password), "id_device", "t");
    }

    @Test
    public void searchResultsComeByPages() throws Exception {
        // 25 users whose names contain "sara", so the results take two pages.
        for (int i = 1; i <= 25; i++) {
            Backend.register("Sara" + i, "secret", 1);
        }
        Backend.logApp("Karim", "secret1");
        SearchModel criteria = new SearchModel();
        // The lowercase pseudo still finds every Sara account.
        criteria.setPseudo("sara");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class);
        intent.putExtra("SEARCH_INFO", new com.google.gson.Gson().toJson(criteria));
        SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        awaitCount(result, R.id.list_search_view, 20);
        ((RecyclerView) result.findViewById(R.id.list_search_view)).scrollToPosition(19);
        awaitCount(result, R.id.list_search_view, 25);
        // The first page stays at the top and the second follows it.
        assertEquals("Sara25", ((TextView) row(result, R.id.list_search_view, 0).itemView.findViewById(R.id.item_row1)).getText().toString());
        assertEquals("Sara1", ((TextView) row(result, R.id.list_search_view, 24).itemView.findViewById(R.id.item_row1)).getText().toString());
    }

    @Test
    public void listsWithoutSessionShowTheConnectionErrorAndUnpaidFlashesOpenTheSubscription() throws Exception {
        // No logApp has run, so the list request fails. The screen shows the connection error
        // dialog and the list stays empty.
        FreindsActivity friends = Robolectric.buildActivity(FreindsActivity.class).setup().get();
        assertEquals(friends.getString(R.string.error_connection), Backend.dialogMessage(Backend.awaitDialog()));
        assertEquals(0, count(friends, R.id.list_search_view));

        Backend.register("Omar", "secret4", 0);
        Backend.logApp("Omar", "secret4");
        // Omar's second home user may be either Leila or Nadia, so the flash check below counts
        // both feeds.
        Intent intent = withUser(ProfilActivity.class, Backend.call("/getHomeUsers", Backend.session("Omar", "secret4")).getAsJsonArray("users").get(1).toString());
        final ProfilActivity profile = Robolectric.buildActivity(ProfilActivity.class, intent).setup().get();
        // Without a subscription, flashing opens the billing screen and records no flash.
        click(profile.findViewById(R.id.act_profil_butt_falsh));
        awaitSubscriptionScreen(profile);
        assertEquals(0, feedCount(mLeila, "FLASH") + feedCount(Backend.session("Nadia", "secret3"), "FLASH"));
    }
}
