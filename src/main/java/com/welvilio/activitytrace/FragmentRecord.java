/*
 * Fragment timing bean that also carries the hash code FragmentCache uses as its key.
 */
package com.welvilio.activitytrace;

import com.welvilio.agent.android.business.entity.ActivityResultBean.FragmentResultBean;

public final class FragmentRecord extends FragmentResultBean {
    /**
     * fragment的唯一标识
     */
    public int fragmentHashCode;

    /**
     * Prints the key and every timing field, with the name in single quotes.
     */
    @Override
    public final String toString() {
        final StringBuilder builder = new StringBuilder("FragmentResult{");
        builder.append("hashCode=");
        builder.append(fragmentHashCode);
        builder.append(", mEndTimeUs=");
        builder.append(mEndTimeUs);
        builder.append(", mLoadTimeUs=");
        builder.append(mLoadTimeUs);
        builder.append(", mStartTimeUs=");
        builder.append(mStartTimeUs);
        builder.append(", mFragmentName='");
        builder.append(mFragmentName);
        builder.append('\'');
        builder.append(", mCreateTimeUs=");
        builder.append(mCreateTimeUs);
        builder.append('}');
        return builder.toString();
    }
}
