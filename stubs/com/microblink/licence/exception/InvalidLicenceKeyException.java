// Stand-in for the licensed document scanner's licence refusal: thrown by the stand-in
// MicroblinkSDK.setLicenseKey for every key.
package com.microblink.licence.exception;

public class InvalidLicenceKeyException extends RuntimeException {

    public InvalidLicenceKeyException(String message) {
        super(message);
    }
}
