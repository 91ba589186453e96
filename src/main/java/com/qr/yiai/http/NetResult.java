/*
 * Holds a result code and message, with a getter and setter for each of the two fields.
 */
package com.qr.yiai.http;

/**
 * 接口只返回结果码和信息（没有数据）时的结果
 */
public class NetResult {
    private int err_code;
    private String err_msg;

    public int getErr_code() {
        return err_code;
    }

    public void setErr_code(int err_code) {
        this.err_code = err_code;
    }

    public String getErr_msg() {
        return err_msg;
    }

    public void setErr_msg(String err_msg) {
        this.err_msg = err_msg;
    }
}
