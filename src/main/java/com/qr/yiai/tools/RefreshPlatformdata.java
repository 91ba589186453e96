/*
 * Offers one static method, platformdata, which takes a Context and has no statements.
 */
package com.qr.yiai.tools;

import android.content.Context;

public class RefreshPlatformdata {
	public static void platformdata(final Context context) {
	}
}
