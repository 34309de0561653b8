/*
 * Static text helpers: a random-letter generator, a two-layer Base64 wrapping of a password with
 * random padding, and an MD5 digest written as lowercase hex.
 */
package pelrino.cn.base;

import android.util.Base64;

import com.eltetor.core.BaseObject;

import java.security.MessageDigest;
import java.util.Random;

public class PasswordEncryption extends BaseObject{
	/**
	 * 生成随机字符串
	 * @param length 随机字符串的长度
	 * @return
	 */
	public static String GenerateRandom(int length){
		// The generator is seeded with the current time in milliseconds. Each character is picked
		// uniformly from the 52 ASCII letters, and a length of 0 gives an empty string.
		final long now = System.currentTimeMillis();
		final Random generator = new Random(now);
		final char[] symbols = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

		final char[] buf = new char[length];

		for (int idx = 0; idx < buf.length; ++idx){
			buf[idx] = symbols[generator.nextInt(symbols.length)];
		}
		return new String(buf);
	}
	/**
	 * 对密码进行加密
	 * @param pwd 用户输入的密码
	 * @return
	 */
	public static String encryptedPassword(String pwd) {
		// Nine random letters are split 2/3/4. From "abCDEfghI" the three pieces are "ab", "CDE"
		// and "fghI". The inner Base64 encodes "CDE" plus the password plus "fghI", and the outer
		// Base64 encodes "ab" followed by that inner result.
		String randomStringOfLength9 = GenerateRandom(9);
		String frontString = randomStringOfLength9.substring(0, 2);
		String middleString = randomStringOfLength9.substring(2,5);
		String rearString = randomStringOfLength9.substring(5,9);
		String string = passwordBase64(middleString +pwd +rearString);
		return passwordBase64(frontString+string);
	}
	
	/**
	 * 对字符串进行Base64的加密转换
	 * @param str 需要转换的字符串
	 * @return
	 */
	public static String passwordBase64(String str){
		byte[] passInBytes = str.getBytes();
		// Base64.DEFAULT wraps lines, so the output includes line breaks; those breaks become part
		// of the inner string in encryptedPassword.
		return new String(Base64.encode(passInBytes, Base64.DEFAULT));
	}
	
	/**
	 * MD5 加密方法
	 * @param name
	 * @return
	 */
	public static String md5(String name){
		try {
			if(name == null){
				return "";
			}
		    MessageDigest md5 = MessageDigest.getInstance("MD5");
		    md5.update(name.getBytes());
		    byte[] b = md5.digest();

		    StringBuilder buf = new StringBuilder();
		    for (int offset=0; offset<b.length; offset++) {
		        int i = b[offset];
		        // Java bytes are signed, so negative values are shifted into 0 to 255, and each
		        // byte is padded to two hex digits: -1 becomes "ff" and 10 becomes "0a".
		        if(i<0)
		            i+=256;
		        String hex = Integer.toHexString(i);
		        while(hex.length()<2)
		            hex="0"+hex;
		        buf.append(hex);
		    }
		    return buf.toString();
		} catch (Exception e) {
		    e.printStackTrace();
		    return "";
		}
	}
}
