/*
 * MainActivity calls the matching method here from each of its lifecycle overrides, and each
 * method walks the listeners in the order they were added. Listeners are only ever added, never
 * removed, and a listener added twice is called twice.
 */
package com.ixlero.unityplugins;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton that hands each lifecycle event of the game activity on to every listener added to it.
 */
public class LifeCycleEnventsDispatcher {

	private static LifeCycleEnventsDispatcher instance;
	/**
	 * Adding a listener from inside a callback changes the list during the loop, and its iterator
	 * then throws ConcurrentModificationException.
	 */
	private final List<LifeCycleListener> listeners = new ArrayList<>();

	public static LifeCycleEnventsDispatcher getInstance() {
		if (instance == null) {
			instance = new LifeCycleEnventsDispatcher();
		}
		return instance;
	}

	public void addListener(LifeCycleListener listener) {
		listeners.add(listener);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (LifeCycleListener listener : listeners) {
			listener.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onStart() {
		for (LifeCycleListener listener : listeners) {
			listener.onStart();
		}
	}

	public void onResume() {
		for (LifeCycleListener listener : listeners) {
			listener.onResume();
		}
	}

	public void onPause() {
		for (LifeCycleListener listener : listeners) {
			listener.onPause();
		}
	}

	public void onStop() {
		for (LifeCycleListener listener : listeners) {
			listener.onStop();
		}
	}

	public void onDestroy() {
		for (LifeCycleListener listener : listeners) {
			listener.onDestroy();
		}
	}
}
