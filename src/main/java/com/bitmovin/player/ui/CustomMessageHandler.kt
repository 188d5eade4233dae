/*
 * Turns sendMessage calls into JavaScript evaluated in whichever WebView setWebView last supplied,
 * with nothing queued while none is set; javascriptInterface is held as a public property and not
 * used by this class.
 */
package com.bitmovin.player.ui

import android.webkit.WebView
import org.json.JSONObject

/**
 * Carries custom messages between the app and the web UI. The web UI reaches the app's
 * [javascriptInterface] object as `window.BMPCustomMessageHandler`; [sendMessage] calls the web
 * UI's `receiveCustomMessage(name, data)`.
 */
class CustomMessageHandler(val javascriptInterface: Any?) {
    private var webView: WebView? = null

    /**
     * The web view whose UI receives the messages; set by the player view when the handler is
     * installed.
     */
    fun setWebView(webView: WebView?) {
        this.webView = webView
    }

    /**
     * Sends [message] with its optional [data] to the web UI. Nothing is sent while no web view is
     * set.
     */
    fun sendMessage(message: String, data: String?) {
        // Copied to a local because the property is mutable and could change between the null
        // check and its use.
        val web = webView ?: return
        // Both values are quoted as JavaScript string literals, so quotes in them cannot break the call.
        val jsCall = "receiveCustomMessage(${JSONObject.quote(message)}, ${data?.let { JSONObject.quote(it) } ?: "null"});"
        // post moves the evaluation onto the view's UI thread, where WebView must be called; the
        // result callback is null, so the script's return value is discarded. sendMessage("ping",
        // null) evaluates receiveCustomMessage("ping", null);.
        web.post { web.evaluateJavascript(jsCall, null) }
    }
}
