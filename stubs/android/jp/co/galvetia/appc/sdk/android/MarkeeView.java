package jp.co.galvetia.appc.sdk.android;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for appC's marquee ad: one scrolling line of text in the given colour.
 */
public class MarkeeView {
	private final TextView mText;

	public MarkeeView(Context context) {
		mText = new TextView(context);
		mText.setText("appC");
		mText.setSingleLine(true);
		mText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		mText.setSelected(true);
	}

	public void setTextColor(String color) {
		mText.setTextColor(Color.parseColor(color));
	}

	public View getView() {
		return mText;
	}
}
