/*
 * Theme picker with ten thumbnails. Each one stores a mipmap resource id under "IMG_SHOW" in the
 * default shared preferences, shows a toast and closes the screen. Like the main screen, it shows
 * a banner only when connected. Each thumbnail tap goes through the shared winConst.total_click
 * counter and loadAds, so the third counted tap, here or on the main screen, requests an
 * interstitial that is shown once it loads. The action bar's up arrow also closes the screen.
 */
package ixranix.zipper.butterfly.zipper.screenlock;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class SetBackgroundsActivity extends AppCompatActivity {
    /**
     * Both the interstitial and this context are used only inside onCreate's listeners and the ad
     * helpers below.
     */
    Context ctx;
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;
    LinearLayout lv_adview;
    /**
     * Each thumbnail maps to the mipmap zbg_N with the same number N.
     */
    ImageView backs1, backs2, backs3, backs4, backs5, backs6
            , backs7, backs8, backs9, backs10;
    SharedPreferences sharedPrefs;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_backgrounds_activity);

        lv_adview = findViewById(R.id.lv_adview);
        ctx = this;
        // The up arrow set here is handled in onOptionsItemSelected, which finishes the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Themes");
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(SetBackgroundsActivity.this);


        backs1 = findViewById(R.id.backs1);
        backs2 = findViewById(R.id.backs2);
        backs3 = findViewById(R.id.backs3);
        backs4 = findViewById(R.id.backs4);
        backs5 = findViewById(R.id.backs5);
        backs6 = findViewById(R.id.backs6);
        backs7 = findViewById(R.id.backs7);
        backs8 = findViewById(R.id.backs8);
        backs9 = findViewById(R.id.backs9);
        backs10 = findViewById(R.id.backs10);

        // The banner area is made visible and loaded only when a network is connected.
        if (isNetworkAvailable()) {
            lv_adview.setVisibility(View.VISIBLE);
            mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
            mAdView.loadAd(adRequest);
        }
        // Loaded only through loadAds; the listener shows the ad as soon as it arrives.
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

        // Stores the generated int id of R.mipmap.zbg_1, not an image, so whatever reads IMG_SHOW
        // must resolve it against this build's resources.
        backs1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                winConst.total_click++;
                loadAds();
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putInt("IMG_SHOW", R.mipmap.zbg_1);
                // commit writes synchronously, so the choice is stored before finish closes the
                // screen.
                editor.commit();
                Toast.makeText(SetBackgroundsActivity.this, "Theme 1 Selected",
                        Toast.LENGTH_LONG).show();
                // finish runs right after a counted tap, so an interstitial requested by this tap
                // may load after the screen has started to close.
                finish();
            }
        });

        // Same steps as the first thumbnail, storing zbg_2; its toast text is the generic "Theme
        // Selected".
        backs2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                winConst.total_click++;
                loadAds();
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putInt("IMG_SHOW", R.mipmap.zbg_2);
                editor.commit();
                Toast.makeText(SetBackgroundsActivity.this, "Theme Selected",
                        Toast.LENGTH_LONG).show();
                finish();
            }
        });

        // Same steps, storing zbg_3; each selection overwrites the single IMG_SHOW key, so only
        // the last choice is kept.
        backs3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                winConst.total_click++;
                loadAds();
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putInt("IMG_SHOW", R.mipmap.zbg_3);
                editor.commit();
                Toast.makeText(SetBackgroundsActivity.this, "Theme Selected",
                        Toast.LENGTH_LONG).show();
                finish();
            }
        });

        // Same steps, storing zbg_4.
        backs4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                winConst.total_click++;
                loadAds();
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putInt("IMG_SHOW", R.mipmap.zbg_4);
                editor.commit();
                Toast.makeText(SetBackgroundsActivity.this, "Theme Selected",
                        Toast.LENGTH_LONG).show();
                finish();
            }
        });
        // Same steps, storing zbg_5.
        backs5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                winConst.total_click++;
                loadAds();
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putInt("IMG_SHOW", R.mipmap.zbg_5);
                editor.commit();
                Toast.makeText(SetBackgroundsActivity.this, "Theme Selected",
                        Toast.LENGTH_LONG).show();
                finish();
            }
        });
        // Same steps, storing zbg_6.
        backs6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                winConst.total_click++;
                loadAds();
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putInt("IMG_SHOW", R.mipmap.zbg_6);
                editor.commit();
                Toast.makeText(SetBackgroundsActivity.this, "Theme Selected",
                        Toast.LENGTH_LONG).show();
                finish();
            }
        });
        // Same steps, storing zbg_7.
        backs7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                winConst.total_click++;
                loadAds();
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putInt("IMG_SHOW", R.mipmap.zbg_7);
                editor.commit();
                Toast.makeText(SetBackgroundsActivity.this, "Theme Selected",
                        Toast.LENGTH_LONG).show();
                finish();
            }
        });
        // Same steps, storing zbg_8.
        backs8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                winConst.total_click++;
                loadAds();
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putInt("IMG_SHOW", R.mipmap.zbg_8);
                editor.commit();
                Toast.makeText(SetBackgroundsActivity.this, "Theme Selected",
                        Toast.LENGTH_LONG).show();
                finish();
            }
        });
        // Same steps, storing zbg_9.
        backs9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                winConst.total_click++;
                loadAds();
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putInt("IMG_SHOW", R.mipmap.zbg_9);
                editor.commit();
                Toast.makeText(SetBackgroundsActivity.this, "Theme Selected",
                        Toast.LENGTH_LONG).show();
                finish();
            }
        });
        // Same steps, storing zbg_10, the last thumbnail.
        backs10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                winConst.total_click++;
                loadAds();
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putInt("IMG_SHOW", R.mipmap.zbg_10);
                editor.commit();
                Toast.makeText(SetBackgroundsActivity.this, "Theme Selected",
                        Toast.LENGTH_LONG).show();
                finish();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return true;
    }

    public void displayInterstitial() {
        // Shows the ad only if loading has finished; it is reached from onAdLoaded.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    protected void loadAds() {
        // Fires only when the shared counter is exactly 3, then resets it to 0 before requesting
        // an ad. Because the counter is shared, two taps on the main screen plus one here also
        // trigger it.
        if (winConst.total_click == 3) {
            winConst.total_click = 0;
            AdRequest adRequest1 = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest1);
        }
    }

    /**
     * True only when an active network exists and reports connected; it gates the banner only, not
     * the interstitial setup.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
