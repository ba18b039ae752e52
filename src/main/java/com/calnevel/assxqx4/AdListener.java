package com.calnevel.assxqx4;

/**
 * Receives the SDK's ad callbacks.
 */
public interface AdListener {

    enum ErrorType {
        // the network had no ad for the request
        NO_AD_AVAILABLE,
        // showCachedAd found no ad kept for the type
        NO_CACHED_AD
    }

    /**
     * With caching on, this comes instead of onAdLoaded, and showCachedAd shows the ad later.
     */
    void onAdCached(AdConfig.AdType adType);

    void onAdClicked();

    void onAdClosed();

    void onAdExpanded();

    void onAdLoaded();

    void onAdLoading();

    void onError(ErrorType errorType, String message);
}
