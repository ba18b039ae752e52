/*
 * Tests AdView directly on a Robolectric activity, with a dynamic-proxy AdListener that records
 * each callback's name in order. The tests cover the default banner's size, text, badge and
 * animation, a tap that opens BrowserActivity, and a rich-media ad in a WebView. They also check
 * the refresh after REFRESH_AD seconds, fallbacks for unknown type, placement and animation
 * values, and the AdChoice badge's expand, auto-collapse and info dialog. Time is advanced on the
 * main looper's clock, so delayed posts run only when a test idles past them.
 */
package com.calnevel.assxqx4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.TextView;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdViewTest {

    private final List<String> calls = new ArrayList<String>();
    private Activity activity;
    private AdView view;

    @Before
    public void setUp() {
        AdConfig.setApiKey("k1");
        AdConfig.setAppId(42);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each call records the method's name; the Boolean from add is ignored because every
        // listener method returns void.
        AdListener listener = (AdListener) Proxy.newProxyInstance(AdListener.class.getClassLoader(),
                new Class<?>[] { AdListener.class }, (proxy, method, args) -> calls.add(method.getName()));
        view = new AdView(activity, listener);
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private static void idle(int seconds) {
        // idleFor moves the looper clock forward and runs each delayed post that falls due in that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * One onAdLoaded per ad put on screen, so this counts shown ads.
     */
    private int loads() {
        return Collections.frequency(calls, "onAdLoaded");
    }

    @Test
    public void bannerShowsItsAdAndOpensItOnATap() {
        view.loadAd();
        float density = activity.getResources().getDisplayMetrics().density;
        // On this screen the default type takes the 320 by 50 dp banner size.
        assertEquals(Math.round(320 * density), view.getLayoutParams().width);
        assertEquals(Math.round(50 * density), view.getLayoutParams().height);
        ViewGroup slot = (ViewGroup) view.getChildAt(0);
        TextView ad = (TextView) slot.getChildAt(0);
        // The test expects the text ad to include the configured app id 42.
        assertTrue(ad.getText().toString().contains("42"));
        assertTrue(slot.getChildAt(1) instanceof AdChoice);
        Animation in = slot.getAnimation();
        assertTrue(in instanceof AlphaAnimation || in instanceof TranslateAnimation);
        ad.performClick();
        assertEquals(Arrays.asList("onAdLoading", "onAdLoaded", "onAdClicked"), calls);
        assertEquals(BrowserActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // the next ad puts this one out with its own animation
        view.getAd();
        assertNotSame(slot, view.getChildAt(0));
        // The old slot gets an out animation of the same class as its in animation, but a new
        // instance.
        assertEquals(in.getClass(), slot.getAnimation().getClass());
        assertNotSame(in, slot.getAnimation());
    }

    @Test
    public void richMediaAdIsAPage() {
        view.setBannerType(AdViewBase.BANNER_TYPE_RICH_MEDIA);
        view.loadAd();
        WebView page = (WebView) ((ViewGroup) view.getChildAt(0)).getChildAt(0);
        assertNotNull(shadowOf(page).getLastLoadDataWithBaseURL());
    }

    @Test
    public void adRefreshesAfterRefreshAdSecondsUntilStopped() {
        view.loadAd();
        View first = view.getChildAt(0);
        // One second short of REFRESH_AD nothing has refreshed; one more second brings the second
        // ad.
        idle(AdViewBase.REFRESH_AD - 1);
        assertEquals(1, loads());
        idle(1);
        assertEquals(2, loads());
        // The replaced slot is removed, leaving a single child.
        assertEquals(1, view.getChildCount());
        assertNotSame(first, view.getChildAt(0));
        view.stopAd();
        // After stopAd a full interval passes with no new ad.
        idle(AdViewBase.REFRESH_AD);
        assertEquals(2, loads());
    }

    @Test
    public void unknownTypesFallBack() {
        // A fresh view shows the defaults; it needs no listener because nothing is loaded.
        AdView fresh = new AdView(activity, null);
        view.setBannerType("no-such-type");
        view.setPlacementType("no-such-placement");
        view.setBannerAnimation("no-such-animation");
        assertEquals(fresh.bannerType, view.bannerType);
        assertEquals(fresh.placementType, view.placementType);
        // An unknown animation falls back to one of the three known ones.
        assertTrue(Arrays.asList(AdViewBase.ANIMATION_TYPE_FADE, AdViewBase.ANIMATION_TYPE_LEFT_TO_RIGHT,
                AdViewBase.ANIMATION_TYPE_TOP_DOWN).contains(view.bannerAnimation));
        view.setBannerAnimation(AdViewBase.ANIMATION_TYPE_TOP_DOWN);
        assertEquals(AdViewBase.ANIMATION_TYPE_TOP_DOWN, view.bannerAnimation);
    }

    @Test
    public void adChoiceOpensClosesAfter8SecondsAndShowsItsInfo() {
        view.loadAd();
        AdChoice choice = (AdChoice) ((ViewGroup) view.getChildAt(0)).getChildAt(1);
        View collapsed = choice.getChildAt(0);
        View expanded = choice.getChildAt(1);
        collapsed.performClick();
        // Tapping the collapsed badge shows the expanded strip for 8 seconds: still visible at 7,
        // gone at 8.
        assertEquals(View.VISIBLE, expanded.getVisibility());
        idle(7);
        assertEquals(View.VISIBLE, expanded.getVisibility());
        idle(1);
        assertEquals(View.GONE, expanded.getVisibility());
        assertEquals(View.VISIBLE, collapsed.getVisibility());

        // closing the strip opens the info dialog and restarts the refresh countdown
        collapsed.performClick();
        // With R as REFRESH_AD: the ad loaded at 0, 8 seconds have passed, and this makes R-1, so
        // the first refresh is still due at R.
        idle(AdViewBase.REFRESH_AD - 9);
        // Tapping the strip opens the info dialog and calls onChoiceClosed, which moves the
        // refresh to R-1 plus R, that is 2R-1.
        expanded.performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info instanceof AdChoice.InfoDialog);
        assertTrue(info.isShowing());
        assertSame(collapsed.getVisibility(), View.VISIBLE);
        // Had the countdown not restarted, a second ad would have come one second after the close;
        // instead it comes only a full R later.
        idle(AdViewBase.REFRESH_AD - 1);
        assertEquals(1, loads());
        idle(1);
        assertEquals(2, loads());
    }
}
