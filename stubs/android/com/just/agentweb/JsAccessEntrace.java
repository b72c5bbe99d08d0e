/*
 * Stand-in for AgentWeb's JsAccessEntrace (AgentWeb is served by no registry reachable here):
 * quickCallJs("m", callback, p1, p2) evaluates m(p1,p2) in the WebView; a JSON parameter goes in
 * raw, any other as a quoted string.
 */
package com.just.agentweb;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class JsAccessEntrace {

    private final WebView mWebView;

    JsAccessEntrace(WebView webView) {
        mWebView = webView;
    }

    public void quickCallJs(String method, ValueCallback<String> callback, String... params) {
        StringBuilder js = new StringBuilder(method).append("(");
        for (int i = 0; i < params.length; i++) {
            if (i > 0) {
                js.append(",");
            }
            js.append(isJson(params[i]) ? params[i] : JSON.toJSONString(params[i]));
        }
        js.append(")");
        mWebView.evaluateJavascript(js.toString(), callback);
    }

    private static boolean isJson(String s) {
        if (s == null) {
            return false;
        }
        try {
            Object o = JSON.parse(s);
            return o instanceof JSONObject || o instanceof JSONArray;
        } catch (Exception e) {
            return false;
        }
    }
}
