/*
 * Masks password input by wrapping the text in a character sequence whose every character reads as
 * an asterisk, while length and subsequences still come from the wrapped source, so the field
 * shows one asterisk per typed character.
 */
package pelrino.cn.personcenter.util;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

/**
 * 密码显示*号
 */

public class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod {

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        return new PasswordCharSequence(source);
    }

    private class PasswordCharSequence implements CharSequence {
        public CharSequence mSource;
        public PasswordCharSequence (CharSequence source) {
            mSource = source;
        }

        @Override
        public char charAt(int index) {
            // The index is ignored, so every position renders as an asterisk.
            return '*';
        }

        @Override
        public int length() {
            return mSource.length();
        }

        @Override
        public CharSequence subSequence(int start, int end) {
            return mSource.subSequence(start, end);
        }
    }
}
