/*
 * Base for the Robolectric app tests. Before each test it starts and resets the replacement server
 * and links the app's files folder, and its static helpers drive screens as a device would. A new
 * screen is built from the Intent an activity sent, through show or next, and waitFor keeps idling
 * the main looper so results posted by background work arrive. MessageService lives in one static
 * controller that runServices feeds with each start request, and awaitMessagePoll blocks until the
 * service's executor is free, so a test can read what a poll wrote.
 */
package saas.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.view.ViewGroup;
import android.content.DialogInterface;
import android.app.NotificationManager;
import android.content.Context;
import saas.stub.ReplacementServer;

/**
 * Starts the app as a device would here: the replacement server on loopback, the app's files
 * folder at /data/data/saas.activity/files, and each started activity built from its Intent.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * The running replacement server; whileEndpointFails swaps its endpoint handlers under a lock
	 * on this object.
	 */
	protected ReplacementServer server;

	@Before
	public void startApp() throws Exception {
		server = ReplacementServer.start();
		// Reset on every run, so each test begins from the server's reset state whatever earlier
		// tests changed.
		server.reset();
		linkFilesDir();
	}

	/** Points /data/data/saas.activity/files, which FileService checks, at this app's files folder. */
	public static void linkFilesDir() throws Exception {
		File files = RuntimeEnvironment.getApplication().getFilesDir();
		Path link = Paths.get("/data/data/saas.activity/files");
		Files.createDirectories(link.getParent());
		// Any link left by an earlier test is deleted first, because createSymbolicLink fails when
		// the path already exists. Deleting a link does not touch the folder it points to.
		Files.deleteIfExists(link);
		Files.createSymbolicLink(link, files.toPath());
	}

	/** Runs the main looper until the condition holds; background tasks finish meanwhile. */
	public static void waitFor(BooleanSupplier condition) {
		// Checks for at most 15 seconds, idling and testing the condition about every 20 ms. On
		// timeout the test fails instead of returning.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			// Idling runs everything queued on the main looper, including callbacks posted by
			// background tasks, before the condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		fail("condition not met in time");
	}

	/** Builds and shows an activity from its Intent, as the platform would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T show(Intent intent) {
		try {
			// The class comes from the Intent's component, so the Intent must name an explicit
			// activity class.
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			// setup takes the activity through create, start and resume, so its views and
			// listeners are ready when it is returned.
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Waits for the activity to start another one and shows it. */
	public static <T extends Activity> T next(Activity from) {
		// peek leaves the Intent queued while waiting, and get then removes it, so each call of
		// next uses up one started activity.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return show(shadowOf(from).getNextStartedActivity());
	}

	/** The message of the dialog shown last, or null; progress dialogs don't count. */
	public static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null when no alert was shown, the latest one is dismissed, or it is a
		// ProgressDialog. A loading spinner therefore never counts as a message.
		return dialog == null || !dialog.isShowing() || dialog instanceof android.app.ProgressDialog ? null : shadowOf(dialog).getMessage().toString();
	}

	/** Types the name and password on the login screen and taps 登录. */
	public static void typeLogin(LoginActivity login, String name, String password) {
		((EditText) login.findViewById(R.id.user_name_edit)).setText(name);
		((EditText) login.findViewById(R.id.password_edit)).setText(password);
		// The click runs the login handler. What it starts is read afterwards through next or
		// dialogMessage.
		login.findViewById(R.id.login).performClick();
	}

	/** Logs in from the launcher and returns the screen it opens (TariffsActivity). */
	public static <T extends Activity> T login(String name, String password) {
		// A fresh launcher screen on each call, so one test can log in twice, as HubTest does with
		// two accounts.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		typeLogin(login, name, password);
		return next(login);
	}

	/** The service the app started last, created by the device on its first start. */
	static ServiceController<MessageService> service;

	/** Does the device's part for services the app started: delivers each start to the one MessageService. */
	static void runServices() {
		// Drains every service start queued since the last call. The first start builds and
		// creates the controller from its Intent, later ones reuse it with the new Intent, and
		// each gets onStartCommand with flags 0 and start id 1.
		for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			service = (service == null ? Robolectric.buildService(MessageService.class, intent).create()
					: service.withIntent(intent)).startCommand(0, 1);
		}
	}

	/**
	 * Shadow of the app's NotificationManager, used to read the notifications a poll posted.
	 */
	static ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/** Starts the app, waits for the launch poll (as guest), logs in and waits for the service's first poll as that user. */
	static TariffsActivity loginAndPoll(String name, String password) {
		// Clearing the controller makes the next runServices create a new MessageService instead
		// of reusing one from an earlier test.
		service = null;
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The launcher's start is delivered and its poll awaited before typing, so that poll
		// cannot overlap the one made after login.
		runServices();
		awaitMessagePoll();
		typeLogin(login, name, password);
		TariffsActivity hub = next(login);
		// Login starts the service again. This poll runs as the logged-in user and has ended
		// before the hub is returned.
		runServices();
		awaitMessagePoll();
		return hub;
	}

	/** The list a list screen shows in its list area (after the pull-to-refresh header) once loaded. */
	public static ListView loadedList(Activity screen, int area) {
		// A loaded area holds exactly two children, the refresh header and the ListView, so the
		// wait ends when the list is added and child 1 is that list.
		waitFor(() -> ((ViewGroup) screen.findViewById(area)).getChildCount() == 2);
		return (ListView) ((ViewGroup) screen.findViewById(area)).getChildAt(1);
	}

	/** The text of view id in row pos of the list. */
	public static String cell(ListView list, int pos, int id) {
		// Builds a fresh row without a recycled view, so rows that are off screen can be read too.
		return ((TextView) list.getAdapter().getView(pos, null, list).findViewById(id)).getText().toString();
	}

	/** Taps the positive button of the dialog that shows. */
	public static void ok() {
		// Waits for a showing alert, clicks its positive button, then idles the looper so the work
		// posted by the click runs before the test continues.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Text of a TextView found by id. */
	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Taps the view that shows this string. */
	public static void tapText(Activity activity, int stringId) {
		java.util.ArrayList<View> found = new java.util.ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(stringId),
				View.FIND_VIEWS_WITH_TEXT);
		// Clicks the first view whose text contains the string, ignoring case. When no view
		// matches, get(0) throws IndexOutOfBoundsException.
		found.get(0).performClick();
	}

	/** Taps the next-page button on the list's last row. */
	public static void tapNext20(ListView list, int button) {
		// The button is looked up in a freshly built copy of the adapter's last row.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(button).performClick();
	}

	/**
	 * Only VISIBLE counts: both INVISIBLE and GONE give false.
	 */
	public static boolean visible(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/**
	 * Runs the steps while the replacement server answers endpoint name (e.g. "J-FLIST-01") with a
	 * reply the app can't read, as when that request fails, then restores the endpoint; returns what
	 * the steps return.
	 */
	public <T> T whileEndpointFails(String name, java.util.concurrent.Callable<T> steps) throws Exception {
		ReplacementServer.Endpoint kept;
		synchronized (server) {
			// An empty map as the reply is what the app cannot read. register returns the handler
			// it replaced, kept here for restoring, and the lock keeps other code that locks the
			// server from interleaving.
			kept = server.register(name, request -> new java.util.HashMap<String, Object>());
		}
		try {
			return steps.call();
		} finally {
			// Restored in finally, so a failing step still leaves the endpoint as it was for later
			// tests.
			synchronized (server) {
				server.register(name, kept);
			}
		}
	}

	/** Waits until the message service's poll that is running or due now has ended (its executor runs one task at a time). */
	static void awaitMessagePoll() {
		try {
			// Reads the private field "service" of the current MessageService. runServices must
			// have created it first; otherwise the lookup fails and is rethrown below.
			java.util.concurrent.ScheduledExecutorService executor = ReflectionHelpers.getField(service.get(), "service");
			// A no-op scheduled with delay 0 queues behind the task already running or due. get
			// waits up to 15 seconds, and any timeout or failure becomes IllegalStateException.
			executor.schedule(() -> { }, 0, java.util.concurrent.TimeUnit.SECONDS).get(15, java.util.concurrent.TimeUnit.SECONDS);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
