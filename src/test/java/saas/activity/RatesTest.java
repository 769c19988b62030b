package saas.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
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
		assertEquals("七", text(search.get(), R.id.zx_tariffs_search_w));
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
}
