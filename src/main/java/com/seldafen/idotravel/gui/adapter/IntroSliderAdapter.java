/*
 * Shows a fixed array of intro slides in a ViewPager, one item_intro_slider page per entry with
 * its icon, image and text. The image fades in whenever a page is created. Each page's root view
 * is both added to the container and returned as the key object.
 */
package com.seldafen.idotravel.gui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.seldafen.android_libs.wigets.FontableTextView;
import com.seldafen.idotravel.R;
import com.seldafen.idotravel.gui.models.SliderItem;

public class IntroSliderAdapter extends PagerAdapter {

    private SliderItem[] sliderItems;
    private LayoutInflater inflater;

    public IntroSliderAdapter(Activity activity, SliderItem[] sliderItems) {
        this.sliderItems = sliderItems;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Casts the key to LinearLayout, so the root of item_intro_slider must be a LinearLayout,
        // or this method and destroyItem throw ClassCastException.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = inflater.inflate(R.layout.item_intro_slider, container, false);

        SliderItem data = getData(position);

        ImageView ivImage = (ImageView) itemView.findViewById(R.id.iv_image);
        // The fade restarts each time the pager creates the page again, including when returning
        // to a page it had destroyed.
        Animation fadeIn = AnimationUtils.loadAnimation(container.getContext(), R.anim.abc_fade_in);
        ivImage.startAnimation(fadeIn);

        ImageView ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
        FontableTextView tvText = (FontableTextView) itemView.findViewById(R.id.tv_text);

        ivIcon.setImageResource(data.getIconId());
        ivImage.setImageResource(data.getImageId());
        tvText.setText(data.getText());

        container.addView(itemView);
        return itemView;
    }

    private SliderItem getData(int position) {
        // Position must lie within the array, and the pager asks only for positions below
        // getCount.
        return sliderItems[position];
    }

    @Override
    public int getCount() {
        return sliderItems.length;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }
}
