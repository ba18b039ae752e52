/*
 * Drives the SmartWallAd function through AirHost as ActionScript would, and checks AdConfig
 * values, started activities, views, notifications, shortcuts and the status event stream. Each
 * event line is "code level", so a callback with an empty level appears with a trailing space, as
 * in "onAdLoading ". Configuration keys write AdConfig, while startad, showcachedad and stopad run
 * ads whose callbacks arrive as events. The opt-in dialog appears on the first ad call of a fresh
 * host whose device has no stored answer, so most tests read only the events after showingEula.
 */
package com.airpush.adobe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.view.View;
import android.view.ViewGroup;

import com.calnevel.assxqx4.AdConfig;
import com.calnevel.assxqx4.AdView;
import com.calnevel.assxqx4.BrowserActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SmartWallAdTest {

	private AirHost host;

	@Before
	public void setUp() throws Exception {
		// A new host per test resets SmartWallAd's static fields and AdConfig, so tests do not
		// share an SDK instance.
		host = new AirHost();
	}

	/**
	 * Without appid the request fails, as noAppIdGivesAnError shows.
	 */
	private void configure() {
		host.call("appkey", "k1");
		host.call("appid", 42);
	}

	private Intent nextStarted() {
		return shadowOf(host.activity).getNextStartedActivity();
	}

	private static void assertBrowser(Intent intent) {
		assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
	}

	// events after the opt-in's showingEula
	private List<String> adEvents() {
		List<String> events = host.events();
		// With no showingEula event, indexOf gives -1 and the whole list is returned.
		return events.subList(events.indexOf("showingEula ") + 1, events.size());
	}

	@Test
	public void configurationKeysSetTheSdk() {
		host.call("appkey", "k1");
		host.call("test", true);
		host.call("appid", 42);
		host.call("placementid", 7);
		host.call("caching", true);
		// The lower-case name english selects ENGLISH.
		host.call("eulalang", "english");
		assertEquals("k1", AdConfig.getApiKey());
		assertTrue(AdConfig.isTestMode());
		assertEquals(42, AdConfig.getAppId());
		assertEquals(7, AdConfig.getPlacementId());
		assertTrue(AdConfig.isCachingEnabled());
		assertEquals(AdConfig.EulaLanguage.ENGLISH, AdConfig.getEulaLanguage());
	}

	@Test
	public void valueOfTheWrongKindIsCaughtAndIgnored() {
		// A String for appid is rejected and the reset value 0 stays; an unknown language leaves
		// ENGLISH.
		host.call("appid", "42");
		assertEquals(0, AdConfig.getAppId());
		host.call("eulalang", "klingon");
		assertEquals(AdConfig.EulaLanguage.ENGLISH, AdConfig.getEulaLanguage());
	}

	@Test
	public void interstitialOpensTheAdPage() {
		configure();
		host.call("startad", "smartwall");
		// No onError between loading and loaded, and the page is opened in BrowserActivity.
		assertEquals(Arrays.asList("onAdLoading ", "onAdLoaded "), adEvents());
		assertBrowser(nextStarted());
	}

	@Test
	public void cachedInterstitialIsShownOnce() {
		configure();
		// Caching is turned on before startad, and the ad is then kept rather than shown.
		host.call("caching", true);
		host.call("startad", "video");
		assertEquals(Arrays.asList("onAdLoading ", "onAdCached video"), adEvents());
		assertNull(nextStarted());
		host.call("showcachedad", "video");
		assertBrowser(nextStarted());
		host.call("showcachedad", "video");
		// The second showcachedad finds nothing, and the error message arrives as the event's
		// level.
		assertEquals(Arrays.asList("onAdLoading ", "onAdCached video", "onAdLoaded ", "onError No cached video ad"),
				adEvents());
	}

	@Test
	public void noAppIdGivesAnError() {
		host.call("appkey", "k1");
		// The app id is still 0, so the request fails and no activity starts.
		host.call("startad", "interstitial");
		assertEquals(Arrays.asList("onAdLoading ", "onError No interstitial ad for this app"), adEvents());
		assertNull(nextStarted());
	}

	@Test
	public void bannersStartOnceAndStop() {
		configure();
		host.call("startad", "bannertop");
		// The repeat bannertop is ignored, so only two loading and loaded pairs follow.
		host.call("startad", "bannertop");
		host.call("startad", "bannerbottom");
		// The top and bottom banners carry the ids 99 and 199.
		assertTrue(host.activity.findViewById(99) instanceof AdView);
		assertTrue(host.activity.findViewById(199) instanceof AdView);
		assertEquals(Arrays.asList("onAdLoading ", "onAdLoaded ", "onAdLoading ", "onAdLoaded "), adEvents());
		host.call("stopad", "bannertop");
		host.call("stopad", "bannerbottom");
		assertNull(host.activity.findViewById(99));
		assertNull(host.activity.findViewById(199));
	}

	@Test
	public void banner360IsAMediumRectangleUntilStopped() {
		configure();
		host.call("startad", "360");
		host.call("startad", "360");
		ViewGroup content = host.activity.findViewById(android.R.id.content);
		// addContentView appends, so the banner is the content frame's last child.
		View banner = content.getChildAt(content.getChildCount() - 1);
		assertTrue(banner instanceof AdView);
		float density = host.activity.getResources().getDisplayMetrics().density;
		// A medium rectangle is 300 by 250 dp, converted with the screen density.
		assertEquals(Math.round(300 * density), banner.getLayoutParams().width);
		assertEquals(Math.round(250 * density), banner.getLayoutParams().height);
		host.call("stopad", "360");
		assertNull(banner.getParent());
		// One loading and loaded pair despite two starts, then onAdClosed from the stop.
		assertEquals(Arrays.asList("onAdLoading ", "onAdLoaded ", "onAdClosed "), adEvents());
	}

	@Test
	public void pushAndIconAds() {
		configure();
		host.call("startad", "push");
		host.call("startad", "icon");
		NotificationManager notifications = host.activity.getSystemService(NotificationManager.class);
		// The push gives a single notification, and it, like the pinned shortcut, opens
		// BrowserActivity.
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());
		assertBrowser(shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent());
		ShortcutManager shortcuts = host.activity.getSystemService(ShortcutManager.class);
		assertBrowser(shortcuts.getPinnedShortcuts().get(0).getIntent());
	}

	@Test
	public void optInIsAskedOnceAndAnswered() throws Exception {
		host.call("eulalang", "english");
		// With no key or app id set the push request fails, yet the opt-in dialog is still shown.
		host.call("startad", "push");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The opt-in text names the chosen language.
		assertTrue(shadowOf(dialog).getMessage().toString().contains("ENGLISH"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AirHost.idle();
		// showingEula comes before the ad error, and optinResult only after the click.
		assertEquals(Arrays.asList("showingEula ", "onError No push ad for this app", "optinResult true"), host.events());

		// A second host resets static state but not the stored preference, so the answer already
		// given skips the dialog.
		AirHost again = new AirHost();
		again.call("startad", "push");
		assertFalse(again.events().contains("showingEula "));
	}

	@Test
	public void callbacksReachActionScript() {
		configure();
		host.call("startad", "bannertop");
		AlertDialog optIn = ShadowAlertDialog.getLatestAlertDialog();
		// Declining gives optinResult false and lets the banner's callbacks continue.
		optIn.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AirHost.idle();
		ViewGroup banner = host.activity.findViewById(99);
		// The banner's first child is its slot, whose first child is the clickable ad content.
		ViewGroup slot = (ViewGroup) banner.getChildAt(0);
		slot.getChildAt(0).performClick();
		assertBrowser(nextStarted());
		assertEquals(Arrays.asList("showingEula ", "onAdLoading ", "onAdLoaded ", "optinResult false", "onAdClicked "),
				host.events());
	}
}
