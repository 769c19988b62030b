package saas.activity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Starts the app the way its launcher does (README: the start command): the manifest's launcher
 * activity, against the replacement server, then prints each screen's texts and writes a
 * screenshot to target/screens/. With -Dlogin=name -Dpassword=pw it also logs in on that screen.
 * Started services are delivered as a device would (MessagePollingTest.runServices).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("saas.activity");
		Activity screen = show(launch);
		MessagePollingTest.runServices();
		print(screen, "1-launcher");
		String name = System.getProperty("login");
		if (name != null && screen instanceof LoginActivity) {
			typeLogin((LoginActivity) screen, name, System.getProperty("password", ""));
			waitFor(() -> dialogMessage() != null
					|| org.robolectric.Shadows.shadowOf(screen).peekNextStartedActivity() != null);
			if (dialogMessage() != null) {
				System.out.println("dialog: " + dialogMessage());
			} else {
				Activity hub = next(screen);
				MessagePollingTest.runServices();
				print(hub, "2-after-login");
				try {
					waitFor(() -> MessagePollingTest.notifications().getNotification(0) != null);
					System.out.println("notification: " + MessagePollingTest.notifications().getNotification(0).tickerText);
				} catch (AssertionError e) {
					System.out.println("no new messages");
				}
			}
		}
	}

	private static void print(Activity screen, String file) throws Exception {
		System.out.println("== " + screen.getClass().getSimpleName() + " ==");
		View root = screen.getWindow().getDecorView();
		printTexts(root);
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
