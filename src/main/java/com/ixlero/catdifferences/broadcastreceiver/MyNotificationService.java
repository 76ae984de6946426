/*
 * A started service with two modes chosen by one boolean extra. The start-up mode sets a one-shot
 * wall-clock alarm whose PendingIntent targets this same service with a bare intent, so when the
 * alarm fires it lands in the notification mode. Nothing is kept between starts, and each start
 * stops itself by its own start id.
 */
package com.ixlero.catdifferences.broadcastreceiver;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.ixlero.find.the.diffrences.kitten.R;

/**
 * Started at game start-up (extra key_is_game_start_up true), it schedules a reminder a day later,
 * which starts it again without that extra; started so, it posts the reminder notification, whose
 * tap opens the game. Either way it then stops itself.
 */
public class MyNotificationService extends Service {

	/**
	 * The channel the reminder is posted on from Android 8 on, created just before each post.
	 */
	private static final String CHANNEL_ID = "reminder";
	/**
	 * A fixed id, so a new reminder replaces one still showing instead of adding a second.
	 */
	private static final int NOTIFICATION_ID = 1;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent or a missing extra counts as a reminder start and posts the notification.
		if (intent != null && intent.getBooleanExtra("key_is_game_start_up", false)) {
			scheduleReminder();
		} else {
			showNotification();
		}
		// Stopping by startId ends the service only if no newer start has arrived, so a start that
		// lands meanwhile still runs.
		stopSelf(startId);
		// Not restarted if the process is killed; the pending alarm, not the running service,
		// carries the reminder.
		return START_NOT_STICKY;
	}

	private void scheduleReminder() {
		// Request code 0 and no extras make every start-up yield an equal PendingIntent, so the
		// new alarm replaces the earlier one; e.g. three launches in one day leave a single
		// reminder, due a day after the last launch.
		PendingIntent reminder = PendingIntent.getService(this, 0, new Intent(this, MyNotificationService.class),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// set is inexact, so the system may deliver late; RTC_WAKEUP wakes the device at that
		// wall-clock time.
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, reminder);
	}

	private void showNotification() {
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(this);
		}
		// The package's launch intent, so a tap opens the game at its main activity.
		Intent openGame = getPackageManager().getLaunchIntentForPackage(getPackageName());
		builder.setSmallIcon(android.R.drawable.ic_dialog_info)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(getString(R.string.notification_text))
				.setContentIntent(PendingIntent.getActivity(this, 0, openGame, PendingIntent.FLAG_IMMUTABLE))
				.setAutoCancel(true);
		notificationManager.notify(NOTIFICATION_ID, builder.build());
	}
}
