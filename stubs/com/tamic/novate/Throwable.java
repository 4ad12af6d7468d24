/*
 * Stand-in written for this project for the Novate library (com.tamic.novate); not its code.
 */
package com.tamic.novate;

/**
 * A failed request as handed to the callbacks' onError and onCancel: the message says what went
 * wrong (transport error or HTTP status), the cause is the original exception, if any.
 */
public class Throwable extends Exception {

    public Throwable(String message, java.lang.Throwable cause) {
        super(message, cause);
    }
}
