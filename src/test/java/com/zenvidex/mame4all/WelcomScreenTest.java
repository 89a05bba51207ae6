/*
 * Robolectric tests drive the WelcomScreen activity through its tagged buttons, its alert dialogs,
 * the back key and the ad platform's activation callback. They check the lock and trial flags that
 * the screen keeps in the "mma" shared preferences. Each check opens a screen with open() and
 * presses a button by tag. latestDialog() confirms which dialog appeared, and click() answers it
 * and then idles the main looper. Preferences written by one screen are read by the next screen
 * opened in the same test, which is how unlocking and trial use carry over. The platform's
 * listener is read back by reflection so tests can send it result codes directly.
 */
package com.zenvidex.mame4all;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.nd.dianjin.DianJinPlatform;
import com.nd.dianjin.OfferBanner;
import com.nd.dianjin.listener.AppActivatedListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class WelcomScreenTest {

	/**
	 * Message of the dialog that Start (tag "1") shows while the app is locked.
	 */
	static final String COINS = "\u60a8\u5f53\u524d\u7684M\u5e01\u4e3a\uff1a0\uff0c\u5982\u679c\u60f3\u6c38\u4e45\u6fc0\u6d3b\u6e38\u620f\uff0c\u9700\u8981\u83b7\u53d6 50 M\u5e01.";
	/**
	 * Message of the confirmation dialog shared by the exit button (tag "4") and the back key.
	 */
	static final String EXIT = "\u60a8\u662f\u5426\u8981\u9000\u51fa\u7cfb\u7edf\uff1f";
	/**
	 * Toast shown when an activation response is rejected, including the code 8 that showOfferWall
	 * sends back here.
	 */
	static final String CANNOT_REWARD = "\u65e0\u6cd5\u5956\u52b1M\u5e01";
	/**
	 * Toast shown after code 7 arrives with a positive amount.
	 */
	static final String UNLOCKED = "\u5e94\u7528\u89e3\u9501\u6210\u529f\uff0c\u70b9\u51fb[\u5f00\u59cb]\u73a9\u6e38\u620f";
	/**
	 * Toast shown when Trial is pressed after the trial has been used up.
	 */
	static final String TRIED = "\u4eb2\uff0c\u60a8\u5df2\u7ecf\u8bd5\u73a9\u8fc7\u4e86~~";

	/**
	 * setup() runs create, start, resume and visible, so the layout and its tagged buttons exist
	 * before any press.
	 */
	private static WelcomScreen open() {
		return Robolectric.buildActivity(WelcomScreen.class).setup().get();
	}

	/**
	 * performClick runs the button's listener synchronously, so its dialog, toast or started
	 * intent can be checked on the next line.
	 */
	private static void press(WelcomScreen screen, String tag) {
		screen.findViewById(android.R.id.content).findViewWithTag(tag).performClick();
	}

	/**
	 * Fails unless the most recent dialog shows exactly this message, then returns it so its
	 * buttons can be clicked.
	 */
	private static AlertDialog latestDialog(String message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage());
		return dialog;
	}

	/**
	 * AlertDialog delivers button clicks and its dismissal as handler messages, so the looper must
	 * be idled before their effects can be asserted.
	 */
	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * getNextStartedActivity removes the recorded intent, so a later call in the same test sees
	 * only newer starts.
	 */
	private static void assertOpensGame(WelcomScreen screen) {
		assertEquals(MAME4all.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	/**
	 * Mode 0 is MODE_PRIVATE; the file name must match the one WelcomScreen uses, or these reads
	 * see an empty store.
	 */
	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("mma", 0);
	}

	// The listener the ad platform holds; the paid code 7 is only ever sent to it from here.
	private static AppActivatedListener listener() throws Exception {
		// The field is static, so get(null) reads it: it is whatever was last passed to
		// setAppActivatedListener.
		Field field = DianJinPlatform.class.getDeclaredField("listener");
		field.setAccessible(true);
		return (AppActivatedListener) field.get(null);
	}

	@Test
	public void opensHomeWithBannerInAdContainer() {
		LinearLayout container = open().findViewById(R.id.ad_container);
		assertTrue(container.getChildAt(0) instanceof OfferBanner);
	}

	@Test
	public void startAsksForCoinsWhileLockedAndOpensGameOnceUnlocked() {
		WelcomScreen screen = open();
		press(screen, "1");
		AlertDialog dialog = latestDialog(COINS);
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		press(screen, "1");
		// The positive button opens the offer wall, which answers code 8 with amount 0, so the
		// reward is refused.
		click(latestDialog(COINS), DialogInterface.BUTTON_POSITIVE);
		assertEquals(CANNOT_REWARD, ShadowToast.getTextOfLatestToast());
		// Still locked, so the press shows the dialog again and nothing is started.
		press(screen, "1");
		assertNull(shadowOf(screen).getNextStartedActivity());

		// commit() writes synchronously, so the new screen sees isLocked false and Start opens the
		// game with no dialog.
		prefs().edit().putBoolean("isLocked", false).commit();
		screen = open();
		press(screen, "1");
		assertOpensGame(screen);
	}

	@Test
	public void trialOpensGameTwiceThenOnlyToasts() {
		for (int round = 1; round <= 2; round++) {
			WelcomScreen screen = open();
			press(screen, "2");
			assertOpensGame(screen);
			// Round 1 leaves hasTry false and round 2 sets it, so the trial can be used exactly
			// twice.
			assertEquals(round == 2, prefs().getBoolean("hasTry", false));
		}
		WelcomScreen screen = open();
		press(screen, "2");
		assertEquals(TRIED, ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void exitButtonAndBackKeyConfirmBeforeFinishing() {
		// The same three-way dialog is checked for both entry points; the positive button goes
		// last because it finishes the screen.
		for (boolean backKey : new boolean[] {false, true}) {
			WelcomScreen screen = open();
			Runnable askToExit = () -> {
				if (backKey) {
					assertTrue(screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
				} else {
					press(screen, "4");
				}
			};
			askToExit.run();
			// The neutral button opens the offer wall, whose code 8 reply produces the refusal
			// toast.
			click(latestDialog(EXIT), DialogInterface.BUTTON_NEUTRAL);
			assertEquals(CANNOT_REWARD, ShadowToast.getTextOfLatestToast());
			askToExit.run();
			click(latestDialog(EXIT), DialogInterface.BUTTON_NEGATIVE);
			assertFalse(screen.isFinishing());
			askToExit.run();
			click(latestDialog(EXIT), DialogInterface.BUTTON_POSITIVE);
			assertTrue(screen.isFinishing());
		}
		// Keys other than back are not consumed, so onKeyDown returns false.
		assertFalse(open().onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
	}

	@Test
	public void rewardUnlocksOnlyOnCode7WithAPositiveAmount() throws Exception {
		WelcomScreen screen = open();
		// Code 7 with amount 0 is ignored outright: no toast and no unlock.
		listener().onAppActivatedResponse(7, 0f);
		assertEquals(0, ShadowToast.shownToastCount());
		for (int code : new int[] {8, 3}) {
			listener().onAppActivatedResponse(code, 50f);
			assertEquals(CANNOT_REWARD, ShadowToast.getTextOfLatestToast());
		}
		// Rejected responses do not write isLocked at all, so the screen stays in its default
		// locked state.
		assertFalse(prefs().contains("isLocked"));
		press(screen, "1");
		latestDialog(COINS);

		listener().onAppActivatedResponse(7, 50f);
		assertEquals(UNLOCKED, ShadowToast.getTextOfLatestToast());
		assertFalse(prefs().getBoolean("isLocked", true));
		// The same screen opens the game without being reopened, so the unlock takes effect on the
		// live activity.
		press(screen, "1");
		assertOpensGame(screen);
	}

	@Test
	public void destroyLeavesThePlatformWithNoListener() throws Exception {
		ActivityController<WelcomScreen> controller = Robolectric.buildActivity(WelcomScreen.class).setup();
		controller.destroy();
		// The platform's listener is cleared only by destroy() or by setting null, so this shows
		// that destroying the screen releases it.
		assertNull(listener());
	}
}
