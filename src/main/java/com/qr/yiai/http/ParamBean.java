/*
 * Pairs an endpoint string with its parameter map; the map is stored by reference, so later
 * changes to it show through getParams.
 */
package com.qr.yiai.http;

import java.util.Map;

/**
 * 请求参数：接口地址（相对路径或完整 URL）和表单参数
 */
public class ParamBean {
    private String act;
    private Map<String, Object> params;

    public ParamBean(String act, Map<String, Object> params) {
        this.act = act;
        this.params = params;
    }

    public String getAct() {
        return act;
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
