/*
 * Variant of the HTML ad view for an ad that switches between a collapsed strip along the right
 * screen edge and an expanded state. The page reports changes through onExpand and onCollapse on
 * the same AdPerformActionsJSI bridge name. Each of these sets the expanded flag, notifies the
 * optional ExpandCallback and forwards to AdData. While expanded, close requests are ignored and
 * every touch is delivered; while collapsed, touches left of the strip are dropped. Actions run
 * directly through AdData instead of opening a dialog.
 */
package com.yandex.metrica.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;

import com.yandex.metrica.ads.utils.logger.AdLogger;

import org.json.JSONObject;

final class HtmlExpandableAdWebView extends HtmlAdWebView {

    private boolean expanded;
    private ExpandCallback expandCallback;

    HtmlExpandableAdWebView(final Context context) {
        super(context);
        expanded = false;

        // Starts disabled and stays so, since the overridden setter ignores calls; this class's
        // performActions never reads the flag anyway.
        actionsEnabled = false;
    }

    @Override
    protected String getTagPrefix() {
        return AdScripts.EXPANDABLE_AD_SCRIPT + AdScripts.EXPAND_ACTIONS_SCRIPT + super.getTagPrefix();
    }

    @Override
    void setActionsEnabled(boolean actionsEnabled) {

    }

    @Override
    Rect getViewRect() {
        // The only shown caller is the base performActions, which this class's bridge replaces.
        return null;
    }

    @Override
    void clearCloseColor() {
        extraCloseColor = null;
    }

    void setExpandCallback(final ExpandCallback callback) {
        expandCallback = callback;
    }

    @Override
    void close() {
        // While expanded, close does nothing, so the ad can close only after onCollapse has
        // cleared the flag.
        if (!expanded) {
            super.close();
        }
    }

    @SuppressLint("AddJavascriptInterface")
    @Override
    void addPerformActionsInterface(Context context) {
        addJavascriptInterface(new ExpandableAdPerformActionsJavascriptInterface(context), "AdPerformActionsJSI");
    }

    // While collapsed, only touches on the right-hand strip are passed on
    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        // With a screen width of 1080 and a collapsed width of 120, a collapsed view passes
        // touches at x 960 or more to super. A touch at x 959 returns false without calling super
        // at all, due to the short-circuit.
        return (expanded || event.getX() >= AdSizeUtils.getScreenWidth(getContext()) - AdSizeUtils.getCollapsedWidth(getContext())) && super.dispatchTouchEvent(event);
    }

    class ExpandableAdPerformActionsJavascriptInterface extends AdPerformActionsJavascriptInterface {

        ExpandableAdPerformActionsJavascriptInterface(final Context context) {
            super(context);
        }

        @Override
        @JavascriptInterface
        public void performActions(final String actionsJSON) {
            AdLogger.debug();

            resetAdState();
            try {
                // Invalid JSON or any failure inside perform is swallowed, so the page receives no
                // error.
                new AdData(new JSONObject(actionsJSON)).perform(getContext(), 0, actionListener);
            } catch (Exception ignored) {

            }
        }

        @JavascriptInterface
        public void onCollapse(final String actionsJSON) {
            AdLogger.debug();
            // The flag and callback are updated before parsing, so they take effect even when
            // actionsJSON is not valid JSON; the same holds in onExpand.
            expanded = false;
            if (expandCallback != null) {
                expandCallback.onCollapsed();
            }
            try {
                new AdData(new JSONObject(actionsJSON)).notifyCollapsed();
            } catch (Exception ignored) {
            }
        }

        @JavascriptInterface
        public void onExpand(final String actionsJSON) {
            AdLogger.debug();
            expanded = true;
            if (expandCallback != null) {
                expandCallback.onExpanded();
            }
            try {
                new AdData(new JSONObject(actionsJSON)).notifyExpanded();
            } catch (Exception ignored) {
            }
        }

        @Override
        @JavascriptInterface
        public String getBannerInfo() {
            return "{\"isDelicate\": true}";
        }

        @Override
        int getViewTypeByViewLocation(final Rect availableSpace) {
            // Returns -1 whatever the position, outside the 0 and 1 that the base method yields.
            return -1;
        }
    }

}
