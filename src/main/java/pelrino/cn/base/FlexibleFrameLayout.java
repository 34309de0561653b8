package pelrino.cn.base;

/* SKELETON */
public class FlexibleFrameLayout extends android.widget.FrameLayout {
    public FlexibleFrameLayout(android.content.Context c) { super(c); }
    public FlexibleFrameLayout(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
    public FlexibleFrameLayout(android.content.Context c, android.util.AttributeSet a, int s) { super(c, a, s); }
}
