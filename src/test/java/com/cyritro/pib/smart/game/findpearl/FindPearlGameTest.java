package com.cyritro.pib.smart.game.findpearl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;

import com.cyritro.pib.smart.Phone;
import com.cyritro.pib.smart.common.config.ServerConfig;
import com.cyritro.pib.smart.common.security2.LoginSession;
import com.cyritro.pib.smart.ui.login.LoginSelect;

import bankserver.BankServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The pearl game (page 8) against the bank server stand-in's STCNT0019. */
@RunWith(RobolectricTestRunner.class)
public class FindPearlGameTest {
    static final String OPEN_GAME = "iwebaction:{\"ACTION_CODE\":\"ACT1009\",\"ACTION_PARAM\":{\"APP_URL\":\"ACTION_MUFFIN_GAME\"}}";
    BankServer server;
    Phone phone;
    BankServer.User user;

    @Before
    public void setUp() throws Exception {
        // the game's sounds are asset files: the media player takes any data source as a short clip
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        server = new BankServer().start(0);
        user = server.users.get("user01");
        phone = new Phone();
        phone.start(Phone.launcher());
        phone.tap("btn_start");
    }

    @After
    public void tearDown() {
        server.stop();
        LoginSession.clearSession();
    }

    GameMainActivity openGame() throws Exception {
        LoginSession.getInstance().setLoggedIn(true);
        // what a login leaves: the app logged in, its session cookie naming the user's session on the server
        BankServer.Session s = new BankServer.Session();
        s.userId = user.id;
        server.sessions.put(s.id, s);
        CookieManager.getInstance().setCookie(ServerConfig.baseUrl, "JSESSIONID=" + s.id + "; Path=/");
        phone.pageAction(OPEN_GAME);
        return (GameMainActivity) phone.top();
    }

    /** Lays the surface out at the art's size and starts the engine as surfaceCreated does; then runs frames. */
    static View surface(GameMainActivity game) {
        View v = ((android.view.ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        v.layout(0, 0, 720, 1280);
        game.engine.initialize(v);
        frames(game, 30);
        return v;
    }

    static void frames(GameMainActivity game, int n) {
        for (int i = 0; i < n; i++) {
            game.engine.update(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void touch(GameMainActivity game, View v, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        frames(game, 2);
    }

    @Test
    public void aRoundDebitsOneMuffinAndTheRightShellPaysShellsMinusOne() throws Exception {
        GameMainActivity game = openGame();
        phone.settle();
        assertEquals(10, game.muffinCount);
        View v = surface(game);
        touch(game, v, 360, 700); // "yes"
        frames(game, 200); // counters drop in, shells grow, the pearl is shown, 20 swaps
        phone.settle();
        assertEquals(9, user.muffins);
        assertEquals(1, user.games);
        List<?> shells = ReflectionHelpers.getField(game.controller, "shells");
        Sprite pearl = null;
        for (Object o : shells) if (((Sprite) o).hasTag("pearl")) pearl = (Sprite) o;
        touch(game, v, pearl.getX() + pearl.getWidth() / 2, pearl.getY() + pearl.getHeight() / 2);
        frames(game, 40);
        phone.settle();
        assertEquals(9 + shells.size() - 1, user.muffins);
        assertEquals(9 + shells.size() - 1, game.muffinCount);
    }

    @Test
    public void loggedOutGoesToLoginWithTheGameAsTarget() throws Exception {
        phone.pageAction(OPEN_GAME);
        Activity top = phone.top(); // the ID login that LoginSelect forwards to
        assertTrue(top.getClass().getSimpleName(), top.getClass().getPackage().equals(LoginSelect.class.getPackage()));
        assertEquals("ACTION_MUFFIN_GAME", top.getIntent().getStringExtra("extra_target_native_page"));
    }

    @Test
    public void noMuffinsOrFiveGamesTodayDisableYes() throws Exception {
        user.muffins = 0;
        GameMainActivity game = openGame();
        phone.settle();
        android.app.AlertDialog alert = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(game.getString(com.cyritro.pib.smart.R.string.game_muffin_count_no_have), shadowOf(alert).getMessage().toString());
        alert.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        surface(game);
        assertFalse(ReflectionHelpers.<Boolean>getField(ReflectionHelpers.getField(game.controller, "yesButton"), "enabled"));
    }

    /** At the art's own width (720 px, scale 1) the loaded images stay drawable: a frame draws. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFrameDrawsAtTheArtsOwnSize() throws Exception {
        GameMainActivity game = openGame();
        phone.settle();
        surface(game);
        Bitmap screen = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        game.engine.draw(new Canvas(screen)); // what the render thread does each frame
        assertTrue(Color.alpha(screen.getPixel(0, 0)) > 0); // the background is painted
    }

    /** The fifth game of the day counted during play: yes then says the limit is reached instead of mixing again. */
    @Test
    public void yesAfterTheFifthGameOfTheDayStartsNoRound() throws Exception {
        GameMainActivity game = openGame();
        phone.settle();
        user.games = 4; // four games played elsewhere today while the game was open
        View v = surface(game);
        touch(game, v, 360, 700); // "yes": the round debits a muffin and the server counts the fifth game
        frames(game, 200);
        phone.settle();
        assertEquals(5, user.games);
        List<?> shells = ReflectionHelpers.getField(game.controller, "shells");
        Sprite pearl = (Sprite) shells.get(0);
        touch(game, v, pearl.getX() + pearl.getWidth() / 2, pearl.getY() + pearl.getHeight() / 2);
        frames(game, 40);
        phone.settle();
        Sprite ok = ReflectionHelpers.getField(game.controller.startButton, "content"); // the result board's button
        touch(game, v, ok.getX() + ok.getWidth() / 2, ok.getY() + ok.getHeight() / 2);
        frames(game, 20);
        int muffins = game.muffinCount;
        touch(game, v, 360, 700); // "yes" again
        frames(game, 40);
        phone.settle();
        android.app.AlertDialog alert = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(game.getString(com.cyritro.pib.smart.R.string.game_count_limit), shadowOf(alert).getMessage().toString());
        assertEquals(muffins, game.muffinCount);
        assertTrue(((List<?>) ReflectionHelpers.getField(game.controller, "shells")).isEmpty());
    }

    @Test
    public void aLoneParallelActionRunsAndCallsBack() {
        boolean[] called = {false};
        ParallelAction p = ParallelAction.create(() -> called[0] = true, FrameTween.of(500.0F));
        assertEquals(500.0F, p.getDuration(), 0);
        p.finish();
        assertTrue(called[0]);
    }
}
