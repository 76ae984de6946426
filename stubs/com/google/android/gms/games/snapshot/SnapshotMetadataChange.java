// Stand-in for Play Games' saved games: the metadata changes saved with a snapshot; the game asks
// for none.
package com.google.android.gms.games.snapshot;

public class SnapshotMetadataChange {
	public static final class Builder {
		public SnapshotMetadataChange build() {
			return new SnapshotMetadataChange();
		}
	}
}
