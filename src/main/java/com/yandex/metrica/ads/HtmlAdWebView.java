/*
 * Hosts an HTML ad in a web view and exposes a JavaScript bridge named AdPerformActionsJSI,
 * through which the page asks for actions. Each performActions call first dismisses the dialog
 * opened by the previous call. Then, only if actionsEnabled is set, it resets ad state and opens a
 * new dialog sized to the view's visible rectangle, with a view type chosen by whether the view
 * sits high or low on screen. A configuration change dismisses the current dialog through
 * stopAdActivity before the superclass handles it.
 */
package com.yandex.metrica.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.yandex.metrica.ads.utils.DisplayUtils;
import com.yandex.metrica.ads.utils.logger.AdLogger;

import java.lang.ref.WeakReference;

class HtmlAdWebView extends BaseAdWebView {

    AbstractAdDialog.DialogListener actionListener;

    /**
     * Volatile because setActionsEnabled writes it on the view side while performActions reads it,
     * and the WebView calls JavaScript bridge methods on its own thread rather than the UI thread.
     */
    volatile boolean actionsEnabled;

    HtmlAdWebView(final Context context) {
        super(context);

        actionsEnabled = true;
    }

    @Override
    void initialize(Context context) {
        super.initialize(context);

        // The bridge is registered after the superclass setup; subclasses swap in a different
        // bridge under the same name by overriding addPerformActionsInterface.
        addPerformActionsInterface(context);
    }

    void setActionsEnabled(boolean actionsEnabled) {
        this.actionsEnabled = actionsEnabled;
    }

    void setActionListener(AbstractAdDialog.DialogListener actionListener) {
        this.actionListener = actionListener;
    }

    @SuppressLint("AddJavascriptInterface")
    void addPerformActionsInterface(Context context) {
        addJavascriptInterface(new AdPerformActionsJavascriptInterface(context), "AdPerformActionsJSI");
    }

    @Override
    protected String getTagPrefix() {
        // The action scripts go in front of the superclass prefix, and a subclass override
        // prepends its own scripts in front of these.
        return AdScripts.HTML_AD_SCRIPT + AdScripts.PERFORM_ACTIONS_SCRIPT + super.getTagPrefix();
    }

    Rect getViewRect() {
        return DisplayUtils.getVisibleRect(this);
    }

    @Override
    protected void onConfigurationChanged(final Configuration newConfig) {
        AdLogger.debug();
        // Dismisses the dialog before the superclass reacts, so a dialog placed for the old screen
        // geometry does not outlive the change.
        stopAdActivity();
        super.onConfigurationChanged(newConfig);
    }

    void stopAdActivity() {
        // Looks the bridge up by the same name used at registration; the instanceof check also
        // fails on a null result, and then nothing is dismissed.
        final Object adPerformActionsJavascriptInterface = getJavascriptInterface("AdPerformActionsJSI");
        if (adPerformActionsJavascriptInterface instanceof AdPerformActionsJavascriptInterface) {
            ((AdPerformActionsJavascriptInterface) adPerformActionsJavascriptInterface).stopActivity();
        }
    }

    protected void resetAdState() {
        adState.reset();
    }

    class AdPerformActionsJavascriptInterface {

        final WeakReference<Context> contextRef;
        // We need to dismiss any previous currentAction
        AbstractAdDialog currentAction;

        AdPerformActionsJavascriptInterface(final Context context) {
            contextRef = new WeakReference<Context>(context);
            currentAction = null;
        }

        @JavascriptInterface
        public void performActions(final String actionsJSON) {
            AdLogger.debug();

            // Dismissal comes before the enabled check, so a call while actions are disabled still
            // closes the previous dialog without opening a new one.
            DisplayUtils.dismissDialog(currentAction);

            if (!actionsEnabled) {
                AdLogger.debug();
                return;
            }

            resetAdState();
            clearCloseColor();

            // One rectangle serves both as the dialog's available space and as the input for
            // choosing the view type.
            final Rect availableSpace = getViewRect();

            currentAction = AdDialogFactory.create(
                    contextRef.get(),
                    availableSpace,
                    actionListener,
                    buildPerformActionsExtras(),
                    actionsJSON,
                    getViewTypeByViewLocation(availableSpace)
            );
        }

        @JavascriptInterface
        public String getBannerInfo() {
            return "{\"isDelicate\": false}";
        }

        Bundle buildPerformActionsExtras() {
            Bundle result = new Bundle();
            // The close color is added only when set, so otherwise the dialog gets an empty
            // bundle.
            if (extraCloseColor != null) {
                result.putInt("extra_close_color", extraCloseColor);
            }
            return result;
        }

        void stopActivity() {
            DisplayUtils.dismissDialog(currentAction);
            AdLogger.debug();
        }

        // 1 when the view's center lies in the upper half of the screen, otherwise 0
        int getViewTypeByViewLocation(final Rect availableSpace) {
            final Context context = getContext();
            // For a 1920-pixel-high screen and a center at y 600: bottom is 1320 and top is 600,
            // so the result is 1. A center exactly at mid-screen also gives 1, because the test
            // uses >=.
            final int bottom = DisplayUtils.getScreenHeight(context) - availableSpace.centerY();
            final int top = availableSpace.centerY();
            return bottom >= top ? 1 : 0;
        }
    }

}
