// Stand-in for Play Games' saved games: an open snapshot, its metadata and its contents.
package com.google.android.gms.games.snapshot;

public class Snapshot {
	private final SnapshotMetadata metadata;
	private final SnapshotContents contents;

	public Snapshot(final String name, byte[] bytes) {
		metadata = new SnapshotMetadata() {
			@Override
			public String getUniqueName() {
				return name;
			}
		};
		contents = new SnapshotContents(bytes);
	}

	public SnapshotMetadata getMetadata() {
		return metadata;
	}

	public SnapshotContents getSnapshotContents() {
		return contents;
	}
}
