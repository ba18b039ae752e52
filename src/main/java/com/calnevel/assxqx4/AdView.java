/*
 * Runs one banner slot on the main thread. loadAd sizes the view from the banner type and reports
 * onAdLoading, then getAd asks AdServer for an ad. parseAd keeps the JSON, takes its type and
 * animation, passes its info page to AdChoiceLoader and builds a text or WebView ad. show swaps
 * that ad in over the previous one and reports onAdLoaded. Every parsed ad schedules the shared
 * refresh Runnable, which calls getAd again, so the cycle repeats until stopAd or detachment
 * removes the pending post.
 */
package com.calnevel.assxqx4;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.json.JSONObject;

/**
 * A banner: asks the network for an ad of its type, shows it with its animation and an AdChoice
 * badge, opens its page on a tap and refreshes it every REFRESH_AD seconds.
 */
public class AdView extends AdViewBase implements AdChoice.AdChoiceListener {

    private final AdListener listener;
    /**
     * A main-looper Handler lets refreshes be posted and cancelled as one Runnable, so
     * removeCallbacks(refresh) always finds the pending one.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            getAd();
        }
    };
    /**
     * The last parsed ad, read later by loadBannerAd, loadRichMediaAd and show.
     */
    private JSONObject ad;
    /**
     * The slot on screen, which the next show animates out and removes.
     */
    private View current;

    public AdView(Activity context, AdListener listener) {
        super(context);
        this.listener = listener;
    }

    // The size follows the banner type, which may be set after construction.
    @Override
    protected void init() throws Exception {
        // Width and height are read from bannerType here, so a type set before loadAd, as Main
        // does for the 360 banner, decides the size.
        setWidth(getAdWidth());
        setHeight(getAdHeight());
        resizeBanner(cWidth, cHeight);
    }

    @Override
    public void loadAd() {
        try {
            init();
        } catch (Exception e) {
            AdLog.error("AdView init failed", e);
        }
        // onAdLoading comes before the request, even when init has failed.
        listener.onAdLoading();
        getAd();
    }

    @Override
    protected void getAd() {
        JSONObject json = AdServer.request(bannerType, AdConfig.getApiKey(), AdConfig.getAppId(),
                AdConfig.getPlacementId(), isTestMode);
        // A null reply reports NO_AD_AVAILABLE and schedules nothing, so refreshing stops until
        // getAd or loadAd is called again.
        if (json == null)
            listener.onError(AdListener.ErrorType.NO_AD_AVAILABLE, "No " + bannerType + " banner for this app");
        else
            parseAd(json, bannerType);
    }

    @Override
    protected void parseAd(JSONObject adJson, String adType) {
        ad = adJson;
        // The reply's type wins when it has one; otherwise the requested type is kept.
        setBannerType(adJson.optString("type", adType));
        setBannerAnimation(adJson.optString("animation", null));
        AdChoiceLoader.getInstance(getContext(), adJson.optString("info", null));
        if (BANNER_TYPE_RICH_MEDIA.equals(bannerType))
            loadRichMediaAd();
        else
            loadBannerAd();
        // The timer starts only after the new ad is on screen.
        updateTimer(REFRESH_AD);
    }

    @Override
    protected void loadBannerAd() {
        TextView text = new TextView(getContext());
        text.setText(ad.optString("text"));
        text.setTextColor(TEXT_COLOR_DEFAULT);
        text.setBackgroundColor(BACKGROUND_COLOR_DEFAULT);
        text.setGravity(Gravity.CENTER);
        show(text);
    }

    @Override
    protected void loadRichMediaAd() {
        WebView page = new WebView(getContext());
        page.loadDataWithBaseURL(null, ad.optString("html"), "text/html", "UTF-8", null);
        show(page);
    }

    // Puts the new ad in over the old one, each with its animation, with the badge at top right.
    private void show(View content) {
        // Text and rich ads both open the reply's html field on a tap.
        final String html = ad.optString("html");
        content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked();
                BrowserActivity.open(getContext(), html);
            }
        });
        FrameLayout slot = new FrameLayout(getContext());
        slot.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The AdChoice badge sits over the content in the slot's top end corner and reports back
        // through this view's listener methods.
        slot.addView(new AdChoice(getContext(), this),
                new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        if (current != null) {
            Animation out = createAnimation(true);
            if (out != null)
                current.startAnimation(out);
            // a view removed while it animates is drawn until its animation ends
            removeView(current);
        }
        addView(slot, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        Animation in = createAnimation(false);
        if (in != null)
            slot.startAnimation(in);
        current = slot;
        // onAdLoaded is reported once the slot is added, not when a WebView finishes loading.
        listener.onAdLoaded();
    }

    @Override
    protected void resizeBanner(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // With no LayoutParams yet, new ones are set; otherwise the existing ones are changed in
        // place, which keeps whatever parent type they have.
        if (params == null) {
            setLayoutParams(new LayoutParams(width, height));
        } else {
            params.width = width;
            params.height = height;
            setLayoutParams(params);
        }
    }

    // Schedules the next ad, replacing any pending one.
    @Override
    protected void updateTimer(int interval) {
        handler.removeCallbacks(refresh);
        // The interval is in seconds; the long literal makes the product a long, so 45 gives 45000
        // ms.
        handler.postDelayed(refresh, interval * 1000L);
    }

    @Override
    public void stopAd() {
        handler.removeCallbacks(refresh);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAd();
    }

    @Override
    protected int getAdWidth() {
        if (BANNER_TYPE_MEDIUM_RECTANGLE.equals(bannerType))
            return px(BANNER_MEDIUM_RECTANGLE_WIDTH);
        return px(isTablet() ? BANNER_WIDTH_TABLET : BANNER_WIDTH_MOBILE);
    }

    @Override
    protected int getAdHeight() {
        if (BANNER_TYPE_MEDIUM_RECTANGLE.equals(bannerType))
            return px(BANNER_MEDIUM_RECTANGLE_HEIGHT);
        return px(isTablet() ? BANNER_HEIGHT_TABLET : BANNER_HEIGHT_MOBILE);
    }

    private boolean isTablet() {
        // The screen counts as a tablet when its width in dp reaches the tablet banner width.
        return getResources().getConfiguration().screenWidthDp >= BANNER_WIDTH_TABLET;
    }

    private int px(int dp) {
        // Rounds dp times density, so 50 dp at density 1.5 gives 75 px.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    // AdChoice reports only its close.
    @Override
    public void onChoiceToggled(boolean expanded) {
    }

    // The ad that the user asked about stays a full interval.
    @Override
    public void onChoiceClosed() {
        // Restarting the countdown gives the ad the user asked about a full REFRESH_AD seconds
        // from the close.
        updateTimer(REFRESH_AD);
    }
}
