// Stand-in for Google sign-in: a signed-in player's account.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
	final String name;

	GoogleSignInAccount(String name) {
		this.name = name;
	}
}
