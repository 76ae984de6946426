// Stand-in for Play Games' saved games: snapshots are kept by name on this device; open creates one
// when asked to, and commitAndClose saves its contents. One device never conflicts with itself.
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

public class SnapshotsClient {
	private static final int SIGN_IN_REQUIRED = 4;
	private static final int SNAPSHOT_NOT_FOUND = 4000;
	private final SharedPreferences saves;
	private final GoogleSignInAccount account;

	SnapshotsClient(Activity activity, GoogleSignInAccount account) {
		this.saves = activity.getSharedPreferences("play_games_snapshots", Activity.MODE_PRIVATE);
		this.account = account;
	}

	public static class DataOrConflict<T> {
		private final T data;

		DataOrConflict(T data) {
			this.data = data;
		}

		public boolean isConflict() {
			return false;
		}

		public T getData() {
			return data;
		}

		public SnapshotConflict getConflict() {
			return null;
		}
	}

	public interface SnapshotConflict {
		String getConflictId();

		Snapshot getSnapshot();

		Snapshot getConflictingSnapshot();
	}

	public Task<DataOrConflict<Snapshot>> open(String name, boolean createIfNotFound) {
		if (account == null) {
			return Tasks.forException(new ApiException(SIGN_IN_REQUIRED));
		}
		String contents = saves.getString(name, null);
		if (contents == null && !createIfNotFound) {
			return Tasks.forException(new ApiException(SNAPSHOT_NOT_FOUND));
		}
		byte[] bytes = contents == null ? new byte[0] : Base64.decode(contents, Base64.DEFAULT);
		return Tasks.forResult(new DataOrConflict<>(new Snapshot(name, bytes, saves.getLong(name + ".time", 0))));
	}

	public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
		if (account == null) {
			return Tasks.forException(new ApiException(SIGN_IN_REQUIRED));
		}
		String name = snapshot.getMetadata().getUniqueName();
		try {
			saves.edit().putString(name, Base64.encodeToString(snapshot.getSnapshotContents().readFully(), Base64.DEFAULT))
					.putLong(name + ".time", System.currentTimeMillis()).apply();
		} catch (IOException e) {
			return Tasks.forException(e);
		}
		return Tasks.forResult(snapshot.getMetadata());
	}

	public Task<Intent> getSelectSnapshotIntent(String title, boolean allowAddButton, boolean allowDelete, int maxSnapshots) {
		if (account == null) {
			return Tasks.forException(new ApiException(SIGN_IN_REQUIRED));
		}
		return Tasks.forResult(new Intent("com.google.android.gms.games.SHOW_SELECT_SNAPSHOT").putExtra("title", title));
	}
}
