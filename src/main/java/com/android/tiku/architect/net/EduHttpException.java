/*
 * Unchecked exception that carries only a message string.
 */
package com.android.tiku.architect.net;

public class EduHttpException extends RuntimeException {

    public EduHttpException(String message) {
        super(message);
    }
}
