/*
 * Logs in through AppTestBase and checks the footer and the rates hub. The first test clicks each
 * footer item from the hub and checks which screen opens and that only that item's picture has a
 * drawable. The second compares what test2 and peer1 see, including the pf extra that reaches
 * ZXPriceListActivity.
 */
package saas.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.app.Activity;
import android.widget.ImageView;

/** Footer navigation and the rates hub. */
public class HubTest extends AppTestBase {

	/**
	 * ITEMS, PICS and SCREENS are index-aligned in the footer's order, which matches flags 1 to 5
	 * in FootMenuSupport.
	 */
	private static final int[] ITEMS = { R.id.foot_zhuangjia, R.id.foot_yunjia, R.id.foot_xunpandan,
			R.id.foot_haiwai, R.id.foot_gongju };
	private static final int[] PICS = { R.id.zhuangjia_tonghang_pic, R.id.yunjia_pic, R.id.xunpandan_pic,
			R.id.daili_pic, R.id.gongju_pic };
	private static final Class<?>[] SCREENS = { MainActivity.class, TariffsActivity.class,
			PalletDistributionListActivity.class, AbroadTaxListActivity.class, ToolSearchActivity.class };

	@Test
	public void footerOpensEachScreenWithItsItemHighlighted() {
		TariffsActivity hub = login("test2", "test2pass");
		assertEquals(hub.getString(R.string.zhuangjia), text(hub, R.id.menu_foot_zhuangjia));
		assertTrue(((ImageView) hub.findViewById(R.id.yunjia_pic)).getDrawable() != null);
		// Every click is made on the hub, not on the screen just opened. Each new screen's
		// loadFootMenu reads the flag that the click set, so only picture i has a drawable.
		for (int i = 0; i < ITEMS.length; i++) {
			hub.findViewById(ITEMS[i]).performClick();
			Activity screen = next(hub);
			assertEquals(SCREENS[i], screen.getClass());
			for (int j = 0; j < PICS.length; j++) {
				ImageView pic = (ImageView) screen.findViewById(PICS[j]);
				assertEquals(i == j, pic.getDrawable() != null);
			}
		}
	}

	@Test
	public void hubOffersPublishingAndOwnRatesToForwardersOnly() {
		TariffsActivity hub = login("test2", "test2pass");
		assertTrue(visible(hub, R.id.fabu_LinearLayout));
		assertTrue(visible(hub, R.id.tariffs_management));
		// The entry tagged "1" inside tariffs_management opens the price list, whose Intent
		// carries pf "1".
		hub.findViewById(R.id.tariffs_management).findViewWithTag("1").performClick();
		Activity own = next(hub);
		assertEquals(ZXPriceListActivity.class, own.getClass());
		assertEquals("1", own.getIntent().getStringExtra("pf"));
		tapText(hub, R.string.TariffsPublishLCL);
		assertEquals(TariffsPublishLclActivity.class, next(hub).getClass());

		// A second login in the same test starts from a new launcher screen. peer1's hub hides the
		// forwarder-only views and shows the peer label on the first footer item.
		TariffsActivity peerHub = login("peer1", "peer1pass");
		assertFalse(visible(peerHub, R.id.fabu_LinearLayout));
		assertFalse(visible(peerHub, R.id.tariffs_management));
		assertFalse(visible(peerHub, R.id.foot_xunpandan));
		assertEquals(peerHub.getString(R.string.user_peer), text(peerHub, R.id.menu_foot_zhuangjia));
		// Searching the whole content view finds the entry tagged "3", which opens the same list
		// screen with pf "3".
		peerHub.findViewById(android.R.id.content).findViewWithTag("3").performClick();
		Activity favourites = next(peerHub);
		assertEquals(ZXPriceListActivity.class, favourites.getClass());
		assertEquals("3", favourites.getIntent().getStringExtra("pf"));
	}
}
