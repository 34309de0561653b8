// Stand-in for BGABanner under the renamed package cn.jalrivia.bgabanner, which no registry serves:
// the served bga-banner 2.1.7 (cn.bingoogolapple.bgabanner), with what the renamed copy adds: the
// one-argument constructor, setPointDrawableResId, setOnItemClickListener, and an Adapter and
// TransitionEffect of its own package.
package cn.jalrivia.bgabanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.lang.reflect.Field;

import cn.jalrivia.bgabanner.transformer.TransitionEffect;

public class BGABanner extends cn.bingoogolapple.bgabanner.BGABanner {

    public interface Adapter {
        void fillBannerItem(BGABanner banner, View itemView, Object model, int position);
    }

    public interface OnItemClickListener {
        void onBannerItemClick(BGABanner banner, View itemView, Object model, int position);
    }

    public BGABanner(Context context) {
        super(context, null);
    }

    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BGABanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdapter(final Adapter adapter) {
        super.setAdapter(adapter == null ? null : new cn.bingoogolapple.bgabanner.BGABanner.Adapter() {
            @Override
            public void fillBannerItem(cn.bingoogolapple.bgabanner.BGABanner banner, View itemView, Object model,
                    int position) {
                adapter.fillBannerItem(BGABanner.this, itemView, model, position);
            }
        });
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        setDelegate(listener == null ? null : new cn.bingoogolapple.bgabanner.BGABanner.Delegate() {
            @Override
            public void onBannerItemClick(cn.bingoogolapple.bgabanner.BGABanner banner, View itemView, Object model,
                    int position) {
                listener.onBannerItemClick(BGABanner.this, itemView, model, position);
            }
        });
    }

    public void setTransitionEffect(TransitionEffect effect) {
        super.setTransitionEffect(effect.served());
    }

    /**
     * The drawable of the page indicator points, used from the next setData on. bga-banner 2.1.7 takes
     * it only from the XML attribute banner_pointDrawable, so it is set on the field that attribute
     * fills.
     */
    public void setPointDrawableResId(int resId) {
        try {
            Field field = cn.bingoogolapple.bgabanner.BGABanner.class.getDeclaredField("mPointDrawableResId");
            field.setAccessible(true);
            field.setInt(this, resId);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("bga-banner has no point drawable field", e);
        }
    }
}
