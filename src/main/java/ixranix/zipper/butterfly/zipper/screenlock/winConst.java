/*
 * Holds process-wide static values: two link strings and the click counter used for ad pacing in
 * SetPasswordActivity.
 */
package ixranix.zipper.butterfly.zipper.screenlock;

public class winConst {

	public static String MORE_APPS_LINK="https://play.google.com/store/apps/developer?id=ExampleDeveloper";
	public static String MORE_APPS_SERVER="http://www.apps-host.example";
	/**
	 * loadAds resets this to 0 each time it reaches 3.
	 */
	public static int total_click = 0;
}
