/*
 * Each test runs a small HTTP server on a free loopback port and points winConst.MORE_APPS_SERVER
 * at it. The server records every request path in asked and answers with the JSON held in reply.
 * homeAfterTheReply() builds home and pumps the main looper until the app logs under the tag fb
 * response, which happens once a reply is handled, whether or not it lists anything.
 */
package ixranix.zipper.butterfly.zipper.screenlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Home's other-apps card, filled from a local server that gives this test's reply. */
@RunWith(RobolectricTestRunner.class)
public class OtherAppsTest {
    Application app = RuntimeEnvironment.getApplication();
    HttpServer server;
    /**
     * Must be set before home is built, since the handler sends it as the body of every request.
     */
    String reply;
    List<String> asked = new ArrayList<>();

    @Before
    public void serve() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().toString());
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            // The length is the byte count of the UTF-8 body, which can exceed its character
            // count.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        winConst.MORE_APPS_SERVER = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    MainActivity homeAfterTheReply() throws Exception {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        // Up to 100 rounds of 50 ms; the real sleep lets the request complete, and idle() runs the
        // work it posted back to the main thread.
        for (int i = 0; i < 100 && ShadowLog.getLogsForTag("fb response").isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Home's first request must be exactly this path, carrying its own package name.
        assertEquals("/randomapps/json_randomapps.php?package_name=" + app.getPackageName(), asked.get(0));
        return home;
    }

    static JSONObject app(String name, String packageName) throws Exception {
        return new JSONObject().put("id", "1").put("apps_name", name).put("logo", "http://127.0.0.1/logo.png")
                .put("package_name", packageName);
    }

    @Test
    public void listsTheAppsAndOpensTheStorePageOfOneTapped() throws Exception {
        // product holds the array as a string rather than a nested array, for example
        // {"success":"1","product":"[{...},{...}]"}.
        reply = new JSONObject().put("success", "1")
                .put("product", new JSONArray().put(app("Alpha", "example.alpha")).put(app("Beta", "example.beta")).toString())
                .toString();
        MainActivity home = homeAfterTheReply();
        assertEquals(2, home.lnr_moreapps.getChildCount());
        HashSet<String> names = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            names.add(((TextView) home.lnr_moreapps.getChildAt(i).findViewById(R.id.tv_appname)).getText().toString());
        }
        assertEquals(new HashSet<>(Arrays.asList("Alpha", "Beta")), names);

        // Row order is not relied on: the test finds which of the first two ourApps entries is
        // Alpha and clicks the row at that index.
        int alpha = home.ourApps.get(0).getApps_name().equals("Alpha") ? 0 : 1;
        home.lnr_moreapps.getChildAt(alpha).performClick();
        // Without activity checks, the market: intent is recorded even though nothing handles it.
        assertEquals("market://details?id=example.alpha", shadowOf(app).getNextStartedActivity().getDataString());

        String web = "https://play.google.com/store/apps/details?id=example.alpha";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // From now on, starting an intent that no activity resolves throws, and only the web page
        // has a resolver, so the same tap has to end on the web address.
        shadowOf(app).checkActivities(true);
        home.lnr_moreapps.getChildAt(alpha).performClick();
        assertEquals(web, shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void listsNothingUnlessSuccessIs1() throws Exception {
        reply = new JSONObject().put("success", "0").toString();
        MainActivity home = homeAfterTheReply();
        assertFalse(ShadowLog.getLogsForTag("fb response").isEmpty());
        assertEquals(0, home.lnr_moreapps.getChildCount());
    }
}
