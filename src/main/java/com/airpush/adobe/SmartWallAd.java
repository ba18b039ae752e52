/*
 * Bridges an Adobe AIR native extension to the ad SDK. The call method receives a command name and
 * a value from ActionScript. It either stores a setting in AdConfig or starts, stops or shows an
 * ad through one shared Main instance. Ad work is posted to the activity's UI thread, where each
 * banner is wrapped in a full-screen RelativeLayout added over the existing content view. SDK and
 * EULA callbacks arrive through the listener methods, and each is forwarded to ActionScript as an
 * asynchronous status event named after the callback.
 */
package com.airpush.adobe;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.calnevel.assxqx4.AdConfig;
import com.calnevel.assxqx4.AdConfig.AdType;
import com.calnevel.assxqx4.AdConfig.EulaLanguage;
import com.calnevel.assxqx4.AdListener;
import com.calnevel.assxqx4.AdView;
import com.calnevel.assxqx4.EulaListener;
import com.calnevel.assxqx4.Main;

public class SmartWallAd implements FREFunction, AdListener, EulaListener {

	private Activity mActivity;
	private AirpushExtensionContext extensionContext;
	/**
	 * Static, so banner state is shared by every SmartWallAd instance. A non-null value means the
	 * top banner has been built, and a second start is then skipped.
	 */
	private static AdView adView_top;
	private static AdView adView_bottom;
	/**
	 * Created by the first startad, stopad or showcachedad command, then reused by all later ones
	 * for the life of the process.
	 */
	private static Main airsdk = null;
	private RelativeLayout relativeLayoutTop;
	private RelativeLayout relativeLayoutBottom;
	/**
	 * Keeps the last caching flag received; the same value is also passed to AdConfig.
	 */
	private boolean isCachingEnabled;

	/**
	 * The dispatch runs on the UI thread. The type name is matched case-insensitively, so "Video"
	 * and "video" both start a video interstitial, and unknown names do nothing. Any exception
	 * thrown inside is caught and dropped.
	 */
	public void startAd(final String adtype) {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				try {

					Log.i("SDK", "StartAd : " + adtype);

					switch (adtype.toLowerCase()) {
					case "landing_page":
						airsdk.startInterstitialAd(
								AdConfig.AdType.landing_page, SmartWallAd.this);
						break;
					case "smartwall":
						airsdk.startInterstitialAd(AdConfig.AdType.smartwall,
								SmartWallAd.this);
						break;
					case "overlay":
						airsdk.startInterstitialAd(AdConfig.AdType.overlay,
								SmartWallAd.this);
						break;
					case "appwall":
						airsdk.startInterstitialAd(AdConfig.AdType.appwall,
								SmartWallAd.this);
						break;
					case "video":
						airsdk.startInterstitialAd(AdConfig.AdType.video,
								SmartWallAd.this);
						break;
					case "interstitial":
						airsdk.startInterstitialAd(AdConfig.AdType.interstitial,
								SmartWallAd.this);
						break;
					case "push":
						airsdk.startPushAd();
						break;
					// The banner and 360 helpers post their own runnable to the UI thread, so
					// these cases queue further work rather than building views at once.
					case "bannertop":
						startBannerTopAd();
						break;
					case "bannerbottom":
						startBannerBottomAd();
						break;
					case "360":
						start360Ad();
						break;
					case "icon":
						airsdk.startIconAd();
						break;
					default:
						break;
					}

				} catch (Exception e) {

				}
			}
		});
	}

	/**
	 * Only the two banners and the 360 ad can be removed here; other types, such as interstitials,
	 * fall to the default and nothing happens. The helpers themselves post the removal to the UI
	 * thread.
	 */
	private void stopAd(final String adtype) {

		switch (adtype.toLowerCase()) {
		case "bannertop":
			stopBannerTopAd();
			break;
		case "bannerbottom":
			stopBannerBottomAd();
			break;
		case "360":
			stop360Ad();
			break;
		default:
			break;
		}

	}

	private void start360Ad() {
		Log.i("SDK", "Start360");

		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				try {

					airsdk.start360BannerAd(mActivity, SmartWallAd.this);

				} catch (Exception e) {

				}

			}
		});
	}

	private void stop360Ad() {

		mActivity.runOnUiThread(new Runnable() {
			public void run() {

				try {

					airsdk.remove360BannerAd(mActivity, SmartWallAd.this);

				} catch (Exception e) {

				}

			}
		});
	}

	private void startBannerBottomAd() {

		mActivity.runOnUiThread(new Runnable() {

			public void run() {

				// While a bottom banner exists, a repeated start does nothing; stopBannerBottomAd
				// resets this to null to allow a new one.
				if (adView_bottom == null) {

					relativeLayoutBottom = new RelativeLayout(mActivity);
					adView_bottom = new AdView(mActivity, SmartWallAd.this);
					// The wrapper fills the screen, while the banner inside it only wraps its
					// content and is pinned to the bottom center by the rules below.
					RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT);

					RelativeLayout.LayoutParams relativeParamsAdView = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);

					relativeParamsAdView.addRule(
							RelativeLayout.ALIGN_PARENT_BOTTOM,
							RelativeLayout.TRUE);
					relativeParamsAdView.addRule(RelativeLayout.CENTER_HORIZONTAL,
							RelativeLayout.TRUE);

					relativeLayoutBottom.addView(adView_bottom,
							relativeParamsAdView);
					// id used by stopBannerBottomAd to find the banner again
					adView_bottom.setId(199);
					// addContentView adds the wrapper on top of the existing content instead of
					// replacing it.
					mActivity.addContentView(relativeLayoutBottom,
							relativeParams);
					adView_bottom.loadAd();
				}

			}
		});

	}

	public void stopBannerBottomAd() {

		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					if (adView_bottom != null) {
						// Finds the banner by the id set at start, removes it from its wrapper,
						// then removes the wrapper from its own parent, so both views leave the
						// screen. Only then is the static reference cleared, which lets a later
						// start rebuild the banner.
						AdView adview = mActivity.findViewById(199);
						ViewGroup parent = (ViewGroup) adview.getParent();
						parent.removeView(adview);
						((ViewGroup) parent.getParent()).removeView(parent);
						adView_bottom = null;
					}
				} catch (Exception e) {
				}

			}
		});

	}

	public void startBannerTopAd() {

		mActivity.runOnUiThread(new Runnable() {
			public void run() {

				// Same layout as the bottom banner, but aligned to the top of the wrapper and
				// tagged with a different id so each stop method finds its own banner.
				if (adView_top == null) {
					relativeLayoutTop = new RelativeLayout(mActivity);
					adView_top = new AdView(mActivity, SmartWallAd.this);
					RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT);

					RelativeLayout.LayoutParams relativeParamsAdView = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);

					relativeParamsAdView.addRule(RelativeLayout.ALIGN_PARENT_TOP,
							RelativeLayout.TRUE);
					relativeParamsAdView.addRule(RelativeLayout.CENTER_HORIZONTAL,
							RelativeLayout.TRUE);

					relativeLayoutTop.addView(adView_top, relativeParamsAdView);
					// id used by stopBannerTopAd to find the banner again
					adView_top.setId(99);
					mActivity.addContentView(relativeLayoutTop, relativeParams);
					adView_top.loadAd();
				}
			}
		});

	}

	public void stopBannerTopAd() {

		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					if (adView_top != null) {
						AdView adview = mActivity.findViewById(99);
						// The AdView and then its full-screen relativeLayoutTop leave the content view.
						ViewGroup parent = (ViewGroup) adview.getParent();
						parent.removeView(adview);
						((ViewGroup) parent.getParent()).removeView(parent);
						// Clearing the static reference lets startBannerTopAd build a fresh banner
						// next time.
						adView_top = null;
					}
				} catch (Exception e) {
				}

			}
		});

	}

	private void showCachedAd(final String adtype) {

		mActivity.runOnUiThread(new Runnable() {

			public void run() {
				// Starts as smartwall, so any name not listed below, for example "push" or
				// "bannertop", shows a cached smartwall ad.
				AdType value = AdType.smartwall;
				switch (adtype.toLowerCase()) {
				case "landing_page":
					value = AdType.landing_page;
					break;
				case "smartwall":
					value = AdType.smartwall;
					break;

				case "overlay":
					value = AdType.overlay;
					break;
				case "appwall":
					value = AdType.appwall;
					break;
				case "video":
					value = AdType.video;
					break;
				case "interstitial":
					value = AdType.interstitial;
					break;
				default:
					break;
				}

				try {
					airsdk.showCachedAd(value, SmartWallAd.this);
				} catch (Exception e1) {

					e1.printStackTrace();
				}

			}
		});
	}

	/**
	 * Entry point from ActionScript. args[0] is a command name matched case-insensitively, and
	 * args[1] is its value, read as a string, bool or int depending on the command. The first call
	 * casts the context and keeps its activity for all later UI work. The method always returns
	 * null. FRE conversion errors and IllegalStateException are printed, and that command has no
	 * effect.
	 */
	public FREObject call(FREContext context, FREObject[] args) {

		if (extensionContext == null) {
			extensionContext = (AirpushExtensionContext) context;
			mActivity = extensionContext.getActivity();
		}

		String key = "";

		try {
			key = args[0].getAsString();

			switch (key.toLowerCase()) {
			case "appkey":
				AdConfig.setApiKey(args[1].getAsString());
				break;

			case "test":
				AdConfig.setTestMode(args[1].getAsBool());
				break;

			case "appid":
				AdConfig.setAppId(args[1].getAsInt());
				break;

			case "placementid":
				AdConfig.setPlacementId(args[1].getAsInt());
				break;

			case "caching":
				isCachingEnabled = args[1].getAsBool();
				AdConfig.setCachingEnabled(isCachingEnabled);
				break;

			case "eulalang":
				AdConfig.setEulaLanguage(getEulaLanguage(args[1].getAsString()));
				break;

			case "startad":
				// Main is constructed once with the activity saved on the first call, and the same
				// instance serves all three ad commands.
				if (airsdk == null)
					airsdk = new Main(mActivity, SmartWallAd.this);
				startAd(args[1].getAsString());
				break;

			case "stopad":
				if (airsdk == null)
					airsdk = new Main(mActivity, SmartWallAd.this);
				stopAd(args[1].getAsString());
				break;

			case "showcachedad":
				if (airsdk == null)
					airsdk = new Main(mActivity, SmartWallAd.this);
				showCachedAd(args[1].getAsString());
				break;

			default:
				break;

			}
		} catch (IllegalStateException e1) {

			e1.printStackTrace();
		} catch (FRETypeMismatchException e1) {

			e1.printStackTrace();
		} catch (FREInvalidObjectException e1) {

			e1.printStackTrace();
		} catch (FREWrongThreadException e1) {

			e1.printStackTrace();
		}

		return null;

	}

	/**
	 * Compares enum names ignoring case, so "english" yields ENGLISH. A null or unknown name
	 * matches nothing and also falls back to ENGLISH.
	 */
	private EulaLanguage getEulaLanguage(String eulaLang) {

		for (EulaLanguage lang : EulaLanguage.values()) {
			if (lang.name().equalsIgnoreCase(eulaLang)) {
				return lang;
			}
		}
		return EulaLanguage.ENGLISH;
	}

	/**
	 * Each status event carries the callback name as its code and the payload as its level. Here
	 * the level is the ad type's string form, or "null" if no type is given.
	 */
	@Override
	public void onAdCached(AdType adType) {
		extensionContext.dispatchStatusEventAsync("onAdCached", ""+adType);

	}

	@Override
	public void onAdClicked() {
		extensionContext.dispatchStatusEventAsync("onAdClicked", "");

	}

	@Override
	public void onAdClosed() {
		extensionContext.dispatchStatusEventAsync("onAdClosed", "");

	}

	@Override
	public void onAdExpanded() {
		extensionContext.dispatchStatusEventAsync("onAdExpanded", "");

	}

	@Override
	public void onAdLoaded() {
		extensionContext.dispatchStatusEventAsync("onAdLoaded", "");

	}

	@Override
	public void onAdLoading() {
		extensionContext.dispatchStatusEventAsync("onAdLoading", "");

	}

	/**
	 * Only the message reaches ActionScript; errorType is not forwarded.
	 */
	@Override
	public void onError(ErrorType errorType, String message) {
		extensionContext.dispatchStatusEventAsync("onError", message);

	}

	@Override
	public void optinResult(boolean accepted) {
		// Sends "true" or "false" as the level.
		extensionContext.dispatchStatusEventAsync("optinResult", ""+accepted);
	}

	@Override
	public void showingEula() {
		extensionContext.dispatchStatusEventAsync("showingEula", "");

	}
}
