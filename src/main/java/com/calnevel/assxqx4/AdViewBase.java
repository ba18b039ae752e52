/*
 * Abstract FrameLayout base for ad views. It holds shared type, placement, size and event
 * constants, the current animation, placement and banner-type settings and the display size, and
 * declares the loading, parsing, sizing and timer steps each subclass implements. The three
 * setters accept only values equal to strings decoded from this class's byte table; null or other
 * input logs a warning and falls back to a decoded default. createAnimation turns the stored
 * animation setting into an entry or exit Animation, or null.
 */
package com.calnevel.assxqx4;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import org.json.JSONObject;

/**
 * Base class for ad views.
 */
abstract class AdViewBase extends FrameLayout {

    /**
     * Source for decodeString. The setters and createAnimation also take single entries of it as
     * arguments, so an edit here shifts both decoded bytes and the slices other calls read.
     */
    private static final byte[] encodedText = {
            (byte) 22, (byte) 61, (byte) 120, (byte) 47, (byte) -8, (byte) 0, (byte) 13,
            (byte) -22, (byte) 20, (byte) -6, (byte) -17, (byte) 18, (byte) -10,
            (byte) -3, (byte) 0, (byte) 11, (byte) 17, (byte) 14, (byte) -1, (byte) -12,
            (byte) 4, (byte) -8, (byte) -72, (byte) 86, (byte) -15, (byte) -6, (byte) 15,
            (byte) -13, (byte) -47, (byte) -27, (byte) -9, (byte) -2, (byte) 4, (byte) 11,
            (byte) -9, (byte) -15, (byte) 18, (byte) -14, (byte) -3, (byte) 16, (byte) -20, (byte) 12,
            (byte) -8, (byte) 4, (byte) -8, (byte) -16, (byte) 18, (byte) -5, (byte) 3,
            (byte) -13, (byte) 5, (byte) -3, (byte) 17, (byte) 14,
            (byte) -1, (byte) -12, (byte) 4, (byte) -8, (byte) -72, (byte) 65, (byte) -2,
            (byte) 12, (byte) -1, (byte) -10, (byte) 12, (byte) -83, (byte) 83, (byte) 4,
            (byte) -10, (byte) -12, (byte) -44, (byte) -27, (byte) 4, (byte) 5, (byte) -16,
            (byte) 12, (byte) 0, (byte) 0, (byte) -12, (byte) 10, (byte) -12, (byte) -9,
            (byte) 10, (byte) -6, (byte) 0, (byte) -18, (byte) 4, (byte) 10, (byte) 7,
            (byte) -10, (byte) 17, (byte) 14,
            (byte) -1, (byte) -12, (byte) 4, (byte) -8, (byte) -72, (byte) 71, (byte) -4,
            (byte) 3, (byte) -3, (byte) 0, (byte) 11, (byte) -59, (byte) -27, (byte) 36,
            (byte) 7, (byte) -22, (byte) 10, (byte) -4, (byte) -6, (byte) -69, (byte) 64,
            (byte) 12, (byte) -6, (byte) 3, (byte) -13, (byte) 18, (byte) -12, (byte) 5,
            (byte) -2, (byte) -79, (byte) 83, (byte) 4, (byte) -10, (byte) -12, (byte) -44,
            (byte) -27, (byte) -2, (byte) 1, (byte) -1, (byte) 36, (byte) 7, (byte) -22,
            (byte) 10, (byte) -4, (byte) -6, (byte) -69, (byte) 65, (byte) -2, (byte) 12,
            (byte) -1, (byte) -10, (byte) 12, (byte) -83, (byte) 83, (byte) 4, (byte) -10,
            (byte) -12, (byte) -44, (byte) -27, (byte) 0, (byte) 9, (byte) -14,
            (byte) -6, (byte) 0, (byte) 9, (byte) 4, (byte) -14, (byte) 14,
            (byte) -1, (byte) -16, (byte) 2, (byte) 0, (byte) 16, (byte) -6,
            (byte) 2, (byte) 0, (byte) 36, (byte) 7, (byte) -22, (byte) 10,
            (byte) -4, (byte) -6, (byte) -69, (byte) 79, (byte) -5, (byte) -12,
            (byte) 1, (byte) 1, (byte) 7, (byte) -9, (byte) 8, (byte) 5, (byte) -85,
            (byte) 83, (byte) 4, (byte) -10, (byte) -12, (byte) -70, (byte) 69,
            (byte) 8, (byte) 2, (byte) -83, (byte) 81, (byte) -10, (byte) -7,
            (byte) 4, (byte) -73, (byte) 76, (byte) -9, (byte) -2, (byte) 4,
            (byte) -9, (byte) -40, (byte) -27, (byte) -10, (byte) -7, (byte) 4,
            (byte) -10, (byte) 13, (byte) -9, (byte) -2, (byte) 4, (byte) -9,
            (byte) 4, (byte) -3, (byte) -4, (byte) 4, (byte) -10, (byte) -2,
            (byte) 19, (byte) -2, (byte) 1, (byte) 9
    };
    /**
     * Not final, and mixed into decoder arguments by bitwise OR: with 4, key | 0x13 is 23 and key
     * | 0x29 is 45. Changing it changes which strings the setters and createAnimation compare
     * against.
     */
    private static int key = 4;

    // Published Ad Animations
    public static final String ANIMATION_TYPE_FADE = "fade";
    public static final String ANIMATION_TYPE_LEFT_TO_RIGHT = "left_to_right";
    public static final String ANIMATION_TYPE_TOP_DOWN = "top_down";

    static final int BACKGROUND_COLOR_DEFAULT = 0;
    static final int TEXT_COLOR_DEFAULT = -1;
    static final int REFRESH_AD = 30;

    // Published Ads Types
    public static final String BANNER_TYPE_ABSTRACT_SMALL = "ABS";
    public static final String BANNER_TYPE_ABSTRACT_LARGE = "ABL";
    public static final String BANNER_TYPE_VIDEO = "video";
    public static final String BANNER_TYPE_IN_APP_AD = "inappad";
    public static final String BANNER_TYPE_RICH_MEDIA = "rich_media";
    public static final String BANNER_TYPE_MEDIUM_RECTANGLE = "medium_rectangle";

    // Private Ads Types
    protected static final String BANNER_TYPE_IMAGE = "image";
    protected static final String BANNER_TYPE_TEXT = "text";

    // Published Ad Placement Type
    public static final String PLACEMENT_TYPE_INLINE = "inline";
    public static final String PLACEMENT_TYPE_INTERSTITIAL = "interstitial";

    // Private Ad Action Type
    static final String AD_TYPE_BAU = "BAU";
    static final String AD_TYPE_BACC = "BACC";
    static final String AD_TYPE_BACM = "BACM";

    // Private Ad Events Type
    protected static final int EVENT_BANNER_CLICK = 13;
    protected static final int EVENT_BANNER_IMPRESSION = 14;
    protected static final int EVENT_BANNER_ERROR = 89;

    static final int BANNER_WIDTH_MOBILE = 320;
    static final int BANNER_HEIGHT_MOBILE = 50;
    static final int BANNER_WIDTH_TABLET = 728;
    static final int BANNER_HEIGHT_TABLET = 90;
    static final int BANNER_MEDIUM_RECTANGLE_WIDTH = 300;
    static final int BANNER_MEDIUM_RECTANGLE_HEIGHT = 250;

    // Test Mode
    protected boolean isTestMode = AdConfig.isTestMode();

    // Ad Animation
    protected String bannerAnimation;

    // Ad Placement Type (inline/interstitial)
    protected String placementType = decodeString(33, 210, encodedText[6]);

    // Banner Type (ABS, ABL, medium_rectangle .. etc)
    protected String bannerType = decodeString(32, 152, encodedText[6]);

    // Ad height,width etc
    protected int cWidth;
    /**
     * cWidth and cHeight start at 0, and in this class they change only through setWidth and
     * setHeight, which accept any value, negative included.
     */
    protected int cHeight;

    // Ad Event Interface
    interface AdEventListener {
        void onAdEvent();
    }

    // Set Ad Banner Animation
    public void setBannerAnimation(String type) {
        // The three accepted strings use the same decoder arguments as the three branches of
        // createAnimation, so both places must change together. The fallback equals the first
        // branch, the alpha fade.
        if (type != null && (type.equals(decodeString(encodedText[105] - 1, 160, encodedText[39]))
                || type.equals(decodeString(26, encodedText[18], encodedText[79]))
                || type.equals(decodeString(key | 0x1b, key | 0x4a, encodedText[162])))) {
            bannerAnimation = type;
        } else {
            // Concatenating type prints "null" for null input rather than throwing.
            AdLog.warn(decodeString(encodedText[26], key | 0x60, key | 0x29) + type);
            bannerAnimation = decodeString(encodedText[105] - 1, 160, encodedText[39]);
        }
    }

    // Sets the type of Ad placement, ex inline, interstitial etc
    public void setPlacementType(String type) {
        // Two accepted values. The fallback reuses the placementType initialiser's decoder
        // arguments, so a rejected value restores the default.
        if (type != null && (type.equals(decodeString(33, 210, encodedText[6]))
                || type.equals(decodeString(-encodedText[29], 67, encodedText[6])))) {
            placementType = type;
        } else {
            AdLog.warn(decodeString(encodedText[5], encodedText[5] | 0xa3, key | 0x29) + type);
            placementType = decodeString(33, 210, encodedText[6]);
        }
    }

    // Sets the banner display type
    public void setBannerType(String type) {
        // Six accepted values. As with placement, the fallback reuses the bannerType initialiser's
        // decoder arguments, so unknown or null input resets to the default type.
        if (type != null && (type.equals(decodeString(32, 152, encodedText[6]))
                || type.equals(decodeString(key | 0x13, (key | 0x13) + 2, encodedText[152]))
                || type.equals(decodeString(key | 0x19, 201, key))
                || type.equals(decodeString(encodedText[105], 146, key | 0x31))
                || type.equals(decodeString(encodedText[105], key | 0x9a, key | 0x31))
                || type.equals(decodeString(34, key | 0x90, encodedText[5])))) {
            // Accepted types are logged at debug level before being stored; rejected ones get a
            // warning instead.
            AdLog.debug(decodeString(encodedText[11], encodedText[3], encodedText[3] & 0xf3) + type);
            bannerType = type;
        } else {
            AdLog.warn(decodeString(encodedText[11], encodedText[11] | 0x6c, key | 0x29) + type);
            bannerType = decodeString(32, 152, encodedText[6]);
        }
    }

    // Each subclass must implement these methods
    protected abstract void parseAd(JSONObject adJson, String adType);

    protected abstract void resizeBanner(int width, int height);

    protected abstract void updateTimer(int interval);

    protected abstract void loadBannerAd();

    protected abstract void loadRichMediaAd();

    /**
     * The only step declared to throw a checked exception, so callers must catch or propagate it.
     */
    protected abstract void init() throws Exception;

    public abstract void loadAd();

    protected abstract int getAdWidth();

    protected abstract int getAdHeight();

    protected abstract void getAd();

    public abstract void stopAd();

    public AdViewBase(Activity context) {
        super(context);
    }

    protected AdViewBase(Context context) {
        super(context);
    }

    public AdViewBase(Context context, AttributeSet attributes) {
        super(context, attributes);
    }

    // Creates the ad out/in animation
    protected Animation createAnimation(boolean out) {
        // Returns null when bannerAnimation is null, as it is until setBannerAnimation runs, or
        // when it matches none of the three decoded names, so callers must handle null. Fade out
        // takes 700 ms and fade in 1200 ms; every slide takes 900 ms with acceleration.
        Animation currentAnimation = null;
        if (out) {
            if (bannerAnimation != null && bannerAnimation.equals(decodeString(encodedText[105] - 1, 160, encodedText[39]))) {
                currentAnimation = new AlphaAnimation(1.0f, 0.0f);
                currentAnimation.setDuration(700);
            } else if (bannerAnimation != null && bannerAnimation.equals(decodeString(26, encodedText[18], encodedText[79]))) {
                // Exit slide moves X from 0 to +1.0 parent widths, so with a 320 px parent the ad
                // ends 320 px to the right, outside the parent.
                currentAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, +1.0f,
                        Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);

                currentAnimation.setDuration(900);
                currentAnimation.setInterpolator(new AccelerateInterpolator());
            } else if (bannerAnimation != null && bannerAnimation.equals(decodeString(key | 0x1b, key | 0x4a, encodedText[162]))) {
                // Exit drop moves Y one parent height downward.
                currentAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                        Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, +1.0f);

                currentAnimation.setDuration(900);
                currentAnimation.setInterpolator(new AccelerateInterpolator());
            }
        } else {
            if (bannerAnimation != null && bannerAnimation.equals(decodeString(encodedText[105] - 1, 160, encodedText[39]))) {
                currentAnimation = new AlphaAnimation(0.0f, 1.0f);
                currentAnimation.setDuration(1200);
            } else if (bannerAnimation != null && bannerAnimation.equals(decodeString(26, encodedText[18], encodedText[79]))) {
                // Starts at -1.0, one parent width to the left, and slides to 0, so entry and exit
                // both move left to right.
                currentAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0,
                        Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
                currentAnimation.setDuration(900);
                currentAnimation.setInterpolator(new AccelerateInterpolator());
            } else if (bannerAnimation != null && bannerAnimation.equals(decodeString(key | 0x1b, key | 0x4a, encodedText[162]))) {
                // Starts one parent height above and slides down to 0, matching the downward exit.
                currentAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                        Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0);

                currentAnimation.setDuration(900);
                currentAnimation.setInterpolator(new AccelerateInterpolator());
            }
        }
        return currentAnimation;
    }

    // Set the display width of ad banner
    public void setWidth(int width) {
        // Stores the value without requesting layout, so it takes effect only where a subclass
        // reads cWidth.
        AdLog.debug(decodeString(24, encodedText[15], encodedText[105] - 1) + width);
        cWidth = width;
    }

    // Set the display height of ad banner
    public void setHeight(int height) {
        AdLog.debug(decodeString(key | 0x13, -encodedText[184], encodedText[105] - 1) + height);
        cHeight = height;
    }

    // decodes a string from encodedText
    private static String decodeString(int i, int i1, int i2) {
        // Output length is 39 - i bytes and the first byte is 118 - i2. Each later byte is the
        // previous plus the next table entry plus 1, read from index i1 + 5 because k is bumped
        // before each read. For setWidth's message, i is 24 and entry 15 is 11, so 15 bytes come
        // out, consuming entries 16 through 29.
        int k = i1 + 4;
        byte[] bs = encodedText;
        int j = 39 - i;
        int n = 118 - i2;
        byte[] bs2 = new byte[j];
        int i3 = j - 1;
        int i4;
        if (bs == null) {
            i4 = 0;
            n = n + k + 1;
        } else {
            i4 = 0;
        }
        while (true) {
            k++;
            bs2[i4] = (byte) n;
            if (i4 == i3) {
                return new String(bs2, 0).intern();
            }
            byte b = bs[k];
            i4++;
            n = b + n + 1;
        }
    }
}
