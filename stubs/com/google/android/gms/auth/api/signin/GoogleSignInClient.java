// Stand-in for Google sign-in: silent sign-in fails with status 4 until the player has signed in
// through the sign-in screen, whose intent carries the account that the screen gives back.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
	static final String EXTRA_ACCOUNT = "signInAccount";

	public Task<GoogleSignInAccount> silentSignIn() {
		if (GoogleSignIn.signedInAccount == null) {
			return Tasks.forException(new ApiException(CommonStatusCodes.SIGN_IN_REQUIRED));
		}
		return Tasks.forResult(GoogleSignIn.signedInAccount);
	}

	public Intent getSignInIntent() {
		return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN")
				.putExtra(EXTRA_ACCOUNT, "player");
	}
}
