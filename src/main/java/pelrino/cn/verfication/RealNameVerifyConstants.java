package pelrino.cn.verfication;

/**
 * Real-name verification states as numeric codes; anything other than these is treated as unknown
 * by callers, and -1 is reported when the state cannot be read.
 */
public class RealNameVerifyConstants
{
    //not verified
    public final static int NOT_VERIFY = 0;
    //verifying
    public final static int VERIFYING = 100;
    //verify fail
    public final static int VERIFY_FAIL = 110;
    //verify success without presents
    public final static int VERIFY_SUCCESS_WITHOUT_PRESENTS = 120;
    //verify success with presents
    public final static int VERIFY_SUCCESS_WITH_PRESENTS = 121;

    //result extra key for the real name
    public final static String RESULT_DATA_REAL_NAME = "resultRealName";
}
