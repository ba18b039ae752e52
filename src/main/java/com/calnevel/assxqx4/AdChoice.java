/*
 * Shows a small translucent ad-choice badge that switches between a collapsed icon and an expanded
 * strip of text plus icon, and opens an information dialog from the expanded strip. The
 * constructor builds both layouts from sizes, margins and the icon held by the AdChoiceLoader
 * instance, and leaves only the collapsed one visible. A tap on the collapsed layout expands it
 * and schedules hideRunnable to collapse it after 8000 ms. A tap on the expanded layout cancels
 * that timer, collapses, shows InfoDialog and informs the listener. Log messages, labels, colours
 * and addresses come from decodeString over byte tables.
 */
package com.calnevel.assxqx4;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class AdChoice extends LinearLayout implements View.OnClickListener {

    /**
     * Source bytes for the outer decodeString. The constructor and onClick also pass single
     * entries of it as decoder arguments, so editing any entry can change both a string's bytes
     * and which slice and length other calls decode.
     */
    private static final byte[] encodedText = {
            (byte) 80, (byte) 125, (byte) 61, (byte) 126, (byte) 41, (byte) -4, (byte) 13, (byte) -75,
            (byte) 77, (byte) -2, (byte) 16, (byte) 3, (byte) -74, (byte) 71, (byte) 13, (byte) 1,
            (byte) -2, (byte) 12, (byte) -2, (byte) 3, (byte) 51, (byte) -9, (byte) 0, (byte) 23,
            (byte) -7, (byte) 9, (byte) -3, (byte) -67, (byte) 77, (byte) 9, (byte) -4, (byte) 13,
            (byte) -75, (byte) 77, (byte) -2, (byte) 16, (byte) 3, (byte) 55, (byte) -17, (byte) 6,
            (byte) 15, (byte) 8, (byte) -7, (byte) 10, (byte) 3, (byte) -74, (byte) 83, (byte) -8,
            (byte) 4, (byte) 22, (byte) 1, (byte) 4, (byte) -9, (byte) 3, (byte) -64, (byte) 77,
            (byte) 9, (byte) -74, (byte) 72, (byte) 1, (byte) 4, (byte) -61, (byte) 71, (byte) 13,
            (byte) 1, (byte) -2, (byte) 12, (byte) 25, (byte) 11, (byte) 12, (byte) -10, (byte) 9,
            (byte) -3, (byte) -67, (byte) 84, (byte) 6, (byte) -5, (byte) 17, (byte) -17, (byte) 6,
            (byte) 26, (byte) -85, (byte) 84, (byte) 3, (byte) 1, (byte) 1, (byte) -2, (byte) 26,
            (byte) 39, (byte) -29, (byte) 41, (byte) 11, (byte) -2, (byte) -2, (byte) 6, (byte) 18
    };
    private static int key = 216;

    /**
     * Must be an Activity, because onClick casts it for InfoDialog; a ClassCastException there is
     * caught and logged by onClick's catch block. LinkClient also starts its browser intents
     * through it.
     */
    private Context context;
    private LinearLayout expandedLayout;
    private LinearLayout collapsedLayout;
    /**
     * Loader singleton fetched once in the constructor. Sizes, margins and the icon are read from
     * it only while building the views, while the corner radius is read again on each expanding
     * click and the info HTML on each dialog.
     */
    private AdChoiceLoader spec;
    /**
     * May be null; onClick checks it before calling onChoiceClosed.
     */
    private AdChoiceListener listener;

    // collapses the expanded layout back to the icon
    Runnable hideRunnable = new Runnable() {

        @Override
        public void run() {
            // Restores the plain white, 70 percent opaque look, because expanding replaced this
            // view's background with the rounded drawable and setBackgroundColor swaps that
            // drawable out again.
            expandedLayout.setVisibility(GONE);
            setBackgroundColor(Color.WHITE);
            setAlpha(0.7F);
            collapsedLayout.setVisibility(VISIBLE);
        }
    };

    /**
     * Builds the collapsed and expanded layouts and attaches this view as click listener to both.
     * Nothing is posted to the handler here, so the collapse timer starts only from onClick.
     */
    public AdChoice(Context context, AdChoiceListener listener) throws NullPointerException {
        super(context);

        // init state
        AdLog.debug(decodeString(encodedText[10], encodedText[41], encodedText[6]));
        this.context = context;
        this.listener = listener;
        this.spec = AdChoiceLoader.getInstance(context, null);

        // background
        this.setBackgroundColor(Color.WHITE);
        this.setAlpha(0.7F);

        // --- collapsed layout ---
        collapsedLayout = new LinearLayout(context);
        collapsedLayout.setBackgroundColor(Color.WHITE);
        collapsedLayout.setAlpha(0.7F);
        // Square collapsed badge: width and height are both getCollapsedSize().
        collapsedLayout.setLayoutParams(new LayoutParams(spec.getCollapsedSize(), spec.getCollapsedSize()));

        // icon image
        ImageView icon = new ImageView(context);
        // getIconSize(false) sizes the collapsed icon and getIconSize(true) the expanded one, each
        // square; here getIconMargin() applies on all four sides.
        LayoutParams ip = new LayoutParams(spec.getIconSize(false), spec.getIconSize(false));
        ip.setMargins(spec.getIconMargin(), spec.getIconMargin(), spec.getIconMargin(), spec.getIconMargin());
        icon.setLayoutParams(ip);
        icon.setBackgroundColor(Color.TRANSPARENT);
        // Without a loader icon, the ImageView keeps its size and transparent background but shows
        // nothing.
        if (spec != null && spec.hasIcon())
            icon.setImageBitmap(spec.getIcon());

        // add views
        collapsedLayout.addView(icon);

        // --- expanded layout --
        expandedLayout = new LinearLayout(context);
        expandedLayout.setBackgroundColor(Color.WHITE);
        expandedLayout.setAlpha(0.7F);
        expandedLayout.setLayoutParams(new LayoutParams(spec.getExpandedWidth(), spec.getExpandedHeight()));

        // text view
        TextView text = new TextView(context);
        LayoutParams tp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tp.leftMargin = spec.getTextLeftMargin();
        tp.bottomMargin = spec.getTextBottomMargin();
        tp.rightMargin = spec.getTextRightMargin();
        text.setLayoutParams(tp);
        // Caps the label width at 50 ems; longer text wraps onto more lines.
        text.setMaxEms(50);
        // The label bytes come from the outer decodeString, with entries 74, 25 and 49 of the
        // table as arguments.
        text.setText(decodeString(encodedText[74], encodedText[25], encodedText[49]));
        // Sized in scaled pixels, so the label follows the user's font-size setting.
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0F);
        text.setTextColor(Color.BLACK);

        // icon image
        ImageView icon2 = new ImageView(context);
        // The expanded icon gets vertical margins from getIconVerticalMargin() and only a right
        // margin, so it sits directly after the text.
        LayoutParams ip2 = new LayoutParams(spec.getIconSize(true), spec.getIconSize(true));
        ip2.topMargin = spec.getIconVerticalMargin();
        ip2.bottomMargin = spec.getIconVerticalMargin();
        ip2.rightMargin = spec.getIconMargin();
        icon2.setLayoutParams(ip2);
        icon2.setBackgroundColor(Color.TRANSPARENT);
        if (spec != null && spec.hasIcon())
            icon2.setImageBitmap(spec.getIcon());

        // add views
        expandedLayout.addView(text);
        expandedLayout.addView(icon2);
        // Starts GONE, so the badge first shows only the collapsed icon and takes its size.
        expandedLayout.setVisibility(View.GONE);

        // --- both ---
        collapsedLayout.setOnClickListener(this);
        // One listener serves both layouts, and onClick tells them apart by reference, so clicks
        // on any other view fall through both branches and do nothing.
        expandedLayout.setOnClickListener(this);

        // add views
        this.addView(collapsedLayout);
        // Both children sit in this horizontal LinearLayout, but only one is visible at a time,
        // and GONE drops the hidden one from layout.
        this.addView(expandedLayout);
    }

    @Override
    public void onClick(View view) {
        // Any exception from the steps below is logged and the click is dropped. Examples are a
        // ClassCastException when context is not an Activity, or a null handler when the view is
        // detached.
        try {
            if (view == collapsedLayout) {

                AdLog.debug(decodeString(encodedText[22], -encodedText[76], encodedText[40] - 1));

                // make round corner
                GradientDrawable roundedBackground = new GradientDrawable();
                roundedBackground.setShape(GradientDrawable.RECTANGLE);
                roundedBackground.setColor(Color.WHITE);
                // GradientDrawable reads these as x/y pairs for top-left, top-right, bottom-right
                // and bottom-left, so only the bottom-left corner is rounded. A radius of 8 gives
                // that corner an 8 px curve each way.
                float[] radii = new float[]{
                        0, 0,
                        0, 0,
                        0, 0,
                        spec.getCornerRadius(), spec.getCornerRadius()
                };
                roundedBackground.setCornerRadii(radii);

                // apply round corner
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // setBackground exists from API 16, and older releases use the deprecated
                    // setter. The same drawable goes on both this view and the expanded layout;
                    // collapsing puts a plain white colour back on this view only.
                    expandedLayout.setBackground(roundedBackground);
                    setBackground(roundedBackground);
                } else {
                    expandedLayout.setBackgroundDrawable(roundedBackground);
                    setBackgroundDrawable(roundedBackground);
                }
                expandedLayout.setVisibility(View.VISIBLE);
                // Hiding the collapsed icon means it can't be tapped again while expanded. Because
                // the other branch removes the task and the timer consumes it, at most one
                // collapse is pending at a time.
                collapsedLayout.setVisibility(View.GONE);

                // hide after 8 sec
                getHandler().postDelayed(hideRunnable, 8000);

            } else if (view == expandedLayout) {

                // The pending collapse is cancelled before collapsing by hand. Otherwise, tapping
                // at 3 s and re-expanding at 5 s would let the old task collapse the new expansion
                // at 8 s, only 3 s in.
                AdLog.debug(decodeString(63, encodedText[22], encodedText[25]));

                // hide itself
                getHandler().removeCallbacks(hideRunnable);
                expandedLayout.setVisibility(View.GONE);
                setBackgroundColor(Color.WHITE);
                setAlpha(0.7F);
                collapsedLayout.setVisibility(View.VISIBLE);

                // open choice info
                new InfoDialog((Activity) context).show();

                // inform listener
                if (listener != null) {
                    // Only onChoiceClosed is called, and only after the dialog has been shown.
                    listener.onChoiceClosed();
                }

            }
        } catch (Exception ex) {
            AdLog.error(decodeString(33, -encodedText[24], encodedText[22]), ex);
        }
    }

    // region - custom info dialog --
    final class InfoDialog extends Dialog {

        /**
         * Byte table for the dialog's own decodeString, separate from the outer table. The
         * constructor also takes single entries of it as decoder arguments.
         */
        private static final byte[] encodedText = {
                (byte) 6, (byte) 11, (byte) 38, (byte) -2, (byte) -24, (byte) -11, (byte) -28, (byte) 4,
                (byte) -29, (byte) -9, (byte) -10, (byte) 3, (byte) 14, (byte) -22, (byte) 4, (byte) -30,
                (byte) -7, (byte) 58, (byte) -68, (byte) -23, (byte) -4, (byte) -10, (byte) -52, (byte) -14,
                (byte) -15, (byte) 3, (byte) -46, (byte) -11, (byte) -11, (byte) -11,
                (byte) -11, (byte) -11, (byte) -48, (byte) -17, (byte) 4, (byte) -24,
                (byte) 2, (byte) -25, (byte) -12, (byte) 60, (byte) -32, (byte) -42,
                (byte) -29, (byte) 3, (byte) -10, (byte) 57, (byte) -44, (byte) -46,
                (byte) -29, (byte) 6, (byte) -24, (byte) -13, (byte) 0, (byte) -21,
                (byte) -1, (byte) -16, (byte) -4, (byte) 60, (byte) -77, (byte) -34,
                (byte) 78, (byte) -44, (byte) -51, (byte) -20, (byte) -9, (byte) -16,
                (byte) -9, (byte) 0, (byte) -23, (byte) -11, (byte) -7, (byte) 43,
                (byte) 0, (byte) -11, (byte) -63, (byte) -12, (byte) -21, (byte) 2,
                (byte) -26, (byte) 55, (byte) -62, (byte) -19, (byte) -20, (byte) -9,
                (byte) -16, (byte) -9, (byte) 0, (byte) 47, (byte) -64, (byte) -23,
                (byte) -9, (byte) 51, (byte) -61, (byte) -26, (byte) 54, (byte) -69,
                (byte) -16, (byte) -1, (byte) -12, (byte) -30, (byte) 63, (byte) -69,
                (byte) -23, (byte) -4, (byte) -10
        };
        /**
         * key & 0x35 gives 33 with this value; that is the first argument for the fallback address
         * below, yielding a 38-byte string.
         */
        private static int key = 235;

        private final Activity activity;

        /**
         * Builds the whole dialog in the constructor: a 50 dp header, a footer holding an OK
         * button, and a WebView between them. show() is left to the caller.
         */
        protected InfoDialog(Activity activity) {
            super(activity, android.R.style.Theme_Holo_Dialog_MinWidth);
            this.activity = activity;

            // Outside taps don't close the dialog, but the back key still cancels it.
            this.setCanceledOnTouchOutside(false);
            this.setCancelable(true);
            // Window features must be requested before content is set, which is why this precedes
            // the setContentView call at the end.
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);

            // Loaded only when the loader supplies no info HTML.
            final String url = decodeString(key & 0x35, encodedText[52], -encodedText[95]);
            // Converts dp to pixels: at a density of 2.0 the header is 100 px tall and the button
            // margins are 60 px by 20 px.
            final float scale = activity.getResources().getDisplayMetrics().density;

            // root
            RelativeLayout rootLayout = new RelativeLayout(activity);
            rootLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // header
            LinearLayout header = new LinearLayout(activity);
            // Ids 10 and 11 exist so the WebView's ABOVE and BELOW rules can refer to the footer
            // and header, so the two must differ.
            header.setId(10);
            RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (50 * scale));
            headerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            header.setLayoutParams(headerParams);
            header.setBackgroundColor(Color.DKGRAY);

            // title
            TextView tv = new TextView(activity);
            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            titleParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            tv.setLayoutParams(titleParams);
            tv.setText(decodeString(-encodedText[40], 18, encodedText[2]));
            // API 23 added the single-argument setTextAppearance; older releases need the Context
            // overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                tv.setTextAppearance(android.R.style.TextAppearance_DialogWindowTitle);
            else
                // noinspection deprecation
                tv.setTextAppearance(activity, android.R.style.TextAppearance_DialogWindowTitle);
            tv.setTextColor(Color.parseColor(decodeString(encodedText[36], -encodedText[53], encodedText[52])));
            tv.setGravity(Gravity.CENTER);

            // add views
            header.addView(tv);

            // footer
            LinearLayout footer = new LinearLayout(activity);
            footer.setId(11);
            footer.setBackgroundColor(Color.DKGRAY);
            RelativeLayout.LayoutParams footerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            footerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            footer.setLayoutParams(footerParams);

            // ok button
            Button okButton = new Button(activity);
            // Shows the decoded button label with its own letter case.
            okButton.setAllCaps(false);
            // Fills the footer width inside 30 dp side and 10 dp vertical margins; the footer's
            // WRAP_CONTENT height is these margins plus the button's own height.
            LinearLayout.LayoutParams okButtonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            okButtonParams.setMargins((int) (30 * scale), (int) (10 * scale), (int) (30 * scale), (int) (10 * scale));
            okButton.setLayoutParams(okButtonParams);
            okButton.setText(decodeString(encodedText[52], -encodedText[19], -encodedText[40]));
            okButton.setBackgroundColor(Color.parseColor(decodeString(encodedText[36], -encodedText[40], encodedText[52])));
            okButton.setTextColor(Color.WHITE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                okButton.setTextAppearance(android.R.style.TextAppearance_Medium);
            else
                // noinspection deprecation
                okButton.setTextAppearance(activity, android.R.style.TextAppearance_Medium);

            // add views
            footer.addView(okButton);

            // web view
            WebView webView = new WebView(activity);
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT)
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            RelativeLayout.LayoutParams wlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // Both rules anchor to the ids set above, so the WebView's MATCH_PARENT fills only the
            // gap between header and footer.
            wlp.addRule(RelativeLayout.ABOVE, footer.getId());
            wlp.addRule(RelativeLayout.BELOW, header.getId());
            webView.setLayoutParams(wlp);
            webView.getSettings().setDefaultTextEncodingName(decodeString(encodedText[52], -encodedText[8], encodedText[91] - 1));
            // File and content access are turned off. The version checks match the API levels
            // where each setting appeared: 11 for content, 16 for the file-URL pair.
            webView.getSettings().setAllowFileAccess(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                webView.getSettings().setAllowContentAccess(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                webView.getSettings().setAllowFileAccessFromFileURLs(false);
                webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            }
            webView.setWebChromeClient(new WebChromeClient());
            // Every navigation the page starts goes through LinkClient, which sends it to an
            // external app instead of loading it here.
            webView.setWebViewClient(new LinkClient());
            webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
            // Loader HTML takes precedence and loads with a null base URL. Its MIME type and
            // encoding are decoded strings, the encoding from the same arguments as the default
            // encoding set above.
            if (spec.getInfoHtml() != null && !spec.getInfoHtml().isEmpty())
                webView.loadDataWithBaseURL(null, spec.getInfoHtml(), decodeString(encodedText[7], 27, 81), decodeString(encodedText[52], -encodedText[8], encodedText[91] - 1), null);
            else
                webView.loadUrl(url);

            // add views
            rootLayout.addView(header);
            rootLayout.addView(footer);
            rootLayout.addView(webView);

            // ok button click
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only closes the dialog; no listener is told.
                    dismiss();
                }
            });

            // Set last, after every child and layout rule is in place.
            this.setContentView(rootLayout);
        }

        // opens every link outside of the dialog
        private final class LinkClient extends WebViewClient {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Hands the link to whatever app handles ACTION_VIEW, and NEW_TASK lets the launch
                // work from a non-Activity context. A missing handler or an unparsable URL is
                // swallowed.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception ignore) {
                }
                // Returning true stops the WebView from loading the link itself, so the dialog
                // keeps its page whether or not the launch succeeded.
                return true;
            }
        }

        // decodes a string from encodedText
        private static String decodeString(int i, int i1, int i2) {
            // Output length is i + 5 bytes and the first byte is i2 + 35. Each later byte is the
            // previous one minus the next table entry minus 11, read from index 68 - 2 * i1
            // upward. For the fallback address, i is 33 and entry 52 is 0, so 38 bytes come out,
            // consuming entries 68 through 104, the table's last.
            byte[] bs = encodedText;
            int n = i2 + 35;
            int k = 68 - i1 * 2;
            int j = i + 5;
            byte[] bs2 = new byte[j];
            int i4;
            int i5;
            if (bs == null) {
                i4 = 0;
                i5 = k;
                i5++;
                n = -k + n - 11;
            } else {
                i4 = 0;
                i5 = k;
            }
            while (true) {
                bs2[i4] = (byte) n;
                if (++i4 == j) {
                    // With hibyte 0, this String constructor maps each byte to a char from 0 to
                    // 255, and intern() returns the pooled copy, so equal results are the same
                    // instance.
                    return new String(bs2, 0).intern();
                }
                byte b = bs[i5];
                i5++;
                n = -b + n - 11;
            }
        }
    }
    // endregion

    // region - decodeString
    // decodes a string from encodedText
    private static String decodeString(int i, int i1, int i2) {
        // Output length is 31 - i2 bytes and the first byte is 83 - 2 * i1. Each later byte adds
        // the next table entry, from index i + 4 upward, minus 4 to the previous, with the (byte)
        // cast keeping the low 8 bits. For the constructor's log message, entries 10, 41 and 6 are
        // 16, 8 and 13, giving 18 bytes from entries 20 through 36. An i2 of 31 or more throws.
        byte[] bs = encodedText;
        int k = i + 4;
        int n = 83 - i1 * 2;
        int j = 31 - i2;
        byte[] bs2 = new byte[j];
        int i3 = j - 1;
        int i4;
        if (bs == null) {
            i4 = 0;
            n = k + n - 4;
            k++;
        } else {
            i4 = 0;
        }
        while (true) {
            bs2[i4] = (byte) n;
            if (i4 == i3) {
                return new String(bs2, 0).intern();
            }
            i4++;
            n = bs[k] + n - 4;
            k++;
        }
    }
    // endregion

    interface AdChoiceListener {
        void onChoiceToggled(boolean expanded);

        void onChoiceClosed();
    }

}
