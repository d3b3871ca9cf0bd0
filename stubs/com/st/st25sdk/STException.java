/*
 * Stand-in for STMicroelectronics' ST25 SDK (com.st.st25sdk), a jar that no registry serves: only
 * the members that EasyNFC calls. An error of the SDK, with its code.
 */
package com.st.st25sdk;

public class STException extends Exception {

    public enum STExceptionCode {
        TAG_NOT_IN_THE_FIELD,
        NOT_SUPPORTED,
        CMD_FAILED
    }

    private final STExceptionCode mError;

    public STException(STExceptionCode error, Throwable cause) {
        super(error.name(), cause);
        mError = error;
    }

    public STExceptionCode getError() {
        return mError;
    }
}
