/*
 * Callback that receives the full joined dictation text once recognition ends.
 */
package cn.jalrivia.xfyun.interfaces;

public interface OnIatResultListener {

	void onResult(String onResult);
}
