/*
 * Drives the lock parts of the app through Robolectric and the default shared preferences the app
 * reads: CHK_ENABLE for the lock, CHK_ENABLE_PWD for the passcode. Drawables are compared by the
 * resource id they were made from, and started activities are popped from the application's queue
 * one at a time. Synthetic touches and key clicks go straight to the lock screen's package-visible
 * fields.
 */
package ixranix.zipper.butterfly.zipper.screenlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/** Home's lock switch, the service, the receiver, the lock screen and its unlocks. */
@RunWith(RobolectricTestRunner.class)
public class LockTest {
    /**
     * Robolectric gives every test a fresh application and empty preferences, so each test sets
     * the flags it needs itself.
     */
    Application app = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    static int image(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /**
     * Each call removes one intent from the queue, so a second call sees the next start; null
     * means nothing more was started.
     */
    String nextStarted() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void homeShowsTheLockOnAndStartsTheService() {
        prefs.edit().putInt("CHK_ENABLE", 1).commit();
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        assertEquals(R.drawable.chek, image(home.findViewById(R.id.btnEnaOnOff)));
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(View.VISIBLE, home.findViewById(R.id.lv_adview).getVisibility());
    }

    @Test
    public void lockSwitchFlipsTheFlagTheServiceAndTheImage() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        assertEquals(R.drawable.unchek, image(home.btnEna));
        // With no flag stored, setup stops the service; this consumes that stop so each toggle
        // below is checked on its own.
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        home.relEnabled.performClick();
        assertEquals(1, prefs.getInt("CHK_ENABLE", 0));
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(R.drawable.chek, image(home.btnEna));

        home.relEnabled.performClick();
        assertEquals(0, prefs.getInt("CHK_ENABLE", 1));
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(R.drawable.unchek, image(home.btnEna));
    }

    @Test
    public void serviceKeepsTheReceiverForScreenOnWhileItRuns() {
        prefs.edit().putInt("CHK_ENABLE", 1).commit();
        // create() alone is enough because the receiver is registered there; idle() then delivers
        // the broadcast on the main looper.
        ServiceController<MyService> service = Robolectric.buildService(MyService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LockPreviewActivity.class.getName(), nextStarted());

        // destroy() unregisters the receiver, so the same broadcast now starts nothing.
        service.destroy();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextStarted());
    }

    @Test
    public void receiverStartsTheLockScreenOnBootOnlyWhileTheLockIsOn() {
        // No service runs here, so only the manifest's receiver gets this; with no flag stored it
        // starts nothing.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextStarted());

        prefs.edit().putInt("CHK_ENABLE", 1).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LockPreviewActivity.class.getName(), started.getComponent().getClassName());
        // The receiver starts the screen from a non-activity context, which Android allows only
        // with FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        new lockScreenReeiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_OFF));
        assertNull(nextStarted());
    }

    @Test
    public void lockScreenShowsBackgroundZipperAndClockAndIgnoresBack() throws Exception {
        ActivityController<LockPreviewActivity> screen = Robolectric.buildActivity(LockPreviewActivity.class).setup();
        LockPreviewActivity lock = screen.get();
        assertEquals(R.mipmap.zbg_1, image(lock.imgPhoto));
        assertEquals(R.mipmap.zz_aaa_1, background(lock.imgbg));
        // The clock is filled by clockThread, so wait up to 100 rounds of 20 ms for its first post
        // to reach the main thread.
        for (int i = 0; i < 100 && lock.txtTime.getText().length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(lock.txtTime.getText().toString().matches("\\d\\d:\\d\\d"));
        assertTrue(lock.txtTimeAm.getText().toString().matches(" (AM|PM)"));
        // Expected shapes: two-digit hours and minutes, AM or PM after a space, and a three-letter
        // day, a one- or two-digit day, a three-letter month and a four-digit year.
        assertTrue(lock.txtDate.getText().toString().matches("\\w{3}, \\d{1,2} \\w{3}, \\d{4}"));

        lock.onBackPressed();
        assertFalse(lock.isFinishing());

        // join waits at most 2 s and returns either way; the isAlive check is what fails if
        // destroying the screen left the clock running.
        screen.destroy();
        lock.clockThread.join(2000);
        assertFalse(lock.clockThread.isAlive());
    }

    static void touch(View view, int action, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, view.getWidth() / 2f, y, 0));
    }

    /**
     * Presses at y = 1 and moves once to the given share of the track's height without lifting, so
     * the frame shown mid-drag can be checked.
     */
    static void dragZipper(LockPreviewActivity lock, float part) {
        touch(lock.imgbtn, MotionEvent.ACTION_DOWN, 1);
        touch(lock.imgbtn, MotionEvent.ACTION_MOVE, lock.imgbg.getHeight() * part);
    }

    @Test
    public void zipperStepsThroughFramesSpringsBackAndUnlocksAtTheLastStep() {
        LockPreviewActivity lock = Robolectric.setupActivity(LockPreviewActivity.class);
        dragZipper(lock, 0.45f);
        // Worked values: 45% of the height shows frame 5, and lifting there springs back to frame
        // 1; 95% reaches frame 10 and unlocks without any lift.
        assertEquals(R.mipmap.zz_aaa_5, background(lock.imgbg));
        touch(lock.imgbtn, MotionEvent.ACTION_UP, lock.imgbg.getHeight() * 0.45f);
        assertEquals(R.mipmap.zz_aaa_1, background(lock.imgbg));
        assertFalse(lock.isFinishing());

        dragZipper(lock, 0.95f);
        assertEquals(R.mipmap.zz_aaa_10, background(lock.imgbg));
        assertTrue(lock.isFinishing());
    }

    /**
     * keyIds is indexed by digit value, so '7' - '0' picks keyIds[7]; only the characters 0 to 9
     * may be passed.
     */
    static void enter(LockPreviewActivity lock, String digits) {
        for (char digit : digits.toCharArray()) {
            lock.findViewById(lock.keyIds[digit - '0']).performClick();
        }
    }

    @Test
    public void passcodePadClearsAWrongCodeAndUnlocksWith1111WhenNoneIsStored() {
        prefs.edit().putInt("CHK_ENABLE_PWD", 1).commit();
        LockPreviewActivity lock = Robolectric.setupActivity(LockPreviewActivity.class);
        dragZipper(lock, 0.95f);
        assertEquals(View.VISIBLE, lock.linPwdMain.getVisibility());
        assertFalse(lock.isFinishing());

        enter(lock, "123");
        // The assertions treat password_dot1 as a filled dot and password_dot2 as an empty one:
        // three digits fill dot3, and after the wrong fourth digit dot1 is empty again.
        assertEquals(R.mipmap.password_dot1, background(lock.dot3));
        enter(lock, "4");
        assertEquals("Password Incorrect", ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.password_dot2, background(lock.dot1));
        assertFalse(lock.isFinishing());

        // With no SET_PASSWORD stored, 1111 is the code that unlocks.
        enter(lock, "1111");
        assertTrue(lock.isFinishing());
    }
}
