// Stand-in for Play Games: it keeps the view over which its pop-ups would show.
package com.google.android.gms.games;

import android.view.View;

public class GamesClient {
	private View viewForPopups;

	public void setViewForPopups(View view) {
		viewForPopups = view;
	}
}
