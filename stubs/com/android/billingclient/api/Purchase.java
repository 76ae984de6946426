// Stand-in for Play Billing: an owned product; its purchase token is the product id.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;

public class Purchase {
	private final String sku;

	Purchase(String sku) {
		this.sku = sku;
	}

	public ArrayList<String> getSkus() {
		return new ArrayList<>(Collections.singletonList(sku));
	}

	public String getPurchaseToken() {
		return sku;
	}
}
