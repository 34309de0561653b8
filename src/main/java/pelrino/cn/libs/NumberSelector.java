package pelrino.cn.libs;

/* SKELETON */
public class NumberSelector extends android.widget.LinearLayout {
    public NumberSelector(android.content.Context c) { super(c); }
    public NumberSelector(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
    public NumberSelector(android.content.Context c, android.util.AttributeSet a, int s) { super(c, a, s); }
}
