/*
 * Settings screen for the live wallpaper: it embeds a libGDX preview fragment and watches the
 * private "Settings" preferences for requests written there. A "review_show" value of "yes" opens
 * a rating prompt whose follow-up dialog starts the Play in-app review flow. A non-empty "toast"
 * value is shown as a short toast. Listeners are registered at the end of onCreate and removed in
 * onDestroy, which also dismisses any dialogs still open.
 */
package com.melvivel.livewallpaper.alien_blood;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

/**
 * <p>Live wallpaper settings screen.</p>
 *
 */
public class LiveWallpaperSettings extends AppCompatActivity implements AndroidFragmentApplication.Callbacks{
	SharedPreferences settings;
	/**
	 * Held in a field because SharedPreferences keeps its change listeners only weakly, so a
	 * listener kept nowhere else could be collected and stop firing.
	 */
	SharedPreferences.OnSharedPreferenceChangeListener settingsListener;
	/** Answers the buy, ad and consent requests; kept in a field for the same reason. */
	SharedPreferences.OnSharedPreferenceChangeListener storeServices;

	ReviewManager manager;
	/**
	 * Kept after onCreate only through the dialog it builds; the follow-up dialogs use their own
	 * local builders.
	 */
	AlertDialog.Builder builder;
	/**
	 * Created once in onCreate and shown again each time a review request arrives.
	 */
	AlertDialog dialog;
	AlertDialog dialog_yes;
	AlertDialog dialog_no;

	@Override
	protected void onCreate (@Nullable Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		// set layout
		setContentView(R.layout.livewallpapersettings);
		// set background fragment; a recreated activity gets its old one back
		if (savedInstanceState == null) {
			LiveWallpaperFragment fragment = new LiveWallpaperFragment();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.content_framelayout, fragment)
					.commit();
		}

		// set back button
		getSupportActionBar().setTitle("Back");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// preferences
		settings = getSharedPreferences("Settings", MODE_PRIVATE);
		// don't show review dialog
		settings.edit().putString("review_show", "").apply();

		// in app rating init
		manager = ReviewManagerFactory.create(this);

		// big popup
		builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);
		builder.setMessage(R.string.message);
		// Shared by the OK button of both follow-up dialogs, so the review flow is offered
		// whichever answer the user gives. It asks Play for a ReviewInfo and launches the flow
		// only when that request succeeds; a failed request does nothing.
		final DialogInterface.OnClickListener launchReviewFlowListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick (DialogInterface dialog, int which) {
				Task<ReviewInfo> request = manager.requestReviewFlow();
				request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
					@Override
					public void onComplete (@NonNull Task<ReviewInfo> task) {
						if (task.isSuccessful()) {
							// Start the in-app review flow
							launchReviewAPI(task.getResult());
						}
					}
				});
			}
		};
		// Each answer opens a second dialog that differs only in its message. The dialog is stored
		// in a field so onDestroy can dismiss it.
		builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick (DialogInterface dialog, int which) {
				// If user press positive message button
				AlertDialog.Builder builder = new AlertDialog.Builder(LiveWallpaperSettings.this);
				builder.setCancelable(true);
				builder.setMessage(R.string.message_yes);
				builder.setPositiveButton(R.string.ok, launchReviewFlowListener);
				dialog_yes = builder.create();
				dialog_yes.show();
			}
		});
		builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick (DialogInterface dialog, int which) {
				// If user press negative message button
				AlertDialog.Builder builder = new AlertDialog.Builder(LiveWallpaperSettings.this);
				builder.setCancelable(true);
				builder.setMessage(R.string.message_no);
				builder.setPositiveButton(R.string.ok, launchReviewFlowListener);
				dialog_no = builder.create();
				dialog_no.show();
			}
		});
		dialog = builder.create();

		// set preferences listener
		settingsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
			@Override
			public void onSharedPreferenceChanged (SharedPreferences sharedPreferences, String key) {
				// Resetting the key to "" lets the next "yes" count as a change, because
				// SharedPreferences does not notify when a value is written unchanged. The reset
				// fires this listener again with "", which this check ignores.
				if (key.equals("review_show") && sharedPreferences.getString("review_show", "").equals("yes")) {
					dialog.show();
					settings.edit().putString("review_show", "").apply();
				}
				// A locked control's message from the GL side.
				if (key.equals("toast") && !sharedPreferences.getString("toast", "").isEmpty()) {
					// Clearing the key means the same message sent twice still triggers a change.
					// The clearing write itself returns here with an empty value and is skipped.
					Toast.makeText(LiveWallpaperSettings.this, sharedPreferences.getString("toast", ""), Toast.LENGTH_SHORT).show();
					settings.edit().putString("toast", "").apply();
				}
			}
		};
		// Registered only after the dialog exists, since the listener calls dialog.show().
		settings.registerOnSharedPreferenceChangeListener(settingsListener);
		storeServices = new StoreServicesStandIn();
		settings.registerOnSharedPreferenceChangeListener(storeServices);
	}

	private void launchReviewAPI (ReviewInfo reviewInfo) {
		// Reached only with a ReviewInfo from a successful requestReviewFlow; whether a review was
		// actually left is not reported.
		Task<Void> flow = manager.launchReviewFlow(LiveWallpaperSettings.this, reviewInfo);
		flow.addOnCompleteListener(new OnCompleteListener<Void>() {
			@Override
			public void onComplete (@NonNull Task<Void> task) {
				// The flow has finished. The API does not indicate whether the user
				// reviewed or not, or even whether the review dialog was shown. Thus, no
				// matter the result, we continue our app flow.
				System.out.println("review flow result: "+task.getResult());
			}
		});
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();

		// Both listeners are removed so no callback can reach this activity or its dialogs after
		// it is destroyed.
		settings.unregisterOnSharedPreferenceChangeListener(settingsListener);
		settings.unregisterOnSharedPreferenceChangeListener(storeServices);

		// close dialogs
		if (dialog != null) {
			// Dismissing open dialogs keeps their windows from outliving the activity; nulling the
			// fields makes a second pass through these checks harmless.
			dialog.dismiss();
			dialog = null;
		}
		if (dialog_yes != null) {
			dialog_yes.dismiss();
			dialog_yes = null;
		}
		if (dialog_no != null) {
			dialog_no.dismiss();
			dialog_no = null;
		}
	}

	@Override
	public boolean onSupportNavigateUp (){
		// Up finishes this screen directly instead of navigating to a parent activity.
		finish();
		return true;
	}

	/** Internal settings preview fragment. */
	public static class LiveWallpaperFragment extends AndroidFragmentApplication{
		@Override
		public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
			// Preview-only configuration: touch, motion sensors, wakelock and audio are off, and
			// numSamples = 2 requests two-sample multisampling for smoother edges.
			AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
			cfg.getTouchEventsForLiveWallpaper = false;
			cfg.useAccelerometer = false;
			cfg.useCompass = false;
			cfg.useRotationVectorSensor = false;
			cfg.useGyroscope = false;
			cfg.useWakelock = false;
			cfg.disableAudio = true;
			cfg.numSamples = 2;
			return initializeForView(new LiveWallpaperListener(true), cfg);
		}
	}

	/**
	 * Required by AndroidFragmentApplication.Callbacks; the embedded application's exit request
	 * leaves this activity untouched.
	 */
	@Override
	public void exit (){
	}

	/**
	 * Pointer capture changes need no handling on this screen.
	 */
	@Override
	public void onPointerCaptureChanged (boolean hasCapture){
	}
}
