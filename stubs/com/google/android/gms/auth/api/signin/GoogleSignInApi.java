// Stand-in for Google sign-in: the sign-in screen's result signs in the account it carries; no
// result, or one without an account, fails.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInApi {
	public GoogleSignInResult getSignInResultFromIntent(Intent data) {
		String accountName = data == null ? null : data.getStringExtra(GoogleSignInClient.EXTRA_ACCOUNT);
		if (accountName != null) {
			GoogleSignIn.signedInAccount = new GoogleSignInAccount(accountName);
		}
		return new GoogleSignInResult(accountName == null ? null : GoogleSignIn.signedInAccount);
	}
}
