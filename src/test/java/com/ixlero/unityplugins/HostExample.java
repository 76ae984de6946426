/*
 * main runs the single Session test through JUnit, so that Robolectric provides Android, and exits
 * with 0 only on success. For each input line, Session finds a public UtilsForUnity method by name
 * and argument count, converts the arguments, invokes it and runs the main looper. It then prints
 * what followed: the return value, new dialogs, and the activities and services started. Only the
 * activity and the count of dialogs already printed carry over from one line to the next.
 */
package com.ixlero.unityplugins;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.TreeSet;

/**
 * The host example (see README.md): it does Unity's part under Robolectric, with the calls read
 * from standard input, one a line: "Method|argument|...".
 */
public class HostExample {

	public static void main(String[] args) {
		// Going through JUnitCore is what sets up Robolectric's Android environment; calling
		// Session.run directly would not.
		Result result = JUnitCore.runClasses(Session.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		// The exit code tells a calling script whether the session ended without a failure.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Session {
		@Test
		public void run() throws Exception {
			// setup takes the activity through create, start and resume, so the plug-in sees the
			// same lifecycle as in the game.
			Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
			int dialogsSeen = 0;
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				// Limit -1 keeps trailing empty fields, so "M|" passes one empty argument, and a
				// line with no bar calls a method that takes none.
				String[] parts = line.split("\\|", -1);
				// Overloads are told apart only by their argument count; when two share a count,
				// the first one getMethods returns is used.
				Method method = find(parts[0], parts.length - 1);
				if (method == null) {
					System.out.println("error: UtilsForUnity has no " + parts[0] + " with " + (parts.length - 1) + " arguments");
					continue;
				}
				Object[] arguments = new Object[parts.length - 1];
				for (int i = 0; i < arguments.length; i++) {
					Class<?> type = method.getParameterTypes()[i];
					// Only int and boolean parameters are converted, and anything else is passed
					// as a string. Integer.valueOf throws on text that is not a number, which ends
					// the session, and Boolean.valueOf gives false for anything but "true" in any
					// case.
					arguments[i] = type == int.class ? Integer.valueOf(parts[i + 1])
							: type == boolean.class ? Boolean.valueOf(parts[i + 1]) : parts[i + 1];
				}
				// A null receiver works because the methods called are static; an instance method
				// would throw NullPointerException.
				Object returned = method.invoke(null, arguments);
				// Runs posted callbacks, so asynchronous results are printed together with the
				// call that caused them.
				shadowOf(Looper.getMainLooper()).idle();
				if (method.getReturnType() != void.class) {
					System.out.println("returned " + returned);
				}
				List<Dialog> dialogs = ShadowDialog.getShownDialogs();
				// getShownDialogs lists every dialog shown in the session, so dialogsSeen skips
				// the ones already printed.
				for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
					System.out.println("dialog " + describe(dialogs.get(dialogsSeen)));
				}
				for (IntentForResult started = shadowOf(activity).getNextStartedActivityForResult(); started != null;
						started = shadowOf(activity).getNextStartedActivityForResult()) {
					System.out.println("activity started: " + describe(started.intent)
							+ (started.requestCode < 0 ? "" : ", for result " + started.requestCode));
					// Each activity started for result is answered at once with RESULT_OK and its
					// own intent as data, so flows such as sign-in succeed with no person
					// involved; a negative request code marks a plain start.
					if (started.requestCode >= 0) {
						shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, started.intent);
					}
				}
				for (Intent service = shadowOf(activity).getNextStartedService(); service != null;
						service = shadowOf(activity).getNextStartedService()) {
					System.out.println("service started: " + describe(service));
				}
			}
		}

		private static Method find(String name, int argumentCount) {
			for (Method method : UtilsForUnity.class.getMethods()) {
				if (method.getName().equals(name) && method.getParameterCount() == argumentCount) {
					return method;
				}
			}
			return null;
		}

		private static String describe(Dialog dialog) {
			if (!(dialog instanceof AlertDialog)) {
				// A dialog that is not an alert dialog is named by the class of its first content
				// view.
				return "showing a " + ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).getClass().getSimpleName();
			}
			ShadowAlertDialog shadow = shadowOf((AlertDialog) dialog);
			StringBuilder text = new StringBuilder("title: " + shadow.getTitle() + ", message: " + shadow.getMessage() + ", buttons:");
			// Runs from -2 to -1, so the negative and then the positive button are listed; buttons
			// with empty text are left out.
			for (int which = AlertDialog.BUTTON_NEGATIVE; which <= AlertDialog.BUTTON_POSITIVE; which++) {
				Button button = ((AlertDialog) dialog).getButton(which);
				if (button != null && button.getText().length() > 0) {
					text.append(" [").append(button.getText()).append(']');
				}
			}
			return text.toString();
		}

		private static String describe(Intent intent) {
			// An explicit intent with no action is named by its target class, with the data URI
			// after it.
			StringBuilder text = new StringBuilder(intent.getAction() != null ? intent.getAction() : intent.getComponent().getClassName());
			if (intent.getData() != null) {
				text.append(' ').append(intent.getData());
			}
			Bundle extras = intent.getExtras();
			// A TreeSet sorts the keys so the printed line is the same from run to run; an extra
			// that is itself an intent is described inline, in brackets.
			for (String key : extras == null ? new TreeSet<String>() : new TreeSet<>(extras.keySet())) {
				Object value = extras.get(key);
				text.append(", ").append(key).append('=').append(value instanceof Intent ? "(" + describe((Intent) value) + ")" : value);
			}
			return text.toString();
		}
	}
}
