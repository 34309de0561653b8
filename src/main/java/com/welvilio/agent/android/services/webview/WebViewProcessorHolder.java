/*
 * Holds the single WebViewProcessor, created when the class loads, that the collector's static
 * report methods and its start and stop use.
 */
package com.welvilio.agent.android.services.webview;

public final class WebViewProcessorHolder {
    public static final WebViewProcessor processor = new WebViewProcessor();

    public static WebViewProcessor getProcessor() {
        return processor;
    }
}
