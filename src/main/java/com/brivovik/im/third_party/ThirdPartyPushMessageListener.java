/*
 * Lifecycle callbacks for a push client: start, stop, error and plain string messages.
 */
package com.brivovik.im.third_party;

public interface ThirdPartyPushMessageListener {

	void onReceiveMessage(String message);

	void onStarted();

	void onStopped();

	void onError();
}
