package jp.basicinc.gamefeat.android.sdk.controller;

import android.app.Activity;
import android.content.Intent;

import jp.basicinc.gamefeat.android.sdk.view.GameFeatAppActivity;

/**
 * Stand-in for the GameFeat SDK: show opens its (plain) offer wall.
 */
public class GameFeatAppController {
	public static void show(Activity activity) {
		activity.startActivity(new Intent(activity, GameFeatAppActivity.class));
	}
}
