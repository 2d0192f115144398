// Stands in for the Google Mobile Ads SDK class com.google.android.gms.ads.LoadAdError: no
// registry here serves the SDK.
package com.google.android.gms.ads;

/**
 * Why an ad load failed: an error code and a message.
 */
public final class LoadAdError {
    /** Error code: no ad to give. */
    public static final int NO_FILL = 3;

    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "LoadAdError{code=" + code + ", message=" + message + "}";
    }
}
