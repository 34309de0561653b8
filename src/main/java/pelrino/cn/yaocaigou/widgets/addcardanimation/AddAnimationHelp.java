/*
 * Animates the R.drawable.bg_circle_shopping_card drawable from a source view toward a target view
 * by adding an AnimationInfo to a TopView. Each method reads both views' window positions, builds
 * the three points p0, p1 and p2 from them, and registers a callback. That callback forwards the
 * end of the animation to an optional EndAnimationListener. The two methods differ only in where
 * they place the points.
 */
package pelrino.cn.yaocaigou.widgets.addcardanimation;

import android.graphics.PointF;
import android.view.View;

import pelrino.cn.R;
import pelrino.cn.yaocaigou.widgets.addcartanimation.TopView;

public class AddAnimationHelp {


    public static void setWholesaleListAddAnimation(View sourceView, 
                                                    View targetView, 
                                                    TopView topView, 
                                                    final EndAnimationListener endAnimationListener){

        // getLocationInWindow fills in the x and then the y of the view's top-left corner, so
        // every point below is in window pixels.
        int[] sourceLocaltion=new int[]{0,0};
        sourceView.getLocationInWindow(sourceLocaltion);
        int[] targetLocaltion=new int[]{0,0};
        targetView.getLocationInWindow(targetLocaltion);
        
        // With the source at (100, 800), 60 wide and 40 high, p0 is (130, 780), half a height
        // above the top edge at the centre. p1 keeps that height but moves to the target's left x,
        // and p2 sits one target height above the target's top edge, at its centre.
        PointF p0=new PointF(sourceLocaltion[0]+sourceView.getWidth()/2, sourceLocaltion[1]-sourceView.getHeight()/2);
        PointF p1=new PointF(targetLocaltion[0], sourceLocaltion[1]-sourceView.getHeight()/2);
        PointF p2=new PointF(targetLocaltion[0]+targetView.getWidth()/2, targetLocaltion[1]-targetView.getHeight());


        topView.add(new TopView.AnimationInfo.Builder()
                .callback(new TopView.AnimationCallback() {
                              @Override
                              public void animationEnd() {
                                  // The listener may be null, in which case the end of the
                                  // animation is not reported.
                                  if(null!=endAnimationListener){
                                      endAnimationListener.endListener();
                                  }
                              }
                          }
                )
                .resId(R.drawable.bg_circle_shopping_card)
                .p0(p0)
                .p1(p1)
                .p2(p2)
                .create());

    }

    public static void setProductAddAnimation(View sourceView,
                                              View targetView,
                                              TopView topView,
                                              final EndAnimationListener endAnimationListener){

        int[] sourceLocaltion=new int[]{0,0};
        sourceView.getLocationInWindow(sourceLocaltion);
        int[] targetLocaltion=new int[]{0,0};
        targetView.getLocationInWindow(targetLocaltion);

        PointF p0=new PointF(sourceLocaltion[0], sourceLocaltion[1]);
        // For a source at (100, 800) and a target at (600, 100), p1 is (350, 400): halfway across
        // and 400 pixels above the source's top edge.
        PointF p1=new PointF((targetLocaltion[0]+sourceLocaltion[0])/2, sourceLocaltion[1]-400);
        // p2 is two target heights above the target's top edge, higher than the one height used by
        // the wholesale version.
        PointF p2=new PointF(targetLocaltion[0]+targetView.getWidth()/2, targetLocaltion[1]-targetView.getHeight()*2);


        topView.add(new TopView.AnimationInfo.Builder()
                .callback(new TopView.AnimationCallback() {
                    @Override
                    public void animationEnd() {
                        if(null!=endAnimationListener){
                            endAnimationListener.endListener();
                        }
                    }
                })
                .resId(R.drawable.bg_circle_shopping_card)
                .p0(p0)
                .p1(p1)
                .p2(p2)
                .create());

    }

    public interface EndAnimationListener{
        void endListener();
    }
}
