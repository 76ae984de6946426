/*
 * Each test gets fresh singletons and a new MainActivity, and everything printed to standard
 * output is captured. takeMessages picks out the lines that start with the message prefix.
 * Standard output is put back after each test so that failure reports still print.
 */
package com.ixlero.unityplugins;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the game's activity as the app does, with the plug-in's singletons and the signed-in
 * player cleared (Robolectric keeps static fields from one test to the next), and collects what
 * the Unity stand-in is sent.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTestBase {
	/**
	 * takeMessages ignores lines without this prefix, such as other logging.
	 */
	private static final String MESSAGE = "UnitySendMessage ";
	protected Activity activity;
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private final PrintStream stdout = System.out;

	@Before
	public void startGame() throws Exception {
		// Cleared before the activity is built, so that singletons created during start-up bind to
		// this test's activity.
		for (Class<?> singleton : new Class<?>[] {ApplovinUtils.class, AllADUtils.class, GoogleUMPUtility.class,
				GameCenterUtils.class, LifeCycleEnventsDispatcher.class, GooglePlayBillingUtils.class}) {
			clear(singleton, "instance");
		}
		clear(GoogleSignIn.class, "signedInAccount");
		// Autoflush makes every println reach the buffer before takeMessages reads it.
		System.setOut(new PrintStream(printed, true));
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@After
	public void restoreOutput() {
		System.setOut(stdout);
	}

	private static void clear(Class<?> type, String staticField) throws Exception {
		Field field = type.getDeclaredField(staticField);
		// setAccessible is needed because the fields are private.
		field.setAccessible(true);
		field.set(null, null);
	}

	/** The messages sent to Unity since the last call, each as "gameObject.method(message)". */
	protected List<String> takeMessages() {
		List<String> messages = new ArrayList<>();
		// Lines are split on newlines, so a message that contains one is cut at that point.
		for (String line : printed.toString().split("\n")) {
			if (line.startsWith(MESSAGE)) {
				messages.add(line.substring(MESSAGE.length()));
			}
		}
		// Resetting the buffer makes the next call return only newer messages.
		printed.reset();
		return messages;
	}

	protected static void idle() {
		// Runs the tasks due now on the main looper, but not delayed ones such as an ad retry.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
