/*
 * Runs a full-screen lock screen that the user opens by dragging a zipper image down, then, if
 * enabled, by typing a four-digit code. onCreate wires the views, starts a background thread that
 * refreshes the clock and date every second through doWork, and installs a touch listener that
 * maps finger height to one of ten frames in bg via setImage. Reaching the last frame either
 * closes the Activity or reveals the PIN pad, depending on the CHK_ENABLE_PWD preference. Digit
 * taps go through enterDigit, which appends to srtPwd, fills a dot with setPass and asks
 * checkPassword to finish the Activity or reset the entry. Most behaviour is driven by integer
 * flags read from the default SharedPreferences.
 */
package ixranix.zipper.butterfly.zipper.screenlock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;

public class LockPreviewActivity extends Activity {
	
	/**
	 * Zipper frames, indexed as bg[row][step]; the row comes from the CHK_THEME preference at
	 * start-up and is set to 0 in setImage, while the step runs 0 to 9, step 9 being the frame
	 * that unlocks.
	 */
	public int[][] bg = {{
				R.mipmap.zz_aaa_1,
				R.mipmap.zz_aaa_2,
				R.mipmap.zz_aaa_3,
				R.mipmap.zz_aaa_4,
				R.mipmap.zz_aaa_5,
				R.mipmap.zz_aaa_6,
				R.mipmap.zz_aaa_7,
				R.mipmap.zz_aaa_8,
				R.mipmap.zz_aaa_9,
				R.mipmap.zz_aaa_10
	}};

	/**
	 * View ids of the ten on-screen digit keys in digit order; only setPassKey reads this array,
	 * while the click listeners name each id directly.
	 */
	int[] keyIds = {R.id.txt0,R.id.txt1,R.id.txt2, R.id.txt3,R.id.txt4, R.id.txt5,R.id.txt6,R.id.txt7, R.id.txt8,R.id.txt9};
	Context ctx;
	SharedPreferences sharedPrefs;
	TextView txtTime, txtTimeAm, txtDate;
	ImageView imgPhoto;
	ImageView imgbg,imgbtn;
	Vibrator vibrator;
	 TextView dot1,dot2,dot3,dot4;
	 LinearLayout linPwdMain,linTop;

	/**
	 * Digits typed so far, with chkLenth as their count, kept between 0 and 4; both are cleared
	 * together after a wrong four-digit entry.
	 */
	String srtPwd = "";
	int  chkLenth = 0;
	private int theme = 0;
	Typeface faceAll2,faceAll;
	Timer timer;
	Thread clockThread;
	/**
	 * Recomputed from imgbg's size on every touch event, so they follow the view's current size.
	 */
	private int mStartWidthRange,mEndWidthRange,mSHeight,mSWidth;
	private InterstitialAd mInterstitialAd;
	private AdView mAdView;
	LinearLayout lv_adview;

	 @Override
	    public void onBackPressed() {}
	 
	    /**
	     * Returning false here skips super.onKeyDown, so the Activity's default handling of back,
	     * menu and home does not run; other keys go to the default handling.
	     */
	    @Override
	    public boolean onKeyDown(int keycode, KeyEvent e) {
	        switch(keycode) {
	            case KeyEvent.KEYCODE_BACK:
	            case KeyEvent.KEYCODE_MENU:
	            case KeyEvent.KEYCODE_HOME:
	                return false;
	        }

	        return super.onKeyDown(keycode, e);
	    }
	    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		setContentView(R.layout.lock_preview_activity);
		
		// CHK_ENABLE set to 1 starts MyService each time this screen is created.
		if(sharedPrefs.getInt("CHK_ENABLE", 0) == 1) {
			startService(new Intent(LockPreviewActivity.this, MyService.class));
		}
		
		onAttachedToWindow();
		ctx = this;
		
		lv_adview = this.findViewById(R.id.lv_adview);
		// The banner container is only made visible, and the ad only requested, when a connected
		// network exists; otherwise lv_adview keeps its layout visibility.
		if(isNetworkAvailable()) {
			lv_adview.setVisibility(View.VISIBLE);

			mAdView = findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
			mAdView.loadAd(adRequest);
		}
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// Disable the system keyguard
		KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		android.app.KeyguardManager.KeyguardLock keyguardLock = keyguardManager.newKeyguardLock("keyguard");
		keyguardLock.disableKeyguard();
		
	    // Must run after setContentView, since it looks up each key view by id in the inflated
	    // layout.
	    setPassKey(keyIds,R.drawable.btn_frame4);
	    
        linPwdMain = this.findViewById(R.id.linPwdMain);
        linTop = this.findViewById(R.id.linMainTop);
        
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        
		txtTime = findViewById(R.id.txtScTime);
		txtTimeAm = findViewById(R.id.txtScTimeAm);
		txtDate = findViewById(R.id.txtScDate);
		
		dot1 = findViewById(R.id.dot1);
		dot2 = findViewById(R.id.dot2);
		dot3 = findViewById(R.id.dot3);
		dot4 = findViewById(R.id.dot4);
		
		txtTime.setTextColor(Color.parseColor("#ffffff"));
		txtTimeAm.setTextColor(Color.parseColor("#ffffff"));
	
		faceAll = Typeface.createFromAsset(getAssets(), "FONT1.TTF");
		faceAll2 = Typeface.createFromAsset(getAssets(), "LatoThin.ttf");
		txtTime.setTypeface(faceAll2);
		txtTimeAm.setTypeface(faceAll2);
		
		txtDate.setTextColor(Color.parseColor("#ffffff"));
		txtDate.setTypeface(faceAll);

		// Larger clock text on screens whose size class is large or extra large.
		if( isTablet(this) ) {
			txtTime.setTextSize(120);
			txtTimeAm.setTextSize(35);
		}
		
		// Start the clock update thread
		clockThread = new Thread(new CountDownRunner());
		clockThread.start();
		
		// Each digit label forwards a separate num id to enterDigit; the txt ids only receive the
		// touch, while the num ids select the digit appended.
		findViewById(R.id.txt0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
	                enterDigit(R.id.num0);
	                }
        });

        findViewById(R.id.txt1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterDigit(R.id.num1);
            }
        });
        
        findViewById(R.id.txt2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
	                enterDigit(R.id.num2);
	            	}
	        		});
        findViewById(R.id.txt3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
	                enterDigit(R.id.num3);
	                }
		});
		findViewById(R.id.txt4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
	                enterDigit(R.id.num4);
	                }
		});
		findViewById(R.id.txt5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
	                enterDigit(R.id.num5);
	                }
		});
		findViewById(R.id.txt6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
	                enterDigit(R.id.num6);
	                }
		});
		findViewById(R.id.txt7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
	                enterDigit(R.id.num7);
	                }
		});
		findViewById(R.id.txt8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
	                enterDigit(R.id.num8);
	                }
		});
		findViewById(R.id.txt9).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
	                enterDigit(R.id.num9);
	                }
		});
		
	    imgPhoto = findViewById(R.id.imageShowPhoto);
	    // Falls back to R.mipmap.zbg_1 when IMG_SHOW was never stored.
	    imgPhoto.setImageResource(sharedPrefs.getInt("IMG_SHOW", R.mipmap.zbg_1));
	    
		imgbg = findViewById(R.id.imageView1);
		imgbtn = findViewById(R.id.Myimage);
		// Shows step 0 of the row named by CHK_THEME; bg holds a single row, row 0.
		imgbg.setBackgroundResource(bg[sharedPrefs.getInt("CHK_THEME", 0)][0]);
		
		imgbtn.setOnTouchListener(new View.OnTouchListener() {
			 @Override
			 public boolean onTouch(View v, MotionEvent event) {
				 
	            	// Example: with a 500 by 1000 view the middle band runs from x 200 to 300 and
	            	// the top sixth ends at y 166.
	            	mSHeight = imgbg.getHeight();
	            	mSWidth = imgbg.getWidth();
	            	mStartWidthRange = (mSWidth/5)*2;
	            	mEndWidthRange = (mSWidth/5)*3;

	    				switch(event.getAction()) {
	    				case MotionEvent.ACTION_DOWN:
	    				case MotionEvent.ACTION_MOVE:
	    					// A touch inside the top sixth and the middle fifth of the width
	    					// leaves the switch without a frame change and falls into the release
	    					// handling below, just as ACTION_UP does.
	    					if ((event.getY()<(mSHeight/6)) && (event.getX()>mStartWidthRange) && (event.getX()<mEndWidthRange)) {
	    						break;
	    					}
	    					// Map the touch height to one of ten zipper steps
	    					setImage((int)(event.getY()/(mSHeight/10)));
	    			    	return true;
	    				default:
	    					break;
	    				}

	    				 // On release or in the top-middle zone: if the last step was not reached
	    				 // the zipper snaps back to step 0, and setImage(0) then leaves fNumber at
	    				 // 1; after a full pull fNumber is only cleared, so the frame stays open.
	    				 if(fNumber < 10) {
	    					 fNumber = 0;
	    					 setImage(0);
	    				 } else {
	    					 fNumber = 0;
	    				 }
	    			 
	    			return true;
	    		}
		});
	}
	
	/**
	 * Step reached by the zipper slider, set to 10 once the last step was reached.
	 */
	private int fNumber;
	/**
	 * Draws frame i of row 0 and records fNumber as i + 1, except at step 9 where it becomes 10 so
	 * the touch listener knows the pull finished; values outside 0 to 9 change nothing.
	 */
	private void setImage(int i) {
		theme = 0;
		
		switch (i) {
		 case 0:
			 imgbg.setBackgroundResource(bg[theme][0]);
			 fNumber = 1;
			 break;
         case 1:
        	 imgbg.setBackgroundResource(bg[theme][1]);
        	 fNumber = 2;
			 break;
         case 2:
			 imgbg.setBackgroundResource(bg[theme][2]);
			 fNumber = 3;
			 break;
         case 3:
        	 imgbg.setBackgroundResource(bg[theme][3]);
        	 fNumber = 4;
			 break;
         case 4:
			 imgbg.setBackgroundResource(bg[theme][4]);
			 fNumber = 5;
			 break;
         case 5:
			 imgbg.setBackgroundResource(bg[theme][5]);
			 fNumber = 6;
			 break;
         case 6:
			 imgbg.setBackgroundResource(bg[theme][6]);
			 fNumber = 7;
			 break;
         case 7:
        	 imgbg.setBackgroundResource(bg[theme][7]);
        	 fNumber = 8;
			 break;
         case 8:
        	 imgbg.setBackgroundResource(bg[theme][8]);
        	 fNumber = 9;
			 break;
         case 9:
        	 imgbg.setBackgroundResource(bg[theme][9]);
			// With CHK_ENABLE_PWD at 1 the zipper and top bar are hidden and the PIN pad shown
			// instead of closing; otherwise the Activity finishes with a 30 ms buzz.
			if( sharedPrefs.getInt("CHK_ENABLE_PWD", 0) == 1 ) {
				linPwdMain.setVisibility(View.VISIBLE);
				imgbg.setVisibility(View.GONE);
				linTop.setVisibility(View.GONE);
			} else {
				finish();
				vibrationStart(30);
			}
			 fNumber = 10;
			 break;
         default:
			 break;
		}
	}

	@Override
	protected void onDestroy() {
		// Interrupting wakes the clock thread from its sleep; its handler sets the interrupt flag
		// again, so the loop condition ends the thread.
		clockThread.interrupt();
		super.onDestroy();
	}

	private boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    // False when there is no active network or it is not connected.
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	
	/**
	 * The decoder returns null for bytes that are not an image.
	 */
	public static Bitmap decodeBase64(String input){
		// Base64.decode throws IllegalArgumentException for text that is not valid Base64.
		byte[] decodedByte = Base64.decode(input, Base64.DEFAULT); 
	    return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
	}
	
	public boolean isTablet(Context context) {

	    // Large and extra-large screens both count as tablets.
	    boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);

	    boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);

	    return (xlarge || large);
	}
	
	/**
	 * Gives every key in keyIds the same background resource.
	 */
	public void setPassKey(int[] keyIds, int colorid) {
    	// Every id must exist in the current layout, since findViewById returns null for an id it
    	// cannot find.
    	for(int i:keyIds) {
    		this.findViewById(i).setBackgroundResource(colorid);
    	}
    }
    
	/**
	 * Background loop that calls doWork once per second until its thread is interrupted.
	 */
	class CountDownRunner implements Runnable{

		@Override
		public void run() {
			while(!Thread.currentThread().isInterrupted()){
				// Exceptions other than an interrupt are swallowed and the loop continues.
				try {
					doWork();
					Thread.sleep(1000); // Pause of 1 Second
				} catch (InterruptedException ie) {
					Thread.currentThread().interrupt();
				} catch(Exception e){
				}
			}
		}
	}

	/**
	 * Called from the clock thread; the update is posted with runOnUiThread because the TextViews
	 * may only be changed on the UI thread.
	 */
	public void doWork() {
		runOnUiThread(new Runnable()
		{
			@Override
			@SuppressLint("SimpleDateFormat")
			public void run() {
				try { 

					Date dt = new Date();
					int hours = dt.getHours();
					int minutes = dt.getMinutes();
					int seconds = dt.getSeconds();
					// 24-hour hour and minute without zero padding, so 9:05 shows as 9:5.
					String curTime = (hours)+":"+minutes;
					
					// SET_TIME_FORMATE 0, the default, shows 12-hour hh:mm with the AM/PM marker
					// in txtTimeAm; any other value shows curTime and puts the seconds count in
					// that slot.
					if(sharedPrefs.getInt("SET_TIME_FORMATE", 0) == 0) {
						String time = new SimpleDateFormat("hh:mm").format(Calendar.getInstance().getTime());
						String time2 = new SimpleDateFormat("a").format(Calendar.getInstance().getTime());
						txtTime.setText(time);
						txtTimeAm.setText(" "+time2);
					} else {
						txtTime.setText(curTime);		
						txtTimeAm.setText(" "+String.valueOf(seconds));
					}
					
					// Weekday, day, month name and year, formatted in the default locale.
					txtDate.setText(new SimpleDateFormat("EEE, d MMM, yyyy").format(Calendar.getInstance().getTime()));
				} catch (Exception e) {
				}
			}
		});
	}
	
	 /**
	  * Fills the dot for the digit being entered: it is called before chkLenth is incremented, so
	  * count 0 fills dot1 and count 3 fills dot4; any other count changes nothing.
	  */
	 public void setPass() {
		 if(chkLenth==0) {
			 dot1.setBackgroundResource(R.mipmap.password_dot1);
		 } 
		 if(chkLenth==1) {
			 dot2.setBackgroundResource(R.mipmap.password_dot1);
		 }
		 if(chkLenth==2) {
			 dot3.setBackgroundResource(R.mipmap.password_dot1);
		 }
		 if(chkLenth==3) {
			 dot4.setBackgroundResource(R.mipmap.password_dot1);
		 }
		 
	 }
	 
	 /**
	  * Puts all four dots back to the empty image after a wrong entry.
	  */
	 public void setPassD() {
		 dot1.setBackgroundResource(R.mipmap.password_dot2);
		 dot2.setBackgroundResource(R.mipmap.password_dot2);
		 dot3.setBackgroundResource(R.mipmap.password_dot2);
		 dot4.setBackgroundResource(R.mipmap.password_dot2);
	 }
	    
	 /**
	  * Compares srtPwd, which the caller also passes in, with SET_PASSWORD or a built-in default.
	  * A match at any length finishes the Activity, so a stored code shorter than four digits is
	  * accepted as soon as it is typed; a mismatch only acts once four digits exist, clearing the
	  * entry, count and dots, buzzing 300 ms and showing a toast.
	  */
	 public void checkPassword(String srt) {
		 if (sharedPrefs.getString("SET_PASSWORD", "1111").equals(srtPwd)) {
			 finish();
			 vibrationStart(30);
		 } else {
			 if( srtPwd.length() == 4 ) {
				srtPwd = "";
				chkLenth = 0;
				setPassD();
				vibrationStart(300);
				Toast.makeText(getApplicationContext(), "Password Incorrect", Toast.LENGTH_LONG).show();
			 }
		 }
	 }
	    
	 /**
	  * Vibrates only when CHK_VIBRATE is 1, which is also the default when the key is absent.
	  */
	 private void vibrationStart(long mSecond) {
		 if( sharedPrefs.getInt("CHK_VIBRATE", 1) == 1) {
			  vibrator.vibrate(mSecond);
		 }
	 }
	 
	 /**
	  * Buzzes 20 ms on every tap, even when four digits are already held and the tap is ignored.
	  * Each case appends its digit, fills the next dot, counts it and checks the code; after a
	  * wrong entry checkPassword resets the count to 0, which reopens input.
	  */
	 public void enterDigit(int numId) {
		vibrationStart(20);
			
			switch (numId) {
			case R.id.num0:
				if(chkLenth<4) {
					srtPwd = srtPwd + "0";
					setPass();
					chkLenth++;
					checkPassword(srtPwd);
				}
				break;
			case R.id.num1:
				if(chkLenth<4) {
					srtPwd = srtPwd + "1";
					setPass();
					chkLenth++;
					checkPassword(srtPwd);
				}
				break;
			case R.id.num2:
				if(chkLenth<4) {
					srtPwd = srtPwd + "2";
					setPass();
					chkLenth++;
					checkPassword(srtPwd);
				}
				break;
			case R.id.num3:
				if(chkLenth<4) {
					srtPwd = srtPwd + "3";
					setPass();
					chkLenth++;
					checkPassword(srtPwd);
				}
				break;
			case R.id.num4:
				if(chkLenth<4) {
					srtPwd = srtPwd + "4";
					setPass();
					chkLenth++;
					checkPassword(srtPwd);
				}
				break;
			case R.id.num5:
				if(chkLenth<4) {
					srtPwd = srtPwd + "5";
					setPass();
					chkLenth++;
					checkPassword(srtPwd);
				}
				break;
			case R.id.num6:
				if(chkLenth<4) {
					srtPwd = srtPwd + "6";
					setPass();
					chkLenth++;
					checkPassword(srtPwd);
				}
				break;
			case R.id.num7:
				if(chkLenth<4) {
					srtPwd = srtPwd + "7";
					setPass();
					chkLenth++;
					checkPassword(srtPwd);
				}
				break;
			case R.id.num8:
				if(chkLenth<4) {
					srtPwd = srtPwd + "8";
					setPass();
					chkLenth++;
					checkPassword(srtPwd);
				}
				break;
			case R.id.num9:
				if(chkLenth<4) {
					srtPwd = srtPwd + "9";
					setPass();
					chkLenth++;
					checkPassword(srtPwd);
				}
				break;
			}
    }

}
