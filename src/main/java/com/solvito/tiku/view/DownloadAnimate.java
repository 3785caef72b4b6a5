/*
 * Plays a short fly-to-target animation. A small download label is added to a root layout, then
 * shrinks, fades and slides from a given start point toward the centre of the download-count view.
 * The newInstance factory records the start point and looks up the end point inside the root. play
 * builds the label if needed and runs the animation set. When the set ends, the label is removed
 * through a Handler.
 */
package com.solvito.tiku.view;

import android.graphics.PointF;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;

import java.util.ArrayList;

public class DownloadAnimate {

    /**
     * The scale, slide and fade all share this duration, so they finish together.
     */
    private static final long FLOWER_TRANSLATE_DURATION = 1100;
    private static final long FLOWER_APPEAR_DURATION = 300;

    private static final float FLOWER_END_SCALE = 0.01f;
    private static final float FLOWER_INIT_SCALE = 1.0f;

    private String uri;
    private ViewGroup mRootLayout;
    private ColorTextView flowerImageView;
    private Handler mHandler;

    public int[] startP = null;
    public int[] endP = null;

    /**
     * Handler() binds to the calling thread's Looper, so the instance must be created on a thread
     * that has one, normally the UI thread.
     */
    private DownloadAnimate(ViewGroup root) {
        mRootLayout = root;
        mHandler = new Handler();
    }

    /**
     * startPosition must hold at least two values (x, y). They are copied into startP, which
     * initPosition has just allocated.
     */
    public static DownloadAnimate newInstance(ViewGroup root, String uri,int[] startPosition) {
        DownloadAnimate flowerAnim = new DownloadAnimate(root);
        flowerAnim.initPosition();
        flowerAnim.uri = uri;

        flowerAnim.startP[0] = startPosition[0];
        flowerAnim.startP[1] = startPosition[1];
        return flowerAnim;
    }

    /**
     * Both arrays are filled only when either one is missing. endP becomes the on-screen centre of
     * the target view, found from its top-left location plus half its size. The view with that id
     * must exist under the root; otherwise findViewById returns null.
     */
    private void initPosition() {
        if(startP == null || endP == null){
            startP = new int[2];
            endP = new int[2];

            View bottomView = mRootLayout.findViewById(R.id.chapter_loadnumber_dip);
            bottomView.getLocationOnScreen(endP);
            endP[0] += bottomView.getWidth()/2;
            endP[1] += bottomView.getHeight()/2;
        }
    }

    public void play(){
        playSendFlowerAnimationReal();
    }

    private void playSendFlowerAnimationReal() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Utils.dip2px(mRootLayout.getContext(), 52), Utils.dip2px(mRootLayout.getContext(), 24));
        // The label is created and added to the root only once. Later calls to play reuse it until
        // onAnimationEnd clears the field.
        if (flowerImageView == null) {
            flowerImageView = new ColorTextView(mRootLayout.getContext());
            flowerImageView.setBackgroundResource(R.drawable.new_btn_green_download_bg);
            flowerImageView.setColorResource(R.attr.new_wenzi_bai);
            flowerImageView.setText("下载");
            flowerImageView.setGravity(Gravity.CENTER);
            flowerImageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            mRootLayout.addView(flowerImageView,layoutParams);
        }

        float startX = startP[0];
        // Both endpoints are moved up by the same 70dp, so the vertical travel equals the plain
        // distance between the two points.
        float startY = startP[1] - Utils.dip2px(mRootLayout.getContext(),70) * FLOWER_INIT_SCALE;
        float endX = endP[0];
        float endY = endP[1] - Utils.dip2px(mRootLayout.getContext(),70) * FLOWER_INIT_SCALE;

        AlphaAnimation appearAlphaAnimation = new AlphaAnimation(0f, 1.0f);
        appearAlphaAnimation.setDuration(FLOWER_APPEAR_DURATION);

        ScaleAnimation tralateScaleAnimation = new ScaleAnimation(1, FLOWER_END_SCALE, 1, FLOWER_END_SCALE);
        tralateScaleAnimation.setDuration(FLOWER_TRANSLATE_DURATION);

        ArrayList<PointF> points = new ArrayList<>();
        points.add(new PointF(startX, startY));
        points.add(new PointF(endX, endY));

        BezierAnimation tralateBezierAnimation = new BezierAnimation(points);
        tralateBezierAnimation.setDuration(FLOWER_TRANSLATE_DURATION);

        AlphaAnimation hidenAlphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        hidenAlphaAnimation.setDuration(FLOWER_TRANSLATE_DURATION);

        // TranslateAnimation treats these values as offsets from the label's laid-out position,
        // which has no margins in the root.
        TranslateAnimation translateAnimation = new TranslateAnimation(startX, endX, startY, endY);
        translateAnimation.setDuration(FLOWER_TRANSLATE_DURATION);

        // With false, each child animation keeps its own interpolator. The scale to 1% and the
        // fade to transparent run alongside the slide.
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(tralateScaleAnimation);
        set.addAnimation(translateAnimation);
        set.addAnimation(hidenAlphaAnimation);
        FlowerAnimationListener flowerAnimationListener = new FlowerAnimationListener();
        set.setAnimationListener(flowerAnimationListener);
        flowerImageView.startAnimation(set);
    }

    private class FlowerAnimationListener implements Animation.AnimationListener{

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Removal is posted instead of done inline, so the view leaves the hierarchy after the
            // current animation callback returns. Clearing the field makes the next play build a
            // fresh label.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (flowerImageView != null)
                        mRootLayout.removeView(flowerImageView);
                    flowerImageView = null;
                }
            });
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

}
