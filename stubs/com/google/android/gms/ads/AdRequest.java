// Stand-in for the Google Mobile Ads SDK, which is not rebuilt here: a request carries nothing.
package com.google.android.gms.ads;

public class AdRequest {
    /** The error code every load answers with: the stand-in never has an ad to serve. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
