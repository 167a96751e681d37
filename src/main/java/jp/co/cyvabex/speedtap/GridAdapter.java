/*
 * Supplies square grid cells for a list of BitmapModel entries, sized so three columns and four
 * rows fit the given width and height. getView reuses or inflates a cell, sizes it and its inner
 * image area, picks the background from the item's checked flag, shows its bitmap and tags the
 * cell with its position for a touch listener set beforehand.
 */
package jp.co.cyvabex.speedtap;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.List;

public class GridAdapter extends BaseAdapter {

	public final int HEIGHT_SPACE = 100;
	public final int WEIGHT_SPACE = 45;
	public final int IMG_SPACE = 15;
	public static final String BOUND_HIDEN = "0";
	public static final String BOUND_SHOW = "1";
	private String TAG = "GridAdapter";
	private List<BitmapModel> mList = null;
	private int mHeightSrc = 0;
	private int mGridwidth = 0;
	private LayoutInflater mInflater;
	public float mScale = 0.0f;
	private View.OnTouchListener touchListener = null;


	public GridAdapter(Context context, final List<BitmapModel> list, final int weidth, final int height) {
		mList = list;
		// 70 is taken off the height before it is split into four rows; a height of 870 gives 800,
		// so rows of 200.
		mHeightSrc = height - 70;
		mGridwidth = weidth;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mScale = context.getResources().getDisplayMetrics().density;
		Log.i(TAG, TAG + " mHeightSrc " + (mHeightSrc / 4) + " mGridwidth " + (mGridwidth / 3) + " mScale " + mScale);
	}

	/**
	 * タッチ・リスナーの設定
	 * 
	 * @param touchListener
	 */
	public void setTouchListener(final View.OnTouchListener touchListener) {
		this.touchListener = touchListener;
	}

	@Override
	public final int getCount() {
		return mList.size();
	}

	@Override
	public final Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		final BitmapModel bm = mList.get(position);
		View localView = null;

		if (convertView != null) {
			localView = convertView;
		} else {
			localView = mInflater.inflate(R.layout.list_item, parent, false);
			localView.setTag(BOUND_HIDEN);
		}

		int width = mGridwidth / 3;
		int height = mHeightSrc / 4;

		// When a row is shorter than a column and density is below 2.0, the row height becomes the
		// side so cells fit vertically; width 900, height 870 and density 1.5 give 300 and 200, so
		// 200-square cells.
		if (height < width && mScale < 2.0f) {
			width = height;
		}

		LinearLayout llLayoutRoot = (LinearLayout) localView.findViewById(R.id.ll_root);
		RelativeLayout llLayout = (RelativeLayout) localView.findViewById(R.id.ll_parent_img);
		ImageView imgImageView = (ImageView) localView.findViewById(R.id.iv_img);
		// セルのサイズを動的に設定
		llLayoutRoot.setLayoutParams(new AbsListView.LayoutParams(width, width));
		// The image area is two thirds of the cell side, truncated; a 200 cell gives 133.
		llLayout.setLayoutParams(new LinearLayout.LayoutParams((int) (width / 1.5), (int) (width / 1.5)));

		if (bm.getIsCheck()) {
			llLayoutRoot.setBackgroundResource(R.drawable.play_selectcolor);
		} else {
			llLayoutRoot.setBackgroundResource(R.drawable.play_box);
		}
		imgImageView.setTag(bm.getNumber());
		// A null or recycled bitmap is skipped, so a reused view keeps its previous image.
		if (bm.getBitmap() != null && !bm.getBitmap().isRecycled() ){
		   imgImageView.setImageBitmap(bm.getBitmap());
		}
		// Replaces the tag set at inflation, so the touch listener can read the cell's position.
		localView.setTag(position);
		if (touchListener != null) {
			localView.setOnTouchListener(touchListener);
		}
		return localView;
	}
}
