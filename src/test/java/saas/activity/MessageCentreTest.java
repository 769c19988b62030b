/*
 * Tests the message centre opened from the footer, using the message files the MessageService
 * writes after each poll. The usual flow is loginAndPoll, then centre to open MainActivity, then
 * tab to switch lists and read the adapter's records. A second ServerStubImpl plays another device
 * leaving messages, which reach the app only through the next poll. The last test checks that only
 * the back key takes a centre out of runClass, and only that instance.
 */
package saas.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;
import saas.adapter.MessageAdapter;
import saas.dto.MsgParameter;
import saas.http.ServerStubImpl;
import saas.service.FileService;

/** The message centre and message detail, with the message files the polling service writes. */
public class MessageCentreTest extends AppTestBase {

	/** Opens the message centre from the footer (装家 / 同行). */
	private static MainActivity centre(TariffsActivity hub) {
		hub.findViewById(R.id.foot_zhuangjia).performClick();
		return next(hub);
	}

	/** Taps a tab and gives the records its list shows. */
	private static java.util.List<MsgParameter> tab(MainActivity main, int id) {
		main.findViewById(id).performClick();
		ListView list = (ListView) main.findViewById(R.id.messageList);
		// Reads the records from the MessageAdapter itself, not from drawn rows, after the tab
		// click has changed the list.
		return ((MessageAdapter) list.getAdapter()).getUnreadList();
	}

	private static void tapRow(MainActivity main, int row) {
		ListView list = (ListView) main.findViewById(R.id.messageList);
		// performItemClick calls the list's item click listener with a freshly built row, as a tap
		// would.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
	}


	@Test
	public void messagesLeftOnARateReachTheCentreOpenAndDelete() throws Exception {
		MainActivity main = centre(loginAndPoll("test2", "test2pass"));
		// test2 has no send tab. The first pallet record opens pallet E1, and its Intent carries
		// the tapped row's position.
		assertFalse(visible(main, R.id.send_msg));
		assertEquals("未读货盘信息", tab(main, R.id.pallets_msg).get(0).getMsgContent());
		tapRow(main, 0);
		Intent pallet = shadowOf(main).getNextStartedActivity();
		assertEquals(PalletDistributionDetailsActivity.class.getName(), pallet.getComponent().getClassName());
		assertEquals("E1", pallet.getStringExtra("id"));
		assertEquals(0, pallet.getIntExtra("position", -1));

		// peer1 leaves two messages on test2's rate F1 from another device
		ServerStubImpl peer = new ServerStubImpl(main.getString(R.string.api_base_url));
		// Both messages go straight to the server; the app sees nothing of them until the service
		// polls again.
		peer.leaveMassage("U2", "F1", "李明", "请问F1下周有舱位吗？");
		peer.leaveMassage("U2", "F1", "李明", "20GP报价多少？\n请回电");

		// 切换用户: back to login; the service's poll at that start brings the messages
		main.findViewById(R.id.title_bar_left_button).performClick();
		// Confirming the switch-user dialog makes the centre start the login screen.
		ok();
		LoginActivity login = next(main);
		// Delivers the start request that the login screen made. That poll posts notification 0,
		// whose ticker counts the two new messages.
		runServices();
		waitFor(() -> notifications().getNotification(0) != null);
		assertEquals("你有2条未读留言；", notifications().getNotification(0).tickerText.toString());
		typeLogin(login, "test2", "test2pass");
		main = centre(next(login));
		// Handles the service start that this second login made.
		runServices();

		// Both left messages are unread. Row 1 is the second message, whose \n comes back as \r\n
		// in the detail view.
		assertEquals(2, tab(main, R.id.unread).size());
		tapRow(main, 1);
		MassageDetailActivity detail = next(main);
		assertEquals("20GP报价多少？\r\n请回电", text(detail, R.id.neirong_md));
		assertEquals("李明", text(detail, R.id.contact_person_md));
		assertEquals("宁波顺达贸易有限公司", text(detail, R.id.company_md));
		assertEquals("宁波-洛杉矶", text(detail, R.id.hangxian_md));
		assertEquals("中海", text(detail, R.id.chengyunren_pinming_md));
		assertEquals("1270/2440/2540/-", text(detail, R.id.yunjia_xiangxing_md));
		assertEquals("13900000002", text(detail, R.id.phone_md));

		tab(main, R.id.leave_msg);
		// After row 1 was opened, the unread tab holds one message and the leave tab shows
		// statuses "0" and "1" for its two rows.
		assertEquals(1, tab(main, R.id.unread).size());
		java.util.List<MsgParameter> leave = tab(main, R.id.leave_msg);
		assertEquals("0", leave.get(0).getStatus());
		assertEquals("1", leave.get(1).getStatus());
		((ListView) main.findViewById(R.id.messageList)).getOnItemLongClickListener().onItemLongClick(null, null, 1, 0);
		// A long press on row 1 asks for confirmation. ok deletes that row, and the first message
		// is the one left.
		assertEquals("你确定要删除这条消息吗？", dialogMessage());
		ok();
		leave = tab(main, R.id.leave_msg);
		assertEquals(1, leave.size());
		assertEquals("请问F1下周有舱位吗？", leave.get(0).getMsgContent());

		// the poll that brought only messages kept the pallet notice and the one system notice
		FileService files = new FileService(main);
		// Checked by file prefix and line count: the pallet file still starts with test2's entry
		// and the system file holds one \r\n-separated line.
		assertTrue(files.read("palletsfile.txt").startsWith("test2##1##新询盘"));
		assertEquals(1, files.read("systemmsgfile.txt").split("\r\n").length);
	}

	@Test
	public void peerSeesSystemAndSentTabsAndOpensTheNotice() {
		MainActivity main = centre(loginAndPoll("peer1", "peer1pass"));
		// peer1 sees only the system and sent tabs, and the system list holds the one notice the
		// poll delivered.
		assertFalse(visible(main, R.id.unread) || visible(main, R.id.leave_msg) || visible(main, R.id.pallets_msg));
		assertTrue(visible(main, R.id.send_msg));
		assertEquals(1, ((ListView) main.findViewById(R.id.messageList)).getAdapter().getCount());
		tapRow(main, 0);
		MassageDetailActivity detail = next(main);
		assertEquals("平台将于11月2日凌晨2点至4点进行系统维护，届时暂停服务。", text(detail, R.id.neirong_md));
		assertEquals("2013/10/28 18:00:00", text(detail, R.id.time_md));
		// deleting the last notice leaves the tab empty
		((ListView) main.findViewById(R.id.messageList)).getOnItemLongClickListener().onItemLongClick(null, null, 0, 0);
		// Deleting the only row hides the list and shows a toast instead of an empty list.
		ok();
		assertFalse(visible(main, R.id.messageList));
		assertEquals("没有要查看的消息", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void peerSystemTabShowsTheNoticeFileAlone() throws Exception {
		TariffsActivity hub = login("peer1", "peer1pass");
		// Writes the notice straight into the file as a ##-joined line ending in \r\n, without
		// running the service.
		new FileService(hub).saveSystemMessage("peer1##0##平台将于11月2日凌晨2点至4点进行系统维护，届时暂停服务。##2013/10/28 18:00:00\r\n");
		MainActivity main = centre(hub);
		ListView list = (ListView) main.findViewById(R.id.messageList);
		// A null adapter counts as zero rows, so a centre that set no adapter fails the check for
		// exactly one.
		assertEquals(1, list.getAdapter() == null ? 0 : list.getAdapter().getCount());
	}

	@Test
	public void otherKeysKeepTheCentreInTheRunListAndBackTakesOutOnlyItself() {
		MainActivity first = centre(login("test2", "test2pass"));
		java.util.ArrayList<android.app.Activity> run = ((MyApplication) first.getApplication()).getRunClass();
		// A key other than back leaves the centre in runClass.
		first.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertTrue(run.contains(first));
		// Clicking the same footer item opens a second MainActivity on top of the first.
		first.findViewById(R.id.foot_zhuangjia).performClick();
		MainActivity second = next(first);
		// Back on the second centre removes only that instance, because removeOwnActivity matches
		// by identity.
		second.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(run.contains(first));
		assertFalse(run.contains(second));
	}
}
