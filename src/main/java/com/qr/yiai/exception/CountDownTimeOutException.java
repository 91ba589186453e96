/*
 * Checked exception for a countdown time-out, with or without a message.
 */
package com.qr.yiai.exception;

public class CountDownTimeOutException extends Exception {
    public CountDownTimeOutException(){}
    public CountDownTimeOutException(String message){
        super(message);
    }
}
