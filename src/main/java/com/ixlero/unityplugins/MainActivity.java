/*
 * Each override calls super first, so Unity's player handles an event before the plug-in's
 * listeners hear of it.
 */
package com.ixlero.unityplugins;

import android.content.Intent;

import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's activity: Unity's player activity, which hands its lifecycle events and activity
 * results on to the plug-in through LifeCycleEnventsDispatcher.
 */
public class MainActivity extends UnityPlayerActivity {

	/**
	 * Results of activities started for result, such as the sign-in screen, come back here and are
	 * passed on unchanged with their request codes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LifeCycleEnventsDispatcher.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onStart() {
		super.onStart();
		LifeCycleEnventsDispatcher.getInstance().onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		LifeCycleEnventsDispatcher.getInstance().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		LifeCycleEnventsDispatcher.getInstance().onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		LifeCycleEnventsDispatcher.getInstance().onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Listeners still run during destruction; the dispatcher keeps them, since it has no way
		// to remove them.
		LifeCycleEnventsDispatcher.getInstance().onDestroy();
	}
}
