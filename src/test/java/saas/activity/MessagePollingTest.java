/*
 * Drives message polling end to end against the server stub. A login followed by a poll writes
 * each message kind to its own file in app storage and posts notifications, and an update notice
 * leads to the download screen. Other tests call ServerStubImpl.getMessage directly to pin which
 * messages and which update address a user id, last-seen id and version string receive.
 * Connectivity broadcasts check that MessageService is started when a network is present and
 * stopped when none is.
 */
package saas.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.ProgressBar;
import saas.http.ServerStubImpl;
import saas.service.FileService;

/** Message polling, network changes and the app update. */
public class MessagePollingTest extends AppTestBase {

	@Test
	public void loginPollsFilesTheMessagesAndNotifies() throws Exception {
		// The assertions below read the files straight after this call, so they rely on the poll
		// having finished inside it.
		TariffsActivity hub = loginAndPoll("test2", "test2pass");
		FileService files = new FileService(hub);
		// Each stored record is one line of fields joined by ##, ending in CRLF, and its first
		// field is the name of the user who was logged in.
		assertEquals("test2##0##新询盘：上海至鹿特丹 40HQ 家具##2013/10/28 09:05:00##朱琳##宁波海联进出口有限公司##上海##鹿特丹"
				+ "##家具##40HQ##2##13975893910##需要直达船##E1\r\n", files.read("palletsfile.txt"));
		// the platform notice came with the launch poll, before anyone logged in
		assertEquals("##0##平台将于11月2日凌晨2点至4点进行系统维护，届时暂停服务。##2013/10/28 18:00:00\r\n",
				files.read("systemmsgfile.txt"));
		// The saved login record is a single ## joined line with no line ending, unlike the
		// message files.
		assertEquals("test2##test2pass##U1##false##2", files.read("userinfofile.txt"));
		// Only one pallet message reaches this user, so the ticker of the first notification
		// counts 1.
		assertEquals("你有1条货盘信息；", notifications().getNotification(0).tickerText.toString());
		// The notification's pending intent is read back through its shadow to learn which screen
		// a tap opens, and that screen is LoginActivity rather than the hub.
		Intent tapped = shadowOf(notifications().getNotification(0).contentIntent).getSavedIntent();
		assertEquals(LoginActivity.class.getName(), tapped.getComponent().getClassName());
	}

	@Test
	public void updateNoticeDownloadsTheApkWithProgress() throws Exception {
		loginAndPoll("test2", "test2pass");
		// The update notice is the second notification and is posted after the message one, so the
		// test waits until index 1 exists.
		waitFor(() -> notifications().getNotification(1) != null);
		Notification update = notifications().getNotification(1);
		// Showing the notification's saved intent builds UpdateActivity with the same extras a tap
		// would give it.
		UpdateActivity screen = show(shadowOf(update.contentIntent).getSavedIntent());
		screen.findViewById(R.id.ok).performClick();
		// The download runs off the main thread and the install request is started only after it,
		// so the wait is on the first started activity.
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent install = shadowOf(screen).getNextStartedActivity();
		// The install intent points at the file written into the app's files directory.
		assertEquals(Uri.fromFile(new File("/data/data/saas.activity/files/saas.apk")), install.getData());
		// A byte-for-byte comparison with the stub server's apk shows that the whole body was
		// written, not just a prefix.
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/saas-1.1.apk").toPath()),
				Files.readAllBytes(new File("/data/data/saas.activity/files/saas.apk").toPath()));
		// The bar ends at 100, and the screen finishes itself once the install has been started.
		assertEquals(100, ((ProgressBar) screen.findViewById(R.id.progress)).getProgress());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void cancelLeavesTheUpdate() {
		// The screen is started without a notification and needs only the uri extra.
		UpdateActivity screen = show(new Intent(RuntimeEnvironment.getApplication(), UpdateActivity.class)
				.putExtra("uri", "http://127.0.0.1:8089/saas/saas-1.1.apk"));
		screen.findViewById(R.id.cancel).performClick();
		assertTrue(screen.isFinishing());
		// Cancel finishes the screen without starting any activity, so no install follows.
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void pollGivesOnlyNewerMessagesOfTheUserAndAnUpdateOnlyToOlderVersions() {
		ServerStubImpl stub = new ServerStubImpl("http://127.0.0.1:8089/saas/");
		// Each call passes a user id, a last-seen message id and a client version. The result
		// holds the message list under msg and the update address under adr.
		List<Map<String, Object>> peer = (List<Map<String, Object>>) stub.getMessage("U2", "0", "1.0").get("msg");
		assertEquals(1, peer.size());
		assertEquals("3", peer.get(0).get("cf"));
		// Asking after message 1 returns message 2 first, so only messages with a greater id come
		// back.
		assertEquals("2", ((List<Map<String, Object>>) stub.getMessage("U1", "1", "1.0").get("msg")).get(0).get("id"));
		// Last id 2 with version 1.1 gets no messages and an empty address, while the same id with
		// 1.0 gets the apk address.
		Map<String, Object> none = stub.getMessage("U1", "2", "1.1");
		assertTrue(((List<?>) none.get("msg")).isEmpty());
		assertEquals("", none.get("adr"));
		assertEquals("http://127.0.0.1:8089/saas/saas-1.1.apk", stub.getMessage("U1", "2", "1.0").get("adr"));
	}

	@Test
	public void networkUpStartsAndDownStopsTheMessageService() {
		Application app = RuntimeEnvironment.getApplication();
		// No network info is changed yet, so this broadcast counts as connected and starts
		// MessageService.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// The broadcast is handled on the main looper, which is idled before the started services
		// are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MessageService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing both mobile and wifi info makes the next broadcast look like no network at all.
		shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MessageService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void firstStartPollsAsGuestAndFilesThePlatformNotice() throws Exception {
		// The inherited service field is cleared before LoginActivity is built, so this launch
		// runs without it.
		service = null;
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The started services are run and their poll awaited, because the guest poll happens
		// before any login.
		runServices();
		awaitMessagePoll();
		// A guest gets only the platform notice, so the ticker counts one notice and no pallet
		// messages.
		assertEquals("你有1条平台公告。", notifications().getNotification(0).tickerText.toString());
		assertEquals("##0##平台将于11月2日凌晨2点至4点进行系统维护，届时暂停服务。##2013/10/28 18:00:00\r\n",
				new FileService(login).read("systemmsgfile.txt"));
	}

	@Test
	public void pollThatCannotReachTheServerGivesNull() {
		// With an address that nothing answers on, the request fails and getMessage returns null
		// instead of throwing.
		assertNull(new ServerStubImpl("http://127.0.0.1:1/saas/").getMessage("U1", "0", "1.0"));
	}
}
