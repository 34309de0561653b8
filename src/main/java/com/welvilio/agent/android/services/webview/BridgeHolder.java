package com.welvilio.agent.android.services.webview;

/**
 * Holds the one bridge, created when this class loads. getBridge and
 * WelvilioJavaScriptBridge.getInstance return the same object.
 */
public final class BridgeHolder
{
    public static final WelvilioJavaScriptBridge bridge = new WelvilioJavaScriptBridge();

    public static WelvilioJavaScriptBridge getBridge()
    {
        return bridge;
    }
}
