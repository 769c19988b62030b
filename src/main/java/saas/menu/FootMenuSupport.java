/*
 * Adds the bottom menu shared by the screens that extend this class. loadFootMenu inflates the bar
 * into a given container and highlights the item whose number is in SaasCommon.footMenuFlg.
 * onClickFootMenu sets that number before starting the chosen screen, so the next screen's
 * loadFootMenu marks the same item. The back key first takes this activity out of the
 * application's runClass list and then lets the superclass handle the key.
 */
package saas.menu;

import java.util.ArrayList;

import saas.activity.AbroadTaxListActivity;
import saas.activity.MainActivity;
import saas.activity.MyApplication;
import saas.activity.PalletDistributionListActivity;
import saas.activity.R;
import saas.activity.TariffsActivity;
import saas.activity.ToolSearchActivity;
import saas.util.SaasCommon;
import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 底部菜单（装家/同行、运价、寻盘单、海外代理、工具）的加载和点击，返回键时把画面从 runClass 中移除
 */
public class FootMenuSupport extends TitleBarAndOptionsMenuSupport {

	/**
	 * 加载底部菜单到 containerId 的布局中，ut为1时显示寻盘单和“装家”
	 */
	protected void loadFootMenu(int containerId) {
		LinearLayout contain = (LinearLayout) findViewById(containerId);
		// The layout is inflated without a parent, and the menu_bottom view found in it is what
		// gets added to the container.
		RelativeLayout body = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.menu_foot, null).findViewById(R.id.menu_bottom);
		contain.addView(body);
		// Only a ut of "1" shows the 寻盘单 item and relabels the first item. Any other value, null
		// included, leaves the layout's defaults, which is what HubTest sees for a peer account.
		if ("1".equals(((MyApplication) getApplication()).getUt())) {
			findViewById(R.id.foot_xunpandan).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.menu_foot_zhuangjia)).setText(R.string.zhuangjia);
		}
		// pics, backgrounds and clicked are index-aligned with each other and with flag values 1
		// to 5. For example, a flag of 2 gives yunjia_pic its clicked image. Only the selected
		// item gets a foreground drawable here; the others get just their background.
		int[] pics = { R.id.zhuangjia_tonghang_pic, R.id.yunjia_pic, R.id.xunpandan_pic, R.id.daili_pic, R.id.gongju_pic };
		int[] backgrounds = { R.drawable.zhuangjia_tonghang, R.drawable.yunjia, R.drawable.xunpandan, R.drawable.daili, R.drawable.gongju };
		int[] clicked = { R.drawable.zhuangjia_tonghang_clicked, R.drawable.yunjia_clicked, R.drawable.xunpandan_clicked,
				R.drawable.daili_clicked, R.drawable.gongju_clicked };
		for (int i = 0; i < pics.length; i++) {
			ImageView pic = (ImageView) findViewById(pics[i]);
			pic.setBackgroundResource(backgrounds[i]);
			// footMenuFlg 1..5 选中的菜单
			if (SaasCommon.footMenuFlg == i + 1) {
				pic.setImageDrawable(getResources().getDrawable(clicked[i]));
			}
		}
	}

	/**
	 * 底部菜单点击，设定选中标志后打开对应画面
	 */
	public void onClickFootMenu(View view) {
		Intent intent = new Intent();
		// The flag is set before startActivity because the new screen's loadFootMenu reads it.
		// Being static, it keeps that value until another menu click changes it.
		switch (view.getId()) {
		case R.id.foot_zhuangjia: // 装家
			SaasCommon.footMenuFlg = 1;
			intent.setClass(this, MainActivity.class);
			break;
		case R.id.foot_yunjia: // 运价
			SaasCommon.footMenuFlg = 2;
			intent.setClass(this, TariffsActivity.class);
			break;
		case R.id.foot_xunpandan: // 寻盘单
			SaasCommon.footMenuFlg = 3;
			intent.setClass(this, PalletDistributionListActivity.class);
			break;
		case R.id.foot_haiwai: // 海外代理
			SaasCommon.footMenuFlg = 4;
			intent.setClass(this, AbroadTaxListActivity.class);
			break;
		case R.id.foot_gongju: // 工具
			SaasCommon.footMenuFlg = 5;
			intent.setClass(this, ToolSearchActivity.class);
			break;
		// Any other view id starts nothing and leaves the flag unchanged.
		default:
			return;
		}
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back removes this activity from runClass before the superclass handles the key. Other
		// keys leave runClass as it is, which MessageCentreTest checks with volume-down.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			removeOwnActivity();
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Remove this screen from runClass.
	 */
	protected void removeOwnActivity() {
		ArrayList<Activity> runClass = ((MyApplication) getApplication()).getRunClass();
		// Searches from the end and removes only the last entry that is this same instance,
		// compared by identity. When the instance is not in the list, nothing changes.
		for (int i = runClass.size(); i > 0; i--) {
			if (runClass.get(i - 1) == this) {
				runClass.remove(i - 1);
				break;
			}
		}
	}
}
