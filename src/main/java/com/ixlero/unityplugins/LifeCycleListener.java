/*
 * Implementers must supply all six methods, since none has a default body.
 */
package com.ixlero.unityplugins;

import android.content.Intent;

/**
 * Receives the game activity's lifecycle events and activity results through
 * LifeCycleEnventsDispatcher.
 */
public interface LifeCycleListener {
	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onResume();

	void onStart();

	void onPause();

	void onStop();

	void onDestroy();
}
