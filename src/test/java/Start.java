/*
 * Runs the app headlessly from its launch intent, so the activity the manifest marks as launcher
 * is the one built. The local server must be running and its address stored in winConst before
 * that activity is set up, because home asks for its other-apps list while starting. The server is
 * stopped only after the main looper has been pumped long enough for the reply and the work that
 * follows it.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import ixranix.zipper.butterfly.zipper.screenlock.R;
import ixranix.zipper.butterfly.zipper.screenlock.winConst;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, not a test: runs the app in Robolectric, its host here, as Android would. It starts
 * the other-apps stand-in server, launches the manifest's launcher activity, prints what home
 * shows and saves a screenshot. Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        HttpServer server = AppsServer.start();
        winConst.MORE_APPS_SERVER = "http://127.0.0.1:" + server.getAddress().getPort();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity home = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

        LinearLayout apps = home.findViewById(R.id.lnr_moreapps);
        // Up to 100 rounds of 100 ms, about 10 s, ending as soon as the list gains a row; the real
        // sleep gives the network thread time to answer, and idle() runs what it posted to the
        // main thread.
        for (int i = 0; i < 100 && apps.getChildCount() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Then ten more rounds, each moving the looper clock 300 ms, so delayed main-thread work
        // of up to about 3 s runs before printing and the screenshot.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        server.stop(0);

        // Only 1 counts as on; a missing key reads as the default 0 and prints off.
        int lock = PreferenceManager.getDefaultSharedPreferences(context).getInt("CHK_ENABLE", 0);
        System.out.println("Home of " + home.getTitle() + ": lock " + (lock == 1 ? "on" : "off"));
        print(home.findViewById(android.R.id.content), "Buttons:");
        print(apps, "Other apps:");

        View window = home.getWindow().getDecorView();
        // createBitmap throws if the decor view still has zero width or height, so this needs the
        // laid-out window that setup() gives.
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shot));
        File file = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    static void print(View view, String heading) {
        if (heading != null) {
            System.out.println(heading);
        }
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup && view.getId() != R.id.lnr_moreapps || heading != null) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), null);
            }
        }
    }
}
