/*
 * Stand-in for AgentWeb's IAgentWebSettings (AgentWeb is served by no registry reachable here):
 * gives the WebView's own settings.
 */
package com.just.agentweb;

import android.webkit.WebSettings;

public interface IAgentWebSettings {
    WebSettings getWebSettings();
}
