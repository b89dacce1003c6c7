// Stand-in for the push service's SDK (a service that can't be had here).
package com.sohu.kzpush.exception;

public class KzPushException extends Exception {
    public KzPushException(String message) {
        super(message);
    }
}
