/*
 * Holds the four child views of one ranking row, so a recycled row is not searched again with
 * findViewById.
 */
package jp.co.cyvabex.speedtap;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ListItemView { // view
	LinearLayout mMyRankingLinearLayout = null;// ranking
	ImageView mBackgroundImageView = null;
	TextView mTimesTextView = null;
	TextView mScoresTextView = null;
}
