package pelrino.cn.base;

/* SKELETON */
public class PullToRefreshFrameLayout extends android.widget.FrameLayout {
    public PullToRefreshFrameLayout(android.content.Context c) { super(c); }
    public PullToRefreshFrameLayout(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
    public PullToRefreshFrameLayout(android.content.Context c, android.util.AttributeSet a, int s) { super(c, a, s); }
}
