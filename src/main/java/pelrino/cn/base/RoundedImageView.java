package pelrino.cn.base;

/* SKELETON */
public class RoundedImageView extends android.widget.ImageView {
    public RoundedImageView(android.content.Context c) { super(c); }
    public RoundedImageView(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
    public RoundedImageView(android.content.Context c, android.util.AttributeSet a, int s) { super(c, a, s); }
}
