package com.app.roche;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;

import com.app.roche.util.FragmentTags;

import org.junit.Test;

public class EventContentTest extends EmployeeTestCase {

	@Test
	public void eventGalleryPlaysVideoOpensImageAtItsPageAndShowsEmptyTab() {
		RocheActivity home = home();
		openEvent(home, 2).findViewById(R.id.pre_event_register_linear_gallery).performClick();
		View gallery = shown(home, FragmentTags.EVENT_GALLERY_FRAGMENT);

		tap((AbsListView) gallery.findViewById(R.id.event_gallery_list_view), 0);
		Intent play = nextStarted(home);
		assertEquals("ScMzIvxBSi4", play.getStringExtra("video_id"));
		// Without the YouTube app the player hands the video on to its web page.
		PlayYoutubeViedosActvity player = start(PlayYoutubeViedosActvity.class, play);
		assertEquals("https://www.youtube.com/watch?v=ScMzIvxBSi4", shadowOf(player).getNextStartedActivity().getDataString());

		gallery.findViewById(R.id.event_gallery_images).performClick();
		AbsListView grid = (AbsListView) gallery.findViewById(R.id.event_gallery_grid_view);
		waitFor("image grid", () -> grid.getVisibility() == View.VISIBLE);
		tap(grid, 1);
		ImageViewerActvity viewer = start(ImageViewerActvity.class, nextStarted(home));
		assertEquals(1, ((ViewPager) viewer.findViewById(R.id.image_pager)).getCurrentItem());

		// Event 4's pre-event gallery (event id 4) has no videos.
		home.onBackPressed();
		home.onBackPressed();
		openEvent(home, 3).findViewById(R.id.pre_event_register_linear_gallery).performClick();
		View empty = shown(home, FragmentTags.EVENT_GALLERY_FRAGMENT);
		waitFor("empty message", () -> empty.findViewById(R.id.event_list_msg).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, empty.findViewById(R.id.event_gallery_list_view).getVisibility());
	}
}
