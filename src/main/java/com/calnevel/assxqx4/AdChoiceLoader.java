package com.calnevel.assxqx4;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * The one spec that every AdChoice badge reads: its sizes in pixels, its icon and the page that
 * its info dialog shows.
 */
final class AdChoiceLoader {

    /**
     * One spec is shared by every badge, made once under getInstance's lock.
     */
    private static AdChoiceLoader instance;

    private final float density;
    private final Bitmap icon;
    private String infoHtml;

    private AdChoiceLoader(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        Bitmap loaded = null;
        // The icon is read from a resource beside this class. If it is missing or fails to decode,
        // icon stays null and hasIcon reports false.
        try (InputStream in = AdChoiceLoader.class.getResourceAsStream("adchoice.png")) {
            if (in != null)
                loaded = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            AdLog.error("AdChoice icon", e);
        }
        icon = loaded;
    }

    /**
     * Makes the spec on the first call; a non-null infoHtml becomes the page of the info dialog.
     */
    static synchronized AdChoiceLoader getInstance(Context context, String infoHtml) {
        // The context of the first call fixes the density for all later badges.
        if (instance == null)
            instance = new AdChoiceLoader(context);
        // A null infoHtml keeps whatever page an earlier call set.
        if (infoHtml != null)
            instance.infoHtml = infoHtml;
        return instance;
    }

    private int px(float dp) {
        // Example: 20 dp at density 1.5 gives 30 px.
        return Math.round(dp * density);
    }

    int getCollapsedSize() {
        return px(20);
    }

    int getIconSize(boolean expanded) {
        return px(expanded ? 14 : 16);
    }

    int getIconMargin() {
        return px(2);
    }

    int getIconVerticalMargin() {
        return px(3);
    }

    int getExpandedWidth() {
        return px(90);
    }

    int getExpandedHeight() {
        return px(20);
    }

    int getTextLeftMargin() {
        return px(4);
    }

    int getTextBottomMargin() {
        return px(2);
    }

    int getTextRightMargin() {
        return px(4);
    }

    float getCornerRadius() {
        return px(6);
    }

    boolean hasIcon() {
        return icon != null;
    }

    Bitmap getIcon() {
        return icon;
    }

    String getInfoHtml() {
        return infoHtml;
    }
}
