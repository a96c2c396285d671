package com.talvotra.maghrebinlove;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talvotra.maghrebinlove.activity.account.AccountActivity;
import com.talvotra.maghrebinlove.activity.account.DetailsActivity;
import com.talvotra.maghrebinlove.activity.account.InfoActivity;
import com.talvotra.maghrebinlove.activity.freinds.FreindsActivity;
import com.talvotra.maghrebinlove.activity.home.HomeActivity;
import com.talvotra.maghrebinlove.activity.photo.PhotoActivity;
import com.talvotra.maghrebinlove.activity.search.SearchActivity;
import com.talvotra.maghrebinlove.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static com.talvotra.maghrebinlove.Backend.await;
import static com.talvotra.maghrebinlove.Backend.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 8 to 13: Home, profiles, chat, friends, ban list and search, through the screens and the
 * backend stand-in, with a few users made for the run.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialJobsTest {

    private BackendServer mServer;
    private String mKarim;
    private String mLeila;
    private int mLeilaId;

    @Before
    public void setUp() throws Exception {
        mServer = Backend.start();
        Backend.register("Karim", "secret1", 0, 30, 1, "Paris");
        mLeilaId = Backend.register("Leila", "secret2", 1, 28, 2, "Lyon").getAsJsonObject("user_info").get("id").getAsInt();
        Backend.register("Nadia", "secret3", 1, 35, 1, "Paris");
        mKarim = Backend.session("Karim", "secret1");
        mLeila = Backend.session("Leila", "secret2");
        mServer.startSubscription(mServer.account("Karim").info.getId(), System.currentTimeMillis() / 1000 + 86400);
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private static Intent withUser(Class<?> activity, String userJson) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), activity);
        intent.putExtra("USER_INFO", userJson);
        return intent;
    }

    private static int count(Activity activity, int recyclerId) {
        RecyclerView.Adapter adapter = ((RecyclerView) activity.findViewById(recyclerId)).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private static boolean tabShows(HomeActivity home, int tab, int icon) {
        CharSequence text = ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(tab).getText();
        ImageSpan[] spans = ((Spanned) text).getSpans(0, text.length(), ImageSpan.class);
        return spans[0].getDrawable().getConstantState() == home.getResources().getDrawable(icon).getConstantState();
    }

    @Test
    public void homeShowsDrawerFriendsListsAndNotifications() throws Exception {
        Backend.call("/uploadPicture", mKarim, "picture64", Backend.PNG_BASE64);
        Backend.call("/addFriend", mKarim, "idUser", mLeilaId);
        int karimId = mServer.account("Karim").info.getId();
        Backend.call("/addVisit", mLeila, "idUser", karimId);
        Backend.call("/addFlash", mLeila, "idUser", karimId);
        Backend.call("/sendMessage", mLeila, "idUser", karimId, "message", "Bonjour Karim");

        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class, withUser(HomeActivity.class, Backend.logApp("Karim", "secret1"))).setup().get();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(home.isFinishing());
        assertEquals("Karim", ((TextView) home.findViewById(R.id.nav_txt_pseudo)).getText().toString());
        assertEquals("30 ans", ((TextView) home.findViewById(R.id.nav_txt_age)).getText().toString());
        assertEquals("Paris", ((TextView) home.findViewById(R.id.nav_txt_city)).getText().toString());

        HomeActivity.mViewPager.setCurrentItem(2);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return count(home, R.id.list_freinds_recycler_view) == 1 && count(home, R.id.list_user_recycler_view) == 2
                        && count(home, R.id.list_feed_recycler_view) == 2 && count(home, R.id.list_msg_recycler_view) == 1
                        && "PicassoDrawable".equals(((ImageView) home.findViewById(R.id.nav_img_profile)).getDrawable().getClass().getSimpleName());
            }
        });
        assertEquals(home.getString(R.string.femaleFriendsOnline), ((TextView) home.findViewById(R.id.nav_txt_online_freinds)).getText().toString());

        // A new flash and the unread message switch the tab icons and reload the feed at the next check
        Backend.call("/addFlash", mLeila, "idUser", karimId);
        Intent push = new Intent(home.getString(R.string.gcm_receiver_action_name_home));
        push.putExtra("SO_MUSLIM_NOTIF", "{\"type\":\"FLASH\",\"message\":\"Flash\",\"fromUserId\":\"" + mLeilaId + "\"}");
        home.sendBroadcast(push);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return tabShows(home, 1, R.drawable.icon_droid_menu_feeds_on) && tabShows(home, 2, R.drawable.icon_droid_menu_chat_on)
                        && count(home, R.id.list_feed_recycler_view) == 3;
            }
        });
        HomeActivity.mViewPager.setCurrentItem(1);
        assertTrue(tabShows(home, 1, R.drawable.icon_droid_menu_feeds));
    }

    @Test
    public void homeOpensSearchAndTheDrawerScreens() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, withUser(HomeActivity.class, Backend.logApp("Karim", "secret1"))).setup().get();
        int karimId = mServer.account("Karim").info.getId();

        click(home.findViewById(R.id.fab));
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(karimId, search.getIntExtra("ME_ID", 0));

        int[] buttons = {R.id.nav_butt_settings, R.id.nav_butt_edit, R.id.nav_img_profile, R.id.menu_see_freinds, R.id.menu_information};
        Class<?>[] screens = {AccountActivity.class, DetailsActivity.class, PhotoActivity.class, FreindsActivity.class, InfoActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            click(home.findViewById(buttons[i]));
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            if (screens[i] != FreindsActivity.class) {
                assertEquals(karimId, com.talvotra.maghrebinlove.utils.MLUtils.getIntentUserInfo(intent).getId());
            }
        }
    }
}
