/*
 * Drives a fully set-up MainActivity under Robolectric to check the sliding menu, the share entry
 * and the back key. Each test gets a fresh activity whose first screen is already in place.
 * Screens are opened by clicking menu entries or by calling FragmentTagManager directly. The tests
 * then poll the fragment container until the expected fragment appears, idling the main looper so
 * that posted transactions run before any assertion.
 */
package com.synebex.LorneFen.supports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.synebex.LorneFen.MainActivity;
import com.synebex.LorneFen.R;
import com.synebex.LorneFen.fragments.AlarmFragment;
import com.synebex.LorneFen.fragments.HomeTabFragment;
import com.synebex.LorneFen.fragments.LorneFenFragment;
import com.synebex.LorneFen.fragments.QiblaFragment;
import com.synebex.LorneFen.fragments.ReportsTest;
import com.synebex.LorneFen.fragments.SettingsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The sliding menu, sharing and the back key, driven through a started MainActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ReportsTest.PlatformTabHost.class, ReportsTest.PlatformTabSpec.class })
public class MenuTest {

	/** The menu entries in order (Salaat, Reports, Qibla, Settings, Share), their screens and menu buttons. */
	private static final int[] ENTRIES = { R.id.mainmenu_calendar, R.id.mainmenu_its, R.id.mainmenu_qibla, R.id.mainmenu_settings };
	// IMAGES has one more element than ENTRIES, the share button's image, so the highlight check
	// also requires the share image to stay unselected on every screen.
	private static final int[] IMAGES = { R.id.mainmenu_calendar_image, R.id.mainmenu_its_image, R.id.mainmenu_qibla_image,
			R.id.mainmenu_settings_image, R.id.mainmenu_share_image };
	// SCREENS and MENU_BUTTONS line up with ENTRIES by index; the first two screens reuse the
	// R.id.lin id, which works because each lookup is made inside that screen's own view.
	private static final Class<?>[] SCREENS = { LorneFenFragment.class, HomeTabFragment.class, QiblaFragment.class, SettingsFragment.class };
	private static final int[] MENU_BUTTONS = { R.id.lin, R.id.lin, R.id.qibla_menu, R.id.lin_settings };

	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		// The static manager is reset before each build so that whatever an earlier test's
		// activity left there does not carry into this one.
		FragmentTagManager.tagManager = null;
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// The first screen is placed after setup returns, so the test waits until the container
		// holds a fragment.
		waitFor(() -> current() != null);
	}

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
	}

	// Polls up to 50 times, 100 ms apart, idling the main looper after each sleep so work posted
	// to it can run; the final assertion fails the test if the condition still does not hold.
	private static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 50 && !done.call(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", done.call());
	}

	// Returns null until a fragment has been placed in R.id.activityFrame.
	private Fragment current() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.activityFrame);
	}

	private void open(int entry, final Class<?> screen) throws Exception {
		activity.findViewById(entry).performClick();
		// Waits for the screen to be resumed as well as of the right type, so its view exists for
		// the findViewById calls that follow.
		waitFor(() -> screen.isInstance(current()) && current().isResumed());
	}

	private boolean menuShown() {
		// isShown is true only if this entry and all its ancestors are visible, so one entry
		// stands for the whole menu.
		return activity.findViewById(R.id.mainmenu_calendar).isShown();
	}

	private void key(int action) {
		// The key goes to dispatchKeyEvent rather than onBackPressed, so down and up reach the
		// screens as separate events.
		activity.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void openReminder() throws Exception {
		open(R.id.mainmenu_settings, SettingsFragment.class);
		// The reminder screen is reached only through the R.id.rl_frst row on Settings.
		current().getView().findViewById(R.id.rl_frst).performClick();
		waitFor(() -> current() instanceof AlarmFragment);
	}

	@Test
	public void eachEntryOpensItsScreenHighlighted() throws Exception {
		// Screens are visited out of menu order, so each check follows a different previous
		// screen.
		for (int n : new int[] { 2, 3, 1, 0 }) {
			open(ENTRIES[n], SCREENS[n]);
			assertFalse(menuShown());
			for (int i = 0; i < IMAGES.length; i++) {
				assertEquals(SCREENS[n] + " entry " + i, i == n, activity.findViewById(IMAGES[i]).isSelected());
			}
		}
	}

	@Test
	public void shareStartsTheChooserWithTheStoreLink() {
		activity.findViewById(R.id.mainmenu_share).performClick();
		// The share click starts a chooser that wraps the send intent; the shadow hands back that
		// chooser.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share Salaat tracker with friends.", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.synebex.LorneFen", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void eachScreensMenuButtonOpensTheMenu() throws Exception {
		for (int n = 0; n < ENTRIES.length; n++) {
			open(ENTRIES[n], SCREENS[n]);
			current().getView().findViewById(MENU_BUTTONS[n]).performClick();
			assertTrue(SCREENS[n].getSimpleName(), menuShown());
		}
		openReminder();
		current().getView().findViewById(R.id.lin_settings).performClick();
		assertTrue("reminder", menuShown());
		// The reminder screen leaves Settings as the menu's current screen.
		open(R.id.mainmenu_settings, SettingsFragment.class);
	}

	@Test
	public void backKeyDoesWhatEachScreensListenerSays() throws Exception {
		// Reminder: back returns to Settings.
		openReminder();
		// On the reminder a down event alone returns to Settings.
		key(KeyEvent.ACTION_DOWN);
		assertTrue(current() instanceof SettingsFragment);
		// Settings and Qibla keep the first back press (down and up) and close the app on the next.
		for (int entry : new int[] { 0, R.id.mainmenu_qibla }) {
			if (entry != 0) {
				open(entry, QiblaFragment.class);
			}
			key(KeyEvent.ACTION_DOWN);
			key(KeyEvent.ACTION_UP);
			assertFalse(activity.isFinishing());
			// On the second press the app finishes only at the up event, so a down alone leaves it
			// running.
			key(KeyEvent.ACTION_DOWN);
			assertFalse(activity.isFinishing());
			key(KeyEvent.ACTION_UP);
			assertTrue(activity.isFinishing());
			// The finishing flag is cleared so the next screen's check starts from a running
			// activity.
			shadowOf(activity).resetIsFinishing();
		}
		// The tracker and the weekly report close it at once.
		open(R.id.mainmenu_calendar, LorneFenFragment.class);
		key(KeyEvent.ACTION_DOWN);
		assertTrue(activity.isFinishing());
		shadowOf(activity).resetIsFinishing();
		open(R.id.mainmenu_its, HomeTabFragment.class);
		key(KeyEvent.ACTION_DOWN);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backThatNoScreenTakesOnTheReminderAsksOnceThenExits() throws Exception {
		openReminder();
		// onBackPressed goes straight to the activity, which shows a toast and keeps the reminder
		// on the first call and finishes on the second.
		activity.onBackPressed();
		assertEquals("Press once more for Exit", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		assertTrue(current() instanceof AlarmFragment);
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backFollowsTheVisitsKeepsTheirBundlesAndExitsWhenNoneIsLeft() throws Exception {
		// Settings, the reminder, Settings again by the reminder's back key: back shows the reminder.
		openReminder();
		key(KeyEvent.ACTION_DOWN);
		// The reminder's back key has left the reminder in the visit history, so the activity's
		// back goes to it.
		activity.onBackPressed();
		waitFor(() -> current() instanceof AlarmFragment);
		// Settings with a bundle, then Qibla and back, twice: Settings keeps its bundle.
		Bundle bundle = new Bundle();
		bundle.putString("from", "report");
		// The tag manager is called directly: index 3 with a bundle for Settings, then index 7,
		// which the wait confirms is Qibla.
		FragmentTagManager.tagManager.fragmentTransaction(3, bundle);
		for (int i = 0; i < 2; i++) {
			FragmentTagManager.tagManager.fragmentTransaction(7, null);
			waitFor(() -> current() instanceof QiblaFragment);
			activity.onBackPressed();
			waitFor(() -> current() instanceof SettingsFragment);
			// Each of the two rounds must bring Settings back with the arguments it was first
			// opened with.
			assertEquals("report", current().getArguments().getString("from"));
		}
		// Closing both screens that are left leaves nothing to go back to.
		FragmentTagManager.tagManager.closeFragment();
		FragmentTagManager.tagManager.closeFragment();
		activity.onBackPressed();
		assertEquals("Press once more for Exit", ShadowToast.getTextOfLatestToast());
	}
}
