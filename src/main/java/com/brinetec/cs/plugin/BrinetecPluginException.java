/*
 * Checked exception that keeps a plugin error code and description as fields and puts both into
 * the message in the form 错误码：code，错误描述：desc; the second constructor also keeps the underlying
 * cause.
 */
package com.brinetec.cs.plugin;

public class BrinetecPluginException extends Exception {
	public static final long serialVersionUID = -4360407837849427286L;
	public String errorCode;
	public String errorDesc;

	public BrinetecPluginException(String errorCode, String errorDesc) {
		super(String.format("错误码：%s，错误描述：%s", errorCode, errorDesc));
		this.errorCode = errorCode;
		this.errorDesc = errorDesc;
	}

	public BrinetecPluginException(String errorCode, String errorDesc, Throwable cause) {
		super(String.format("错误码：%s，错误描述：%s", errorCode, errorDesc), cause);
		this.errorCode = errorCode;
		this.errorDesc = errorDesc;
	}

	public String getErrorCode() {
		return errorCode;
	}
	
	public String getErrorDesc() {
		return errorDesc;
	}

}
