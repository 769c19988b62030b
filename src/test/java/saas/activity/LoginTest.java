/*
 * Drives the launcher screen through AppTestBase. A valid login opens the hub, stores ui and ut in
 * MyApplication and writes the account to userinfofile.txt. An empty field or a wrong password
 * shows a dialog and starts no screen.
 */
package saas.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import saas.service.FileService;

/** Logging in from the launcher. */
public class LoginTest extends AppTestBase {

	@Test
	public void typedAccountLogsInAndOpensTheRatesHub() throws Exception {
		TariffsActivity hub = login("test2", "test2pass");
		assertEquals(hub.getString(R.string.yunjia), text(hub, R.id.title_bar_label));
		MyApplication app = (MyApplication) hub.getApplication();
		assertEquals("U1", app.getUi());
		assertEquals("1", app.getUt());
		// The saved line begins with name, password and ui joined by ##; only that prefix is
		// checked.
		assertTrue(new FileService(hub).read("userinfofile.txt").startsWith("test2##test2pass##U1##"));
	}

	@Test
	public void emptyFieldAsksForNameAndPassword() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		typeLogin(login, "test2", "");
		// The empty-field check needs no server, so its dialog is read right after the tap without
		// waiting.
		assertEquals("请输入用户名和密码", dialogMessage());
		assertEquals(null, shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void wrongPasswordShowsTheServersError() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		typeLogin(login, "test2", "wrong");
		// The server's error comes back asynchronously, so the test waits until the dialog shows
		// the E103 text.
		waitFor(() -> login.getString(R.string.E103).equals(dialogMessage()));
		assertEquals(null, shadowOf(login).getNextStartedActivity());
	}
}
