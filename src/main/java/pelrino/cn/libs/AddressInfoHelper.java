/*
 * Checks address-form input. checkValidation maps a type constant to a regular expression and
 * reports whether the whole string matches it, except for ADDR_CHAR_VALID, which counts leading
 * Chinese characters instead.
 */
package pelrino.cn.libs;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 类描述：地址信息验证辅助器
 * 功能详细：验证手机号，邮编等是否有效
 */
public class AddressInfoHelper {

	//邮箱是否有效
	public static final int EMAIL_VALID = 0;
	//手机号是否有效
	public static final int MOBILE_VALID = 1;
	//邮编是否有效
	public static final int POSTCODE_VALID = 2;
	//中文是否有效 中文2个字以上
	public static final int CHINESE_CHAR_VALID=3;
	//地址是否非空
	public static final int NO_EMPTY = 4;
	//地址是否以两个中文开始
	public static final int ADDR_CHAR_VALID=5;
	//身份证是否有效
	public static final int ID_NUM_VALID=6;
	//是否全是空格
	public static final int IS_ALL_SPACE = 7;	
	
	public static boolean checkValidation(int type , String content){
		String regex = "";
		switch (type) {
		case EMAIL_VALID:
			regex = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
			break;
		case MOBILE_VALID:
			regex = "^[1][34578][0-9]{9}$";//匹配手机号
			break;
		case POSTCODE_VALID:
			regex = "^[1-9]\\d{5}$";//匹配邮政编码
			break;
		case CHINESE_CHAR_VALID:
			regex="^[\\u4E00-\\u9FA5]{2,}"; //中文2个字以上
			break;
		case NO_EMPTY:
			regex="^[\\S]{1,}"; //非空
			break;
		case ADDR_CHAR_VALID:
			return checkStartWith2Chinese(content);
		case ID_NUM_VALID:
			// No anchors are needed because matches() tests the whole string, which must be 15 or
			// 18 characters, the last a digit or x/X.
			regex = "(\\d{14}[0-9xX])|(\\d{17}[0-9xX])"; 
			break;
		case IS_ALL_SPACE:
			regex = "^[^\\s].*[^\\s]$"; 
			break;	
		default:
			break;
		}
		
		// An unknown type code leaves the regex empty and yields false, and a null content makes
		// matcher throw, which the catch turns into false.
		if (!regex.equals("")) {
			try{
				Pattern pattern = Pattern.compile(regex);
				Matcher matcher = pattern.matcher(content);
				return matcher.matches();
			}catch(Exception ex){
				ex.printStackTrace();
				return false;
			}
		}
		return false;
	}
	
	private static boolean checkStartWith2Chinese(String content)
    {
		boolean result=false;
		Pattern pattern_0 = Pattern.compile("[\u4e00-\u9fa5]");
		int chingese_Count =0;
		for(int i=0;i<content.length();i++)
		{
			// Only indexes 0 and 1 are counted, so the result is true just when both of the first
			// two characters are in U+4E00–U+9FA5: '北京路' passes, 'A北京' fails.
			if(Pattern.matches("[\u4e00-\u9fa5]", content.substring(i, i+1)))
			{
				if(i<=1)
					chingese_Count++;
			}
		}
	
		if(chingese_Count>=2)
			result=true;
		return result;
    }
	

}
