/*
 * Stand-in for AgentWeb (com.just.agentweb), which no registry reachable here serves: just the
 * members MainActivity uses, handing on to android.webkit.WebView.
 */
package com.just.agentweb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class AgentWeb {

    private final WebView mWebView;
    private final JsAccessEntrace mJsAccessEntrace;
    private final IAgentWebSettings mAgentWebSettings;

    private AgentWeb(CommonBuilder builder) {
        mWebView = new WebView(builder.mActivity);
        final WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        if (builder.mWebChromeClient != null) {
            mWebView.setWebChromeClient(builder.mWebChromeClient);
        }
        if (builder.mJsName != null) {
            addJavascriptInterface(builder.mJsName, builder.mJsObject);
        }
        builder.mViewGroup.addView(mWebView, builder.mLayoutParams);
        mJsAccessEntrace = new JsAccessEntrace(mWebView);
        mAgentWebSettings = new IAgentWebSettings() {
            @Override
            public WebSettings getWebSettings() {
                return webSettings;
            }
        };
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    private void addJavascriptInterface(String name, Object object) {
        mWebView.addJavascriptInterface(object, name);
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    public JsAccessEntrace getJsAccessEntrace() {
        return mJsAccessEntrace;
    }

    public IAgentWebSettings getAgentWebSettings() {
        return mAgentWebSettings;
    }

    public static class AgentBuilder {
        private final Activity mActivity;

        AgentBuilder(Activity activity) {
            mActivity = activity;
        }

        public IndicatorBuilder setAgentWebParent(ViewGroup viewGroup, ViewGroup.LayoutParams layoutParams) {
            return new IndicatorBuilder(new CommonBuilder(mActivity, viewGroup, layoutParams));
        }
    }

    public static class IndicatorBuilder {
        private final CommonBuilder mCommonBuilder;

        IndicatorBuilder(CommonBuilder commonBuilder) {
            mCommonBuilder = commonBuilder;
        }

        /**
         * This stub has no progress indicator, so this call only hands the builder on. AgentWeb
         * itself shows a progress bar over the page unless the indicator is closed.
         */
        public CommonBuilder closeIndicator() {
            return mCommonBuilder;
        }
    }

    public static class CommonBuilder {
        private final Activity mActivity;
        private final ViewGroup mViewGroup;
        private final ViewGroup.LayoutParams mLayoutParams;
        private WebChromeClient mWebChromeClient;
        private String mJsName;
        private Object mJsObject;

        CommonBuilder(Activity activity, ViewGroup viewGroup, ViewGroup.LayoutParams layoutParams) {
            mActivity = activity;
            mViewGroup = viewGroup;
            mLayoutParams = layoutParams;
        }

        public CommonBuilder setWebChromeClient(WebChromeClient webChromeClient) {
            mWebChromeClient = webChromeClient;
            return this;
        }

        public CommonBuilder addJavascriptInterface(String name, Object object) {
            mJsName = name;
            mJsObject = object;
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            return new PreAgentWeb(new AgentWeb(this));
        }
    }

    public static class PreAgentWeb {
        private final AgentWeb mAgentWeb;

        PreAgentWeb(AgentWeb agentWeb) {
            mAgentWeb = agentWeb;
        }

        public PreAgentWeb ready() {
            return this;
        }

        public AgentWeb go(String url) {
            mAgentWeb.mWebView.loadUrl(url);
            return mAgentWeb;
        }
    }
}
