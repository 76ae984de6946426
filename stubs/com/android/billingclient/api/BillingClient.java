// Stand-in for Play Billing's client. The store's products and their prices come from
// products.properties beside this file. It answers unpaid: every purchase flow ends cancelled and
// no product is owned, unless a test's own call marks a product paid through setPaidForTest. A
// client serves calls only once it is connected.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

public class BillingClient {
	private static final Set<String> paidProductIds = new HashSet<>();
	private final PurchasesUpdatedListener purchasesUpdatedListener;
	private boolean isReady;

	public static final class SkuType {
		public static final String INAPP = "inapp";
	}

	public static final class BillingResponseCode {
		public static final int SERVICE_DISCONNECTED = -1;
		public static final int OK = 0;
		public static final int USER_CANCELED = 1;
		public static final int ERROR = 6;
		public static final int ITEM_NOT_OWNED = 8;
	}

	/** Only tests call this: marks a product paid, or unpaid again. */
	public static void setPaidForTest(String productId, boolean isPaid) {
		if (isPaid) {
			paidProductIds.add(productId);
		} else {
			paidProductIds.remove(productId);
		}
	}

	private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
		this.purchasesUpdatedListener = purchasesUpdatedListener;
	}

	public static Builder newBuilder(Context context) {
		return new Builder();
	}

	public static final class Builder {
		private PurchasesUpdatedListener listener;

		public Builder setListener(PurchasesUpdatedListener listener) {
			this.listener = listener;
			return this;
		}

		public Builder enablePendingPurchases() {
			return this;
		}

		public BillingClient build() {
			return new BillingClient(listener);
		}
	}

	public boolean isReady() {
		return isReady;
	}

	/**
	 * Reports setup within this call, whereas Play Billing connects in the background and reports
	 * later on the main thread.
	 */
	public void startConnection(BillingClientStateListener listener) {
		isReady = true;
		listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
	}

	private BillingResult result(int responseCode) {
		return new BillingResult(isReady ? responseCode : BillingResponseCode.SERVICE_DISCONNECTED);
	}

	public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
		Properties products = new Properties();
		try (InputStream in = BillingClient.class.getResourceAsStream("products.properties")) {
			products.load(in);
		} catch (IOException e) {
			listener.onSkuDetailsResponse(result(BillingResponseCode.ERROR), null);
			return;
		}
		List<SkuDetails> found = new ArrayList<>();
		for (String sku : params.skusList) {
			if (products.containsKey(sku)) {
				found.add(new SkuDetails(sku, products.getProperty(sku)));
			}
		}
		listener.onSkuDetailsResponse(result(BillingResponseCode.OK), isReady ? found : null);
	}

	/**
	 * The listener hears the outcome before this returns, with no purchase screen; Play Billing
	 * reports only after the player leaves its screen.
	 */
	public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
		String sku = params.skuDetails.getSku();
		if (isReady && paidProductIds.contains(sku)) {
			purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.OK),
					Collections.singletonList(new Purchase(sku)));
		} else if (isReady) {
			purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
		}
		return result(BillingResponseCode.OK);
	}

	public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
		boolean isOwned = paidProductIds.contains(params.purchaseToken);
		listener.onAcknowledgePurchaseResponse(result(isOwned ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED));
	}

	/**
	 * skuType is ignored and every paid product is listed, unlike Play Billing, which lists only
	 * purchases of that type.
	 */
	public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
		List<Purchase> owned = new ArrayList<>();
		for (String sku : paidProductIds) {
			owned.add(new Purchase(sku));
		}
		listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), isReady ? owned : new ArrayList<Purchase>());
	}
}
