/*
 * Both methods ignore their context entirely.
 */
package com.baidu.mobstat;

import android.content.Context;

/**
 * Stand-in for the Baidu Mobile Statistics SDK, which no registry serves. The app pairs
 * onResume/onPause so the SDK can time each visit; this stand-in records nothing.
 */
public class StatService {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
