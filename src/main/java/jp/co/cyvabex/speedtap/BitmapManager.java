/*
 * Builds each round's set of twelve icons. The current stage picks one of eight sheets, twelve
 * cell numbers with one repeated value are drawn at random, and BitmapInput cuts the matching
 * bitmaps, which are paired with their numbers in BitmapModel objects. The stage is recorded by
 * getStageNumIcons, so that call must come before getBitmapModels for a new stage to apply; until
 * then stage 1 is used.
 */
package jp.co.cyvabex.speedtap;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 图片管理类
 * 
 * 
 */
public class BitmapManager {
	private String TAG = "BitmapCreater";
	/**
	 * BitmapModel类的集合
	 */
	private List<BitmapModel> mBitmaps = null;
	/**
	 * 前客户端
	 */
	private Context mContext = null;
	/**
	 * Resources 对象
	 */
	private Resources mResources = null;
	/**
	 * 随机对象
	 */
	private Random mRandom = null;

	/**
	 * 图片的位置
	 */
	private int mIndex = 0;
	/**
	 * 一共的图片个数
	 */
	private final int BITMAP_COUNT = 12;
	/**
	 * 可随机的的图片的ID 数
	 */
	private final int RANDOM_NUMBER_COUNT = 50;
	/**
	 * 可随机的的图片的ID 数
	 */
	private final int RANDOM_INDEX_COUNT = 4;
	/**
	 * 图片的ID 数
	 */
	private int mRandomIndex = RANDOM_INDEX_COUNT;
	/**
	 * 计算不重复的范围时的默认下标
	 */
	private final int DEFAULT_INDEX = -1;
	/**
	 * 得分
	 */
	private int mScore = 0;

	private BitmapInput mBitmapInput = null;

	private App application = null;

	private List<Integer> DefaultNumberList = new ArrayList<Integer>();

	public BitmapManager(Context context) {
		Log.i(TAG, "BitmapCreater");
		mContext = context;
		application = (App) mContext.getApplicationContext();
		if (mResources == null) {
			mResources = mContext.getResources();
		}
		if (mRandom == null) {
			mRandom = new Random();
		}
		if (mBitmapInput == null) {
			mBitmapInput = application.getmBitmapInput();
		}
	}

	/**
	 * 拿到随机的图片的集合
	 * 
	 * @return
	 */
	public List<BitmapModel> getBitmapModels() {
		Log.i(TAG, "getBitmapModels");
		// Sheets 3, 5, 6, 7 and 8 draw from fewer cells (46, 26, 36, 26 and 42); the other sheets
		// use all 50 cells of the grid.
		int index = getRandomIndex(mRandomIndex);
		int[] number = null;
		if (index == 3) {
			number = getRandomNumber(46);
		} else if (index == 5) {
			number = getRandomNumber(26);
		} else if (index == 6) {
			number = getRandomNumber(36);
		} else if (index == 7) {
			number = getRandomNumber(26);
		} else if (index == 8) {
			number = getRandomNumber(42);
		} else {
			number = getRandomNumber(RANDOM_NUMBER_COUNT);
		}
		Log.i(TAG, TAG + " getRandomNumber  index " + index);
		Log.i(TAG, TAG + "getRandomNumber start ");
		for (int i = 0; i < number.length; i++) {
			Log.i(TAG, TAG + "getRandomNumber " + number[i]);
		}
		Log.i(TAG, TAG + "getRandomNumber end ");
		// getIcons increments each entry of number in place, so the models built next carry
		// 1-based cell numbers.
		Bitmap[] bitmaps = mBitmapInput.getIcons(index, number);
		mBitmaps = getBitmapModels(bitmaps, number);
		return mBitmaps;
	}

	/**
	 * 图片集合
	 * 
	 * @return
	 */
	public Bitmap[] getBitmap(int[] num) {
		Log.i(TAG, "getBitmap");
		// Uses the sheet chosen by the most recent getBitmapModels call.
		return mBitmapInput.getIcons(mIndex, num);
	}

	public int getScore() {
		Log.i(TAG, "getScore");
		return mScore;
	}

	/**
	 * 初始化mBitmaps
	 */
	private void createBitmapModels() {
		Log.i(TAG, "createBitmapModels");
		if (mBitmaps == null) {
			mBitmaps = new ArrayList<BitmapModel>();
		} else {
			mBitmaps.clear();
		}
	}

	/**
	 * @param bitmaps
	 */
	private List<BitmapModel> getBitmapModels(Bitmap[] bitmaps, int[] numbers) {
		createBitmapModels();
		Log.i(TAG, "getBitmapModels");
		int length = bitmaps.length;
		for (int i = 0; i < length; i++) {
			BitmapModel bitmapModel = new BitmapModel();
			Bitmap bitmap = bitmaps[i];
			bitmapModel.setBitmap(bitmap);
			bitmapModel.setNumber(numbers[i]);
			mBitmaps.add(bitmapModel);
		}
		return mBitmaps;
	}

	/**
	 * 根据关卡数得到图片的位置（1到8）
	 * 
	 * @return
	 */
	private int getRandomIndex(int IndexCount) {
		Log.i(TAG, "getRandomIndex: " + DefaultNumberList.size());
		Log.i(TAG, TAG + " this.order " + order);
		// Each band of five stages maps to one sheet: 1–5 gives 1, 6–10 gives 2, and so on up to
		// 31–35, which gives 7. Stages of 0 or below, and 36 upward, fall to sheet 8. Example:
		// stage 12 gives sheet 3.
		int modorder = order;
		Log.i(TAG, TAG + " modorder " + modorder);
		if ((modorder >= 1) && (modorder <= 5)) {
			mIndex = 1;
		} else if ((modorder >= 6) && (modorder <= 10)) {
			mIndex = 2;
		} else if ((modorder >= 11) && (modorder <= 15)) {
			mIndex = 3;
		} else if ((modorder >= 16) && (modorder <= 20)) {
			mIndex = 4;
		} else if ((modorder >= 21) && (modorder <= 25)) {
			mIndex = 5;
		} else if ((modorder >= 26) && (modorder <= 30)) {
			mIndex = 6;
		} else if ((modorder >= 31) && (modorder <= 35)) {
			mIndex = 7;
		} else {
			mIndex = 8;
		}
		// getScope returns 1 for every sheet, so mScore is always 1.
		mScore = mBitmapInput.getScope(mIndex);
		return mIndex;
	}

	/**
	 * 从0到NumberCount-1中随机取11个不重复的数，再重复其中一个，打乱后返回
	 * 
	 * @return
	 */
	private int[] getRandomNumber(int NumberCount) {
		Log.i(TAG, "getRandom");
		// Fills slots 0–10 with distinct values removed at random from 0..NumberCount-1, so
		// NumberCount must be at least 11. Slot 11 then copies slot rnumber (0–9), and a
		// Fisher–Yates pass shuffles all twelve slots. Example: rnumber = 4 puts a second copy of
		// slot 4's value into slot 11.
		int[] number = new int[BITMAP_COUNT];
		List<Integer> numberList = new ArrayList<Integer>();
		for (int i = 0; i < NumberCount; i++) {
			numberList.add(i);
		}
		for (int i = BITMAP_COUNT - 1; i > 0; i--) {
			int randomsize = numberList.size();
			int randomnumber = mRandom.nextInt(randomsize);
			Integer integer = numberList.get(randomnumber);
			numberList.remove(randomnumber);
			number[i - 1] = integer;
		}
		int rnumber = mRandom.nextInt(10);
		number[BITMAP_COUNT - 1] = number[rnumber];
		for (int i = BITMAP_COUNT; i > 0; i--) {
			int ratem = mRandom.nextInt(i);
			int temp = number[ratem];
			number[ratem] = number[i - 1];
			number[i - 1] = temp;
		}

		return number;
	}

	/**
	 * @param order
	 * @return
	 */
	public Bitmap[] getNumIcons(int order) {
		Log.i(TAG, TAG + " getNumIcons  order " + order);
		// The score strip's output array has three slots, so order should stay within three
		// digits.
		return mBitmapInput.getNumIcons(String.valueOf(order),
				R.drawable.play_scope_number);
	}

	public Bitmap[] getNumIcons(String numStr, int resID) {
		return mBitmapInput.getNumIcons(numStr, resID);
	}

	private int order = 1;

	public Bitmap[] getStageNumIcons(String numStr, int resID) {
		Log.i(TAG, TAG + " numStr " + numStr);
		// Records the stage for the next getBitmapModels; numStr must be a plain integer, or
		// parseInt throws.
		order = Integer.parseInt(numStr);
		return mBitmapInput.getNumIcons(numStr, resID);
	}

	/**
	 * Drops the context, random source and model list while keeping mBitmapInput. getBitmapModels
	 * can't be used afterwards because mRandom is null.
	 */
	public void Destory() {
		mBitmaps = null;
		mContext = null;
		mResources = null;
		mRandom = null;
	}

	private int mPartenIndex = 1;
	private int mSubIndex = 0;
}
