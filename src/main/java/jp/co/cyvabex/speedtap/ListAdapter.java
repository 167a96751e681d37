/*
 * Feeds a ranking list in which each row shows a rank drawn as digit bitmaps, a score and a user
 * name, taken from maps keyed "rank", "scroes", "userName" and "current". getCount pads or caps
 * the row count, and getView leaves padded rows blank, so only positions below listItems.size()
 * read data. Views are recycled through ListItemView tags, so each call first clears text, colour
 * and rank icons.
 */
package jp.co.cyvabex.speedtap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

//listadapter
public class ListAdapter extends BaseAdapter {
	private static final String TAG = "ListAdapter";
	private LayoutInflater listInflater = null;
	public List<Map<String, Object>> listItems = null;
	RelativeLayout.LayoutParams mParams = null;
	private Context mContext = null;
	private BitmapManager mBitmapManager = null;// BitmapManager

	public boolean mFlag = false;

	public ListAdapter(Context context, List<Map<String, Object>> listItems,
			boolean flag) {
		super();
		this.listInflater = LayoutInflater.from(context);
		this.listItems = listItems;
		this.mContext = context;
		mFlag = flag;
	}

	/**
	 * With mFlag set, fewer than 8 items show as 7 rows and 100 or more are capped at 100; e.g. 3
	 * items give 7 rows, 42 give 42 and 150 give 100. With mFlag false the count is always 8.
	 */
	public int getCount() {
		int count = this.listItems.size();
		if (count < 8) {
			count = 7;
		} else if (count >= 100) {
			count = 100;
		}
		if (!mFlag) {
			count = 8;
		}
		return count;
	}

	/**
	 * Returns the position itself, not the row's map.
	 */
	public Object getItem(int i) {
		return i;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		if (convertView == null) {
			listItemView = new ListItemView();
			convertView = listInflater.inflate(R.layout.list_item_over, null);
			listItemView.mBackgroundImageView = (ImageView) convertView
					.findViewById(R.id.iv_list_item_bg);
			listItemView.mMyRankingLinearLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_item_rank);
			listItemView.mScoresTextView = (TextView) convertView
					.findViewById(R.id.tv_item_scroes);
			listItemView.mTimesTextView = (TextView) convertView
					.findViewById(R.id.tv_item_times);

			convertView.setTag(listItemView);

		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		// Recycled rows keep their old text and colour, so both are reset before filling.
		listItemView.mTimesTextView.setText("");
		listItemView.mScoresTextView.setText("");
		listItemView.mScoresTextView.setTextColor(Color.BLACK);
		listItemView.mTimesTextView.setTextColor(Color.BLACK);

		Bitmap[] infoToNumIcons = null;
		BitmapManager mBitmapManager = new BitmapManager(mContext);
		// Clears the previous row's digit icons before new ones are added.
		listItemView.mMyRankingLinearLayout.removeAllViews();
		if (listItems.size() > position) {
			// The first three positions pass the top digit drawable and the rest the bottom one;
			// one ImageView is added per returned bitmap.
			if (position < 3) {// TOPTHREE
				infoToNumIcons = mBitmapManager.getNumIcons(
						listItems.get(position).get("rank").toString(),
						R.drawable.result_ranking_number_top);
			} else {
				infoToNumIcons = mBitmapManager.getNumIcons(
						listItems.get(position).get("rank").toString(),
						R.drawable.result_ranking_number_bottom);
			}

			for (int i = 0; i < infoToNumIcons.length; i++) {
				ImageView mMyRankingImageView = new ImageView(mContext);
				mMyRankingImageView.setImageBitmap(infoToNumIcons[i]);

				listItemView.mMyRankingLinearLayout
						.addView(mMyRankingImageView);
			}
		}
		if (listItems.size() > position) {
			listItemView.mScoresTextView.setText(((String) listItems.get(
					position).get("scroes")));
			listItemView.mTimesTextView.setText(((String) listItems.get(
					position).get("userName")));
		}

		// Even positions get the white band, odd positions the gray one.
		if (position % 2 == 0) {
			listItemView.mBackgroundImageView
					.setBackgroundResource(R.drawable.result_band_wwhite);
		} else {
			listItemView.mBackgroundImageView
					.setBackgroundResource(R.drawable.result_band_gray);
		}
		
		// Runs after the stripes, so the orange band for the row whose "current" is the string "1"
		// replaces them.
		if (listItems.size() > position && "1".equals(listItems.get(position).get("current")) ) {
			listItemView.mBackgroundImageView.setBackgroundResource(R.drawable.result_band_orange);
		}

		return convertView;
	}

}
