/*
 * Checks both kinds of start of MyNotificationService by building it under Robolectric and calling
 * onStartCommand directly with a chosen intent. The start-up intent is taken from the services the
 * activity started during InitAllADs, so the test also shows that this call is what schedules the
 * reminder.
 */
package com.ixlero.unityplugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.ixlero.catdifferences.broadcastreceiver.MyNotificationService;
import com.ixlero.find.the.diffrences.kitten.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

public class MyNotificationServiceTest extends PluginTestBase {

	private MyNotificationService start(Intent intent) {
		// create alone does not deliver the intent, so onStartCommand is called here with it;
		// every start must stop the service.
		MyNotificationService service = Robolectric.buildService(MyNotificationService.class, intent).create().get();
		service.onStartCommand(intent, 0, 1);
		assertTrue(shadowOf(service).isStoppedBySelf());
		return service;
	}

	@Test
	public void startedAtGameStartUpItSchedulesAReminderADayLater() {
		UtilsForUnity.InitAllADs();
		Intent startUp = shadowOf(activity).getNextStartedService();
		assertTrue(startUp.getBooleanExtra("key_is_game_start_up", false));

		start(startUp);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(activity.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
		// Allows a minute of slack, because the service reads the clock at its own moment.
		long inADay = System.currentTimeMillis() + AlarmManager.INTERVAL_DAY;
		assertTrue(Math.abs(alarm.getTriggerAtMs() - inADay) < 60_000);
		// Unwraps the alarm's PendingIntent to check that it restarts this same service in
		// notification mode.
		Intent reminder = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(MyNotificationService.class.getName(), reminder.getComponent().getClassName());
		assertFalse(reminder.hasExtra("key_is_game_start_up"));
	}

	@Test
	public void startedByTheReminderItPostsANotificationThatOpensTheGame() {
		start(new Intent(activity, MyNotificationService.class));
		NotificationManager manager = activity.getSystemService(NotificationManager.class);
		// The service posts one notification per reminder start, so the first one is the one to
		// check.
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals(activity.getString(R.string.notification_text), shadowOf(notification).getContentText());
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		// A tap opens MainActivity, the package's launch activity.
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
	}
}
