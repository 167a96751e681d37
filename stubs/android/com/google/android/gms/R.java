package com.google.android.gms;

/**
 * Stand-in for Google Play services' resource ids: the one that AppCTest names, with the app's
 * value.
 */
public final class R {
	public static final class id {
		public static final int terrain = jp.co.cyvabex.speedtap.R.id.terrain;
	}
}
