// Stand-in for Google sign-in: the entry to its sign-in API.
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;

public final class Auth {
	public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();
}
