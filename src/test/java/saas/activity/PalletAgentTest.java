/*
 * Walks the pallet-inquiry and overseas-agent screens from the hub footer through list, query,
 * search and detail, and checks the rows against the server stub's data. tapRow and choose wrap a
 * list row tap and a single-choice dialog pick. Some tests change the stub's static pallets and
 * boxes lists by reflection to force short or empty server data. whileEndpointFails makes one
 * endpoint fail for the length of a block, so the list's error dialog and its retry on the same
 * tap can both be seen.
 */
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
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

/** Pallet inquiries, the agent list and search, and agent detail. */
public class PalletAgentTest extends AppTestBase {

	/**
	 * Clicks row pos with no view and returns the screen that the tap started, with its type
	 * chosen by the caller.
	 */
	private static <T extends Activity> T tapRow(Activity screen, ListView list, int pos) {
		list.performItemClick(null, pos, 0);
		return next(screen);
	}

	/**
	 * Clicks item in the most recent alert dialog, which must be the one the last tap opened.
	 */
	private static void choose(int item) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		ok();
	}

	@Test
	public void palletInquiriesFromTheFooterQueryAndDetail() {
		Activity hub = login("test2", "test2pass");
		hub.findViewById(R.id.foot_xunpandan).performClick();
		PalletDistributionListActivity all = next(hub);
		ListView rows = loadedList(all, R.id.listLayOut_pd);
		// 21 rows are the first page of 20 pallets plus the next-page row, whose button tapNext20
		// later finds in this list.
		assertEquals(21, rows.getAdapter().getCount());
		assertEquals("E1", cell(rows, 0, R.id.id_pl));
		assertEquals("上海", cell(rows, 0, R.id.starthabour_pl));
		assertEquals("2013/10/28", cell(rows, 0, R.id.date_pl));

		// The right title button on the list opens the query screen.
		all.findViewById(R.id.title_bar_right_button).performClick();
		PalletDistributionQueryActivity query = next(all);
		// strsBox is filled when the box options finish loading in the background, so the box
		// dialog is opened only after it is non-null.
		waitFor(() -> query.strsBox != null);
		// The onClick handlers are called directly with no view. Box item 2 turns out to be 40HQ,
		// as the assert below shows, and route item 0 is taken.
		query.BoxOnClick(null);
		choose(2);
		query.RouteOnClick(null);
		choose(0);
		assertEquals("40HQ", text(query, R.id.Box_text_pq));
		// Submitting opens a new list filtered by the chosen box and route, and two pallets match.
		query.findViewById(R.id.title_bar_right_button).performClick();
		PalletDistributionListActivity found = next(query);
		rows = loadedList(found, R.id.listLayOut_pd);
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("安特卫普", cell(rows, 1, R.id.distincehabour_pl));

		// The detail of the second match loads in the background, so the wait is on the inquirer
		// field being filled before the other fields are read.
		PalletDistributionDetailsActivity detail = tapRow(found, rows, 1);
		waitFor(() -> !text(detail, R.id.inquiryperson_text_pd).isEmpty());
		assertEquals("李娜", text(detail, R.id.inquiryperson_text_pd));
		assertEquals("13978061052", text(detail, R.id.inquirypersonphone_text_pd));
		assertEquals("厦门嘉盛家居有限公司", text(detail, R.id.company_text_pd));
		assertEquals("厦门", text(detail, R.id.StartingHarbour_text_pd));
		assertEquals("毛绒玩具", text(detail, R.id.productname_text_pd));
		assertEquals("40HQ", text(detail, R.id.Box_text_pd));
	}

	@Test
	public void agentsFromTheFooterTabsSearchAndDetail() {
		Activity hub = login("test2", "test2pass");
		// The overseas footer opens the agent list. The export tab reloads it in the background
		// down to 6 rows, which is why the wait is on the row count.
		hub.findViewById(R.id.foot_haiwai).performClick();
		AbroadTaxListActivity agents = next(hub);
		assertEquals(21, loadedList(agents, R.id.listLayOut).getAdapter().getCount());
		agents.findViewById(R.id.export_tab).performClick();
		waitFor(() -> loadedList(agents, R.id.listLayOut).getAdapter().getCount() == 6);
		assertEquals("天津 - 洛杉矶", cell(loadedList(agents, R.id.listLayOut), 1, R.id.port_ft));
		// Switching back to import brings back the full first page of 21 rows.
		agents.findViewById(R.id.import_tab).performClick();
		waitFor(() -> loadedList(agents, R.id.listLayOut).getAdapter().getCount() == 21);

		agents.findViewById(R.id.title_bar_right_button).performClick();
		AbroadTaxRateSearch search = next(agents);
		((EditText) search.findViewById(R.id.search_country)).setText("美国");
		search.findViewById(R.id.title_bar_right_button).performClick();
		AbroadTaxListActivity found = next(search);
		ListView rows = loadedList(found, R.id.listLayOut);
		assertEquals(6, rows.getAdapter().getCount());
		assertEquals("New York Ocean Logistics", cell(rows, 3, R.id.gongsi_info));

		AbroadTaxRateDetail detail = tapRow(found, rows, 3);
		// The detail loads in the background, and the other fields are read once the contact field
		// is filled.
		waitFor(() -> text(detail, R.id.contact).equals("David Miller"));
		assertEquals("美国", text(detail, R.id.country));
		assertEquals("纽约", text(detail, R.id.startport));
		assertEquals("上海", text(detail, R.id.endport));
		assertEquals("david@newyork-ocean.com", text(detail, R.id.email));
	}

	@Test
	public void anEmptyFirstPalletPageWarns() {
		TariffsActivity hub = login("test2", "test2pass");
		// These extras match no pallets, so the first page comes back empty and the screen shows
		// E119 instead of rows.
		show(new Intent(hub, PalletDistributionListActivity.class).putExtra("r", "2").putExtra("x", "欧洲线"));
		waitFor(() -> hub.getString(R.string.E119).equals(dialogMessage()));
	}

	@Test
	public void aClearedPortNoLongerFiltersThePallets() {
		login("test2", "test2pass");
		// The controller is kept so that pause and resume can be driven by hand, which is how the
		// picker's result is taken in.
		ActivityController<PalletDistributionQueryActivity> controller = Robolectric
				.buildActivity(PalletDistributionQueryActivity.class).setup();
		PalletDistributionQueryActivity query = controller.get();
		// Typing an exact port name into the picker finishes it with that choice.
		query.findViewById(R.id.DestinationHarbour_text_pq).performClick();
		((EditText) next(query).findViewById(R.id.auto_edit)).setText("鹿特丹");
		controller.pause().resume();
		assertEquals("鹿特丹", text(query, R.id.DestinationHarbour_text_pq));
		query.findViewById(R.id.DestinationHarbour_text_pq).performClick();
		// Backing out of the picker with no choice clears the field on resume rather than keeping
		// the earlier port.
		next(query).onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		controller.pause().resume();
		assertEquals("", text(query, R.id.DestinationHarbour_text_pq));
		// The static instance field is given an unstarted list screen before the submit tap.
		PalletDistributionListActivity.instance = Robolectric.buildActivity(PalletDistributionListActivity.class).get();
		query.findViewById(R.id.title_bar_right_button).performClick();
		// The started intent carries an empty t extra, so the cleared destination no longer
		// filters the list.
		assertEquals("", shadowOf(query).getNextStartedActivity().getStringExtra("t"));
	}

	/**
	 * Reads the stub's static pallets list by reflection. Changes made to it alter what later list
	 * requests return.
	 */
	private static List<Map<String, Object>> serverPallets() throws Exception {
		return ReflectionHelpers.getStaticField(Class.forName("saas.stub.PalletAgentApi"), "pallets");
	}

	@Test
	public void palletListAsksAgainForAFailedNextPageAndDropsItsRowAfterAnEmptyOne() throws Exception {
		login("test2", "test2pass");
		Intent exportsIntent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
				PalletDistributionListActivity.class).putExtra("r", "0");
		PalletDistributionListActivity exports = show(exportsIntent);
		ListView rows = loadedList(exports, R.id.listLayOut_pd);
		assertEquals(21, rows.getAdapter().getCount());
		// While the list endpoint fails, the next-20 tap shows E120 and keeps the rows already
		// shown.
		whileEndpointFails("J-ELIST-01", () -> {
			tapNext20(rows, R.id.Search20_button_pl);
			waitFor(() -> exports.getString(R.string.E120).equals(dialogMessage()));
			return null;
		});
		ok();
		// With the endpoint back, the same tap asks again. The list is replaced by one of 22 rows
		// ending with E22, and the next-page row is gone.
		tapNext20(rows, R.id.Search20_button_pl);
		// A new ListView is built once the page arrives, so the wait compares it by identity with
		// the old one.
		waitFor(() -> loadedList(exports, R.id.listLayOut_pd) != rows);
		ListView all = loadedList(exports, R.id.listLayOut_pd);
		assertEquals(22, all.getAdapter().getCount());
		assertEquals("E22", cell(all, 21, R.id.id_pl));

		// Removing E21 and E22 leaves exactly 20 pallets, so the next page after the first is
		// empty.
		serverPallets().removeIf(pallet -> "E21".equals(pallet.get("id")) || "E22".equals(pallet.get("id")));
		PalletDistributionListActivity again = show(exportsIntent);
		ListView first = loadedList(again, R.id.listLayOut_pd);
		tapNext20(first, R.id.Search20_button_pl);
		waitFor(() -> loadedList(again, R.id.listLayOut_pd) != first);
		// After that empty page the count falls from 21 to 20, because the next-page row is
		// dropped and no row is added.
		assertEquals(20, loadedList(again, R.id.listLayOut_pd).getAdapter().getCount());
	}

	@Test
	public void palletBoxDialogAfterAFailedLoadOrWithNoBoxTypes() throws Exception {
		// Built before any login in this test, the screen fails to load its options and shows an
		// error dialog.
		PalletDistributionQueryActivity failed = Robolectric.buildActivity(PalletDistributionQueryActivity.class).setup().get();
		waitFor(() -> dialogMessage() != null);
		ok();
		// The box dialog still opens after the failed load, and closing it leaves the box field
		// empty.
		failed.BoxOnClick(null);
		ok();
		assertEquals("", text(failed, R.id.Box_text_pq));

		// An empty boxes list on the stub makes the load succeed with no box types at all.
		ReflectionHelpers.setStaticField(Class.forName("saas.stub.PalletAgentApi"), "boxes", new ArrayList<Object>());
		login("test2", "test2pass");
		PalletDistributionQueryActivity query = Robolectric.buildActivity(PalletDistributionQueryActivity.class).setup().get();
		waitFor(() -> query.strsBox != null);
		// strsBox is set but empty, so the dialog offers nothing and the field stays blank.
		query.BoxOnClick(null);
		ok();
		assertEquals("", text(query, R.id.Box_text_pq));
	}
}
