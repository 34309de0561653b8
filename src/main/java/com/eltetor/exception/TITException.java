/*
 * Unchecked exception whose constructors only pass message and cause on to RuntimeException.
 */
package com.eltetor.exception;

public class TITException extends RuntimeException {

    public TITException() {
    }
    public TITException(Exception e) {
        super(e);
    }
    public TITException(String s) {
        super(s);
    }
    public TITException(String s, Exception e) {
        super(s, e);
    }
}
