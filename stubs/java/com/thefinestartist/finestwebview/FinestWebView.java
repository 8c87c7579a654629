// Stand-in for FinestWebView: Builder.show(url) opens the URL in FinestWebViewActivity, a WebView
// screen, with the WebView settings the builder was given.
package com.thefinestartist.finestwebview;

import android.content.Context;
import android.content.Intent;

public class FinestWebView {
    public static class Builder {
        private final Context context;
        private boolean javaScript;
        private boolean wideViewPort;
        private boolean overviewMode;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The flag is ignored, since this stub has no icon menu, while FinestWebView shows or
         * hides its toolbar icons by it.
         */
        public Builder showIconMenu(boolean show) {
            return this;
        }

        public Builder webViewJavaScriptEnabled(boolean enabled) {
            javaScript = enabled;
            return this;
        }

        public Builder webViewUseWideViewPort(boolean use) {
            wideViewPort = use;
            return this;
        }

        public Builder webViewLoadWithOverviewMode(boolean overview) {
            overviewMode = overview;
            return this;
        }

        public void show(String url) {
            context.startActivity(new Intent(context, FinestWebViewActivity.class)
                    .putExtra(FinestWebViewActivity.URL, url)
                    .putExtra(FinestWebViewActivity.JAVASCRIPT, javaScript)
                    .putExtra(FinestWebViewActivity.WIDE_VIEW_PORT, wideViewPort)
                    .putExtra(FinestWebViewActivity.OVERVIEW_MODE, overviewMode));
        }
    }
}
