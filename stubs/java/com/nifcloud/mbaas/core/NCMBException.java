// Local replacement of the NIFCLOUD mbaas SDK for this app: the error with the cloud's code (e.g. E409001).
package com.nifcloud.mbaas.core;

public class NCMBException extends Exception {

    private final String code;

    public NCMBException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
