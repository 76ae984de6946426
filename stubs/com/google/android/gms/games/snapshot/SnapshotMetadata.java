// Stand-in for Play Games' saved games: a snapshot's name and when it was last saved.
package com.google.android.gms.games.snapshot;

public interface SnapshotMetadata {
	String getUniqueName();

	long getLastModifiedTimestamp();
}
