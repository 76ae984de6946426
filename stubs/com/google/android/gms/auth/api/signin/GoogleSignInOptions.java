// Stand-in for Google sign-in: what sign-in asks for. Its sign-in grants every scope that is asked
// for, so scopes are not kept.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

public class GoogleSignInOptions {
	public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions();

	public static final class Builder {
		private final GoogleSignInOptions options;

		public Builder(GoogleSignInOptions options) {
			this.options = options;
		}

		public Builder requestScopes(Scope... scopes) {
			return this;
		}

		public GoogleSignInOptions build() {
			return options;
		}
	}
}
