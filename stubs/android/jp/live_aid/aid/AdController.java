package jp.live_aid.aid;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;

/**
 * Stand-in for the AID ad SDK: loads no ads. showDialog builds a plain dialog (the ON_EXIT one
 * asks whether to quit and finishes the activity on yes) unless the blocker blocks it.
 */
public class AdController {
	public enum CreativeStyle {
		PLAIN_TEXT, POPUP_IMAGE
	}

	public enum DialogType {
		ON_DEMAND, ON_EXIT
	}

	public interface DialogBlocker {
		boolean shouldBlock(AdController ctrl, DialogType dialogType);
	}

	private final Activity mActivity;
	private DialogBlocker mBlocker;

	public AdController(String mediaCode, Activity activity) {
		mActivity = activity;
	}

	protected void dialogDidCreated(Dialog d) {
	}

	public void setCreativeStyle(CreativeStyle style) {
		Log.i("AdController", "creative style " + style);
	}

	public void startPreloading() {
	}

	public void setDialogBlocker(DialogBlocker blocker) {
		mBlocker = blocker;
	}

	public void showDialog(DialogType type) {
		if (mBlocker != null && mBlocker.shouldBlock(this, type)) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		if (type == DialogType.ON_EXIT) {
			builder.setMessage("終了しますか？").setNegativeButton("いいえ", null)
					.setPositiveButton("はい", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							mActivity.finish();
						}
					});
		} else {
			builder.setMessage("おすすめアプリ").setPositiveButton("とじる", null);
		}
		Dialog dialog = builder.create();
		dialogDidCreated(dialog);
		dialog.show();
	}
}
