package com.calnevel.assxqx4;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * Shows the ad page that it is started with in a WebView that fills it. The page may ask for a
 * calendar event through the JavaScript interface.
 */
public class BrowserActivity extends Activity {

    /**
     * The intent extra that carries the ad's HTML.
     */
    static final String EXTRA_PAGE = "page";
    /**
     * The page reaches PageInterface's methods through the global object named sdk.
     */
    static final String JS_INTERFACE = "sdk";

    // The intent that opens an ad's HTML page here.
    static Intent intentFor(Context context, String html) {
        return new Intent(context, BrowserActivity.class).putExtra(EXTRA_PAGE, html);
    }

    static void open(Context context, String html) {
        Intent intent = intentFor(context, html);
        // Starting an activity from a context that is not an Activity needs a new task.
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // JavaScript is needed for the page's scripts, including its calls into PageInterface.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new PageInterface(), JS_INTERFACE);
        webView.loadDataWithBaseURL(null, getIntent().getStringExtra(EXTRA_PAGE), "text/html", "UTF-8", null);
        setContentView(webView);
    }

    // What the ad's page may call
    final class PageInterface {
        @JavascriptInterface
        public void createCalendarEvent(final String json) {
            // JavaScript calls come on the bridge's thread; the intent is started on the UI thread.
            runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        // Any failure is logged and not reported back to the page.
                        CalendarEvent.addEventToCalendar(BrowserActivity.this, json);
                    } catch (Exception e) {
                        AdLog.error("createCalendarEvent failed", e);
                    }
                }
            });
        }
    }
}
