package com.qr.yiai.http;

/**
 * HttpConstants
 */

public class HttpConstants {

    /** 默认单页请求数量 */
    public static final int DEFAULT_PAGE_SIZE = 10;
}
