/*
 * Runs the settings activity under Robolectric and plays the GL side's part by writing the
 * Settings preferences. Each write is followed by idling the main looper, so the activity's
 * preference listener has run and any dialog is showing before the test looks. Tests check the
 * dialogs, the toasts, the flags cleared in answer, and that destroy stops the listening.
 */
package com.melvivel.livewallpaper.alien_blood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperSettingsTest {

	/**
	 * setup takes the activity through create, start and resume, so its listener is registered
	 * before any test writes.
	 */
	private final ActivityController<LiveWallpaperSettings> controller = Robolectric.buildActivity(LiveWallpaperSettings.class).setup();
	private final LiveWallpaperSettings activity = controller.get();
	private final SharedPreferences settings = activity.getSharedPreferences("Settings", Context.MODE_PRIVATE);

	private AlertDialog raise(String key, String value) {
		settings.edit().putString(key, value).apply();
		// The listener runs on the main thread; idling lets it run before the test looks.
		shadowOf(Looper.getMainLooper()).idle();
		// The latest dialog, which is an older one if nothing new was shown.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private String message(AlertDialog dialog) {
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	private AlertDialog click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void showsThePreviewUnderBackAndUpClosesIt() {
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_framelayout) instanceof LiveWallpaperSettings.LiveWallpaperFragment);
		assertEquals("Back", activity.getSupportActionBar().getTitle());

		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void keepsOnePreviewWhenRecreated() {
		ViewGroup content = controller.recreate().get().findViewById(R.id.content_framelayout);
		assertEquals(1, content.getChildCount());
	}

	@Test
	public void reviewPromptLeadsToTheReviewFlow() {
		// The review flow's outcome is only printed, so stdout is captured to check it, and
		// finally restores it.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			AlertDialog question = raise("review_show", "yes");
			assertEquals(activity.getString(R.string.message), message(question));
			// The flag is cleared once handled, so the same value can raise the prompt again.
			assertEquals("", settings.getString("review_show", null));

			AlertDialog yes = click(question, DialogInterface.BUTTON_POSITIVE);
			assertEquals(activity.getString(R.string.message_yes), message(yes));
			click(yes, DialogInterface.BUTTON_POSITIVE);
			// ReviewManagerFactory's launch completes at once with a null result.
			assertTrue(printed.toString().contains("review flow result: null"));

			AlertDialog no = click(raise("review_show", "yes"), DialogInterface.BUTTON_NEGATIVE);
			assertEquals(activity.getString(R.string.message_no), message(no));
		} finally {
			System.setOut(out);
		}
	}

	@Test
	public void destroyDismissesTheDialogsAndStopsListening() {
		AlertDialog yes = click(raise("review_show", "yes"), DialogInterface.BUTTON_POSITIVE);
		controller.destroy();
		assertFalse(yes.isShowing());

		// No new dialog appears and the flag stays raised, since nothing listens after destroy.
		assertEquals(yes, raise("review_show", "yes"));
		assertEquals("yes", settings.getString("review_show", null));
	}

	@Test
	public void showsTheGlSidesToast() {
		raise("toast", "Locked");
		assertEquals("Locked", ShadowToast.getTextOfLatestToast());
		// The toast flag is cleared once the toast is shown.
		assertEquals("", settings.getString("toast", null));
	}
}
