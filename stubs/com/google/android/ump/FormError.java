// Stand-in for Google's consent platform (UMP): why a consent step failed.
package com.google.android.ump;

/**
 * Empty body, unlike UMP's, which gives an error code and message.
 */
public class FormError {
}
