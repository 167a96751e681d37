/*
 * Serializable holder for one game's id, name, Android download url, picture url and explanation;
 * every field stays null until its setter runs.
 */
package jp.co.cyvabex.speedtap;

import java.io.Serializable;

public class OsusumeBasemodel implements Serializable {

	private String GameID;
	private String GameName;
	private String DownloadANdroidUrl;
	private String AppPicUrl;
	private String GameExplain;

	public String getGameID() {
		return GameID;
	}

	public void setGameID(String gameID) {
		GameID = gameID;
	}

	public String getGameName() {
		return GameName;
	}

	public void setGameName(String gameName) {
		GameName = gameName;
	}

	/**
	 * Reads the DownloadANdroidUrl field; setDownloadUrl writes it.
	 */
	public String getDownloadUrl() {
		return DownloadANdroidUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		DownloadANdroidUrl = downloadUrl;
	}

	public String getAppPicUrl() {
		return AppPicUrl;
	}

	public void setAppPicUrl(String appPicUrl) {
		AppPicUrl = appPicUrl;
	}

	public String getGameExplain() {
		return GameExplain;
	}

	public void setGameExplain(String gameExplain) {
		GameExplain = gameExplain;
	}

}
