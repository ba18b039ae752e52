// Stands in for the ad network's server, which is not to be had here: it answers the SDK's ad
// requests in process, with no network, with placeholder ads built from each request.
package com.calnevel.assxqx4;

import org.json.JSONException;
import org.json.JSONObject;

final class AdServer {

    private static final String[] ANIMATIONS = { AdViewBase.ANIMATION_TYPE_FADE,
            AdViewBase.ANIMATION_TYPE_LEFT_TO_RIGHT, AdViewBase.ANIMATION_TYPE_TOP_DOWN };

    /**
     * format is an AdType name, one of AdViewBase's banner types, "push" or "icon". Gives null, no
     * ad, for an app with no API key or no app id. The ad's fields: type (the format), text, html,
     * animation and, for a banner, info.
     */
    static JSONObject request(String format, String apiKey, int appId, int placementId, boolean testMode) {
        if (apiKey == null || apiKey.isEmpty() || appId == 0)
            return null;
        String text = (testMode ? "Test ad: " : "Ad: ") + format + " for app " + appId;
        try {
            JSONObject ad = new JSONObject().put("type", format).put("text", text)
                    .put("html", page(text))
                    .put("animation", ANIMATIONS[Math.floorMod(appId + placementId, ANIMATIONS.length)]);
            if (!format.equals("push") && !format.equals("icon") && !isAdType(format))
                ad.put("info", page("This " + format + " ad was chosen for app " + appId + "."));
            return ad;
        } catch (JSONException e) {
            return null;
        }
    }

    static String optInText(AdConfig.EulaLanguage language) {
        return "[" + language + "] This app shows ads. Accept to let the ad network use this device's ad data.";
    }

    private static boolean isAdType(String format) {
        for (AdConfig.AdType type : AdConfig.AdType.values())
            if (type.name().equals(format))
                return true;
        return false;
    }

    private static String page(String line) {
        return "<html><body><p>" + line + "</p></body></html>";
    }
}
