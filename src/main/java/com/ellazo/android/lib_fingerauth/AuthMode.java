/*
 * States a finger dialog can be in; AuthCallback acts on a match only in FINGERPRINT.
 */
package com.ellazo.android.lib_fingerauth;

public enum AuthMode
{
	NONE,
	FINGERPRINT,
    NEW_FINGERPRINT_ENROLLED
}
