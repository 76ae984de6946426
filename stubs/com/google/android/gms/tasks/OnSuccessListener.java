// Stand-in for Google Play services' Tasks (see Task): told a successful task's result.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
	void onSuccess(TResult result);
}
