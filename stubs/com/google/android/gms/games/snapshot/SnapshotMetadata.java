// Stand-in for Play Games' saved games: a snapshot's name.
package com.google.android.gms.games.snapshot;

public interface SnapshotMetadata {
	String getUniqueName();
}
