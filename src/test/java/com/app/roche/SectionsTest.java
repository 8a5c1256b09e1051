package com.app.roche;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;

import com.app.roche.util.FragmentTags;

import java.util.ArrayList;

import org.junit.Test;

/** The sections the drawer and the bottom buttons open: news, about, greetings, photo gallery. */
public class SectionsTest extends EmployeeTestCase {

	@Test
	public void newsFromDrawerAndBottomButtonWithRotatingBannerDetailsAndViewer() {
		RocheActivity home = home();
		drawer(home, 3);
		View news = shown(home, FragmentTags.NEWS_LIST_FRAGMENT);
		ViewPager banner = (ViewPager) news.findViewById(R.id.news_image_pager);
		assertEquals("New lab opens in Hyderabad", text(news, R.id.news_banner_title));
		// The banner moves on every three seconds, its caption with it.
		waitFor("second banner", () -> banner.getCurrentItem() == 1);
		assertEquals("Quarterly results", text(news, R.id.news_banner_title));

		tap((AbsListView) news.findViewById(R.id.news_list), 0);
		View details = shown(home, FragmentTags.NEWS_DETAILS_FRAGMENT);
		assertEquals("New lab opens in Hyderabad", text(details, R.id.topic));
		assertEquals("1/2", text(details, R.id.image_count));
		details.findViewById(R.id.news_image).performClick();
		Intent viewer = nextStarted(home);
		assertEquals(ImageViewerActvity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(2, ((ArrayList<?>) viewer.getSerializableExtra("image_array_list")).size());
		assertEquals(0, viewer.getIntExtra("current_page", -1));

		details.findViewById(R.id.back).performClick();
		shown(home, FragmentTags.NEWS_LIST_FRAGMENT);
		drawer(home, 1);
		shown(home, FragmentTags.ABOUT_ROCHE_FRAGMENT);
		home.findViewById(R.id.bottom_update_btn).performClick();
		View again = shown(home, FragmentTags.NEWS_LIST_FRAGMENT);
		waitFor("news rows", () -> ((AbsListView) again.findViewById(R.id.news_list)).getCount() == 2);
	}
}
