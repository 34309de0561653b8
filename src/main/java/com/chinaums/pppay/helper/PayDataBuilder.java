/*
 * Builds the payment string sent to a POS terminal. buildPayData picks a layout from
 * CardService.communicationMode: mode 0 wraps data with TPOSCommand.createTLVPayData, and any
 * other mode returns a plain string. In both modes a present DisplayViewPayActivity.payCode on
 * network type 19 is sent as is. Otherwise five seed, POS and user values must be non-empty, and
 * buildEncryptedPayload composes them and passes them to MposLib.a. The static legacyMode and
 * legacyLevel fields set the field layout in both methods.
 */
package com.chinaums.pppay.helper;

import android.content.Context;

import com.chinaums.mpos.net.MposLib;
import com.chinaums.pppay.DisplayViewPayActivity;
import com.chinaums.pppay.model.DefaultPayInfo;
import com.chinaums.pppay.model.PosInfo;
import com.chinaums.pppay.service.CardService;
import com.chinaums.pppay.util.Common;
import com.chinaums.pppay.util.StringUtil;
import com.chinaums.pppay.util.TPOSCommand;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import unnamed.StringUtils;

/**
 * 生成支付时的相关数据
 */
public final class PayDataBuilder {

	/**
	 * These are global switches read by both methods; legacyLevel matters only when legacyMode is
	 * true, and a level outside 0 to 2 leaves the composed value as initialised.
	 */
	public static boolean legacyMode = false;
	public static int legacyLevel = 0;

	/**
	 * 读取加密信息
	 * 
	 * @return 生成加密数据
	 */
	public static String buildEncryptedPayload(final Context context,
			PosInfo pos, DefaultPayInfo def, Boolean isNFC) {
		String originalData = "";
		String payAmount, securityModuleNum, posVersionNum, randomNum, random, timestamp;
		// Each POS field goes to StringUtil.stringToCustomLengthWithZero with its own width: 10
		// for the amount, 16 for the module number and 8 for the version.
		payAmount = StringUtil.stringToCustomLengthWithZero(pos.payAmount, 10,
				0);
		securityModuleNum = StringUtil.stringToCustomLengthWithZero(
				pos.securityModuleNum, 16, 0);
		posVersionNum = StringUtil.stringToCustomLengthWithZero(
				pos.posVersionNum, 8, 0);
		randomNum = "";
		random = "";
		if (legacyMode) {
			switch (legacyLevel) {
			case 0:
				originalData += payAmount;
				originalData += securityModuleNum;
				originalData += posVersionNum;
				originalData += randomNum;
				break;
			case 1:
				originalData = StringUtils.appendAll(new StringBuilder(originalData), payAmount,
						securityModuleNum, posVersionNum, randomNum).toString();
				break;
			case 2:
				originalData = StringUtils.appendAll(new StringBuilder(originalData), payAmount,
						securityModuleNum, posVersionNum, randomNum).toString();
				break;
			}
		} else {
			// The non-legacy layout is seed, then the three POS fields, then usrsysid, accountNo,
			// the device id from Common.getDeviceId and random, in that order.
			originalData = new StringBuilder(StringUtils.appendAll(new StringBuilder(), def.seed, payAmount,
					securityModuleNum, posVersionNum)).append(def.usrsysid)
					.append(def.accountNo).append(Common.getDeviceId(context))
					.append(random).toString();

		}
		// The time is cut to whole seconds, and that same value is passed to MposLib.a. For
		// example, 12345 ms becomes 12 s, and the Date is built from 12000 ms.
		long nowStamp = System.currentTimeMillis() / 1000;
		SimpleDateFormat format = new SimpleDateFormat("");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		Date date = new Date(nowStamp * 1000);
		timestamp = format.format(date);
		String MACResString = "";
		try {
			// If the call throws, the exception is printed and MACResString keeps its initial
			// value, so the method still returns a string.
			MACResString = MposLib.a(originalData, nowStamp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String macD = StringUtils.concat("", MACResString);
		// Comparing the Boolean with true unboxes it, so a null isNFC throws NullPointerException;
		// NFC callers get the string unchanged, others get it sent through
		// stringToCustomLengthWithChar with 15, 1 and a space.
		if (isNFC == true)
			return macD;
		else
			return StringUtil.stringToCustomLengthWithChar(macD, 15, 1, ' ');
	}

	/**
	 * 生成向pos发送的消息
	 * 
	 * @return 生成pos的消息
	 */
	public static String buildPayData(PosInfo pos, DefaultPayInfo def,
			Context context) {
		String payData, payTag, payData2, payTag2;
		payTag = payData = payTag2 = payData2 = "";
		Boolean encrypt = false;
		if (CardService.communicationMode == 0)
		{
			// This shortcut skips the field checks and buildEncryptedPayload, and passes true as
			// the encrypt flag, where the later path passes false.
			if (NetworkTypeUtil.getNetworkType(context) == 19
					&& !Common.isNullOrEmpty(DisplayViewPayActivity.payCode)) {
				payData = StringUtils.concat("", DisplayViewPayActivity.payCode);
				return TPOSCommand.createTLVPayData("", payData, true, "", "");
			}
			// Any of the five empty values makes the method return null, so callers must handle
			// null; accountNo is not checked here.
			if (Common.isNullOrEmpty(def.seed)
					|| Common.isNullOrEmpty(pos.securityModuleNum)
					|| Common.isNullOrEmpty(pos.posVersionNum)
					|| Common.isNullOrEmpty(def.usrsysid)
					|| Common.isNullOrEmpty(def.obfuscatedId)) {
				return null;
			} else {
				payTag = "";
				Boolean isNFC = true;
				String text = buildEncryptedPayload(context, pos, def, isNFC);
				payData += text;
				return TPOSCommand.createTLVPayData("", payData, encrypt,
						def.usrsysid, def.obfuscatedId);
			}
		} 
		else 
		{
			if (NetworkTypeUtil.getNetworkType(context) == 19
					&& !Common.isNullOrEmpty(DisplayViewPayActivity.payCode)) {
				// Non-zero modes take the same pay-code shortcut, but the code is padded with
				// stringToCustomLengthWithChar and joined to payTag instead of wrapped as TLV.
				payData = StringUtil.stringToCustomLengthWithChar(payData
						+ DisplayViewPayActivity.payCode, 15, 1, ' ');
				return StringUtils.join(payTag, payData);
			}
			if (Common.isNullOrEmpty(def.seed)
					|| Common.isNullOrEmpty(pos.securityModuleNum)
					|| Common.isNullOrEmpty(pos.posVersionNum)
					|| Common.isNullOrEmpty(def.usrsysid)
					|| Common.isNullOrEmpty(def.obfuscatedId)) {
				return null;
			} else {
				payTag = "";
				Boolean isNFC = false;
				String text = buildEncryptedPayload(context, pos, def, isNFC);
				if (!legacyMode) {
					payData2 = StringUtils.newBuilder(payTag, text)
							.append(def.usrsysid).append(def.obfuscatedId)
							.toString();
				} else {
					switch (legacyLevel) {
					case 0:
						payData2 = StringUtils.newBuilder(payTag, text).toString();
						break;
					case 1:
						payData2 = StringUtils.newBuilder(payTag, text).toString();
						break;
					case 2:
						payData2 = StringUtils.newBuilder(payTag, text).toString();
						break;
					}
				}
				return payData2;
			}
		}
	}

}
