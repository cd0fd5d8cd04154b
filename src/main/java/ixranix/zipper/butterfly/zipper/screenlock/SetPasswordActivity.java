/*
 * Lets the user switch a passcode flag on or off and store a four-character passcode, both in the
 * default shared preferences under "CHK_ENABLE_PWD" and "SET_PASSWORD". Each of the three click
 * handlers first bumps the static counter in winConst and calls loadAds, which requests an
 * interstitial on every third click. The listener set in onCreate then shows that ad as soon as it
 * loads. A banner ad is requested only when isNetworkAvailable reports a connected network at
 * creation time.
 */
package ixranix.zipper.butterfly.zipper.screenlock;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class SetPasswordActivity  extends AppCompatActivity {

    /**
     * Set to this activity in onCreate and passed to the interstitial constructor.
     */
    Context ctx;
    SharedPreferences sharedPrefs;
    EditText edtPass,edtConPass;
    Button reset,done;
    private AdView mAdView;
    ImageView btnEna;
    RelativeLayout relEnable,relPwd;
    private InterstitialAd mInterstitialAd;
    LinearLayout lv_adview;



    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx=this;
        setContentView(R.layout.set_password_activity);
        lv_adview=findViewById(R.id.lv_adview);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Passcode");
        sharedPrefs= PreferenceManager.getDefaultSharedPreferences(this);


        btnEna=findViewById(R.id.btnPassEnaOnOff);
        relEnable=findViewById(R.id.relPassEnabled);


        // The stored flag is 1 for enabled and 0 for disabled, and 0 is also the default when
        // unset; the icon is set to match it on each creation.
        if (sharedPrefs.getInt("CHK_ENABLE_PWD", 0)==1){

            btnEna.setImageResource(R.drawable.chek);
        }else{

            btnEna.setImageResource(R.drawable.unchek);

        }

        // The banner container is shown and loaded only when online; otherwise it keeps the
        // visibility the layout gives it, and mAdView stays null.
        if (isNetworkAvailable()) {
            lv_adview.setVisibility(View.VISIBLE);

            mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .build();
            mAdView.loadAd(adRequest);
        }

        // The interstitial object is built on every creation, but an ad is requested only from
        // loadAds, so nothing is fetched until the third counted click.
        mInterstitialAd = new InterstitialAd(ctx);

        mInterstitialAd.setAdUnitId(getResources().getString(R.string.ad_unit_id));

        mInterstitialAd.setAdListener(new AdListener() {

            // Because the ad is shown on load, it appears right after the request made on the
            // third click completes.
            public void onAdLoaded() {
                Log.e("", "Ad Load");
                displayInterstitial();

            }
            public void onAdFailedToLoad(int errorCode) {
                Log.e("", "Ad fail");
                // Code to be executed when an ad request fails.
            }


        });
        relEnable.setOnClickListener(new View.OnClickListener() {
            public void onClick( View v) {
                winConst.total_click=winConst.total_click+1;
                loadAds();
                // Reads the current flag and writes its opposite, so each tap flips it between 0
                // and 1; commit writes synchronously before the handler returns.
                SharedPreferences.Editor editor = sharedPrefs.edit();
                if (sharedPrefs.getInt("CHK_ENABLE_PWD", 0)==1){

                    editor.putInt("CHK_ENABLE_PWD",0);

                    btnEna.setImageResource(R.drawable.unchek);
                }else{
                    editor.putInt("CHK_ENABLE_PWD",1);
                    btnEna.setImageResource(R.drawable.chek);

                }

                editor.commit();

            }
        });

        edtPass=findViewById(R.id.edtPass);
        edtConPass=findViewById(R.id.edtConPass);
        reset=findViewById(R.id.btnPassReset);
        done=findViewById(R.id.btnPassDone);

        done.setOnClickListener(new View.OnClickListener() {
            public void onClick( View v) {
                winConst.total_click=winConst.total_click+1;
                loadAds();
                // Only an entry of exactly four characters, of any kind, passes this check; any
                // other length, including empty, ends at the "valid password" toast.
                if (!edtPass.getText().toString().equals("") && edtPass.getText().toString().length()==4){
                    if (!edtConPass.getText().toString().equals("")){

                        // The passcode is saved only when both fields match exactly. For example,
                        // "1234" against "1234" is stored, while "1234" against "1243" shows the
                        // mismatch toast and leaves both fields as typed.
                        if (edtPass.getText().toString().equals(edtConPass.getText().toString())){

                            SharedPreferences.Editor editor = sharedPrefs.edit();
                            editor.putString("SET_PASSWORD", edtPass.getText().toString());
                            editor.commit();
                            Toast.makeText(SetPasswordActivity.this, "Password Set Successfully", Toast.LENGTH_LONG).show();
                            // Both fields are cleared after a save, so pressing Done again without
                            // new input is rejected as invalid.
                            edtPass.setText("");
                            edtConPass.setText("");

                        }else{
                            Toast.makeText(SetPasswordActivity.this, "Password Not Match", Toast.LENGTH_LONG).show();

                        }
                    }else{
                        Toast.makeText(SetPasswordActivity.this, "Please enter Confirm password", Toast.LENGTH_LONG).show();
                    }
                }else{

                    Toast.makeText(SetPasswordActivity.this, "Please enter valid password", Toast.LENGTH_LONG).show();

                }



            }
        });
        reset.setOnClickListener(new View.OnClickListener() {
            public void onClick( View v) {
                winConst.total_click=winConst.total_click+1;
                loadAds();
                edtPass.setText("");
                edtConPass.setText("");

            }
        });



    }
    /**
     * Up navigation just finishes the activity. True is returned for every item, so no item is
     * passed on to the superclass handling.
     */
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            default:
                break;
        }

        return true;
    }
    /**
     * Does nothing if the ad has not finished loading.
     */
    public void displayInterstitial() {
        if (mInterstitialAd.isLoaded()) {

            mInterstitialAd.show();
        }
    }

    protected void loadAds() {
        // Across clicks the counter goes 1, 2, 3; on reaching 3 it resets to 0 and one
        // interstitial request is sent. Because the counter is static, its tally persists across
        // instances of this activity.
        if(winConst.total_click == 3){
            winConst.total_click = 0;
            AdRequest adRequest = new AdRequest.Builder()
                    .build();

            // load the interstitial ad
            mInterstitialAd.loadAd(adRequest);
        }


    }

    private boolean isNetworkAvailable() {

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        // With no active network, for example in airplane mode, the result is null and the device
        // counts as offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();

    }

}
