/*
 * Robolectric tests that drive the app's screens through real clicks and started intents, and
 * check results in the "TalveLin" preferences that the screens read and write. The helper next()
 * joins the steps: it takes the intent the previous screen started, checks its target class and
 * that the old screen is finishing, then builds the new screen from that intent. Other helpers
 * type into the phone and password fields, drag across the scratch card and press the prize
 * dialog's button. Timed steps are reached by advancing the main looper's clock. Robolectric gives
 * each test a fresh application, so every test starts with empty preferences.
 */
package com.talvelin.strongcashup;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The app's screens from its start, the launcher MainActivity, as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * One hour in milliseconds, 3,600,000, used to place break end times around the current clock.
     */
    private static final long HOUR = 60 * 60 * 1000;

    /**
     * Runs the whole first-run path: launcher to SignIn (no login yet), to SignUp, back to SignIn,
     * then home.
     */
    @Test
    public void signUpThenSignInOpensHome() {
        SignIn signIn = next(Robolectric.buildActivity(MainActivity.class).setup().get(), SignIn.class);
        signIn.findViewById(R.id.tv_signup).performClick();
        SignUp signUp = next(signIn, SignUp.class);
        fill(signUp, "01711000000", "secret", R.id.btn_signup);
        // The typed password must not appear as any stored value, so only its salted hash reaches
        // the preferences.
        assertFalse(prefs().getAll().containsValue("secret"));
        signIn = next(signUp, SignIn.class);
        fill(signIn, "01711000000", "secret", R.id.btn_signin);
        next(signIn, MainActivity.class);
        assertTrue(prefs().getBoolean("islogin", false));
    }

    @Test
    public void signInRefusedWithItsReason() {
        // Each row is phone, password and the expected toast. Order matters: the "Please SignUp
        // First" row runs against empty preferences, and the account is seeded only for the last
        // row.
        String[][] cases = {
                {"", "", "Please Enter your Login Phone Number and Password"},
                {"", "secret", "Please Enter your Login Phone Number"},
                {"01711000000", "", "Please Enter your Login Password"},
                {"01711000000", "secret", "Please SignUp First"},
                {"01711000000", "wrong", "Phone Number and Password Not Matched"}};
        for (String[] refused : cases) {
            if (refused[1].equals("wrong")) {
                // Seeds an account whose stored hash comes from the app's own SignIn.hash with a
                // fixed salt, so "wrong" is compared against a real hash of "secret".
                prefs().edit().putString("phone", "01711000000").putString("salt", "c2FsdA==").putString("password", SignIn.hash("secret", "c2FsdA==")).putBoolean("isregistered", true).apply();
            }
            SignIn signIn = next(Robolectric.buildActivity(MainActivity.class).setup().get(), SignIn.class);
            fill(signIn, refused[0], refused[1], R.id.btn_signin);
            assertEquals(refused[2], ShadowToast.getTextOfLatestToast());
            // A refused sign-in neither starts another screen nor finishes the current one.
            assertNull(shadowOf(signIn).getNextStartedActivity());
            assertFalse(signIn.isFinishing());
        }
        // None of the refused attempts may have set the login flag.
        assertFalse(prefs().getBoolean("islogin", false));
    }

    @Test
    public void signUpWithAnEmptyFieldSavesNothing() {
        // SignUp is built directly, without going through the launcher.
        SignUp signUp = Robolectric.buildActivity(SignUp.class).setup().get();
        fill(signUp, "01711000000", "", R.id.btn_signup);
        assertEquals("Please Enter your Phone Number and Password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(signUp).getNextStartedActivity());
        // Not even the phone is written when a field is empty.
        assertTrue(prefs().getAll().isEmpty());
    }

    @Test
    public void homeShowsOnceSignedInAndOpensScratchCard() {
        prefs().edit().putBoolean("islogin", true).apply();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With islogin set, home keeps itself open instead of redirecting to SignIn.
        assertFalse(home.isFinishing());
        home.findViewById(R.id.btn_scratch).performClick();
        next(home, ScratchCard.class);
    }

    @Test
    public void pointCardsAddTheirPrizes() {
        ScratchCard cards = openCards();
        int total = 0;
        for (int card = 1; card <= 2; card++) {
            // The prize is the first line of the point text, trimmed; it must lie between 10 and
            // 49.
            int prize = Integer.parseInt(text(cards, R.id.tvpoint).trim().split("\n")[0]);
            assertTrue(prize >= 10 && prize <= 49);
            Dialog dialog = scratchAndCollect(cards);
            assertEquals("Congratulation \n You Win " + prize + " point", text(dialog, R.id.wincointext));
            assertEquals(View.VISIBLE, cards.findViewById(R.id.timer).getVisibility());
            // Thirty seconds on the looper clock let the countdown started by the dialog's button
            // run out; only then are the points, card count and balance updated.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
            total += prize;
            // Running total: for example, prizes of 23 and then 41 give 23 after the first card
            // and 64 after the second, with card_left showing "1/11" and then "2/11".
            assertEquals(total, prefs().getInt("point", 0));
            assertEquals(card, prefs().getInt("currentScratch", 0));
            assertEquals(String.valueOf(total), text(cards, R.id.current_balance));
            assertEquals(card + "/11", text(cards, R.id.card_left));
            assertEquals("Congratulation \n You Win " + prize + " point", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void lastCardPaysTheDollarBonusAndStartsTheBreak() {
        // Eleven cards already used, so the card opened next is the twelfth, which pays the dollar
        // bonus.
        prefs().edit().putInt("currentScratch", 11).apply();
        ScratchCard cards = openCards();
        Dialog dialog = scratchAndCollect(cards);
        assertEquals("Collect your \n $ 0.5  Bonus ! ", text(dialog, R.id.wincointext));
        // The looper is advanced by 120 s, well past the 30 s that a point card's countdown needs.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(120));
        assertEquals(0.5f, prefs().getFloat("dollarcount", 0), 0);
        assertEquals(12, prefs().getInt("currentScratch", 0));
        assertEquals("12/11", text(cards, R.id.card_left));
        long breakLeft = Long.parseLong(prefs().getString("scratchtime", "0")) - System.currentTimeMillis();
        // The break end must be 24 hours ahead, less at most a minute of test time: with 24 * HOUR
        // = 86,400,000, breakLeft must exceed 86,340,000 and not exceed 86,400,000.
        assertTrue(breakLeft > 24 * HOUR - 60000 && breakLeft <= 24 * HOUR);
    }

    @Test
    public void noCardLeftWhileTheBreakRuns() {
        // The break still has an hour to run, so MainActivity's button leaves the count at 12.
        prefs().edit().putInt("currentScratch", 12).putString("scratchtime", System.currentTimeMillis() + HOUR + "").apply();
        ScratchCard cards = openCards();
        assertEquals(12, prefs().getInt("currentScratch", 0));
        scratch(cards);
        assertEquals("No More Card Left....", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newRoundOnceTheBreakIsOver() {
        // The end time is 1 ms in the past, so pressing the home button resets the round.
        prefs().edit().putInt("currentScratch", 12).putString("scratchtime", System.currentTimeMillis() - 1 + "").apply();
        ScratchCard cards = openCards();
        // The default of -1 tells a stored 0 apart from a missing key.
        assertEquals(0, prefs().getInt("currentScratch", -1));
        assertFalse(prefs().contains("scratchtime"));
        assertEquals("0/11", text(cards, R.id.card_left));
    }

    @Test
    public void leavingDuringTheCountdownCancelsIt() {
        ScratchCard cards = openCards();
        scratchAndCollect(cards);
        // Back is pressed after collecting but before the 30 s countdown has run.
        cards.findViewById(R.id.btnBack).performClick();
        next(cards, MainActivity.class);
        assertTrue(cards.isFinishing());
        // Once the screen has finished, letting the countdown time pass must credit nothing.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(0, prefs().getInt("point", 0));
        assertEquals(0, prefs().getInt("currentScratch", 0));
    }

    private static SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE, and the file name matches the app's own preferences.
        return RuntimeEnvironment.getApplication().getSharedPreferences("TalveLin", 0);
    }

    /** The screen that from asked for, started with its intent. */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        // If the screen started nothing, intent is null and the test fails on the next line.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertTrue(from.isFinishing());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void fill(Activity screen, String phone, String password, int button) {
        ((TextView) screen.findViewById(R.id.et_phone)).setText(phone);
        ((TextView) screen.findViewById(R.id.et_password)).setText(password);
        screen.findViewById(button).performClick();
    }

    private static String text(Object screen, int id) {
        // Activity and Dialog share no type with findViewById, so each is cast in turn; any other
        // object gives a ClassCastException.
        View view = screen instanceof Dialog ? ((Dialog) screen).findViewById(id) : ((Activity) screen).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /** Signed in, the home screen's btn_scratch. */
    private static ScratchCard openCards() {
        // The login flag is set first, or MainActivity would redirect to SignIn.
        prefs().edit().putBoolean("islogin", true).apply();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.btn_scratch).performClick();
        return next(home, ScratchCard.class);
    }

    /** A touch drag over the whole card, row by row. */
    private static void scratch(ScratchCard cards) {
        View card = cards.findViewById(R.id.scratchCard);
        card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Sweeps the full width every 20 px from top to bottom, including the bottom edge. For a
        // 400 px high card this is y = 0, 20, … 400, which is 21 rows, each a move to the left
        // edge and then to the right edge.
        for (int y = 0; y <= card.getHeight(); y += 20) {
            card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, y, 0));
            card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, card.getWidth(), y, 0));
        }
        card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, card.getWidth(), card.getHeight(), 0));
    }

    /** Scratches the card and presses the dialog's button, which starts the countdown. */
    private static Dialog scratchAndCollect(ScratchCard cards) {
        scratch(cards);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.collectid).performClick();
        // idle() runs posted work without advancing the clock, so the countdown has started but
        // not ended when this returns.
        shadowOf(getMainLooper()).idle();
        return dialog;
    }
}
