/*
 * Every public call first goes through whenConnected, which connects only when the client is not
 * ready, and then queries the store asynchronously. Answers arrive on the library's listeners and
 * are turned into strings for UtilsForUnity. A purchase runs buyItem, then product details, then
 * the billing flow, then onPurchasesUpdated, then acknowledgement and the report, and buyingItemId
 * is the only state carried across those steps.
 */
package com.ixlero.unityplugins;

import android.text.TextUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Singleton over the Google Play Billing Library for in-app products. It connects on first use;
 * results go back to Unity through UtilsForUnity's On...Finished messages.
 */
public class GooglePlayBillingUtils implements PurchasesUpdatedListener {

	private static GooglePlayBillingUtils instance;
	/**
	 * Built once for the singleton's life, with this object as its listener, so every purchase
	 * update reaches onPurchasesUpdated.
	 */
	private final BillingClient billingClient;
	/**
	 * The product of the purchase flow in progress, reported when that flow is cancelled or fails.
	 */
	private String buyingItemId;

	public static GooglePlayBillingUtils getInstance() {
		if (instance == null) {
			instance = new GooglePlayBillingUtils();
		}
		return instance;
	}

	private GooglePlayBillingUtils() {
		// Binds to the activity current at first use; later calls reuse this client.
		billingClient = BillingClient.newBuilder(UnityPlayer.currentActivity)
				.setListener(this)
				.enablePendingPurchases()
				.build();
	}

	/**
	 * Runs the request at once when connected, else once the connection is set up. A failed setup
	 * still runs it, and the request's own call then reports the failure.
	 */
	private void whenConnected(final Runnable request) {
		// After a disconnect isReady is false, so the next request starts a new connection.
		if (billingClient.isReady()) {
			request.run();
			return;
		}
		billingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult billingResult) {
				request.run();
			}

			@Override
			public void onBillingServiceDisconnected() {
				// The next request connects again, since the client is no longer ready.
			}
		});
	}

	private void queryProducts(final List<String> ids, final SkuDetailsResponseListener listener) {
		whenConnected(new Runnable() {
			@Override
			public void run() {
				// Only one-time products (INAPP) are queried, so subscription ids are not in the
				// answer.
				SkuDetailsParams params = SkuDetailsParams.newBuilder()
						.setSkusList(ids)
						.setType(BillingClient.SkuType.INAPP)
						.build();
				billingClient.querySkuDetailsAsync(params, listener);
			}
		});
	}

	public void buyItem(final String itemId) {
		// Details come first because launchBillingFlow needs a SkuDetails, not a bare id.
		queryProducts(Collections.singletonList(itemId), new SkuDetailsResponseListener() {
			@Override
			public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
				// An error, a null list or an empty list (an unknown id) all report failure for
				// this id at once.
				if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK
						|| skuDetailsList == null || skuDetailsList.isEmpty()) {
					UtilsForUnity.OnBuyItemFinished(itemId, false);
					return;
				}
				// Set only when a flow is about to launch, so a later cancel or error is reported
				// under this id; a second buyItem overwrites it.
				buyingItemId = itemId;
				BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(0)).build();
				// A refused launch is reported here; otherwise the outcome comes later through
				// onPurchasesUpdated.
				if (billingClient.launchBillingFlow(UnityPlayer.currentActivity, params).getResponseCode()
						!= BillingClient.BillingResponseCode.OK) {
					UtilsForUnity.OnBuyItemFinished(itemId, false);
				}
			}
		});
	}

	/**
	 * Each bought product is acknowledged, as Play requires, and reported once that succeeds.
	 */
	@Override
	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
		// Cancellation, errors and a null list are all reported as a failure of the last launched
		// product.
		if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
			UtilsForUnity.OnBuyItemFinished(buyingItemId, false);
			return;
		}
		// One update may hold several purchases; each is acknowledged separately.
		for (final Purchase purchase : purchases) {
			AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
					.setPurchaseToken(purchase.getPurchaseToken())
					.build();
			// Success is reported only after the acknowledgement answers, so Unity grants a
			// product only once Play has recorded it; a failed acknowledgement reports false for
			// each of its products.
			billingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
				@Override
				public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
					boolean success = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
					// A purchase can cover several products, and each gets its own report.
					for (String productId : purchase.getSkus()) {
						UtilsForUnity.OnBuyItemFinished(productId, success);
					}
				}
			});
		}
	}

	public void restoreItems() {
		whenConnected(new Runnable() {
			@Override
			public void run() {
				// Asks Play for the purchases the account holds, so restoring needs no local
				// record.
				billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
					@Override
					public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
						List<String> productIds = new ArrayList<>();
						for (Purchase purchase : purchases) {
							productIds.addAll(purchase.getSkus());
						}
						// The owned product ids separated by commas, e.g. "remove_ads,hint_pack_10";
						// empty when none is owned.
						UtilsForUnity.OnRestoreItemFinished(TextUtils.join(",", productIds));
					}
				});
			}
		});
	}

	/**
	 * Takes product ids separated by commas, e.g. "remove_ads,hint_pack_10".
	 */
	public void GetAllPurchasableItems(String ids) {
		// split keeps each id exactly as given: a space after a comma stays part of the id, and a
		// trailing comma adds no empty id.
		queryProducts(Arrays.asList(ids.split(",")), new SkuDetailsResponseListener() {
			@Override
			public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
				List<String> items = new ArrayList<>();
				// A null list, as on an error, leaves the result an empty string.
				if (skuDetailsList != null) {
					for (SkuDetails skuDetails : skuDetailsList) {
						items.add(skuDetails.getSku() + ":" + skuDetails.getPrice());
					}
				}
				// "productId:price" for each product that the store knows, separated by "|", e.g.
				// "remove_ads:$2.99|hint_pack_10:$0.99"; unknown ids are left out.
				UtilsForUnity.OnGetAllPurchasableItemsFinished(TextUtils.join("|", items));
			}
		});
	}
}
