// Stand-in for Unity's UnityPlayer: it holds the current activity and prints each message meant for
// a Unity object, one a line.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObject, String method, String message) {
		// Unity calls that object's method instead.
		System.out.println("UnitySendMessage " + gameObject + "." + method + "(" + message + ")");
	}
}
