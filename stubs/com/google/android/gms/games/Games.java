// Stand-in for Play Games: the clients of a signed-in player. Like the real ones, they throw when
// handed no account (null).
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.Objects;

public final class Games {
	public static GamesClient getGamesClient(Activity activity, GoogleSignInAccount account) {
		Objects.requireNonNull(account);
		return new GamesClient();
	}

	public static LeaderboardsClient getLeaderboardsClient(Activity activity, GoogleSignInAccount account) {
		Objects.requireNonNull(account);
		return new LeaderboardsClient(activity);
	}

	public static SnapshotsClient getSnapshotsClient(Activity activity, GoogleSignInAccount account) {
		Objects.requireNonNull(account);
		return new SnapshotsClient(activity);
	}
}
