/*
 * Main screen of a screen-lock app. It reads the "CHK_ENABLE" preference to start or stop
 * MyService, and lets the user flip that setting. It also opens the theme and passcode screens and
 * sends the user to the Play Store to rate, share or browse more apps. When a network is
 * connected, it loads a banner and fetches a list of other apps from a server, which it shuffles
 * and shows as one row per app in lnr_moreapps. Each tap bumps the shared winConst.total_click
 * counter and calls loadAds, so every third counted tap requests an interstitial that the listener
 * shows as soon as it loads.
 */
package ixranix.zipper.butterfly.zipper.screenlock;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    /**
     * Created on every launch but only loaded from loadAds; its listener shows it right after
     * loading.
     */
    private InterstitialAd mInterstitialAd;
    private AdView mAdView, mAdView1;
    private Dialog m_dialog;
    String SColor;
    LinearLayout lv_adview, lv_adview1;
    int chk;
    Context ctx;
    FrameLayout frameLayout;
    SharedPreferences sharedPrefs;
    ImageView btnEna;
    LinearLayout lv_wallpaper, lv_passcode, lv_rateus, lv_shareapp, lv_moreapps, relEnabled;

    LinearLayout lnr_moreapps;
    private static String url_all_apps;
    /**
     * Filled by the getOurApps success callback and read by index in getData and getView; entries
     * are appended, never cleared here.
     */
    ArrayList<OurApps> ourApps = new ArrayList<>();

    CardView card;
    LayoutInflater layoutInflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        ctx = this;
        lv_adview = findViewById(R.id.lv_adview);
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        relEnabled = findViewById(R.id.relEnabled);
        lv_wallpaper = findViewById(R.id.lv_wallpaper);
        lv_passcode = findViewById(R.id.lv_passcode);
        lv_rateus = findViewById(R.id.lv_rateus);
        lv_shareapp = findViewById(R.id.lv_shareapp);
        lv_moreapps = findViewById(R.id.lv_moreapps);
        btnEna = findViewById(R.id.btnEnaOnOff);
        card = findViewById(R.id.hide_card_view);
        lnr_moreapps = findViewById(R.id.lnr_moreapps);


        // The banner area is made visible and a request sent only when connected; offline,
        // lv_adview keeps whatever visibility the layout gives it.
        if (isNetworkAvailable()) {
            lv_adview.setVisibility(View.VISIBLE);
            mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
            mAdView.loadAd(adRequest);
        }

        // The interstitial is not loaded here; loadAds triggers the request, and onAdLoaded shows
        // it at once, so the ad appears right after the tap that reached the threshold.
        mInterstitialAd = new InterstitialAd(ctx);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.ad_unit_id));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e("", "Ad Load");
                displayInterstitial();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("", "Ad fail");
            }
        });

        layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater = LayoutInflater.from(this);

        // The more-apps card is shown and the list requested only with a connection, because the
        // rows come from the server.
        if (isNetworkAvailable()) {
            card.setVisibility(View.VISIBLE);
            getOurApps();
        }

        // Restores the service to match the saved setting: 1 means the lock is on. A missing key
        // reads as 0, so on first launch the service is stopped and the unchecked icon is shown.
        if (sharedPrefs.getInt("CHK_ENABLE", 0) == 1) {//enabled
            btnEna.setImageResource(R.drawable.chek);
            startService(new Intent(MainActivity.this, MyService.class));
        } else {
            btnEna.setImageResource(R.drawable.unchek);
            stopService(new Intent(MainActivity.this, MyService.class));
        }

        relEnabled.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The counter is raised before loadAds so this tap counts toward the third-tap
                // check.
                winConst.total_click++;
                loadAds();
                SharedPreferences.Editor editor = sharedPrefs.edit();

                // The stored value, not the icon, decides the new state, so the toggle always
                // flips what was last committed.
                if (sharedPrefs.getInt("CHK_ENABLE", 0) == 1) {
                    stopService(new Intent(MainActivity.this, MyService.class));
                    editor.putInt("CHK_ENABLE", 0);
                    btnEna.setImageResource(R.drawable.unchek);
                } else {
                    startService(new Intent(MainActivity.this, MyService.class));
                    editor.putInt("CHK_ENABLE", 1);
                    btnEna.setImageResource(R.drawable.chek);
                }
                // commit writes synchronously, so the new flag is stored before this handler
                // returns.
                editor.commit();
            }
        });

        lv_wallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                winConst.total_click++;
                loadAds();
                startActivity(new Intent(MainActivity.this, SetBackgroundsActivity.class));
            }
        });

        lv_passcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                winConst.total_click++;
                loadAds();
                startActivity(new Intent(MainActivity.this, SetPasswordActivity.class));
            }
        });

        lv_rateus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                winConst.total_click++;
                loadAds();
                // The store page is built from this app's own package name and opened with
                // ACTION_VIEW.
                String urlr = "https://play.google.com/store/apps/details?id=" + getPackageName();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(urlr));
                startActivity(i);
            }
        });
        lv_shareapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                winConst.total_click++;
                loadAds();
                String url = "https://play.google.com/store/apps/details?id=" +  getPackageName();
                String til = getResources().getString(R.string.app_name);
                // Sends plain text carrying the store link, with the app name from resources as
                // the subject, through a system chooser titled "Share Via".
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = "Hi! Everyone I'm using a great Butterfly  Zipper Screen Lock." +
                        "If you want to use Butterfly Zipper Screen Lock. Try this awesome application..\n" + url;
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, til);
                startActivity(Intent.createChooser(sharingIntent, "Share Via"));

            }
        });

        lv_moreapps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                winConst.total_click++;
                loadAds();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(winConst.MORE_APPS_LINK));
                startActivity(i);
            }
        });


    }

    /**
     * Masks the size bits of screenLayout and returns true for LARGE or XLARGE. For example, a
     * phone reporting SIZE_NORMAL gives false.
     */
    public boolean isTablet(Context context) {
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Sends an asynchronous GET to MORE_APPS_SERVER with this package name as the query and
     * returns immediately; ourApps and the rows are filled later in onSuccess.
     */
    private void getOurApps() {

        AsyncHttpClient client = new AsyncHttpClient();
        client.get(winConst.MORE_APPS_SERVER + "/randomapps/json_randomapps.php?package_name=" + getPackageName(),
                new JsonHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        Log.e("fb response", response + "");
                        if (response != null) {
                            try {
                                // getString throws JSONException when "success" is absent; the
                                // catch below then leaves the list unchanged.
                                if (response.getString("success").equals("1")) {

                                    String product = response.optString("product");

                                    JSONArray app = new JSONArray(product);
                                    // Each element becomes an OurApps; if an element is not an
                                    // object, getJSONObject throws and the entries added so far
                                    // stay in the list unshuffled.
                                    for (int i = 0; i < app.length(); i++) {
                                        OurApps our = new OurApps(app.getJSONObject(i));
                                        ourApps.add(our);
                                    }

                                    // A nanoTime seed gives a different order on each launch; for
                                    // example, 5 apps can come out in any of 120 orders.
                                    long seed = System.nanoTime();
                                    Collections.shuffle(ourApps, new Random(seed));
                                    // The rows are built only after shuffling, so the screen
                                    // follows the shuffled order.
                                    getData();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        Log.e("fb response", errorResponse + "");
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        Log.e("fb response", responseString + "");
                        super.onFailure(statusCode, headers, responseString, throwable);
                    }
                });
    }

    void getData() {
        // Clearing first means a repeat call rebuilds the rows instead of duplicating them; one
        // row is added per list entry, in list order.
        lnr_moreapps.removeAllViews();

        for (int i = 0; i < ourApps.size(); i++) {
            lnr_moreapps.addView(getView(i));
        }
    }

    /**
     * position indexes ourApps; the click handler reads the list again at click time using the
     * same index.
     */
    public View getView(final int position) {
        final View convertView = layoutInflater.inflate(R.layout.custom_data_view, null);

        TextView appname = convertView.findViewById(R.id.tv_appname);
        ImageView imageView = convertView.findViewById(R.id.iv_app);

        OurApps ourApp = ourApps.get(position);

        appname.setText(ourApp.getApps_name());
        // Picasso fetches the logo URL asynchronously and fills the image view when it arrives.
        Picasso.with(getApplicationContext()).load(ourApps.get(position).getLogo()).into(imageView);

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                winConst.total_click++;
                loadAds();
                // Tries the market: scheme first; if no app can handle it,
                // ActivityNotFoundException falls back to the https store page for the same
                // package.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + ourApps.get(position).getPackage_name())));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + ourApps.get(position).getPackage_name())));

                }

            }
        });
        return convertView;
    }

    public void displayInterstitial() {
        // Shows only a loaded ad; since onAdLoaded calls this, the check normally passes.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Acts only when the shared counter is exactly 3. It resets the counter to 0 and then requests
     * an ad. Taps 1 and 2 do nothing, and tap 3 loads an ad and starts the count again.
     */
    protected void loadAds() {
        if (winConst.total_click == 3) {
            winConst.total_click = 0;
            AdRequest adRequest1 = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest1);
        }
    }

    /**
     * True only when an active network exists and reports connected; onCreate calls this twice,
     * before the banner and before the app list.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public void onBackPressed() {
        // The default handler finishes this screen; the back press is then counted as a tap and
        // Exit_Layout is started.
        super.onBackPressed();
        winConst.total_click++;
        loadAds();

        Intent i = new Intent(MainActivity.this, Exit_Layout.class);
        startActivity(i);
    }
}
