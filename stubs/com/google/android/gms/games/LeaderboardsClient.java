// Stand-in for Play Games: it keeps the best score of each leaderboard on this device, and the
// leaderboard screen's intent carries that score.
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class LeaderboardsClient {
	private final SharedPreferences scores;

	LeaderboardsClient(Activity activity) {
		this.scores = activity.getSharedPreferences("play_games_leaderboards", Activity.MODE_PRIVATE);
	}

	/**
	 * A higher score always wins here; Play Games keeps lower scores on leaderboards ranked
	 * smallest-first.
	 */
	public void submitScore(String leaderboardId, long score) {
		if (score > scores.getLong(leaderboardId, Long.MIN_VALUE)) {
			scores.edit().putLong(leaderboardId, score).apply();
		}
	}

	public Task<Intent> getLeaderboardIntent(String leaderboardId) {
		return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES")
				.putExtra("leaderboardId", leaderboardId)
				.putExtra("score", scores.getLong(leaderboardId, 0)));
	}
}
