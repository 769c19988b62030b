/*
 * Drives the app's launcher activity through a session scripted by system properties. It prints
 * each screen's visible texts and saves a 480x800 PNG of it. start gets the launch intent and,
 * after the optional login and after each tap, calls settle. settle waits, sharing one
 * eight-second deadline, for a started activity or a dialog, shows the new screen, delivers
 * services, waits out a showing ProgressDialog and prints. tap picks a dialog button, an
 * AdapterView row or the nearest clickable view, in that order.
 */
package saas.activity;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

/**
 * Starts the app the way its launcher does (README: the start command): the manifest's launcher
 * activity, against the replacement server, then prints each screen's texts and writes a
 * screenshot to target/screens/. With -Dlogin=name -Dpassword=pw it also logs in on that screen;
 * -Dtaps=a,b,… then taps, one after another, the views (or dialog buttons, or list rows) showing
 * those texts. Started services are delivered as a device would (runServices).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

	/**
	 * Counts printed screens over the whole run; settle pre-increments it, so screenshots are
	 * named 1-<Activity>, 2-<Activity> and so on, in the order they were reached.
	 */
	private int step;

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("saas.activity");
		// show has already produced a screen, so from can be null here: settle's wait loop and
		// intent lookup both short-circuit when shown is non-null.
		Activity screen = settle(null, show(launch));
		// Login is attempted only when the property is set and the first screen is LoginActivity;
		// otherwise any taps run on whatever screen came up.
		if (System.getProperty("login") != null && screen instanceof LoginActivity) {
			typeLogin((LoginActivity) screen, System.getProperty("login"), System.getProperty("password", ""));
			// Passing null as shown makes settle wait for the activity the login starts.
			screen = settle(screen, null);
			Notification notice = notifications().getNotification(0);
			System.out.println(notice == null ? "no new messages" : "notification: " + notice.tickerText);
		}
		// With no taps property the split yields one empty string, which isEmpty skips, as it does
		// blank entries such as "a,,b"; each tap is followed by settle, so the next label is
		// searched on the screen that tap produced.
		for (String label : System.getProperty("taps", "").split(",")) {
			if (!label.isEmpty()) {
				System.out.println("-- tap " + label);
				tap(screen, label);
				screen = settle(screen, null);
			}
		}
	}

	/** Taps a showing dialog's button, a list row, or a view that shows the label. */
	private static void tap(Activity screen, String label) {
		// A showing dialog is checked first, and only its positive and negative buttons, matched
		// by exact text.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			for (int which : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE }) {
				Button button = dialog.getButton(which);
				if (button != null && label.equals(button.getText().toString())) {
					button.performClick();
					return;
				}
			}
		}
		ArrayList<View> found = new ArrayList<View>();
		// findViewsWithText matches views whose text contains the label, ignoring case, so when
		// several match, the first one found is tapped.
		screen.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		if (found.isEmpty()) {
			throw new IllegalArgumentException("nothing on this screen shows " + label);
		}
		View view = found.get(0);
		// If any ancestor sits directly in an AdapterView, the tap becomes performItemClick with
		// that row's position and id, so the list's item listener runs as it does for a real row
		// tap.
		for (View row = view; row.getParent() instanceof View; row = (View) row.getParent()) {
			if (row.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) row.getParent();
				int position = list.getPositionForView(row);
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
				return;
			}
		}
		// Otherwise the click goes to the first clickable view at or above the match; if none is
		// clickable, the top-most View is clicked.
		while (!view.isClickable() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	/** Waits for what a tap brings (a new screen, loaded data, a dialog) and prints the screen. */
	private Activity settle(Activity from, Activity shown) throws Exception {
		Activity screen = shown;
		// A single deadline covers both waits below, so a slow screen change leaves less time for
		// a progress dialog.
		long end = System.currentTimeMillis() + 8000;
		while (screen == null && System.currentTimeMillis() < end && shadowOf(from).peekNextStartedActivity() == null
				&& dialogMessage() == null) {
			idle(50);
		}
		// Services started by the tap are delivered before the next screen is built, and those
		// started while building it are delivered right after.
		runServices();
		Intent started = screen == null ? shadowOf(from).getNextStartedActivity() : null;
		// An intent without a component is not shown; then, as when nothing was started, the
		// screen stays from.
		screen = started != null && started.getComponent() != null ? show(started) : screen == null ? from : screen;
		runServices();
		// The first 300 ms idle gives a progress dialog opened by the new screen time to appear
		// before the loop checks for it.
		for (idle(300); System.currentTimeMillis() < end
				&& ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing();) {
			idle(50);
		}
		// For example, the third screen, a LoginActivity, is saved as 3-LoginActivity.png.
		print(screen, ++step + "-" + screen.getClass().getSimpleName());
		if (dialogMessage() != null) {
			System.out.println("dialog: " + dialogMessage());
		}
		return screen;
	}

	/**
	 * Repeatedly runs tasks queued on the main looper with 10 ms sleeps, so results posted by
	 * background threads are handled; it always takes about millis of wall time, even when nothing
	 * is queued.
	 */
	private static void idle(long millis) throws InterruptedException {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	private static void print(Activity screen, String file) throws Exception {
		System.out.println("== " + screen.getClass().getSimpleName() + " ==");
		View root = screen.getWindow().getDecorView();
		printTexts(root);
		// The decor view is laid out at exactly the bitmap's 480x800, whatever display size is
		// configured.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, file + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/screens/" + file + ".png");
	}

	private static void printTexts(View view) {
		// A view that is not VISIBLE is skipped together with its children, and TextViews with
		// empty text, including empty EditTexts, are not printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
