package com.youth.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for youth5201314's Banner 1.x, which no registry serves on the support library (2.x
 * is AndroidX): a small working widget. It pages through the images it is given, each shown by
 * the app's ImageLoader, turns the page every delay while auto play is on, and (style 2) shows
 * the page number.
 */
public class Banner extends FrameLayout {

    public static final int NUM_INDICATOR = 2;

    private final ViewPager pager;
    private final TextView numberIndicator;
    private final List<Object> images = new ArrayList<>();
    private ImageLoader imageLoader;
    private boolean autoPlay = true;
    private boolean scrollable = true;
    private int delayTime = 2000;
    /**
     * Every style but 2 shows no indicator here, whereas the library draws dots or titles for its
     * circle and title styles.
     */
    private int bannerStyle;

    /**
     * Touching the banner does not pause this timer here, unlike the library's Banner, which stops
     * auto play on a press and starts it again on release.
     */
    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            if (images.size() > 1 && autoPlay) {
                // After the last page this scrolls back to the first, across all the pages,
                // whereas the library's Banner pads its pages so that the loop keeps moving
                // forward.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % images.size(), true);
                postDelayed(this, delayTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent event) {
                return scrollable && super.onInterceptTouchEvent(event);
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                return scrollable && super.onTouchEvent(event);
            }
        };
        addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        numberIndicator = new TextView(context);
        numberIndicator.setVisibility(View.GONE);
        addView(numberIndicator, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showNumber(position);
            }
        });
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
        return this;
    }

    public Banner setViewPagerIsScroll(boolean scrollable) {
        this.scrollable = scrollable;
        return this;
    }

    public Banner isAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public Banner setImages(List<?> imageUrls) {
        images.clear();
        if (imageUrls != null) {
            images.addAll(imageUrls);
        }
        return this;
    }

    public Banner start() {
        pager.setAdapter(new ImagePagerAdapter());
        numberIndicator.setVisibility(bannerStyle == NUM_INDICATOR && !images.isEmpty() ? View.VISIBLE : View.GONE);
        showNumber(0);
        removeCallbacks(turnPage);
        if (autoPlay) {
            postDelayed(turnPage, delayTime);
        }
        return this;
    }

    private void showNumber(int position) {
        numberIndicator.setText((position + 1) + "/" + images.size());
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turnPage);
        super.onDetachedFromWindow();
    }

    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = imageLoader != null ? imageLoader.createImageView(getContext()) : new ImageView(getContext());
            container.addView(imageView);
            if (imageLoader != null) {
                imageLoader.displayImage(getContext(), images.get(position), imageView);
            }
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
