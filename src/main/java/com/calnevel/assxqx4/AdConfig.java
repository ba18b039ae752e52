/*
 * Holds the SDK settings as process-wide static fields behind plain setters and getters, with no
 * checks on the values. Main reads each value into its own final fields when it is constructed, so
 * a setter called after that does not reach an existing Main.
 */
package com.calnevel.assxqx4;

/**
 * The app's settings for the SDK, set before the first ad action.
 */
public class AdConfig {

    // The lower-case names are the ones sent back in onAdCached.
    public enum AdType {
        /**
         * Main sends type.name() as the request format, so these exact lower-case spellings are
         * what is requested and reported; renaming a constant changes both.
         */
        smartwall, landing_page, overlay, appwall, video, interstitial
    }

    public enum EulaLanguage {
        ENGLISH
    }

    private static String apiKey;
    private static boolean testMode;
    private static int appId;
    private static int placementId;
    private static boolean cachingEnabled;
    /**
     * ENGLISH is the only constant and the default, so the getter returns null only after
     * setEulaLanguage(null).
     */
    private static EulaLanguage eulaLanguage = EulaLanguage.ENGLISH;

    public static void setApiKey(String apiKey) {
        AdConfig.apiKey = apiKey;
    }

    public static String getApiKey() {
        return apiKey;
    }

    public static void setTestMode(boolean testMode) {
        AdConfig.testMode = testMode;
    }

    public static boolean isTestMode() {
        return testMode;
    }

    public static void setAppId(int appId) {
        AdConfig.appId = appId;
    }

    public static int getAppId() {
        return appId;
    }

    public static void setPlacementId(int placementId) {
        AdConfig.placementId = placementId;
    }

    public static int getPlacementId() {
        return placementId;
    }

    public static void setCachingEnabled(boolean cachingEnabled) {
        AdConfig.cachingEnabled = cachingEnabled;
    }

    public static boolean isCachingEnabled() {
        return cachingEnabled;
    }

    public static void setEulaLanguage(EulaLanguage eulaLanguage) {
        AdConfig.eulaLanguage = eulaLanguage;
    }

    public static EulaLanguage getEulaLanguage() {
        return eulaLanguage;
    }
}
