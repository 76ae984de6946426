/*
 * Checks the Google Play Games calls behind UtilsForUnity. Before sign-in they show the
 * not-available dialog. Sign-in goes through an activity started for result, whose answer the test
 * feeds back. After that, leaderboards, the saved-games screen and cloud saves work. Each test
 * begins signed out because the base class clears the signed-in account.
 */
package com.ixlero.unityplugins;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ixlero.find.the.diffrences.kitten.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

public class GameCenterUtilsTest extends PluginTestBase {

	/** Starts LoginGameCenter and answers its sign-in screen, as a player who accepts, or not. */
	private void signIn(boolean accepts) {
		UtilsForUnity.LoginGameCenter();
		// The sign-in screen is the next activity started for result, and receiveResult hands the
		// answer back as if the player had just left it.
		IntentForResult signInScreen = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(9000, signInScreen.requestCode);
		// RESULT_OK with the intent as data counts as accepting; RESULT_CANCELED with no data
		// counts as refusing.
		shadowOf(activity).receiveResult(signInScreen.intent, accepts ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
				accepts ? signInScreen.intent : null);
	}

	private void assertDialogSays(int stringId) {
		// Only the newest alert dialog is compared, so earlier dialogs do not matter.
		assertEquals(activity.getString(stringId), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void signedInThroughTheSignInScreenScoresReachTheLeaderboard() {
		// Asked before sign-in, the leaderboard shows the not-available dialog instead of starting
		// an activity.
		UtilsForUnity.ShowLeaderboard("best_time");
		assertDialogSays(R.string.gamehelper_not_available);

		signIn(true);
		UtilsForUnity.PostScore(120, "best_time");
		UtilsForUnity.ShowLeaderboard("best_time");
		IntentForResult leaderboard = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(9001, leaderboard.requestCode);
		// The posted score travels as an extra on the leaderboard intent, which shows that
		// PostScore reached it.
		assertEquals(120, leaderboard.intent.getLongExtra("score", 0));
	}

	@Test
	public void aFailedSignInShowsTheFailureDialog() {
		signIn(false);
		assertDialogSays(R.string.gamehelper_sign_in_failed);
	}

	@Test
	public void anUploadedGameIsRestoredToUnityEvenOverAnotherDevicesSave() {
		signIn(true);
		UtilsForUnity.UpLoadGameToCloud("{\"level\":7}");
		UtilsForUnity.RestoreGameFromCloud();
		assertEquals(Arrays.asList("CrossPlatform.OnUpLoadGameToCloudFinished(1)",
				"CrossPlatform.OnRestoreGameFromCloudFinished({\"level\":7})"), takeMessages());

		// Writes a conflicting entry into the saves preferences; the next upload and restore must
		// still return the game just uploaded, so the local game wins the conflict.
		activity.getSharedPreferences("play_games_snapshots", 0).edit().putString("miner-upgrade.conflict", "e30=").commit();
		UtilsForUnity.UpLoadGameToCloud("{\"level\":8}");
		UtilsForUnity.RestoreGameFromCloud();
		assertEquals(Arrays.asList("CrossPlatform.OnUpLoadGameToCloudFinished(1)",
				"CrossPlatform.OnRestoreGameFromCloudFinished({\"level\":8})"), takeMessages());
	}

	@Test
	public void cloudSavingViewAndUploadWaitForSignIn() {
		// Both uploading and the saved-games screen need a signed-in player.
		UtilsForUnity.UpLoadGameToCloud("{}");
		assertDialogSays(R.string.gamehelper_not_available);
		UtilsForUnity.ShowCloudSavingView();
		assertDialogSays(R.string.gamehelper_not_available);

		signIn(true);
		UtilsForUnity.ShowCloudSavingView();
		IntentForResult savedGames = shadowOf(activity).getNextStartedActivityForResult();
		// Request code 9002 with the select-snapshot action identifies the saved-games screen.
		assertEquals(9002, savedGames.requestCode);
		assertEquals("com.google.android.gms.games.SHOW_SELECT_SNAPSHOT", savedGames.intent.getAction());
	}
}
