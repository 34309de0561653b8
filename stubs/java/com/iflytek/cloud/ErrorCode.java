// Stand-in for the iFlytek MSC SDK, which the registry does not serve: its result codes.
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
    /** Nothing was recognised: no speech reached the recogniser. */
    public static final int ERROR_NO_SPEECH = 10118;
}
