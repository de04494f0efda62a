/*
 * Stand-in for the maker's mobile marketing SDK (com.adobe.mobile), which can't be had here:
 * the base activity of the app's screens, a plain Activity.
 */
package com.adobe.mobile;

import android.app.Activity;

public class AdobeMarketingActivity extends Activity {
}
