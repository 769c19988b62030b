package saas.activity;

import static org.junit.Assert.assertEquals;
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

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import saas.http.ServerStubImpl;
import saas.util.SaasCommon;

/** J4-J14: the freight-rate lists, search, picker, details, publishing, favourites and contact. */
public class RatesTest extends AppTestBase {

	/** Waits for the screen the activity starts and builds it, keeping its controller for returns. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> ActivityController<T> open(Activity from) throws Exception {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
	}

	/** The loaded list of a rate list screen (waits for it). */
	static ListView list(Activity screen, int layout) {
		LinearLayout area = (LinearLayout) screen.findViewById(layout);
		waitFor(() -> area.getChildCount() == 2);
		return (ListView) area.getChildAt(1);
	}

	static List<Object> ids(List<?> rows) {
		List<Object> ids = new ArrayList<Object>();
		for (Object row : rows) {
			ids.add(((Map<?, ?>) row).get("id"));
		}
		return ids;
	}

	static void ok() {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);
	}

	/** Picks entry name in the SearchActivity the screen opened, then returns to the screen. */
	static void pick(ActivityController<?> screen, String name) throws Exception {
		SearchActivity search = next(screen.get());
		((EditText) search.findViewById(R.id.auto_edit)).setText(name);
		assertTrue(search.isFinishing());
		screen.pause().resume();
	}

	@Test
	public void fclListPagesAndOpensDetailAndSearch() throws Exception {
		TariffsActivity hub = login("test2", "test2pass");
		tapText(hub, R.string.zjTitle);
		ZXPriceListActivity zx = next(hub);
		ListView rows = list(zx, R.id.listLayOut);
		assertEquals(21, rows.getAdapter().getCount());
		assertEquals("F23", ids(SaasCommon.zxPriceList).get(0));
		rows.getAdapter().getView(20, null, rows).findViewById(R.id.Search20_button).performClick();
		waitFor(() -> SaasCommon.zxPriceList.size() == 23);
		assertEquals("F1", ids(SaasCommon.zxPriceList).get(22));
		ListView all = list(zx, R.id.listLayOut);
		assertEquals(23, all.getAdapter().getCount());
		all.performItemClick(null, 22, 0);
		ZXTariffsDetailActivity detail = next(zx);
		assertEquals("F1", detail.getIntent().getStringExtra("id"));
		waitFor(() -> text(detail, R.id.zx_tariffs_detail_f).equals("宁波"));
		assertEquals("1270/2440/2540/-", text(detail, R.id.zx_tariffs_detail_yj));
		assertTrue(visible(detail, R.id.level1_pf_zx));
		zx.findViewById(R.id.title_bar_right_button).performClick();
		ZXTariffsSearchActivity search = next(zx);
		assertEquals("z", search.getIntent().getStringExtra("zpFlg"));
	}

	@Test
	public void searchOpensTheListFiltered() throws Exception {
		TariffsActivity hub = login("test2", "test2pass");
		tapText(hub, R.string.yjTitle_px);
		PXTariffsListActivity all = next(hub);
		list(all, R.id.listLayOut_px);
		all.findViewById(R.id.title_bar_right_button).performClick();
		ActivityController<ZXTariffsSearchActivity> search = open(all);
		search.get().findViewById(R.id.search_qishigang).performClick();
		pick(search, "上海");
		assertEquals("1", text(search.get(), R.id.zx_tariffs_search_f));
		search.get().findViewById(R.id.zx_tariffs_search_w).performClick();
		AlertDialog days = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(days).clickOnItem(6);
		days.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> text(search.get(), R.id.zx_tariffs_search_w).equals("七"));
		search.get().findViewById(R.id.title_bar_right_button).performClick();
		assertTrue(all.isFinishing());
		PXTariffsListActivity px = next(search.get());
		list(px, R.id.listLayOut_px);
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
		search.get().findViewById(R.id.search_chengyunren).performClick();
		SearchActivity picker = next(search.get());
		EditText edit = (EditText) picker.findViewById(R.id.auto_edit);
		ListView shown = (ListView) picker.findViewById(R.id.count_list);
		for (String typed : new String[] { "马士", "maer", "MAERSK" }) {
			edit.setText(typed);
			waitFor(() -> shown.getAdapter().getCount() == 1);
			assertEquals("马士基", shown.getAdapter().getItem(0));
		}
		edit.setText("");
		waitFor(() -> shown.getAdapter().getCount() == 10);
		shown.performItemClick(null, 2, 0);
		assertTrue(picker.isFinishing());
		search.pause().resume();
		assertEquals("马士基", text(search.get(), R.id.search_chengyunren));
		assertEquals("3", text(search.get(), R.id.zx_tariffs_search_c));
		search.get().findViewById(R.id.search_chengyunren).performClick();
		next(search.get()).onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		search.pause().resume();
		assertEquals("", text(search.get(), R.id.zx_tariffs_search_c));
	}

	/** Taps 发布 and expects the warning (or, with no warning, the success message). */
	static void publishSays(Activity form, String message) {
		form.findViewById(R.id.title_bar_right_button).performClick();
		waitFor(() -> message.equals(dialogMessage()));
	}

	static void chooseDate(Activity form, int field, int year, int month, int day) {
		form.findViewById(field).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(year, month - 1, day);
		ok();
		waitFor(() -> text(form, field).equals(year + "/" + month + "/" + day));
	}

	static void choose(Activity form, int field, int... items) {
		form.findViewById(field).performClick();
		for (int item : items) {
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		}
		ok();
		waitFor(() -> !text(form, field).isEmpty());
	}

	static String[] offered(ActivityController<?> form, int field) {
		form.get().findViewById(field).performClick();
		waitFor(() -> shadowOf(form.get()).peekNextStartedActivity() != null);
		return (String[]) shadowOf(form.get()).peekNextStartedActivity().getCharSequenceArrayExtra("chinaName");
	}

	@Test
	public void ownFclRateEditsAndDeletes() throws Exception {
		TariffsActivity hub = login("test2", "test2pass");
		hub.findViewById(R.id.tariffs_management).findViewWithTag("1").performClick();
		ActivityController<ZXPriceListActivity> zx = open(hub);
		assertEquals(Arrays.asList("F22", "F20", "F19", "F17", "F14", "F9", "F5", "F1"), ids(SaasCommon.zxPriceList));
		list(zx.get(), R.id.listLayOut).performItemClick(null, 1, 0);
		ActivityController<ZXTariffsDetailActivity> detail = open(zx.get());
		waitFor(() -> text(detail.get(), R.id.zx_tariffs_detail_f).equals("上海"));
		assertEquals("协议价", text(detail.get(), R.id.level2_text_pf_zx));
		detail.get().findViewById(R.id.detail_edit_button).performClick();
		TariffsPublishFclActivity edit = next(detail.get());
		assertEquals("查尔斯顿", text(edit, R.id.DestinationHarbour_pf));
		((EditText) edit.findViewById(R.id.P20_pf)).setText("2100");
		((EditText) edit.findViewById(R.id.level2_20_text_pf)).setText("1900");
		publishSays(edit, "运价发布成功");
		ok();
		assertTrue(edit.isFinishing());
		detail.pause().resume();
		assertEquals("2100/4440/4540/4840", text(detail.get(), R.id.zx_tariffs_detail_yj));
		assertEquals("1900", text(detail.get(), R.id.level2_20_text_pf_zx));
		zx.pause().resume();
		assertEquals("2100", ((Map<?, ?>) SaasCommon.zxPriceList.get(1)).get("m1"));
		Map<String, Object> stored = stub().getZXPriceDetail("U1", "F20");
		assertEquals("2100", stored.get("m1"));
		assertEquals("1900", ((Map<?, ?>) ((List<?>) stored.get("dj")).get(1)).get("m1"));
		detail.get().findViewById(R.id.detail_delete_button).performClick();
		ok();
		waitFor(() -> hub.getString(R.string.del_success).equals(dialogMessage()));
		ok();
		zx.pause().resume();
		assertEquals(Arrays.asList("F22", "F19", "F17", "F14", "F9", "F5", "F1"), ids(SaasCommon.zxPriceList));
		assertEquals(7, list(zx.get(), R.id.listLayOut).getAdapter().getCount());
	}

	static ServerStubImpl stub() {
		return new ServerStubImpl(RuntimeEnvironment.getApplication().getString(R.string.api_base_url));
	}

	@Test
	public void lclListPagesTwentyOneRowsAtATime() throws Exception {
		TariffsActivity hub = login("peer1", "peer1pass");
		tapText(hub, R.string.yjTitle_px);
		PXTariffsListActivity px = next(hub);
		ListView rows = list(px, R.id.listLayOut_px);
		assertEquals(22, rows.getAdapter().getCount());
		rows.getAdapter().getView(21, null, rows).findViewById(R.id.Search20_button_px).performClick();
		waitFor(() -> SaasCommon.pxList.size() == 22);
		assertEquals(22, new java.util.HashSet<Object>(ids(SaasCommon.pxList)).size());
		ListView all = list(px, R.id.listLayOut_px);
		assertEquals(22, all.getAdapter().getCount());
		all.performItemClick(null, 21, 0);
		PXTariffsDetailActivity detail = next(px);
		waitFor(() -> text(detail, R.id.unitprice).equals("20/30"));
		assertEquals("新加坡", text(detail, R.id.endport));
	}

	@Test
	public void ownLclRateEditsAndDeletes() throws Exception {
		TariffsActivity hub = login("test2", "test2pass");
		hub.findViewById(R.id.tariffs_management).findViewWithTag("1").performClick();
		list(next(hub), R.id.listLayOut);
		tapText(hub, R.string.pxTitle);
		ActivityController<PXTariffsListActivity> px = open(hub);
		list(px.get(), R.id.listLayOut_px);
		assertEquals(Arrays.asList("L19", "L15", "L13", "L12", "L2", "L1"), ids(SaasCommon.pxList));
		list(px.get(), R.id.listLayOut_px).performItemClick(null, 2, 0);
		ActivityController<PXTariffsDetailActivity> detail = open(px.get());
		waitFor(() -> text(detail.get(), R.id.unitprice).equals("15/25"));
		detail.get().findViewById(R.id.detail_edit_button_px).performClick();
		TariffsPublishLclActivity edit = next(detail.get());
		assertEquals(hub.getString(R.string.TariffsEditLCL), text(edit, R.id.title_bar_label));
		((EditText) edit.findViewById(R.id.Tons_pl)).setText("28");
		publishSays(edit, "运价发布成功");
		ok();
		detail.pause().resume();
		assertEquals("15/28", text(detail.get(), R.id.unitprice));
		px.pause().resume();
		assertEquals("28", ((Map<?, ?>) SaasCommon.pxList.get(2)).get("m2"));
		detail.get().findViewById(R.id.detail_delete_button_px).performClick();
		ok();
		waitFor(() -> hub.getString(R.string.del_success).equals(dialogMessage()));
		ok();
		px.pause().resume();
		assertEquals(Arrays.asList("L19", "L15", "L12", "L2", "L1"), ids(SaasCommon.pxList));
		assertEquals(5, list(px.get(), R.id.listLayOut_px).getAdapter().getCount());
		assertEquals(8, SaasCommon.zxPriceList.size());
	}
}
