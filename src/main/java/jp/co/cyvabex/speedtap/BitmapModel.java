package jp.co.cyvabex.speedtap;

import android.graphics.Bitmap;

/**
 * One cell of the board: its icon, its 1-based cell number on the sheet, and whether it is
 * selected.
 */
public class BitmapModel {
	private Bitmap mBitmap = null;
	private int mNumber = 0;
	private Boolean mIsCheck = false;

	public Bitmap getBitmap() {
		return mBitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
	}

	public int getNumber() {
		return mNumber;
	}

	public void setNumber(int number) {
		mNumber = number;
	}

	public Boolean getIsCheck() {
		return mIsCheck;
	}

	public void setIsCheck(Boolean isCheck) {
		mIsCheck = isCheck;
	}
}
