/*
 * An unchecked exception for the keyboard library; each constructor passes its message and cause
 * straight to RuntimeException.
 */
package pelrino.cn.libs.customkeyboard.util;

public class CustomKeyboardException extends RuntimeException {
    public CustomKeyboardException() {
    }

    public CustomKeyboardException(String detailMessage) {
        super(detailMessage);
    }

    public CustomKeyboardException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public CustomKeyboardException(Throwable throwable) {
        super(throwable);
    }
}
