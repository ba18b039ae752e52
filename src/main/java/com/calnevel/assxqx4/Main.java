/*
 * Serves every ad format from AdConfig values snapshotted when the object is built. When the
 * listener is also an EulaListener, the constructor shows a one-time opt-in dialog and keeps the
 * answer in SharedPreferences. Each format goes through request, which reports NO_AD_AVAILABLE and
 * returns null when nothing comes back. Interstitials open BrowserActivity, or are kept per type
 * until showCachedAd, while push ads become a notification and icon ads a pinned shortcut, both
 * opening BrowserActivity. At most one 360 banner exists per Main at a time.
 */
package com.calnevel.assxqx4;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calnevel.assxqx4.AdConfig.AdType;
import com.calnevel.assxqx4.AdConfig.EulaLanguage;

import java.util.EnumMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The SDK's entry point. It keeps the AdConfig values of the moment it is made.
 */
public class Main {

    /**
     * The preferences file and the key that stores the opt-in answer.
     */
    private static final String PREFERENCES = "ad_sdk";
    private static final String OPT_IN = "opt_in";
    /**
     * The id of the notification channel for push ads.
     */
    private static final String CHANNEL = "ads";

    private final Activity activity;
    private final AdListener listener;
    /**
     * These initializers run once, when Main is constructed, so later AdConfig changes do not
     * reach this instance.
     */
    private final String apiKey = AdConfig.getApiKey();
    private final int appId = AdConfig.getAppId();
    private final int placementId = AdConfig.getPlacementId();
    private final boolean testMode = AdConfig.isTestMode();
    private final boolean cachingEnabled = AdConfig.isCachingEnabled();
    private final EulaLanguage eulaLanguage = AdConfig.getEulaLanguage();
    /**
     * Holds at most one ad per type, so caching a second ad of a type replaces the first unseen.
     */
    private final Map<AdType, JSONObject> cachedAds = new EnumMap<AdType, JSONObject>(AdType.class);
    private AdView banner360;

    public Main(Activity activity, AdListener listener) {
        this.activity = activity;
        this.listener = listener;
        if (listener instanceof EulaListener)
            askOptIn((EulaListener) listener);
    }

    // Asked once on this device: the answer is kept.
    private void askOptIn(final EulaListener eulaListener) {
        final SharedPreferences preferences = activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        // Any stored answer, accept or decline, skips the dialog for good.
        if (preferences.contains(OPT_IN))
            return;
        DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Accept stores true and Decline stores false; with setCancelable(false) the
                // dialog cannot be dismissed without one of them.
                boolean accepted = which == DialogInterface.BUTTON_POSITIVE;
                preferences.edit().putBoolean(OPT_IN, accepted).apply();
                eulaListener.optinResult(accepted);
            }
        };
        new AlertDialog.Builder(activity).setMessage(AdServer.optInText(eulaLanguage)).setCancelable(false)
                .setPositiveButton("Accept", answer).setNegativeButton("Decline", answer).show();
        // showingEula fires right after the dialog opens, before any answer; optinResult comes
        // later from the click handler.
        eulaListener.showingEula();
    }

    private JSONObject request(String format, AdListener adListener) {
        JSONObject ad = AdServer.request(format, apiKey, appId, placementId, testMode);
        if (ad == null)
            adListener.onError(AdListener.ErrorType.NO_AD_AVAILABLE, "No " + format + " ad for this app");
        return ad;
    }

    public void startInterstitialAd(AdType type, AdListener adListener) {
        // onAdLoading is reported before the request, so a failure shows as onAdLoading followed
        // by onError.
        adListener.onAdLoading();
        JSONObject ad = request(type.name(), adListener);
        if (ad == null)
            return;
        // Reads the snapshot, so caching must be enabled before this Main was made.
        if (cachingEnabled) {
            cachedAds.put(type, ad);
            adListener.onAdCached(type);
        } else {
            show(ad, adListener);
        }
    }

    public void showCachedAd(AdType type, AdListener adListener) {
        // remove makes each cached ad showable once; a second call for the type finds nothing and
        // reports NO_CACHED_AD.
        JSONObject ad = cachedAds.remove(type);
        if (ad == null)
            adListener.onError(AdListener.ErrorType.NO_CACHED_AD, "No cached " + type + " ad");
        else
            show(ad, adListener);
    }

    private void show(JSONObject ad, AdListener adListener) {
        BrowserActivity.open(activity, ad.optString("html"));
        // onAdLoaded follows startActivity at once rather than waiting for the page.
        adListener.onAdLoaded();
    }

    public void startPushAd() {
        JSONObject ad = request("push", listener);
        if (ad == null)
            return;
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        // Creating a channel whose id already exists keeps a single channel, so this is repeated
        // on every push.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Ads", NotificationManager.IMPORTANCE_DEFAULT));
        // Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent and swaps its
        // extras to the newest page.
        PendingIntent page = PendingIntent.getActivity(activity, 0, BrowserActivity.intentFor(activity, ad.optString("html")),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new Notification.Builder(activity, CHANNEL)
                .setSmallIcon(android.R.drawable.ic_dialog_info).setContentTitle(ad.optString("text"))
                .setContentIntent(page).setAutoCancel(true).build();
        // The fixed id 1 makes a new push replace the previous notification instead of adding
        // another.
        manager.notify(1, notification);
    }

    public void startIconAd() {
        JSONObject ad = request("icon", listener);
        ShortcutManager shortcuts = activity.getSystemService(ShortcutManager.class);
        // When the launcher cannot pin shortcuts, nothing is shown and no callback is made,
        // although the ad was already requested.
        if (ad == null || shortcuts == null || !shortcuts.isRequestPinShortcutSupported())
            return;
        // A shortcut intent needs an action, hence ACTION_VIEW.
        Intent page = BrowserActivity.intentFor(activity, ad.optString("html")).setAction(Intent.ACTION_VIEW);
        // The fixed id icon_ad means a repeat request names the same shortcut.
        shortcuts.requestPinShortcut(new ShortcutInfo.Builder(activity, "icon_ad").setShortLabel(ad.optString("text"))
                .setIcon(Icon.createWithResource(activity, android.R.drawable.star_big_on)).setIntent(page).build(), null);
    }

    // One medium rectangle, centred over the activity's content.
    public void start360BannerAd(Activity activity, AdListener adListener) {
        // A second start while a banner exists is ignored, without any callback.
        if (banner360 != null)
            return;
        banner360 = new AdView(activity, adListener);
        // The type is set before loadAd so init sizes the view as a medium rectangle.
        banner360.setBannerType(AdViewBase.BANNER_TYPE_MEDIUM_RECTANGLE);
        activity.addContentView(banner360, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        banner360.loadAd();
    }

    public void remove360BannerAd(Activity activity, AdListener adListener) {
        if (banner360 == null)
            return;
        // The refresh is stopped before the view leaves its parent.
        banner360.stopAd();
        ((ViewGroup) banner360.getParent()).removeView(banner360);
        // Clearing the field lets the next start360BannerAd build a new banner.
        banner360 = null;
        adListener.onAdClosed();
    }
}
