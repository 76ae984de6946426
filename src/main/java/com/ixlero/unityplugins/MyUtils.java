/*
 * Stateless static helper that reads resources through the activity Unity currently shows.
 */
package com.ixlero.unityplugins;

import com.unity3d.player.UnityPlayer;

public class MyUtils {

	/**
	 * Reads a bool resource of the current activity, such as R.bool.disable_game_center.
	 */
	public static boolean getBoolean(int resId) {
		return UnityPlayer.currentActivity.getResources().getBoolean(resId);
	}
}
