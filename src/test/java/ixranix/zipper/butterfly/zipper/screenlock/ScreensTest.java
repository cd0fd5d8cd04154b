/*
 * JUnit builds a new instance for every test, so home is set up afresh each time. open() turns a
 * tap on one of home's buttons into the screen Android would start, built from the very intent
 * that was sent. The tests follow values across screens: a theme tap is stored under IMG_SHOW and
 * shown by the lock screen, a code saved under SET_PASSWORD unlocks it, and taps counted in
 * winConst.total_click pace the interstitial.
 */
package ixranix.zipper.butterfly.zipper.screenlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The Themes and Passcode screens, the links, ad pacing and exit. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    Application app = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    MainActivity home = Robolectric.setupActivity(MainActivity.class);

    /** Taps a home button and opens the screen it starts, as Android would. */
    <T extends android.app.Activity> T open(int button, Class<T> screen) {
        // If the tap starts nothing, started is null and the next line throws.
        home.findViewById(button).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    @Test
    public void themeTapStoresTheBackgroundThatTheLockScreenShows() {
        SetBackgroundsActivity themes = open(R.id.lv_wallpaper, SetBackgroundsActivity.class);
        assertEquals("Themes", themes.getSupportActionBar().getTitle());
        themes.backs3.performClick();
        // The stored value is the resource id itself, compared as an int; the lock screen below
        // reads it back.
        assertEquals(R.mipmap.zbg_3, prefs.getInt("IMG_SHOW", 0));
        assertEquals("Theme Selected", ShadowToast.getTextOfLatestToast());
        assertTrue(themes.isFinishing());

        LockPreviewActivity lock = Robolectric.setupActivity(LockPreviewActivity.class);
        assertEquals(R.mipmap.zbg_3, LockTest.image(lock.imgPhoto));

        themes = open(R.id.lv_wallpaper, SetBackgroundsActivity.class);
        themes.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(themes.isFinishing());
    }

    @Test
    public void passcodeScreenSwitchesTheCodeOnAndStoresOneTheLockScreenTakes() {
        SetPasswordActivity passcode = open(R.id.lv_passcode, SetPasswordActivity.class);
        passcode.relEnable.performClick();
        assertEquals(1, prefs.getInt("CHK_ENABLE_PWD", 0));
        assertEquals(R.drawable.chek, LockTest.image(passcode.btnEna));

        passcode.edtPass.setText("4321");
        passcode.edtConPass.setText("4321");
        // A valid matching pair is stored as a string and the first field is cleared.
        passcode.done.performClick();
        assertEquals("4321", prefs.getString("SET_PASSWORD", null));
        assertEquals("", passcode.edtPass.getText().toString());

        LockPreviewActivity lock = Robolectric.setupActivity(LockPreviewActivity.class);
        // No zipper drag is needed here, because the keys take clicks as soon as the screen is set
        // up, and the stored 4321 unlocks it.
        LockTest.enter(lock, "4321");
        assertTrue(lock.isFinishing());

        passcode.relEnable.performClick();
        assertEquals(0, prefs.getInt("CHK_ENABLE_PWD", 1));
        assertEquals(R.drawable.unchek, LockTest.image(passcode.btnEna));
        passcode.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(passcode.isFinishing());
    }

    @Test
    public void passcodeDoneRefusesBadEntriesAndResetClears() {
        SetPasswordActivity passcode = open(R.id.lv_passcode, SetPasswordActivity.class);
        // Each row holds the code, the confirmation and the expected toast: a three-digit code, an
        // empty confirmation and a mismatch. None of them may store a code.
        String[][] cases = {
                {"123", "123", "Please enter valid password"},
                {"1234", "", "Please enter Confirm password"},
                {"1234", "1235", "Password Not Match"}};
        for (String[] entry : cases) {
            passcode.edtPass.setText(entry[0]);
            passcode.edtConPass.setText(entry[1]);
            passcode.done.performClick();
            assertEquals(entry[2], ShadowToast.getTextOfLatestToast());
        }
        assertFalse(prefs.contains("SET_PASSWORD"));

        passcode.reset.performClick();
        assertEquals("", passcode.edtPass.getText().toString());
        assertEquals("", passcode.edtConPass.getText().toString());
    }

    @Test
    public void rateShareAndMoreOpenTheirLinks() {
        // Rate and share both use the store page built from the package name.
        String page = "https://play.google.com/store/apps/details?id=" + app.getPackageName();
        home.lv_rateus.performClick();
        Intent rate = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(page, rate.getDataString());

        home.lv_shareapp.performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share Via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        // The shared text only has to end with the page; the wording before it is not checked.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(page));
        assertEquals(app.getString(R.string.app_name), share.getStringExtra(Intent.EXTRA_SUBJECT));

        home.lv_moreapps.performClick();
        assertEquals(winConst.MORE_APPS_LINK, shadowOf(app).getNextStartedActivity().getDataString());
    }

    static long adsLoaded() {
        // Counts log entries whose message is exactly Ad Load, whatever their tag.
        return ShadowLog.getLogs().stream().filter(log -> log.msg.equals("Ad Load")).count();
    }

    @Test
    public void everyThirdTapOverTheScreensLoadsAnInterstitial() {
        // total_click is static, so it is reset here rather than relying on its starting value.
        winConst.total_click = 0;
        SetPasswordActivity passcode = open(R.id.lv_passcode, SetPasswordActivity.class);
        passcode.reset.performClick();
        // Trace: the tap on home's Passcode button and the reset tap make 2, with no ad yet. The
        // Themes tap is the third, so it loads one ad and the count goes back to 0, and the next
        // tap makes it 1.
        assertEquals(2, winConst.total_click);
        assertEquals(0, adsLoaded());

        SetBackgroundsActivity themes = open(R.id.lv_wallpaper, SetBackgroundsActivity.class);
        assertEquals(0, winConst.total_click);
        assertEquals(1, adsLoaded());
        themes.backs1.performClick();
        assertEquals(1, winConst.total_click);
    }

    @Test
    public void backOnHomeOpensTheExitScreen() {
        home.onBackPressed();
        // Back finishes home and starts the exit screen instead of leaving outright.
        assertTrue(home.isFinishing());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Exit_Layout.class.getName(), started.getComponent().getClassName());

        Exit_Layout exit = Robolectric.buildActivity(Exit_Layout.class, started).setup().get();
        exit.no.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(exit.isFinishing());

        // A second instance built from the same intent checks Yes on its own: it must finish and
        // start nothing.
        exit = Robolectric.buildActivity(Exit_Layout.class, started).setup().get();
        exit.yes.performClick();
        assertTrue(exit.isFinishing());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
