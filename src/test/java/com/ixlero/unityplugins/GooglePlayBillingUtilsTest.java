/*
 * Runs purchases, restores and price listings through UtilsForUnity and compares the exact
 * messages Unity receives. Whether a product counts as paid is switched per product with
 * BillingClient.setPaidForTest, and the finally block switches it back so that later tests start
 * unpaid.
 */
package com.ixlero.unityplugins;

import static org.junit.Assert.assertEquals;

import com.android.billingclient.api.BillingClient;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class GooglePlayBillingUtilsTest extends PluginTestBase {

	@Test
	public void aPurchaseSucceedsOnlyOncePaidAndIsThenRestored() {
		UtilsForUnity.BuyItem("remove_ads");
		UtilsForUnity.BuyItem("no_such_item");
		UtilsForUnity.RestoreItems();
		// Unpaid and unknown products both fail with :0, and nothing is owned, so the restore
		// sends an empty list.
		assertEquals(Arrays.asList("CrossPlatform.OnBuyItemFinished(remove_ads:0)",
				"CrossPlatform.OnBuyItemFinished(no_such_item:0)", "CrossPlatform.OnRestoreItemFinished()"), takeMessages());

		BillingClient.setPaidForTest("remove_ads", true);
		try {
			UtilsForUnity.BuyItem("remove_ads");
			UtilsForUnity.RestoreItems();
			assertEquals(Arrays.asList("CrossPlatform.OnBuyItemFinished(remove_ads:1)",
					"CrossPlatform.OnRestoreItemFinished(remove_ads)"), takeMessages());
		} finally {
			BillingClient.setPaidForTest("remove_ads", false);
		}
	}

	@Test
	public void purchasableItemsListOnlyTheKnownProductsWithTheirPrices() {
		// The unknown id is dropped, leaving just the known product with its price.
		UtilsForUnity.GetAllPurchasableItems("hint_pack_10,no_such_item");
		assertEquals(Collections.singletonList("CrossPlatform.OnGetAllPurchasableItemsFinished(hint_pack_10:$0.99)"),
				takeMessages());
	}
}
