// Stand-in for zxing's Android client (not published to any registry): the view over the camera
// preview. The scan screens draw their own frame and laser over it, so it is a plain view here.
package com.google.zxing.client.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ViewfinderView extends View {
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
