/*
 * A dialog with a pager of full-screen images built from the given drawable ids, one page each,
 * closed by the close view. An empty array gives a pager with no pages.
 */
package com.app.roche.util;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.roche.R;

/**
 * Full-screen help: one swipeable page per help image, closed by the close icon.
 */
public class Help extends Dialog {

	public Help(final Activity activity, int themeResId, final int[] drawableIds) {
		super(activity, themeResId);
		setContentView(R.layout.dialog_help);
		// setContentView must come first; before it, findViewById finds nothing.
		ViewPager viewPager = (ViewPager) findViewById(R.id.help_pager);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return drawableIds.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(activity);
				// FIT_XY stretches each image to fill the page, so an image whose shape differs
				// from the screen is distorted.
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setImageResource(drawableIds[position]);
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removes the view instantiateItem added; the page object is that view itself,
				// which is why isViewFromObject compares them directly.
				container.removeView((View) object);
			}
		});
		findViewById(R.id.help_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
