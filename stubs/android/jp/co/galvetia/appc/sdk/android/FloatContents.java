package jp.co.galvetia.appc.sdk.android;

import android.app.Activity;

/**
 * Stand-in for appC's floating ad screen: a plain screen with no ad.
 */
public class FloatContents extends Activity {
}
