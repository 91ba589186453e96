/*
 * Integer result codes that tell success (0) from failure (1).
 */
package com.qr.app.upgrade.net;

public class NetErrorCode {
	public static final int SUCCEED = 0;
	public static final int FAIL = 1;

}
