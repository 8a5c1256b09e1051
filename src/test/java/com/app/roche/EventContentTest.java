/*
 * Robolectric tests that sign in with the account home() uses, open a registered event and drive
 * its gallery, quiz and articles sections. Each test starts with a freshly started backend server.
 * The tests tap views, wait with waitFor for fragments, rows or dialogs to appear, and then check
 * started intents, toasts, dialog text and row statuses. The quiz helpers are used in order:
 * startQuiz waits for a "Not played" row and returns the question screen, answer steps through the
 * questions, and closeScore reads the score dialog and dismisses it.
 */
package com.app.roche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.app.roche.util.FragmentTags;
import com.app.roche.util.Urls;
import com.app.roche.util.Utility;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class EventContentTest extends BackendTestCase {

	@Test
	public void eventGalleryPlaysVideoOpensImageAtItsPageAndShowsEmptyTab() throws Exception {
		RocheActivity home = home();
		// Row 2 is the third event in the list, a registered one, so openEvent returns the
		// registered screen where the gallery entry sits.
		openEvent(home, 2).findViewById(R.id.pre_event_register_linear_gallery).performClick();
		View gallery = shown(home, FragmentTags.EVENT_GALLERY_FRAGMENT);

		// Row 0 of the videos list starts the player through an intent whose video_id extra
		// carries the video's id.
		tap((AbsListView) gallery.findViewById(R.id.event_gallery_list_view), 0);
		Intent play = nextStarted(home);
		assertEquals("ScMzIvxBSi4", play.getStringExtra("video_id"));
		// Without the YouTube app the player hands the video on to its web page.
		PlayYoutubeViedosActvity player = start(PlayYoutubeViedosActvity.class, play);
		// The activity the player starts during setup is a view intent whose data is the watch
		// page built from that same id.
		assertEquals("https://www.youtube.com/watch?v=ScMzIvxBSi4", shadowOf(player).getNextStartedActivity().getDataString());

		gallery.findViewById(R.id.event_gallery_images).performClick();
		AbsListView grid = (AbsListView) gallery.findViewById(R.id.event_gallery_grid_view);
		// Switching to the images tab only changes visibility, so the test waits for the grid
		// before tapping it.
		waitFor("image grid", () -> grid.getVisibility() == View.VISIBLE);
		tap(grid, 1);
		// The viewer opens its pager at the tapped position, so grid row 1 gives current item 1.
		ImageViewerActvity viewer = start(ImageViewerActvity.class, nextStarted(home));
		assertEquals(1, ((ViewPager) viewer.findViewById(R.id.image_pager)).getCurrentItem());

		// Videos, then images at once: the videos' late reply, run a message at a time, never shows the videos.
		gallery.findViewById(R.id.event_gallery_videos).performClick();
		gallery.findViewById(R.id.event_gallery_images).performClick();
		// The looper runs one queued task per pass, with a 5 ms sleep, for one second of wall
		// time, and the list is checked after every task. idle() would run the whole queue at once
		// and could hide a moment where the late videos reply briefly shows the list.
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(5)) {
			if (!looper.isIdle())
				looper.runOneTask();
			assertEquals(View.GONE, gallery.findViewById(R.id.event_gallery_list_view).getVisibility());
		}
		// Once the late reply has been handled, the images grid is still the one on screen.
		assertEquals(View.VISIBLE, grid.getVisibility());

		// Event 4's pre-event gallery (event id 4) has no videos.
		home.onBackPressed();
		// Two Backs leave the gallery and then the registered screen, which brings back the event
		// list.
		home.onBackPressed();
		openEvent(home, 3).findViewById(R.id.pre_event_register_linear_gallery).performClick();
		View empty = shown(home, FragmentTags.EVENT_GALLERY_FRAGMENT);
		// The empty message only becomes visible once the videos reply arrives, so the test waits
		// for it before checking that the list stays hidden.
		waitFor("empty message", () -> empty.findViewById(R.id.event_list_msg).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, empty.findViewById(R.id.event_gallery_list_view).getVisibility());
	}

	@Test
	public void quizTakesTextAndImageAnswersAndShowsTheServersScore() {
		RocheActivity home = home();
		openEvent(home, 2).findViewById(R.id.pre_event_register_linear_quiz).performClick();
		AbsListView first = quizList(home);
		// Row 2 reads "no questions". Tapping it must open no dialog, which is checked by
		// comparing the count of shown dialogs before and after the tap.
		waitFor("quiz list", () -> "no questions".equals(status(first, 2)));
		int dialogs = ShadowDialog.getShownDialogs().size();
		tap(first, 2);
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

		// Quiz 2: one question with image answers.
		View quiz = startQuiz(home, first, 1, "Pick the right picture.");
		assertEquals("Which picture shows the blue logo?", text(quiz, R.id.quiz_question));
		quiz.findViewById(R.id.quiz_next_question).performClick();
		// Next with no answer selected only toasts a prompt and stays on the same question.
		assertEquals("Please select answer", ShadowToast.getTextOfLatestToast());
		quiz.findViewById(R.id.quiz_answer_image_1).performClick();
		quiz.findViewById(R.id.quiz_next_question).performClick();
		closeScore(home, "Thankyou, Your score is 1");
		AbsListView list = quizList(home);
		// Once quiz 2 is played, tapping its row opens no question screen, so the details fragment
		// tag stays unused.
		waitFor("quiz 2 played", () -> "played".equals(status(list, 1)));
		tap(list, 1);
		assertEquals(null, home.getSupportFragmentManager().findFragmentByTag(FragmentTags.EVENT_QUIZ_DETAILS_FRAGMENT));

		// Quiz 1: three text-answer questions, the last with a picture; the second answered wrong.
		// Its requests are logged without the session token.
		String log = SignInTest.capture(() -> {
			View q = startQuiz(home, list, 0, "Three questions on the analyser range.");
			// Each answer call taps the second text option (index 1) and waits until the question
			// counter reads the next number.
			answer(q, 1, "2");
			answer(q, 1, "3");
			assertEquals(View.VISIBLE, q.findViewById(R.id.question_image_relative).getVisibility());
			assertEquals("Where is the training held?", text(q, R.id.quiz_question));
			// A null count makes the wait end at once, because the last answer leads to the score
			// dialog and not to another question.
			answer(q, 2, null);
			closeScore(home, "Thankyou, Your score is 2");
		}).toString();
		// The log must contain the next-question post URL but not the token Utility.getToken
		// returns for this session.
		assertTrue(log, log.contains(Urls.QUIZ_NEXT_QUESTION_POST) && !log.contains(Utility.getToken(home)));
	}

	/**
	 * The list is looked up through the currently visible quiz list fragment, so after Back or a
	 * finished quiz it returns the list of the instance now shown.
	 */
	static AbsListView quizList(RocheActivity home) {
		return (AbsListView) shown(home, FragmentTags.EVENT_QUIZ_LIST_FRAGMENT).findViewById(R.id.event_quiz_list);
	}

	/**
	 * Returns null until the adapter is set, so waitFor conditions built on it stay false instead
	 * of throwing. The row view is built with getView(row, null, list), so it works before the
	 * list has laid out children.
	 */
	static String status(AbsListView list, int row) {
		return list.getAdapter() == null ? null : text(list.getAdapter().getView(row, null, list), R.id.quiz_status);
	}

	/** Taps a "Not played" quiz, checks its description and taps Start; returns the question screen. */
	static View startQuiz(RocheActivity home, AbsListView list, int row, String description) {
		waitFor("Not played", () -> "Not played".equals(status(list, row)));
		tap(list, row);
		// The latest dialog is the description popup the tap just opened.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(description, ((TextView) dialog.findViewById(R.id.pop_up_desc)).getText().toString());
		dialog.findViewById(R.id.quiz_description_start).performClick();
		View quiz = shown(home, FragmentTags.EVENT_QUIZ_DETAILS_FRAGMENT);
		// The view with id test becoming visible marks a loaded question, and the counter of the
		// first question reads "1".
		waitFor("first question", () -> quiz.findViewById(R.id.test).getVisibility() == View.VISIBLE);
		assertEquals("1", text(quiz, R.id.current_question));
		return quiz;
	}

	/** Picks a text answer, taps Next and waits for the question with this count (null: the last). */
	static void answer(View quiz, int option, String count) {
		// Option indexes 0 to 2 map to the three text answers; any other index throws
		// ArrayIndexOutOfBoundsException.
		int[] options = { R.id.text_option_1, R.id.text_option_2, R.id.text_option_3 };
		quiz.findViewById(options[option]).performClick();
		quiz.findViewById(R.id.quiz_next_question).performClick();
		// && binds tighter than ||, so the condition reads: count is null, or the question view is
		// visible and its counter equals count.
		waitFor("question " + count, () -> count == null || quiz.findViewById(R.id.test).getVisibility() == View.VISIBLE
				&& count.equals(text(quiz, R.id.current_question)));
	}

	static void closeScore(RocheActivity home, String score) {
		// Waiting for a dialog that has a quiz_score view tells the score dialog apart from
		// earlier ones, such as the description popup.
		waitFor("score", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.quiz_score) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(score, ((TextView) dialog.findViewById(R.id.quiz_score)).getText().toString());
		dialog.findViewById(R.id.quiz_score_done).performClick();
	}

	@Test
	public void articlesOpenPdfInViewerAndDetailsAndReadAsViewed() {
		RocheActivity home = home();
		openEvent(home, 2).findViewById(R.id.pre_event_register_linear_articles).performClick();
		AbsListView list = (AbsListView) shown(home, FragmentTags.EVENT_ARTICLES_FRAGMENT).findViewById(R.id.event_articles_list);
		// Waiting for row 1 to read "Not viewed" also guarantees the adapter has loaded.
		waitFor("articles", () -> "Not viewed".equals(article(list, 1)));

		tap(list, 1);
		Intent pdf = nextStarted(home);
		assertEquals(Intent.ACTION_VIEW, pdf.getAction());
		// The PDF opens through a document viewer URL, with the file's own URL placed after url=.
		assertEquals("http://docs.google.com/gview?embedded=true&url=http://localhost:8181/docs/manual.pdf", pdf.getDataString());

		tap(list, 0);
		View details = shown(home, FragmentTags.EVENT_ARTICLES_DETAIL_FRAGMENT);
		assertEquals("Before you come", text(details, R.id.topic));
		// The counter "1/1" means the first of one image.
		assertEquals("1/1", text(details, R.id.image_count));
		details.findViewById(R.id.back).performClick();
		AbsListView again = (AbsListView) shown(home, FragmentTags.EVENT_ARTICLES_FRAGMENT).findViewById(R.id.event_articles_list);
		// The list is fetched again from the fragment shown after Back. Opening the PDF row and
		// opening the details row each mark their article, so both rows read "Viewed".
		waitFor("both viewed", () -> "Viewed".equals(article(again, 0)) && "Viewed".equals(article(again, 1)));
	}

	/**
	 * Uses the same null-adapter and fresh-row approach as status.
	 */
	static String article(AbsListView list, int row) {
		return list.getAdapter() == null ? null : text(list.getAdapter().getView(row, null, list), R.id.article_status);
	}
}
