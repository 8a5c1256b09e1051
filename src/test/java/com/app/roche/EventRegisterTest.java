/*
 * Registration flow tests. They cover the details screen's venue popup and banner, validation of
 * the registration form, confirmation, the record the server stores, and what home shows
 * afterwards. Re-registering an updated event and unregistering with "unable to come" are tested
 * too. Server state is read through atServer with keys built as employee id and event id, and
 * local state is read through stored.
 */
package com.app.roche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.app.roche.util.FragmentTags;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class EventRegisterTest extends EventTestCase {

	@Test
	public void registerFromTheDetailsScreenThenHomeShowsTheEventRegistered() throws Exception {
		RocheActivity home = signIn("arun@example.com", "arun123");
		View details = shown(home, FragmentTags.EVENT_DETAIL_FRAGMENT);
		// This account has one unregistered event, so it lands straight on details with no event
		// list fragment beneath.
		assertNull(home.fragmentManager.findFragmentByTag(FragmentTags.EVENT_LIST_FRAGMENT));

		details.findViewById(R.id.venue).performClick();
		assertEquals("Grand Hotel, Powai, Mumbai", text(dialog().getWindow().getDecorView(), R.id.pop_up_address));
		dialog().findViewById(R.id.close_pop_up).performClick();
		details.findViewById(R.id.event_image).performClick();
		Intent viewer = shadowOf(home).getNextStartedActivity();
		assertEquals(ImageViewerActvity.class.getName(), viewer.getComponent().getClassName());
		ImageViewerActvity banner = Robolectric.buildActivity(ImageViewerActvity.class, viewer).setup().get();
		// The banner opens in the image viewer with a pager of exactly one page.
		assertEquals(1, ((ViewPager) banner.findViewById(R.id.image_pager)).getAdapter().getCount());

		details.findViewById(R.id.register).performClick();
		View form = shown(home, FragmentTags.EVENT_REGISTER_FRAGMENT);
		// The form comes prefilled with the account's name and mobile number.
		assertEquals("Arun Mehta", text(form, R.id.first_name));
		EditText mobile = (EditText) form.findViewById(R.id.mobile_no);
		assertEquals("9876543215", mobile.getText().toString());
		mobile.setText("98765");
		form.findViewById(R.id.submit).performClick();
		// A five-digit number is refused through the field's error text, not a toast.
		assertEquals("Enter valid mobile no", mobile.getError().toString());
		mobile.setText("9123456780");
		form.findViewById(R.id.submit).performClick();
		assertEquals("Please select meal perfernce", ShadowToast.getTextOfLatestToast());
		// With no meal selected, submit toasts a prompt and opens no confirm dialog.
		assertFalse(dialog().isShowing());
		form.findViewById(R.id.veg).performClick();
		form.findViewById(R.id.submit).performClick();
		confirm("Are you sure you want to submit?");

		toast("Event Registered");
		View itinerary = shown(home, FragmentTags.EVENT_ITINERARY_FRAGMENT);
		assertEquals("Annual Sales Meet", text(itinerary, R.id.event_name));
		// The key "6|1" is employee 6 and event 1. The server holds the new mobile number, and
		// meal_preference "1" after veg was picked.
		assertEquals("9123456780", atServer("registrations", "6", "1").getString("mobile"));
		assertEquals("1", atServer("registrations", "6", "1").getString("meal_preference"));

		// Back from the itinerary goes home, where the event is now registered
		home.onBackPressed();
		assertEquals("Annual Sales Meet", text(shown(home, FragmentTags.EVENT_REGISTERED_FRAGMENT), R.id.text));
		// Registering leaves a row for event 1 in the local itinerary reminder table.
		assertTrue(stored(home, "update_itinerary_table", "update_itinerary_event_id", "1"));
	}

	@Test
	public void reRegisterConfirmsAnUpdatedEventAndOpensItsRegisteredScreen() throws Exception {
		RocheActivity home = signIn("asha@example.com", "asha123");
		// Row 1 is the updated event. Re-register goes straight to the registered screen with no
		// form.
		tapRow(home, 1);
		shown(home, FragmentTags.EVENT_DETAIL_FRAGMENT).findViewById(R.id.re_register).performClick();
		assertEquals("Leadership Summit", text(shown(home, FragmentTags.EVENT_REGISTERED_FRAGMENT), R.id.text));

		home.onBackPressed();
		ImageView icon = (ImageView) list(home, 4).getChildAt(1).findViewById(R.id.register_icon);
		// Back on the list, row 1's icon has changed from the update icon to the registered one.
		assertEquals(R.drawable.btn_registered, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void unableToComeUnregistersThenTheEventRegistersWithoutMeal() throws Exception {
		RocheActivity home = signIn("asha@example.com", "asha123");
		tapRow(home, 1);
		shown(home, FragmentTags.EVENT_DETAIL_FRAGMENT).findViewById(R.id.unable_to_come).performClick();
		// Unable to come reloads home, so the test waits for the details fragment to be gone.
		waitFor("home to reload", () -> home.fragmentManager.findFragmentByTag(FragmentTags.EVENT_DETAIL_FRAGMENT) == null);
		assertEquals(View.GONE, visibility(list(home, 4).getChildAt(1), R.id.register_icon));
		// The server no longer holds the registration for employee 1 and event 2.
		assertNull(atServer("registrations", "1", "2"));

		// event_type "1" asks no meal and sends "2"; itinerary_preference "0" leads to the registered screen
		tapRow(home, 1);
		shown(home, FragmentTags.EVENT_DETAIL_FRAGMENT).findViewById(R.id.register).performClick();
		View form = shown(home, FragmentTags.EVENT_REGISTER_FRAGMENT);
		assertEquals(View.GONE, visibility(form, R.id.meal_preference_linear));
		form.findViewById(R.id.submit).performClick();
		confirm("Are you sure you want to submit?");
		toast("Event Registered");
		assertEquals("Leadership Summit", text(shown(home, FragmentTags.EVENT_REGISTERED_FRAGMENT), R.id.text));
		assertEquals("2", atServer("registrations", "1", "2").getString("meal_preference"));
	}
}
