// Stand-in for Play Games' saved games: snapshots are kept by name on this device; open creates one
// when asked to, and commitAndClose saves its contents. A save that another device made is marked
// under the name plus ".conflict", and open reports it as a conflict until resolveConflict settles
// it with the snapshot that it is given.
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

public class SnapshotsClient {
	private static final int SNAPSHOT_NOT_FOUND = 4000;
	private final SharedPreferences saves;

	SnapshotsClient(Activity activity) {
		this.saves = activity.getSharedPreferences("play_games_snapshots", Activity.MODE_PRIVATE);
	}

	public static class DataOrConflict<T> {
		private final T data;
		private final SnapshotConflict conflict;

		DataOrConflict(T data, SnapshotConflict conflict) {
			this.data = data;
			this.conflict = conflict;
		}

		public boolean isConflict() {
			return conflict != null;
		}

		public T getData() {
			return data;
		}

		public SnapshotConflict getConflict() {
			return conflict;
		}
	}

	/**
	 * Holds one snapshot, while Play Games' conflict also gives the other side through
	 * getConflictingSnapshot.
	 */
	public static class SnapshotConflict {
		private final Snapshot snapshot;

		SnapshotConflict(Snapshot snapshot) {
			this.snapshot = snapshot;
		}

		/**
		 * The conflict id here is the snapshot's name, which resolveConflict relies on; Play Games
		 * uses a separate id.
		 */
		public String getConflictId() {
			return snapshot.getMetadata().getUniqueName();
		}

		public Snapshot getSnapshot() {
			return snapshot;
		}
	}

	public Task<DataOrConflict<Snapshot>> open(String name, boolean createIfNotFound) {
		String contents = saves.getString(name, null);
		if (contents == null && !createIfNotFound) {
			return Tasks.forException(new ApiException(SNAPSHOT_NOT_FOUND));
		}
		byte[] bytes = contents == null ? new byte[0] : Base64.decode(contents, Base64.DEFAULT);
		Snapshot snapshot = new Snapshot(name, bytes);
		return Tasks.forResult(saves.contains(name + ".conflict") ? new DataOrConflict<Snapshot>(null, new SnapshotConflict(snapshot))
				: new DataOrConflict<>(snapshot, null));
	}

	public Task<DataOrConflict<Snapshot>> resolveConflict(String conflictId, Snapshot snapshot) {
		saves.edit().remove(conflictId + ".conflict").apply();
		commitAndClose(snapshot, null);
		return open(conflictId, true);
	}

	/**
	 * change is ignored here; Play Games applies it to the snapshot's metadata.
	 */
	public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
		String name = snapshot.getMetadata().getUniqueName();
		try {
			saves.edit().putString(name, Base64.encodeToString(snapshot.getSnapshotContents().readFully(), Base64.DEFAULT)).apply();
		} catch (IOException e) {
			return Tasks.forException(e);
		}
		return Tasks.forResult(snapshot.getMetadata());
	}

	public Task<Intent> getSelectSnapshotIntent(String title, boolean allowAddButton, boolean allowDelete, int maxSnapshots) {
		return Tasks.forResult(new Intent("com.google.android.gms.games.SHOW_SELECT_SNAPSHOT").putExtra("title", title));
	}
}
