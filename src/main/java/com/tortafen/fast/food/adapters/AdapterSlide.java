/*
 * Pages a ViewPager through a list of drawable ids, building a fresh ImageView per page and
 * removing it when the pager drops the page.
 */
package com.tortafen.fast.food.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * Shows each drawable id of the slideshow in an ImageView.
 */
public class AdapterSlide extends PagerAdapter {
    private final Context context;
    private final ArrayList<Integer> slides;

    public AdapterSlide(Context context, ArrayList<Integer> slides) {
        this.context = context;
        this.slides = slides;
    }

    @Override
    public int getCount() {
        return slides.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the ImageView itself as the page key, so an identity comparison
        // is enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView image = new ImageView(context);
        image.setImageResource(slides.get(position));
        // The view must be added to the container here; destroyItem removes the same object.
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
