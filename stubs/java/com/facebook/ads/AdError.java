/* Stand-in for the Audience Network SDK's AdError: an error code and message. */
package com.facebook.ads;

public class AdError {
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
