/*
 * Holds app-wide constants: the data path for the score database, image-cache settings, server
 * endpoints for rankings, recommendations, score submission and registration, and the keys used
 * for response fields and stored preferences. displayWidth, displayheight and ONLINE_USERNAME are
 * mutable statics shared across the app.
 */
package jp.co.cyvabex.speedtap;

import android.os.Environment;

public class Constant {

	public static final String DB_PACKAGE_NAME = "jp.co.cyvabex.speedtap";

	/**
	 * Built from the data directory; when that is /data the result is
	 * /data/data/jp.co.cyvabex.speedtap/, where DBManager keeps score.db.
	 */
	public static final String PATH = "/data"
			+ Environment.getDataDirectory().getAbsolutePath() + "/"
			+ DB_PACKAGE_NAME + "/";

	/**
	 * These start at 0 until they are assigned the screen size.
	 */
	public static int displayWidth = 0;
	public static int displayheight = 0;

	/**
	 * The fraction of app memory that App gives the image memory cache; IMAGE_CACHE_DIR names the
	 * cache's disk directory.
	 */
	public static final float CACHE_SIZE_PERCENT = 0.25f;
	public static final String IMAGE_CACHE_DIR = "thumbs";
	public static final String GAME_MARKET_URL = "http://www.baidu.com";
	public static final String GAME_MARKET_URI = "market://details?id=com.skyd.luckywheel";
	public final static String LIST_NUM = "7";
	public final static String GAME_ID = "tci_game_01";
	/**
	 * Built at class load from GAME_ID, which is appended as the CurGameID query parameter.
	 */
	public final static String GAME_OSUSUME_URI = "http://ranking.example/gameapi/get_recommend.php?Model=android"+"&CurGameID="+GAME_ID;
	public final static String API_SCORE_LIST = "http://ranking.example/gameapi/rank.php";
	public final static String API_COMMIT_SCORE = "http://ranking.example/gameapi/insert_scope.php";
	
	public final static String API_CURRENTNAME_SCORE_LIST = "http://ranking.example/speedtap/list.php?DeviceID=htc&userName=testuser&GameID=111&flg=1";
	public final static String API_REGIST = "http://ranking.example/speedtap/insert_user.php";
	
	
	public final static String STATES_CODE_STRING = "StatesCode";
	public final static int	  STATES_CODE =  0;
	public final static String MESSAGE = "Message";
	
	public final static String USER_NAME = "username";
	public static String ONLINE_USERNAME = null;
	
	public final static String IS_SOUND_ON = "issoundon";
	public final static String IS_NOT_ASK = "isNotAsk";
	public final static String IS_USE_USER_NAME = "isuseusername";
	public final static String PLAY_TIMES = "playTimes";
	public final static int WHAT_TIMES_TO_SHOW_DIALOG = 5;
	
	
	
	
}
