// Stand-in for Google Play services: the status codes that its failed calls carry.
package com.google.android.gms.common.api;

public class CommonStatusCodes {
	public static final int SIGN_IN_REQUIRED = 4;
}
