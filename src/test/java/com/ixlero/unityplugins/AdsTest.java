/*
 * Drives the ad calls through UtilsForUnity as Unity would, then checks the messages sent back and
 * the banner in the activity's content view. Ad loads finish in tasks posted on the main looper,
 * so every assertion about readiness comes after idle.
 */
package com.ixlero.unityplugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

public class AdsTest extends PluginTestBase {

	@Test
	public void rewardedAdRewardsThePlayerAndAShowWithNoAdReadyReportsNoReward() {
		UtilsForUnity.InitAllADs();
		idle();
		assertTrue(UtilsForUnity.HasRewardAD());
		// Drops the start-up messages so that the next list holds only the show's.
		takeMessages();

		UtilsForUnity.ShowRewardAD();
		List<String> messages = takeMessages();
		assertTrue(messages.contains("CrossPlatform.RewardVideoComplete(RewardVideoComplete)"));
		// The last message of a show is the waiting-task result: 1 after a reward, and 0 below
		// when no ad was ready.
		assertEquals("CrossPlatform.OnWaittingTaskFinished(1)", messages.get(messages.size() - 1));

		// The next ad is still loading.
		UtilsForUnity.ShowRewardAD();
		assertEquals(Arrays.asList("CrossPlatform.HideLoaddingDialog(HideLoaddingDialog)",
				"CrossPlatform.OnWaittingTaskFinished(0)"), takeMessages());
	}

	@Test
	public void screenAdShowsClosesTheLoadingDialogAndReloads() {
		UtilsForUnity.InitAllADs();
		idle();
		takeMessages();

		UtilsForUnity.ShowScreenAD();
		assertEquals(2, takeMessages().size());
		// The show uses up the loaded ad, so none is ready until the reload posted on the looper
		// runs.
		assertFalse(ApplovinUtils.getInstance().hasScreenAd());
		idle();
		assertTrue(ApplovinUtils.getInstance().hasScreenAd());
	}

	@Test
	public void bannerShowsAtTheBottomThenAtTheTopThenHides() {
		UtilsForUnity.ShowBannerAD(true);
		ViewGroup content = activity.findViewById(android.R.id.content);
		View banner = content.getChildAt(0);
		assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
		assertEquals(View.VISIBLE, banner.getVisibility());

		UtilsForUnity.ShowBannerAD(false);
		// A second show reuses the same view, so the content still has one child.
		assertEquals(1, content.getChildCount());
		assertEquals(Gravity.TOP, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);

		UtilsForUnity.HideBannerAD();
		assertEquals(View.GONE, banner.getVisibility());
	}

	@Test
	public void aFailedLoadIsTriedAgainAfterALongerBackoff() {
		ApplovinUtils.getInstance().initSDK("", "");
		idle();
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// The gap to the next posted retry: 2000 ms after the first failure, then 4000 ms once
		// that retry fails too.
		assertEquals(2000, looper.getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis());
		// Advancing two seconds runs the first retry, which fails again and posts the next one.
		looper.idleFor(Duration.ofSeconds(2));
		assertEquals(4000, looper.getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis());
	}
}
