package jp.co.galvetia.appc.sdk.android;

import android.app.Activity;

/**
 * Stand-in for appC's terms dialog: shows nothing.
 */
public class AgreementDialogHelper {
	public AgreementDialogHelper(Activity activity) {
	}
}
