/*
 * Tests the tool screens reached from ToolSearchActivity against seeded server data. Each test
 * opens a tool by tapping its labelled button, waits for an exact row count in the list container,
 * then searches or opens a row and checks cells or detail fields. List screens put their ListView
 * as the first child of a container layout, so list looks it up again on every call instead of
 * keeping a reference. The session comes from MyApplication's Ui and Ut values set in toolsOf.
 * tapNext20Refused blanks Ui for one tap, then restores it.
 */
package saas.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

/** The tools, opened from ToolSearchActivity (工具). */
public class ToolsTest extends AppTestBase {

	/** The tools screen as the footer's 工具 opens it for the logged-in test2. */
	private static ToolSearchActivity toolsOf(String ut) {
		MyApplication app = (MyApplication) org.robolectric.RuntimeEnvironment.getApplication();
		// A non-empty Ui is needed for page requests; tapNext20Refused clears it to make one
		// request fail.
		app.setUi("U1");
		app.setUt(ut);
		// setup runs the activity through create, start and resume and makes it visible, so its
		// buttons can be tapped at once.
		return Robolectric.buildActivity(ToolSearchActivity.class).setup().get();
	}

	/** Taps the button showing this label and shows the screen it starts. */
	private static <T extends Activity> T open(Activity from, int label) {
		tapText(from, label);
		return next(from);
	}

	/** The list a tool screen put into its list container, or null before the first result. */
	private static ListView list(Activity a, int container) {
		ViewGroup layout = (ViewGroup) a.findViewById(container);
		// Returns null while the container is still empty, which waitRows treats as not ready, so
		// waiting may begin before the first response.
		return layout.getChildCount() == 0 ? null : (ListView) layout.getChildAt(0);
	}

	private static void waitRows(Activity a, int container, int rows) {
		// The count must match exactly, so a page that is still loading or is longer than expected
		// keeps the wait going.
		waitFor(() -> list(a, container) != null && list(a, container).getAdapter().getCount() == rows);
	}

	/** Types text into the search box and taps the search button (labelled label). */
	private static void search(Activity a, int box, int label, String text) {
		((EditText) a.findViewById(box)).setText(text);
		tapText(a, label);
	}

	private static void searchFindsNone(Activity a, int box, int label) {
		// Searches for a name absent from the seeded data and waits for the E119 message; the
		// dialog is not closed here, so tests call this last.
		search(a, box, label, "不存在的货物");
		waitFor(() -> a.getString(R.string.E119).equals(dialogMessage()));
	}

	private static <T extends Activity> T clickRow(Activity a, int container, int pos) {
		ListView lv = list(a, container);
		// The row view is made by the adapter at pos and passed with id 0; next then returns the
		// activity that the row's listener started.
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, 0);
		return next(a);
	}

	@Test
	public void cifFromToolsComputesThePrice() {
		CifActivity cif = open(toolsOf("1"), R.string.contact_cif_button_label);
		// Traced: 10 * 100 + 500 = 1500; 10 and 1 give 1.1 * 0.01 = 0.011; 1500 / 0.989 =
		// 1516.683…, shown to two decimals.
		String[] values = {"10", "100", "500", "10", "1"};
		int[] ids = {R.id.FBO_text, R.id.quantity_text, R.id.totalandother_text,
				R.id.insurance_plus_margin_text, R.id.Premium_rate_text};
		for (int i = 0; i < ids.length; i++) {
			((EditText) cif.findViewById(ids[i])).setText(values[i]);
		}
		// The result field also acts as the calculate button.
		cif.findViewById(R.id.CIF_price_text).performClick();
		// (10 * 100 + 500) / (1 - 1.1 * 0.01)
		assertEquals("1516.68", text(cif, R.id.CIF_price_text));
	}

	@Test
	public void cifEmptyOrInvalidFieldToasts() {
		CifActivity cif = open(toolsOf("1"), R.string.contact_cif_button_label);
		// With every field empty, the FOB field is reported first; an unparsable value then gives
		// its own toast and leaves the prompt text in the result field.
		cif.findViewById(R.id.CIF_price_text).performClick();
		assertEquals("FOB美元单价不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) cif.findViewById(R.id.FBO_text)).setText("1.2.3");
		cif.findViewById(R.id.CIF_price_text).performClick();
		assertEquals("FOB美元单价输入不合法", ShadowToast.getTextOfLatestToast());
		assertEquals("点击开始计算", text(cif, R.id.CIF_price_text));
	}

	@Test
	public void hsCodesFromTheFooterSearchByNameOrCode() {
		// Reaches the tools through a real login and the footer, unlike toolsOf, which sets the
		// session directly.
		TariffsActivity hub = login("test2", "test2pass");
		hub.findViewById(R.id.foot_gongju).performClick();
		HSCodingActivity hs = open(next(hub), R.string.contact_hs_button_label);
		waitRows(hs, R.id.listLayout_hs, 21);
		// A name search gives 2 rows and the code prefix 8517 gives 1, so the same box takes names
		// or code digits.
		search(hs, R.id.search_text, R.string.tax_rate_search_label, "手机");
		waitRows(hs, R.id.listLayout_hs, 2);
		assertEquals("85044013", cell(list(hs, R.id.listLayout_hs), 0, R.id.code_hslist));
		assertEquals("智能手机", cell(list(hs, R.id.listLayout_hs), 1, R.id.name_hslist));
		search(hs, R.id.search_text, R.string.tax_rate_search_label, "8517");
		waitRows(hs, R.id.listLayout_hs, 1);
		searchFindsNone(hs, R.id.search_text, R.string.tax_rate_search_label);
	}

	@Test
	public void fullPageOffersTheNext20RowAndItsPageAppends() {
		HSCodingActivity hs = open(toolsOf("1"), R.string.contact_hs_button_label);
		waitRows(hs, R.id.listLayout_hs, 21);
		ListView lv = list(hs, R.id.listLayout_hs);
		// Row 20 of a full first page carries the next-20 button.
		View last = lv.getAdapter().getView(20, null, lv);
		assertTrue(last.findViewById(R.id.Search20_button_hs).getVisibility() == View.VISIBLE);
		last.findViewById(R.id.Search20_button_hs).performClick();
		// The next page is appended in place, taking the list from 21 to 26 rows, and the new last
		// row no longer shows the button.
		waitRows(hs, R.id.listLayout_hs, 26);
		assertEquals("95030021", cell(list(hs, R.id.listLayout_hs), 25, R.id.code_hslist));
		lv = list(hs, R.id.listLayout_hs);
		assertFalse(lv.getAdapter().getView(25, null, lv).findViewById(R.id.Search20_button_hs).getVisibility() == View.VISIBLE);
	}

	@Test
	public void tariffSearchAndDetail() {
		TaxRateListActivity list = open(toolsOf("1"), R.string.contact_customsa_triff_button_label);
		waitRows(list, R.id.listLayout_rate, 21);
		search(list, R.id.search_text, R.string.tax_rate_search_label, "酒");
		waitRows(list, R.id.listLayout_rate, 2);
		// Row 1 of the two-row result opens TaxRateDetail, whose fields fill after a response,
		// hence the wait on the code before the rates are checked.
		TaxRateDetail detail = clickRow(list, R.id.listLayout_rate, 1);
		waitFor(() -> "22042100".equals(text(detail, R.id.num)));
		assertEquals("小包装的鲜葡萄酿造的酒", text(detail, R.id.name_rate));
		assertEquals("14%", text(detail, R.id.youhui_rate));
		assertEquals("180%", text(detail, R.id.putong_rate));
		assertEquals("10%", text(detail, R.id.xiaofei));
		searchFindsNone(list, R.id.search_text, R.string.tax_rate_search_label);
	}

	@Test
	public void stowageFactorSearchByChineseOrEnglishName() {
		// Opened with ut "2", this list holds 14 rows, fewer than a full page.
		StowageFactorActivity sf = open(toolsOf("2"), R.string.contact_stowage_factor_button_label);
		waitRows(sf, R.id.listLayout_sf, 14);
		// The search matches Chinese names (2 rows) and English names (1 row for "corn").
		search(sf, R.id.search_text_sf, R.string.tax_rate_search_label, "米");
		waitRows(sf, R.id.listLayout_sf, 2);
		search(sf, R.id.search_text_sf, R.string.tax_rate_search_label, "corn");
		waitRows(sf, R.id.listLayout_sf, 1);
		assertEquals("玉米", cell(list(sf, R.id.listLayout_sf), 0, R.id.name_sflist));
		assertEquals("1.39-1.45 m³/t", cell(list(sf, R.id.listLayout_sf), 0, R.id.num_sflist));
		assertEquals("散装", cell(list(sf, R.id.listLayout_sf), 0, R.id.bag_sflist));
		searchFindsNone(sf, R.id.search_text_sf, R.string.tax_rate_search_label);
	}

	@Test
	public void worldPortsSearchAndDetail() {
		WorldPortsListActivity list = open(toolsOf("1"), R.string.contact_port_button_label);
		waitRows(list, R.id.listLayout_wp, 21);
		search(list, R.id.search_text, R.string.tax_rate_search_label, "美国");
		waitRows(list, R.id.listLayout_wp, 3);
		WorldPortsDetailsActivity detail = clickRow(list, R.id.listLayout_wp, 1);
		// The detail fills asynchronously, and its title bar shows the port name once the details
		// have arrived.
		waitFor(() -> text(detail, R.id.name_wpdetail).startsWith("UN/LOCODE USLGB"));
		assertEquals("长滩", text(detail, R.id.title_bar_label));
		searchFindsNone(list, R.id.search_text, R.string.tax_rate_search_label);
	}

	@Test
	public void shipCompanyChargesShowTheThreeBoxLists() {
		ShipCompanyListActivity list = open(toolsOf("1"), R.string.shipcompanyprice);
		waitRows(list, R.id.listLayout_sc, 7);
		assertEquals("美国进口滞箱费", cell(list(list, R.id.listLayout_sc), 2, R.id.shipcompany_pnlist));
		ShipCompanyDetialActivity detail = clickRow(list, R.id.listLayout_sc, 2);
		ViewGroup hq = (ViewGroup) detail.findViewById(R.id.listLayout_40hq);
		// Only the 40hq container is waited on; the 20 and 40 containers are read right after, so
		// the same update must fill all three.
		waitFor(() -> hq.getChildCount() == 3);
		assertEquals(3, ((ViewGroup) detail.findViewById(R.id.listLayout_20)).getChildCount());
		View row = ((ViewGroup) detail.findViewById(R.id.listLayout_40)).getChildAt(1);
		assertEquals("5-8天", ((TextView) row.findViewById(R.id.shipcompany_days)).getText().toString());
		assertEquals("USD 175/天", ((TextView) row.findViewById(R.id.shipcompany_prices)).getText().toString());
		assertEquals("马士基", text(detail, R.id.title_bar_label));
	}

	/** Taps the next-20 button while the server refuses the request (no user id) and closes the error. */
	private static void tapNext20Refused(ListView list, int button) {
		MyApplication app = (MyApplication) org.robolectric.RuntimeEnvironment.getApplication();
		app.setUi("");
		tapNext20(list, button);
		waitFor(() -> dialogMessage() != null);
		ok();
		// Restoring Ui after the dialog is closed lets the caller's next tap succeed.
		app.setUi("U1");
	}

	@Test
	public void hsNextPageAfterAFailureGoesOnWithTheShownSearch() {
		HSCodingActivity hs = open(toolsOf("1"), R.string.contact_hs_button_label);
		waitRows(hs, R.id.listLayout_hs, 21);
		// The box is edited but not searched, and the server refuses the first next-20 tap.
		((EditText) hs.findViewById(R.id.search_text)).setText("手机");
		tapNext20Refused(list(hs, R.id.listLayout_hs), R.id.Search20_button_hs);
		// The retried tap must load the page after the one shown, for the search actually run
		// rather than the edited box text: row 25 matches the unfiltered list of
		// fullPageOffersTheNext20RowAndItsPageAppends.
		tapNext20(list(hs, R.id.listLayout_hs), R.id.Search20_button_hs);
		waitRows(hs, R.id.listLayout_hs, 26);
		assertEquals("95030021", cell(list(hs, R.id.listLayout_hs), 25, R.id.code_hslist));
	}

	@Test
	public void agentsNextPageAfterAFailureBringsTheFailedPageAndAnEmptyOneClosesItsDialog() throws Exception {
		ToolSearchActivity tools = toolsOf("1");
		tools.findViewById(R.id.foot_haiwai).performClick();
		AbroadTaxListActivity agents = next(tools);
		// This screen is read through loadedList and its container R.id.listLayOut rather than
		// list and waitRows.
		assertEquals(21, loadedList(agents, R.id.listLayOut).getAdapter().getCount());
		tapNext20Refused(loadedList(agents, R.id.listLayOut), R.id.Search20_button);
		// After a refused tap, the next tap brings the page that failed, giving 22 rows with a
		// company in row 21.
		tapNext20(loadedList(agents, R.id.listLayOut), R.id.Search20_button);
		waitFor(() -> loadedList(agents, R.id.listLayOut).getAdapter().getCount() == 22);
		assertEquals("Bangkok Global Logistics", cell(loadedList(agents, R.id.listLayOut), 21, R.id.gongsi_info));

		java.util.List<java.util.Map<String, Object>> seeded = ReflectionHelpers
				.getStaticField(Class.forName("saas.stub.PalletAgentApi"), "agents");
		// Removing agents O1 and O2 from the static seeded list leaves too few for a second page,
		// so the next-20 tap on a freshly opened list gets an empty page, which must close its
		// dialog and leave 20 rows.
		seeded.removeIf(agent -> "O1".equals(agent.get("id")) || "O2".equals(agent.get("id")));
		tools.findViewById(R.id.foot_haiwai).performClick();
		AbroadTaxListActivity twenty = next(tools);
		assertEquals(21, loadedList(twenty, R.id.listLayOut).getAdapter().getCount());
		tapNext20(loadedList(twenty, R.id.listLayOut), R.id.Search20_button);
		waitFor(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		assertEquals(20, loadedList(twenty, R.id.listLayOut).getAdapter().getCount());
	}

	@Test
	public void shipChargesLeaveTheRunListOnlyOnBack() {
		MyApplication app = (MyApplication) org.robolectric.RuntimeEnvironment.getApplication();
		ShipCompanyListActivity list = open(toolsOf("1"), R.string.shipcompanyprice);
		waitRows(list, R.id.listLayout_sc, 7);
		// A volume key must leave the screen in the application's run list; only back removes it.
		list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertTrue(app.getRunClass().contains(list));
		list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(app.getRunClass().contains(list));
	}

	@Test
	public void tariffNext20RowOpensNothingAndAFailedPageComesOnTheNextTap() {
		TaxRateListActivity list = open(toolsOf("1"), R.string.contact_customsa_triff_button_label);
		waitRows(list, R.id.listLayout_rate, 21);
		ListView lv = list(list, R.id.listLayout_rate);
		// Row 20 is the next-20 row, so clicking it as an item starts no activity.
		lv.performItemClick(lv.getAdapter().getView(20, null, lv), 20, 0);
		assertNull(shadowOf(list).peekNextStartedActivity());
		tapNext20Refused(lv, R.id.Search20_button_rt);
		// The list is looked up again rather than reusing lv, in case the screen replaced it after
		// the failure.
		tapNext20(list(list, R.id.listLayout_rate), R.id.Search20_button_rt);
		// The wait needs the count to stay 21 while row 20 holds a tariff name, where before it
		// held the next-20 row.
		waitFor(() -> list(list, R.id.listLayout_rate).getAdapter().getCount() == 21
				&& "其他玩具".equals(cell(list(list, R.id.listLayout_rate), 20, R.id.rat_name)));
	}

	@Test
	public void worldPortsNextPageAfterAFailureGoesOnWithTheShownSearch() {
		WorldPortsListActivity wp = open(toolsOf("1"), R.string.contact_port_button_label);
		waitRows(wp, R.id.listLayout_wp, 21);
		((EditText) wp.findViewById(R.id.search_text)).setText("美国");
		tapNext20Refused(list(wp, R.id.listLayout_wp), R.id.Search20_button_wp);
		// The retried page ignores the edited box: the unfiltered search gives 21 rows, while a
		// search for "美国" gives 3.
		tapNext20(list(wp, R.id.listLayout_wp), R.id.Search20_button_wp);
		waitFor(() -> list(wp, R.id.listLayout_wp).getAdapter().getCount() == 21
				&& "杰贝阿里".equals(cell(list(wp, R.id.listLayout_wp), 20, R.id.portcn)));
	}
}
