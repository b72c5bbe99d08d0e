/*
 * Stand-in for AgentWeb's WebChromeClient (AgentWeb is served by no registry reachable here).
 * It is set on the WebView as it is, so the WebView calls the subclass's onProgressChanged and
 * onShowFileChooser itself.
 */
package com.just.agentweb;

public class WebChromeClient extends android.webkit.WebChromeClient {
}
