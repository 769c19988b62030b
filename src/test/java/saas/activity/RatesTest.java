/*
 * Exercises the freight-rate screens against the server stub. It covers the FCL and LCL lists with
 * paging and pull-to-refresh, the search and port picker, rate details, the publish and edit forms
 * with their field checks, favourites, and contacting a publisher. Screens are reached by tapping
 * and then building the started intent. open keeps an ActivityController, so a test can pause and
 * resume a screen to make it take in a picker result or reload after a child screen finishes. Rows
 * are checked through SaasCommon.zxPriceList and pxList, which the screens fill. Some tests call
 * ServerStubImpl directly, or change its static data by reflection, to set up refusals and empty
 * pages.
 */
package saas.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import saas.dto.TariffsPublishParameter;
import saas.http.SaasException;
import saas.http.ServerStubImpl;
import saas.service.FileService;
import saas.util.SaasCommon;

/** The freight-rate lists, search, picker, details, publishing, favourites and contact. */
public class RatesTest extends AppTestBase {

	/** Waits for the screen the activity starts and builds it, keeping its controller for returns. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> ActivityController<T> open(Activity from) throws Exception {
		// Screens may start the next one only after background work, so the start request is
		// waited for rather than read at once.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		// The screen class comes from the intent's component, and the activity is built from that
		// intent and set up, so it gets the extras the app sent.
		return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
	}

	/**
	 * Collects each row map's id in list order, so a whole list can be compared with expected ids
	 * in one assert.
	 */
	static List<Object> ids(List<?> rows) {
		List<Object> ids = new ArrayList<Object>();
		for (Object row : rows) {
			ids.add(((Map<?, ?>) row).get("id"));
		}
		return ids;
	}

	/** Picks entry name in the SearchActivity the screen opened, then returns to the screen. */
	static void pick(ActivityController<?> screen, String name) throws Exception {
		SearchActivity search = next(screen.get());
		((EditText) search.findViewById(R.id.auto_edit)).setText(name);
		assertTrue(search.isFinishing());
		// Pausing and resuming the opener is what brings the picker's choice into its fields.
		screen.pause().resume();
	}

	@Test
	public void fclListPagesAndOpensDetailAndSearch() throws Exception {
		TariffsActivity hub = login("test2", "test2pass");
		tapText(hub, R.string.zjTitle);
		ZXPriceListActivity zx = next(hub);
		ListView rows = loadedList(zx, R.id.listLayOut);
		// The first page has 21 adapter rows, which are 20 rates plus the next-page row. The
		// shared list is in descending id order here, so F23 leads.
		assertEquals(21, rows.getAdapter().getCount());
		assertEquals("F23", ids(SaasCommon.zxPriceList).get(0));
		// The second page adds the last 3 rates for 23 in all. With nothing left, the next-page
		// row goes and the adapter count is also 23.
		tapNext20(rows, R.id.Search20_button);
		waitFor(() -> SaasCommon.zxPriceList.size() == 23);
		assertEquals("F1", ids(SaasCommon.zxPriceList).get(22));
		ListView all = loadedList(zx, R.id.listLayOut);
		assertEquals(23, all.getAdapter().getCount());
		// The last row opens the detail of F1, and the id travels as an intent extra.
		all.performItemClick(null, 22, 0);
		ZXTariffsDetailActivity detail = next(zx);
		assertEquals("F1", detail.getIntent().getStringExtra("id"));
		waitFor(() -> text(detail, R.id.zx_tariffs_detail_f).equals("宁波"));
		// The detail joins its prices with /, with - for one that is not set.
		assertEquals("1270/2440/2540/-", text(detail, R.id.zx_tariffs_detail_yj));
		assertTrue(visible(detail, R.id.level1_pf_zx));
		zx.findViewById(R.id.title_bar_right_button).performClick();
		ZXTariffsSearchActivity search = next(zx);
		// A search opened from this list is started with zpFlg z.
		assertEquals("z", search.getIntent().getStringExtra("zpFlg"));
	}

	@Test
	public void searchOpensTheListFiltered() throws Exception {
		TariffsActivity hub = login("test2", "test2pass");
		tapText(hub, R.string.yjTitle_px);
		PXTariffsListActivity all = next(hub);
		loadedList(all, R.id.listLayOut_px);
		all.findViewById(R.id.title_bar_right_button).performClick();
		// The search is opened through a controller, so the picker's result can be taken in on
		// resume.
		ActivityController<ZXTariffsSearchActivity> search = open(all);
		search.get().findViewById(R.id.search_qishigang).performClick();
		pick(search, "上海");
		// The hidden field under the port receives the picked entry's id, which is 1 for 上海.
		assertEquals("1", text(search.get(), R.id.zx_tariffs_search_f));
		search.get().findViewById(R.id.zx_tariffs_search_w).performClick();
		AlertDialog days = ShadowAlertDialog.getLatestAlertDialog();
		// Item 6 of the weekday dialog shows as 七.
		shadowOf(days).clickOnItem(6);
		days.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> text(search.get(), R.id.zx_tariffs_search_w).equals("七"));
		chooseDate(search.get(), R.id.dateFrom, 2013, 11, 20);
		// An end date before the start date is refused with the date warning on submit, and
		// correcting it lets the search go through.
		chooseDate(search.get(), R.id.dateTo, 2013, 11, 5);
		publishSays(search.get(), search.get().getString(R.string.warning_dialog_date));
		ok();
		chooseDate(search.get(), R.id.dateTo, 2013, 12, 31);
		search.get().findViewById(R.id.title_bar_right_button).performClick();
		// Submitting finishes the earlier list and opens a new one. Every row in it has 上海 under f
		// and 日 inside its w value.
		assertTrue(all.isFinishing());
		PXTariffsListActivity px = next(search.get());
		loadedList(px, R.id.listLayOut_px);
		assertTrue(SaasCommon.pxList.size() > 0);
		for (Object row : SaasCommon.pxList) {
			assertEquals("上海", ((Map<?, ?>) row).get("f"));
			assertTrue(((Map<?, ?>) row).get("w").toString().contains("日"));
		}
	}

	@Test
	public void pickerNarrowsByNamePinyinOrCodeAndClearsOnEmptyKey() throws Exception {
		TariffsActivity hub = login("test2", "test2pass");
		tapText(hub, R.string.zjTitle);
		ZXPriceListActivity zx = next(hub);
		zx.findViewById(R.id.title_bar_right_button).performClick();
		ActivityController<ZXTariffsSearchActivity> search = open(zx);
		search.get().findViewById(R.id.search_qishigang).performClick();
		SearchActivity picker = next(search.get());
		EditText edit = (EditText) picker.findViewById(R.id.auto_edit);
		ListView shown = (ListView) picker.findViewById(R.id.count_list);
		// The same port is found by part of its Chinese name, by a Latin prefix and by a code, and
		// each narrows the list to one entry.
		for (String typed : new String[] { "鹿特", "rotter", "RTM" }) {
			edit.setText(typed);
			waitFor(() -> shown.getAdapter().getCount() == 1);
			assertEquals("鹿特丹", shown.getAdapter().getItem(0));
		}
		edit.setText("");
		// An empty key restores all 32 entries.
		waitFor(() -> shown.getAdapter().getCount() == 32);
		// Position 7 of the full list is 鹿特丹, and its id 8 goes into the hidden field.
		shown.performItemClick(null, 7, 0);
		assertTrue(picker.isFinishing());
		search.pause().resume();
		assertEquals("鹿特丹", text(search.get(), R.id.search_qishigang));
		assertEquals("8", text(search.get(), R.id.zx_tariffs_search_f));
		search.get().findViewById(R.id.search_qishigang).performClick();
		// Backing out of the picker with no choice clears the hidden code as well as the name.
		next(search.get()).onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		search.pause().resume();
		assertEquals("", text(search.get(), R.id.zx_tariffs_search_f));
	}

	/** Taps 发布 and expects the warning (or, with no warning, the success message). */
	static void publishSays(Activity form, String message) {
		form.findViewById(R.id.title_bar_right_button).performClick();
		// Only the message text is compared, so any dialog showing that text ends the wait.
		waitFor(() -> message.equals(dialogMessage()));
	}

	/**
	 * month is 1-based and is turned into the picker's 0-based month. The field then shows
	 * year/month/day without padding, so 2013, 11, 5 shows as 2013/11/5.
	 */
	static void chooseDate(Activity form, int field, int year, int month, int day) {
		form.findViewById(field).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(year, month - 1, day);
		ok();
		waitFor(() -> text(form, field).equals(year + "/" + month + "/" + day));
	}

	/**
	 * Clicks each listed item in the latest dialog before closing it, then waits until the field
	 * shows the choice. Items 0 and 3 of the schedule end up as 一/四.
	 */
	static void choose(Activity form, int field, int... items) {
		form.findViewById(field).performClick();
		for (int item : items) {
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		}
		ok();
		waitFor(() -> !text(form, field).isEmpty());
	}

	/**
	 * Returns the names the picker would list, read from the chinaName extra of its start request.
	 * peek leaves that request queued for pick to open.
	 */
	static String[] offered(ActivityController<?> form, int field) {
		form.get().findViewById(field).performClick();
		waitFor(() -> shadowOf(form.get()).peekNextStartedActivity() != null);
		return (String[]) shadowOf(form.get()).peekNextStartedActivity().getCharSequenceArrayExtra("chinaName");
	}

	@Test
	public void ownFclRateEditedThenDeletedLeavesTheNextRowAsItWas() throws Exception {
		TariffsActivity hub = login("test2", "test2pass");
		// The tariffs_management view with tag 1 opens the user's own rates.
		hub.findViewById(R.id.tariffs_management).findViewWithTag("1").performClick();
		ActivityController<ZXPriceListActivity> zx = open(hub);
		ListView rows = loadedList(zx.get(), R.id.listLayOut);
		// Only this user's 8 FCL rates are listed, in descending id order.
		assertEquals(Arrays.asList("F22", "F20", "F19", "F17", "F14", "F9", "F5", "F1"), ids(SaasCommon.zxPriceList));
		rows.performItemClick(null, 1, 0);
		ActivityController<ZXTariffsDetailActivity> detail = open(zx.get());
		waitFor(() -> text(detail.get(), R.id.zx_tariffs_detail_f).equals("上海"));
		assertEquals("协议价", text(detail.get(), R.id.level2_text_pf_zx));
		detail.get().findViewById(R.id.detail_edit_button).performClick();
		TariffsPublishFclActivity edit = next(detail.get());
		assertEquals("查尔斯顿", text(edit, R.id.DestinationHarbour_pf));
		((EditText) edit.findViewById(R.id.P20_pf)).setText("2100");
		((EditText) edit.findViewById(R.id.level2_20_text_pf)).setText("1900");
		// Saving from the edit screen overwrites F20 in place rather than adding a rate.
		publishSays(edit, "运价发布成功");
		ok();
		assertTrue(edit.isFinishing());
		detail.pause().resume();
		// Resuming the detail reloads it, so the edited first price leads the joined prices.
		assertEquals("2100/4440/4540/4840", text(detail.get(), R.id.zx_tariffs_detail_yj));
		assertEquals("1900", text(detail.get(), R.id.level2_20_text_pf_zx));
		// Reading F20 back from the stub shows that both the main price and the price of dj entry
		// 1 were stored.
		Map<String, Object> stored = stub().getZXPriceDetail("U1", "F20");
		assertEquals("2100", stored.get("m1"));
		assertEquals("1900", ((Map<?, ?>) ((List<?>) stored.get("dj")).get(1)).get("m1"));
		// Delete first asks for confirmation, and only then sends the request.
		detail.get().findViewById(R.id.detail_delete_button).performClick();
		ok();
		waitFor(() -> hub.getString(R.string.del_success).equals(dialogMessage()));
		ok();
		zx.pause().resume();
		// F20 is gone and F19 takes its slot with its own price 400, so the row after the deleted
		// one is unchanged.
		assertEquals(Arrays.asList("F22", "F19", "F17", "F14", "F9", "F5", "F1"), ids(SaasCommon.zxPriceList));
		assertEquals("400", ((Map<?, ?>) SaasCommon.zxPriceList.get(1)).get("m1"));
		assertEquals(7, loadedList(zx.get(), R.id.listLayOut).getAdapter().getCount());
	}

	/**
	 * A new client on the app's configured base URL. It sees the same stub data the screens
	 * changed.
	 */
	static ServerStubImpl stub() {
		return new ServerStubImpl(RuntimeEnvironment.getApplication().getString(R.string.api_base_url));
	}

	@Test
	public void lclListPagesTwentyOneRowsAtATime() throws Exception {
		TariffsActivity hub = login("peer1", "peer1pass");
		tapText(hub, R.string.yjTitle_px);
		PXTariffsListActivity px = next(hub);
		ListView rows = loadedList(px, R.id.listLayOut_px);
		// 22 rows are the first LCL page of 21 rates plus the next-page row.
		assertEquals(22, rows.getAdapter().getCount());
		tapNext20(rows, R.id.Search20_button_px);
		waitFor(() -> SaasCommon.pxList.size() == 22);
		// No id repeats across the two pages, so the second page does not overlap the first.
		assertEquals(22, new java.util.HashSet<Object>(ids(SaasCommon.pxList)).size());
		ListView all = loadedList(px, R.id.listLayOut_px);
		assertEquals(22, all.getAdapter().getCount());
		all.performItemClick(null, 21, 0);
		PXTariffsDetailActivity detail = next(px);
		// The detail of the last rate shows its two prices joined by /.
		waitFor(() -> text(detail, R.id.unitprice).equals("20/30"));
		assertEquals("新加坡", text(detail, R.id.endport));
	}

	@Test
	public void ownLclRateEditedThenDeletedLeavesTheNextRowAsItWas() throws Exception {
		TariffsActivity hub = login("test2", "test2pass");
		hub.findViewById(R.id.tariffs_management).findViewWithTag("1").performClick();
		// The own FCL list is loaded here so that the final check can show it was not touched.
		loadedList(next(hub), R.id.listLayOut);
		tapText(hub, R.string.pxTitle);
		ActivityController<PXTariffsListActivity> px = open(hub);
		loadedList(px.get(), R.id.listLayOut_px);
		// These 6 LCL rates are the user's own, in descending id order.
		assertEquals(Arrays.asList("L19", "L15", "L13", "L12", "L2", "L1"), ids(SaasCommon.pxList));
		loadedList(px.get(), R.id.listLayOut_px).performItemClick(null, 2, 0);
		ActivityController<PXTariffsDetailActivity> detail = open(px.get());
		waitFor(() -> text(detail.get(), R.id.unitprice).equals("15/25"));
		detail.get().findViewById(R.id.detail_edit_button_px).performClick();
		TariffsPublishLclActivity edit = next(detail.get());
		assertEquals(hub.getString(R.string.TariffsEditLCL), text(edit, R.id.title_bar_label));
		((EditText) edit.findViewById(R.id.Tons_pl)).setText("28");
		publishSays(edit, "运价发布成功");
		ok();
		detail.pause().resume();
		// Only the second price changed, to 28.
		assertEquals("15/28", text(detail.get(), R.id.unitprice));
		detail.get().findViewById(R.id.detail_delete_button_px).performClick();
		ok();
		waitFor(() -> hub.getString(R.string.del_success).equals(dialogMessage()));
		ok();
		px.pause().resume();
		assertEquals(Arrays.asList("L19", "L15", "L12", "L2", "L1"), ids(SaasCommon.pxList));
		// L12 moves to position 2 and keeps its own m2 of 25.
		assertEquals("25", ((Map<?, ?>) SaasCommon.pxList.get(2)).get("m2"));
		assertEquals(5, loadedList(px.get(), R.id.listLayOut_px).getAdapter().getCount());
		// Deleting an LCL rate leaves the 8 own FCL rates as they were.
		assertEquals(8, SaasCommon.zxPriceList.size());
	}

	@Test
	public void publishFclWarnsOfEachMissingFieldThenShowsInTheList() throws Exception {
		TariffsActivity hub = login("test2", "test2pass");
		tapText(hub, R.string.TariffsPublishFCL);
		ActivityController<TariffsPublishFclActivity> form = open(hub);
		TariffsPublishFclActivity f = form.get();
		// The form loads its options behind a dialog, and publishing is tried only once that
		// dialog has closed.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// Each submit warns of the first missing field, in this order: origin, destination,
		// carrier, box, voyage, schedule, start date, end date, prices.
		publishSays(f, f.getString(R.string.warning_dialog_fromPort));
		assertEquals(Arrays.asList("上海", "宁波", "深圳"), Arrays.asList(offered(form, R.id.StartingHarbour_pf)));
		// The id extra runs parallel to chinaName, so 宁波 at index 1 has id 2.
		assertEquals("2", ((String[]) shadowOf(f).peekNextStartedActivity().getCharSequenceArrayExtra("id"))[1]);
		pick(form, "宁波");
		assertEquals("2", text(f, R.id.hid_from));
		publishSays(f, f.getString(R.string.warning_dialog_toPort));
		assertEquals(Arrays.asList("洛杉矶", "长滩", "奥克兰", "鹿特丹", "汉堡", "安特卫普", "费利克斯托"),
				Arrays.asList(offered(form, R.id.DestinationHarbour_pf)));
		pick(form, "洛杉矶");
		publishSays(f, f.getString(R.string.warning_dialog_carrier));
		// After the chosen origin and destination, a single carrier is offered.
		assertEquals(Arrays.asList("中海"), Arrays.asList(offered(form, R.id.arrier_pf)));
		pick(form, "中海");
		publishSays(f, f.getString(R.string.warning_dialog_box));
		choose(f, R.id.BoxPublish_pf, 2);
		publishSays(f, f.getString(R.string.warning_dialog_voyage));
		((EditText) f.findViewById(R.id.Voyage_pf)).setText("15");
		publishSays(f, f.getString(R.string.warning_dialog_expected));
		choose(f, R.id.ExpectedSchedule_pf, 0, 3);
		publishSays(f, f.getString(R.string.warning_dialog_dateFrom));
		chooseDate(f, R.id.EffectiveDateF_pf, 2013, 11, 1);
		publishSays(f, f.getString(R.string.warning_dialog_dateTo));
		chooseDate(f, R.id.EffectiveDateT_pf, 2013, 12, 31);
		publishSays(f, f.getString(R.string.warning_dialog_tariffs));
		((EditText) f.findViewById(R.id.P20_pf)).setText("1250");
		((EditText) f.findViewById(R.id.P40_pf)).setText("2400");
		publishSays(f, "运价发布成功");
		ok();
		// A successful publish clears the form, starting with the origin.
		assertEquals("", text(f, R.id.StartingHarbour_pf));
		hub.findViewById(R.id.tariffs_management).findViewWithTag("1").performClick();
		loadedList(next(hub), R.id.listLayOut);
		Map<?, ?> row = (Map<?, ?>) SaasCommon.zxPriceList.get(0);
		// The new rate is F24 at the head of the own list. Schedule items 0 and 3 become 一/四, and
		// the start date comes back with dashes and a time.
		assertEquals(Arrays.asList("F24", "宁波", "洛杉矶", "中海", "1250", "2400", "", "一/四", "15", "2013-11-01 00:00:00"),
				Arrays.asList(row.get("id"), row.get("f"), row.get("t"), row.get("c"), row.get("m1"), row.get("m2"),
						row.get("m3"), row.get("w"), row.get("h"), row.get("df")));
		// Box choice 2 is stored as 40HQ.
		assertEquals("40HQ", stub().getZXPriceDetail("U1", "F24").get("x"));
	}

	@Test
	public void publishLclNarrowsThePickersByTheRouteRules() throws Exception {
		TariffsActivity hub = login("test2", "test2pass");
		tapText(hub, R.string.TariffsPublishLCL);
		ActivityController<TariffsPublishLclActivity> form = open(hub);
		TariffsPublishLclActivity l = form.get();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// Each choice narrows the next picker: three origins, then two carriers for 上海, then four
		// destinations for 东方海外.
		assertEquals(Arrays.asList("上海", "青岛", "宁波"), Arrays.asList(offered(form, R.id.StartingHarbour_pl)));
		pick(form, "上海");
		assertEquals(Arrays.asList("日本邮船", "东方海外"), Arrays.asList(offered(form, R.id.arrier_pl)));
		pick(form, "东方海外");
		assertEquals(Arrays.asList("新加坡", "巴生", "胡志明", "曼谷"), Arrays.asList(offered(form, R.id.DestinationHarbour_pl)));
		pick(form, "曼谷");
		choose(l, R.id.BoxPublish_pl, 0);
		((EditText) l.findViewById(R.id.CubicMeter_pl)).setText("18");
		((EditText) l.findViewById(R.id.Voyage_pl)).setText("6");
		choose(l, R.id.ExpectedSchedule_pl, 1);
		chooseDate(l, R.id.EffectiveDateF_pl, 2013, 11, 5);
		chooseDate(l, R.id.EffectiveDateT_pl, 2013, 11, 20);
		publishSays(l, "运价发布成功");
		ok();
		// The stub numbers the new LCL rate L23.
		Map<String, Object> rate = stub().getPXDetail("U1", "L23");
		// Box item 0 is stored as 普通货 and schedule item 1 as 二, and the unset second price is
		// stored empty.
		assertEquals(Arrays.asList("上海", "曼谷", "东方海外", "普通货", "18", "", "二", "6"), Arrays.asList(rate.get("f"),
				rate.get("t"), rate.get("cy"), rate.get("x"), rate.get("m1"), rate.get("m2"), rate.get("w"), rate.get("h")));
	}

	@Test
	public void removedFavouriteLeavesTheFavouritesList() throws Exception {
		TariffsActivity hub = login("test2", "test2pass");
		tapText(hub, R.string.scTitle);
		ActivityController<ZXPriceListActivity> zx = open(hub);
		// Row 1 of the favourites list is F3.
		loadedList(zx.get(), R.id.listLayOut).performItemClick(null, 1, 0);
		ZXTariffsDetailActivity detail = next(zx.get());
		assertEquals("F3", detail.getIntent().getStringExtra("id"));
		// Within the favourites the right title button removes a favourite instead of adding one.
		assertEquals(hub.getString(R.string.del_shoucang), text(detail, R.id.title_bar_right_button));
		detail.findViewById(R.id.title_bar_right_button).performClick();
		ok();
		waitFor(() -> hub.getString(R.string.del_favo_success).equals(dialogMessage()));
		ok();
		zx.pause().resume();
		// The screen's list and the stub's favourites both lose F3.
		assertEquals(Arrays.asList("F4", "F2"), ids(SaasCommon.zxPriceList));
		assertEquals(Arrays.asList("F4", "F2"), ids((List<?>) stub().getZXPriceList("U1", "3", "20", "1", "", "", "", "", "", "", "", "").get("data")));
	}

	@Test
	public void contactShowsThePublisherRecordsTheCallAndTakesAMessage() throws Exception {
		TariffsActivity hub = login("test2", "test2pass");
		tapText(hub, R.string.zjTitle);
		ZXPriceListActivity zx = next(hub);
		loadedList(zx, R.id.listLayOut).performItemClick(null, 0, 0);
		ZXTariffsDetailActivity detail = next(zx);
		// The publisher's user id appears once the detail loads. The contact screen then loads the
		// publisher's details on its own.
		waitFor(() -> text(detail, R.id.lianxiren_name).equals("U3"));
		detail.findViewById(R.id.lianxi_button).performClick();
		ContectInfoActivity contact = next(detail);
		waitFor(() -> text(contact, R.id.contact_person_ci).equals("陈丽"));
		assertEquals("深圳海通物流有限公司", text(contact, R.id.company_ci));
		// Tapping the phone starts a dial intent to the publisher's number and also reports the
		// call, which the stub's RateApi keeps in its static calls list.
		contact.findViewById(R.id.contact_phone_ci).performClick();
		Intent dial = shadowOf(contact).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13700000003", dial.getDataString());
		Class<?> rateApi = Class.forName("saas.stub.RateApi");
		waitFor(() -> ReflectionHelpers.getStaticField(rateApi, "calls").toString().contains("ui=U1, ut=1, id=F23, tl=13700000003"));
		contact.findViewById(R.id.title_bar_right_button).performClick();
		LeaveMessageActivity leave = next(contact);
		((EditText) leave.findViewById(R.id.editText1)).setText("请报12月整柜价");
		leave.findViewById(R.id.title_bar_right_button).performClick();
		waitFor(() -> hub.getString(R.string.send_message_success).equals(dialogMessage()));
		ok();
		assertTrue(leave.isFinishing());
		// Sending finishes the screen and drops it from the run list.
		assertFalse(((MyApplication) leave.getApplication()).getRunClass().contains(leave));
		// The local copy holds a send time that changes on each run, so the pattern accepts
		// digits, slashes, colons and spaces there. Unused fields are stored as single spaces.
		assertTrue(new FileService(hub).read("messagefile.txt").matches("test2##2##请报12月整柜价##[0-9/: ]+##陈丽##深圳海通物流有限公司"
				+ "##厦门##胡志明##东方海外##350/600/700/-## ## ## \r\n"));
	}

	@Test
	public void messageReachesThePublisherAndTheSentTab() throws Exception {
		TariffsActivity hub = login("peer1", "peer1pass");
		tapText(hub, R.string.yjTitle_px);
		PXTariffsListActivity px = next(hub);
		loadedList(px, R.id.listLayOut_px).performItemClick(null, 0, 0);
		PXTariffsDetailActivity detail = next(px);
		waitFor(() -> text(detail, R.id.unitprice).equals("35/45"));
		detail.findViewById(R.id.lianxi_button_px).performClick();
		ContectInfoActivity contact = next(detail);
		waitFor(() -> text(contact, R.id.contact_person_ci).equals("陈丽"));
		contact.findViewById(R.id.title_bar_right_button).performClick();
		LeaveMessageActivity leave = next(contact);
		// The name field starts with the publisher's contact name and can be changed before
		// sending.
		assertEquals("陈丽", text(leave, R.id.editName));
		((EditText) leave.findViewById(R.id.editName)).setText("李明");
		((EditText) leave.findViewById(R.id.editText1)).setText("下周有3方货，请留舱位");
		leave.findViewById(R.id.title_bar_right_button).performClick();
		waitFor(() -> hub.getString(R.string.send_message_success).equals(dialogMessage()));
		ok();
		assertTrue(leave.isFinishing());
		// For this user the copy goes to sendmessagefile.txt, while the test above found its copy
		// in messagefile.txt.
		assertTrue(new FileService(hub).read("sendmessagefile.txt").matches("peer1##2##下周有3方货，请留舱位##[0-9/: ]+##李明"
				+ "##深圳海通物流有限公司##深圳##汉堡##赫伯罗特##35/45## ## ## \r\n"));
		// A poll for U3 from id 0 ends with this message, which carries the edited name, the
		// sender's company and the route of L22.
		List<?> inbox = (List<?>) stub().getMessage("U3", "0", "1.1").get("msg");
		Map<?, ?> msg = (Map<?, ?>) inbox.get(inbox.size() - 1);
		assertEquals(Arrays.asList("1", "下周有3方货，请留舱位", "李明", "宁波顺达贸易有限公司", "深圳", "汉堡", "赫伯罗特", "35/45", "2", "L22"),
				Arrays.asList(msg.get("cf"), msg.get("m"), msg.get("p"), msg.get("c"), msg.get("f"), msg.get("t"), msg.get("yr"),
						msg.get("yj"), msg.get("ut"), msg.get("o")));
	}

	/** Ids the FCL list of all rates shows for these filter extras (key, value, ...), as the search's 完成 opens it. */
	static List<Object> found(String... filter) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZXPriceListActivity.class).putExtra("pf", "2");
		for (int i = 0; i < filter.length; i += 2) {
			intent.putExtra(filter[i], filter[i + 1]);
		}
		ZXPriceListActivity zx = show(intent);
		// The wait ends on either a second child in the list layout or the E119 dialog.
		waitFor(() -> ((LinearLayout) zx.findViewById(R.id.listLayOut)).getChildCount() == 2
				|| zx.getString(R.string.E119).equals(dialogMessage()));
		// After E119 the shared list is empty, as the empty expectations below require.
		return ids(SaasCommon.zxPriceList);
	}

	@Test
	public void listsFilterByPortCarrierWeekdayCompanyAndValidity() {
		login("test2", "test2pass");
		// Each call opens a fresh list with only its own extras, so filters do not carry over
		// between lines. Several keys narrow together, and a value that matches nothing gives an
		// empty list.
		assertEquals(Arrays.asList("F23", "F18", "F16", "F15", "F13", "F10", "F4", "F3"), found("f", "6"));
		assertEquals(Arrays.asList("F12", "F6", "F5"), found("t", "8"));
		assertEquals(Arrays.asList("F16", "F15", "F10", "F4"), found("c", "10"));
		assertEquals(Arrays.asList("F12", "F8", "F6"), found("f", "3", "w", "五/七", "c", "7"));
		assertEquals(Arrays.asList("F22", "F20", "F19", "F17", "F14", "F9", "F5", "F1"), found("cn", "远航"));
		assertEquals(Arrays.asList(), found("cn", "Rotterdam"));
		assertEquals(Arrays.asList("F21", "F19", "F10", "F7", "F5", "F4", "F3"), found("df", "2013/12/29"));
		assertEquals(Arrays.asList("F23", "F18", "F14", "F12"), found("df", "2013/10/1", "dt", "2013/11/4"));
		assertEquals(Arrays.asList(), found("f", "32"));
	}

	@Test
	public void othersRatesAndWrongIdsAreRefused() throws Exception {
		TariffsActivity hub = login("test2", "test2pass");
		hub.findViewById(R.id.tariffs_management).findViewWithTag("1").performClick();
		ZXPriceListActivity zx = next(hub);
		loadedList(zx, R.id.listLayOut).performItemClick(null, 0, 0);
		ZXTariffsDetailActivity detail = next(zx);
		waitFor(() -> text(detail, R.id.yunjia_id).equals("F22"));
		// F22 is deleted through the stub first, so the screen's own delete then refers to a
		// missing rate and gets E164.
		stub().deletePriceInfo("U1", "F22", "1");
		detail.findViewById(R.id.detail_delete_button).performClick();
		ok();
		waitFor(() -> hub.getString(R.string.E164).equals(dialogMessage()));
		TariffsPublishParameter p = new TariffsPublishParameter();
		p.setUi("U1");
		p.setId("F2");
		p.setDj(new ArrayList<Map<String, Object>>());
		// F2 is not among this user's rates, L1 is an LCL id, and F99 does not exist, so edit,
		// delete, FCL detail and favouring are each refused with E164.
		assertEquals(R.string.E164, refusal(() -> stub().tariffsPublishFcl(p)));
		assertEquals(R.string.E164, refusal(() -> stub().deletePriceInfo("U1", "F2", "1")));
		assertEquals(R.string.E164, refusal(() -> stub().deletePriceInfo("U1", "L1", "1")));
		assertEquals(R.string.E164, refusal(() -> stub().getZXPriceDetail("U1", "L1")));
		assertEquals(R.string.E164, refusal(() -> stub().favoPriceInfo("U1", "F99", "1")));
		// An empty id makes this a new rate. This set of fields is refused with E161, and so is
		// the next set, where the origin changes and the end date comes before the start date.
		p.setId("");
		p.setF("6");
		p.setT("15");
		p.setC("1");
		p.setB("1");
		p.setV("14");
		p.setS("一");
		p.setDf("2013/11/1");
		p.setDt("2013/11/30");
		p.setM1("1000");
		assertEquals(R.string.E161, refusal(() -> stub().tariffsPublishFcl(p)));
		p.setF("1");
		p.setDt("2013/10/31");
		assertEquals(R.string.E161, refusal(() -> stub().tariffsPublishFcl(p)));
		// With U2 the refusal becomes E164 even though the fields are still bad, so the user check
		// comes first.
		p.setUi("U2");
		assertEquals(R.string.E164, refusal(() -> stub().tariffsPublishFcl(p)));
	}

	/**
	 * Returns the error id of a SaasException, or 0 when the call succeeds. Other exceptions
	 * propagate and fail the test.
	 */
	static int refusal(java.util.concurrent.Callable<?> call) throws Exception {
		try {
			call.call();
		} catch (SaasException e) {
			return e.getErrorId();
		}
		return 0;
	}

	@Test
	public void pickerKeepsItsSlotAndItsPlaceOnOtherKeys() throws Exception {
		TariffsActivity hub = login("test2", "test2pass");
		tapText(hub, R.string.zjTitle);
		ZXPriceListActivity zx = next(hub);
		zx.findViewById(R.id.title_bar_right_button).performClick();
		ActivityController<ZXTariffsSearchActivity> search = open(zx);
		search.get().findViewById(R.id.search_mudigang).performClick();
		SearchActivity picker = next(search.get());
		// An unhandled key leaves the picker open and still in the run list.
		picker.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertTrue(((MyApplication) picker.getApplication()).getRunClass().contains(picker));
		((EditText) picker.findViewById(R.id.auto_edit)).setText("鹿特丹");
		assertTrue(picker.isFinishing());
		search.pause().resume();
		assertEquals("鹿特丹", text(search.get(), R.id.search_mudigang));
		// The picker opened from the destination fills the destination and its code field, not the
		// origin.
		assertEquals("8", text(search.get(), R.id.zx_tariffs_search_t));
	}

	@Test
	public void fclListAsksAgainForAFailedNextPageAndAFailedRefreshKeepsTheList() throws Exception {
		TariffsActivity hub = login("test2", "test2pass");
		tapText(hub, R.string.zjTitle);
		ZXPriceListActivity zx = next(hub);
		// While the list endpoint fails, a pull-down and a next-page tap both show E120. The
		// pull-down keeps the 21 rows, and the list kept then is returned for the later tap.
		ListView rows = whileEndpointFails("J-FLIST-01", () -> {
			pullDown(loadedList(zx, R.id.listLayOut));
			waitFor(() -> hub.getString(R.string.E120).equals(dialogMessage()));
			ok();
			ListView restored = loadedList(zx, R.id.listLayOut);
			assertEquals(21, restored.getAdapter().getCount());
			tapNext20(restored, R.id.Search20_button);
			waitFor(() -> hub.getString(R.string.E120).equals(dialogMessage()));
			ok();
			return restored;
		});
		// The failed next page added nothing, so the shared list still holds only the first 20.
		assertEquals(20, SaasCommon.zxPriceList.size());
		tapNext20(rows, R.id.Search20_button);
		// With the endpoint back, the same tap fetches the last 3 rates.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(23, SaasCommon.zxPriceList.size());
		assertEquals("F1", ids(SaasCommon.zxPriceList).get(22));
	}

	@Test
	public void publishFclPickersOpenAfterTheOptionsFailToLoad() throws Exception {
		TariffsActivity hub = login("test2", "test2pass");
		tapText(hub, R.string.TariffsPublishFCL);
		// The form is opened while the options endpoint fails, so it shows an error instead of
		// options.
		ActivityController<TariffsPublishFclActivity> form = whileEndpointFails("J-GRULE-01", () -> {
			ActivityController<TariffsPublishFclActivity> opened = open(hub);
			waitFor(() -> dialogMessage() != null);
			return opened;
		});
		ok();
		// The box dialog opens with nothing to pick, and the port picker is handed an empty list.
		form.get().findViewById(R.id.BoxPublish_pf).performClick();
		assertEquals("", text(form.get(), R.id.BoxPublish_pf));
		assertEquals(0, offered(form, R.id.StartingHarbour_pf).length);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void lclDetailHidesTheLevelAnEditLeftOut() throws Exception {
		// The stub's rate map is edited by reflection, so the first level of L13 has no name
		// before any screen reads it.
		Map<String, Map<String, Object>> rates = ReflectionHelpers.getStaticField(Class.forName("saas.stub.RateApi"), "rates");
		List<Map<String, Object>> levels = (List<Map<String, Object>>) rates.get("L13").get("dj");
		// A level without a name: the detail hides it and the edit leaves it out.
		levels.get(0).put("dn", "");
		TariffsActivity hub = login("test2", "test2pass");
		tapText(hub, R.string.pxTitle);
		PXTariffsListActivity px = next(hub);
		loadedList(px, R.id.listLayOut_px).performItemClick(null, 2, 0);
		ActivityController<PXTariffsDetailActivity> detail = open(px);
		// L13 is row 2, and its detail shows only the named level, in slot 2.
		waitFor(() -> text(detail.get(), R.id.level2_text_pf_px).equals("协议价"));
		assertFalse(visible(detail.get(), R.id.level1_pf_px));
		detail.get().findViewById(R.id.detail_edit_button_px).performClick();
		TariffsPublishLclActivity edit = next(detail.get());
		publishSays(edit, "运价发布成功");
		ok();
		detail.pause().resume();
		// The edit saves only the named level, so it moves to slot 1 and slot 2 is hidden.
		assertEquals("协议价", text(detail.get(), R.id.level1_text_pf_px));
		assertFalse(visible(detail.get(), R.id.level2_pf_px));
	}

	/** Drags the list down from its top and lets it come to rest, as a user pulls to refresh. */
	static void pullDown(ListView list) {
		// A down and then a move 80 pixels lower drag the list from its top. The list's own scroll
		// listener is then told the scroll came to rest.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 10, 90, 0));
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void lclListAsksAgainForAFailedNextPageDropsItsRowAfterAnEmptyOneAndAnEmptyRefreshKeepsTheList() throws Exception {
		TariffsActivity hub = login("peer1", "peer1pass");
		tapText(hub, R.string.yjTitle_px);
		PXTariffsListActivity px = next(hub);
		ListView rows = loadedList(px, R.id.listLayOut_px);
		assertEquals(22, rows.getAdapter().getCount());
		// While the LCL list endpoint fails, the next-page tap shows E120. Once that dialog is
		// closed, the same tap loads all 22 rates.
		whileEndpointFails("J-LLIST-01", () -> {
			tapNext20(rows, R.id.Search20_button_px);
			waitFor(() -> hub.getString(R.string.E120).equals(dialogMessage()));
			return null;
		});
		ok();
		tapNext20(rows, R.id.Search20_button_px);
		waitFor(() -> SaasCommon.pxList.size() == 22);
		assertEquals("L1", ids(SaasCommon.pxList).get(21));

		// Deleting L1 leaves exactly 21 rates, so a fresh list's next page is empty. The count
		// then falls from 22 to 21 as the next-page row is removed.
		stub().deletePriceInfo("U1", "L1", "2");
		PXTariffsListActivity again = show(new Intent(hub, PXTariffsListActivity.class).putExtra("pf", "2"));
		ListView first = loadedList(again, R.id.listLayOut_px);
		tapNext20(first, R.id.Search20_button_px);
		waitFor(() -> loadedList(again, R.id.listLayOut_px) != first);
		assertEquals(21, loadedList(again, R.id.listLayOut_px).getAdapter().getCount());

		// Filtered by origin code 2 a single rate remains. Once it is deleted, a pull-down returns
		// nothing, shows E119 and keeps the old row.
		PXTariffsListActivity ningbo = show(new Intent(hub, PXTariffsListActivity.class).putExtra("pf", "2").putExtra("f", "2"));
		assertEquals(1, loadedList(ningbo, R.id.listLayOut_px).getAdapter().getCount());
		stub().deletePriceInfo("U1", "L13", "2");
		pullDown(loadedList(ningbo, R.id.listLayOut_px));
		waitFor(() -> hub.getString(R.string.E119).equals(dialogMessage()));
		assertEquals(1, loadedList(ningbo, R.id.listLayOut_px).getAdapter().getCount());
	}

	@Test
	public void publishLclOffersTheRouteOfACarrierOrADestinationChosenAlone() throws Exception {
		TariffsActivity hub = login("test2", "test2pass");
		tapText(hub, R.string.TariffsPublishLCL);
		ActivityController<TariffsPublishLclActivity> form = open(hub);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// The carrier is picked with no origin chosen, and the destinations offered are those of
		// that carrier's route.
		offered(form, R.id.arrier_pl);
		pick(form, "东方海外");
		assertEquals(Arrays.asList("新加坡", "巴生", "胡志明", "曼谷"), Arrays.asList(offered(form, R.id.DestinationHarbour_pl)));
		// The destination picker's start request is taken off the queue without being opened.
		shadowOf(form.get()).getNextStartedActivity();
		tapText(hub, R.string.TariffsPublishLCL);
		ActivityController<TariffsPublishLclActivity> other = open(hub);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// In a new form, choosing only the destination narrows the carriers to one.
		offered(other, R.id.DestinationHarbour_pl);
		pick(other, "曼谷");
		assertEquals(Arrays.asList("东方海外"), Arrays.asList(offered(other, R.id.arrier_pl)));
	}
}
