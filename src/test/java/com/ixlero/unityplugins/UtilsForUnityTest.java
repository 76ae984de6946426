/*
 * Robolectric tests of UtilsForUnity's static helpers, run on PluginTestBase's activity. Each test
 * calls one helper, then reads what Robolectric recorded: the latest dialog, the next activity
 * started, or files on disk.
 */
package com.ixlero.unityplugins;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.ixlero.find.the.diffrences.kitten.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

public class UtilsForUnityTest extends PluginTestBase {

	@Test
	public void alertDialogShowsTheMessageAndItsButtonDismissesIt() {
		UtilsForUnity.ShowAlertDialog("Progress saved", "Great");
		// The helper returns no dialog, so the test takes the one Robolectric saw created last.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Progress saved", shadowOf(dialog).getMessage());
		Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Great", button.getText());
		button.performClick();
		idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void rateGameOpensTheStorePageOfThisApp() {
		UtilsForUnity.RateGame("5");
		// Robolectric removes the intent it returns here, and gives null if no activity was
		// started.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.ixlero.find.the.diffrences.kitten", intent.getDataString());
	}

	@Test
	public void shareGameSharesMessageAndLinkWithTheAppNameAsSubject() {
		UtilsForUnity.ShareGame("Try this", "https://example.com/x", "Share");
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// Message and link are joined by one space; the third argument is not checked.
		assertEquals("Try this https://example.com/x", send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(activity.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void webViewLoadsThePageAndAStoreLinkLeavesForTheStore() {
		UtilsForUnity.ShowWebView("https://example.com/help");
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The casts assume the content frame holds a WapView first, and that the WapView holds the
		// WebView first.
		WapView wapView = (WapView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		WebView webView = (WebView) wapView.getChildAt(0);
		assertEquals("https://example.com/help", shadowOf(webView).getLastLoadedUrl());

		// True means the WebView does not load the store link itself.
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "market://details?id=other.game"));
		assertEquals("market://details?id=other.game", shadowOf(activity).getNextStartedActivity().getDataString());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void onlyInstalledPackagesAreReportedInstalled() {
		assertTrue(UtilsForUnity.CheckAppIsInstalledByPackgeName(activity.getPackageName()));
		assertFalse(UtilsForUnity.CheckAppIsInstalledByPackgeName("com.example.not.installed"));
	}

	@Test
	public void countryCodeIsTheDefaultLocalesCountryInUpperCase() {
		Locale before = Locale.getDefault();
		// Locale's constructor already upper-cases the country, so "at" is stored as "AT".
		Locale.setDefault(new Locale("de", "at"));
		try {
			assertEquals("AT", UtilsForUnity.GetTwoLetterCountryCode());
		} finally {
			// The default locale is shared by the whole JVM, so it is restored even if the
			// assertion fails.
			Locale.setDefault(before);
		}
	}

	@Test
	public void imageIsCopiedIntoTheAlbumFolderAndAMissingSourceFails() throws Exception {
		byte[] image = new byte[3000];
		// The cast wraps modulo 256, so i = 37 gives 259, stored as 3, and the bytes vary along
		// the file.
		for (int i = 0; i < image.length; i++) {
			image[i] = (byte) (i * 7);
		}
		File source = new File(activity.getCacheDir(), "shot.png");
		Files.write(source.toPath(), image);

		assertTrue(UtilsForUnity.SaveImageToPhoneAlbum(source.getPath(), "puzzle.png"));
		// The second argument is the file name, placed in the JigsawPuzzle folder under the
		// package folder.
		File saved = new File(Environment.getExternalStorageDirectory(),
				activity.getPackageName() + "/JigsawPuzzle/puzzle.png");
		assertArrayEquals(image, Files.readAllBytes(saved.toPath()));

		// none.png is never written, so the missing source must give false.
		assertFalse(UtilsForUnity.SaveImageToPhoneAlbum(new File(activity.getCacheDir(), "none.png").getPath(), "none.png"));
	}
}
