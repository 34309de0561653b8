package pelrino.cn.base;

/* SKELETON */
public class NoScrollGridView extends android.widget.GridView {
    public NoScrollGridView(android.content.Context c) { super(c); }
    public NoScrollGridView(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
    public NoScrollGridView(android.content.Context c, android.util.AttributeSet a, int s) { super(c, a, s); }
}
