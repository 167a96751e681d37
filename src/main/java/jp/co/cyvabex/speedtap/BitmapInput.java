/*
 * Loads the eight icon sheets and the digit strips once, then cuts them into smaller bitmaps on
 * request. Icon sheets are split into a 10-column, 5-row grid, and digit strips into ten
 * equal-width cells for the digits 0 to 9. Each getIcons call recycles the set cut by the call
 * before it, so only one set is live at a time. All decoding goes through the static readBitMap.
 */
package jp.co.cyvabex.speedtap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class BitmapInput {
	public static final int PICTYPES = 8;

	private Bitmap[] resource = new Bitmap[PICTYPES];
	private Context mContext = null;
	private Bitmap[] iconLst = null;
	private Bitmap stageNumPic = null;
	private Bitmap timeNumPic = null;
	private Bitmap scopeNumPic = null;
	private Bitmap rank123NumPic = null;
	private Bitmap rankNumPic = null;
	private Bitmap[] stage_numPic = new Bitmap[2];
	private Bitmap[] time_numPic = new Bitmap[5];
	private Bitmap[] scope_numPic = new Bitmap[3];
	private Bitmap[] rank3_number = new Bitmap[1];

	BitmapInput(Context context) {
		mContext = context;

		for (int i = 0; i < PICTYPES; i++) {
			resource[i] = readBitMap(i);
		}

		stageNumPic = readNumBitMap(R.drawable.play_stage_number);
		timeNumPic = readNumBitMap(R.drawable.play_time_number);
		scopeNumPic = readNumBitMap(R.drawable.play_scope_number);
		rank123NumPic = readNumBitMap(R.drawable.result_ranking_number_top);
		rankNumPic = readNumBitMap(R.drawable.result_ranking_number_bottom);
	}

	/**
	 * Cuts one icon per entry of order from sheet type, which is 1-based. Each entry is a 0-based
	 * cell number and is incremented in place, so the caller's array holds 1-based numbers
	 * afterwards. Example: entry 23 becomes 24, rows = 23/10+1 = 3, columns = 24-20 = 4, so the
	 * cut starts at x = 3·(w/10), y = 2·(h/5).
	 */
	public Bitmap[] getIcons(int type, int[] order) {
		Bitmap pci = resource[type - 1];
		int picWidth = pci.getWidth();
		int picHeight = pci.getHeight();

		int rows = 1;
		int columns = 1;
		// Bitmaps from the previous call are recycled, so callers must stop drawing them before
		// asking for a new set.
		if (iconLst != null) {
				int size = iconLst.length;
				for(int i=0;i<size;i++){			
					if (iconLst[i] != null) {
						iconLst[i].recycle();
					}
				}
		}
		iconLst = new Bitmap[order.length];
		for (int i = 0; i < order.length; i++) {
			order[i] = order[i] + 1;
			rows = (order[i] - 1) / 10 + 1;
			columns = order[i] - (rows - 1) * 10;
			iconLst[i] = Bitmap.createBitmap(pci, (columns - 1) * (picWidth / 10),
					(rows - 1) * (picHeight / 5), picWidth / 10, picHeight / 5);
		}

		return iconLst;
	}

	private Bitmap readBitMap(int type) {
		Bitmap resource = null;

		switch (type) {
		case 0:
			resource = readBitMap(mContext, R.drawable.pic1);
			break;
		case 1:
			resource = readBitMap(mContext, R.drawable.pic2);
			break;
		case 2:
			resource = readBitMap(mContext, R.drawable.pic3);
			break;
		case 3:
			resource = readBitMap(mContext, R.drawable.pic4);
			break;
		case 4:
			resource = readBitMap(mContext, R.drawable.pic5);
			break;
		case 5:
			resource = readBitMap(mContext, R.drawable.pic6);
			break;
		case 6:
			resource = readBitMap(mContext, R.drawable.pic7);
			break;
		case 7:
			resource = readBitMap(mContext, R.drawable.pic8);
			break;
		}
		return resource;
	}

	public int getScope(int type) {
		return 1;
	}

	private Bitmap readNumBitMap(int resCode) {
		return readBitMap(mContext, resCode);
	}

	private void clearBitmap(int resID) {
		if (resID == R.drawable.play_stage_number) {
		} else if (resID == R.drawable.play_time_number) {
		} else if (resID == R.drawable.play_scope_number) {
		} else if (resID == R.drawable.result_123) {
		}
	}

	/**
	 * Turns numStr into one bitmap per character using the strip chosen by resID. Digits are cut
	 * from the strip, while ',' and ':' are decoded from their own drawables on every call.
	 * Example: with a 300-pixel-wide strip each cell is 30 wide, so '7' is cut at x = 210.
	 */
	public Bitmap[] getNumIcons(String numStr, int resID) {

		clearBitmap(resID);

		Bitmap numPic = null;
		Bitmap[] resultPic = null;
		if (resID == R.drawable.play_stage_number) {
			numPic = stageNumPic;
			resultPic = stage_numPic;
		} else if (resID == R.drawable.play_time_number) {
			numPic = timeNumPic;
			resultPic = time_numPic;
		} else if (resID == R.drawable.play_scope_number) {
			numPic = scopeNumPic;
			resultPic = new Bitmap[3];
		} else if (resID == R.drawable.result_123) {
			numPic = rank123NumPic;
			resultPic = rank3_number;
		} else if (resID == R.drawable.result_ranking_number_top) {
			numPic = rank123NumPic;
			resultPic = new Bitmap[1];
		} else if (resID == R.drawable.result_ranking_number_bottom) {
			numPic = rankNumPic;
			resultPic = new Bitmap[5];
		}

		int picWidth = numPic.getWidth();
		int picHeight = numPic.getHeight();
		
		mContext.getResources();
		
		// For ranking resources, a string longer than five characters is not read digit by digit;
		// five slots get the tenth cell, the 9 glyph, so the bottom strip shows 99999.
		if ((numStr.length() > 5)
				&& ((resID == R.drawable.result_ranking_number_top) || (resID == R.drawable.result_ranking_number_bottom))) {
			for (int i = 0; i < 5; i++) {
				resultPic[i] = Bitmap.createBitmap(numPic, (picWidth / 10) * 9, 0,
						picWidth / 10, picHeight);
			}
			return resultPic;
		}

		for (int i = 0; i < numStr.length(); i++) {
			String bitStr = numStr.substring(i, i + 1);
			if (",".equals(bitStr))
				resultPic[i] = readBitMap(mContext, R.drawable.play_douhao);
			else if (":".equals(bitStr))
				resultPic[i] = readBitMap(mContext,
						R.drawable.play_maohao);
			else {

				int curNum = Integer.parseInt(bitStr);
				resultPic[i] = Bitmap.createBitmap(numPic, (picWidth / 10)
						* curNum, 0, picWidth / 10, picHeight);

			}

		}
		return resultPic;
	}

	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 stores two bytes per pixel with no alpha, half the memory of ARGB_8888.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// 获取资源图片
		InputStream is = context.getResources().openRawResource(resId);
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
		try {
			// The stream is closed after decoding; a failure to close is only printed, and the
			// decoded bitmap is still returned.
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
