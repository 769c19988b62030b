package saas.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;

import saas.menu.TitleBarAndOptionsMenuSupport;
import saas.service.FileService;
import saas.util.SaasCommon;

/**
 * 消息详细：显示消息文件（extra "name"）中第 "position" 行的一条消息
 * 普通消息：user##status##m##ti##p##c##f##t##yr##yj##ut##tn##o，系统消息：user##status##m##ti
 */
public class MassageDetailActivity extends TitleBarAndOptionsMenuSupport implements View.OnClickListener {

	private MyApplication myApp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d("Baidu Mobstat", "MassageDetailActivity.OnCreate()");
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_mssage_detial);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);
		myApp = (MyApplication) getApplication();
		myApp.getRunClass().add(this);

		initTitleBar();
		windowLoad();
		loadFootMenu();
	}

	@Override
	public void onResume() {
		Log.w("Baidu Mobstat", "MassageDetailActivity.OnResume()");
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		Log.w("Baidu Mobstat", "MassageDetailActivity.onPause()");
		super.onPause();
		StatService.onPause(this);
	}

	// 标题栏
	private void initTitleBar() {
		setTitleBarLabel(R.string.detailmassage);
		Button leftButton = getButton(R.id.title_bar_left_button);
		leftButton.setText("1".equals(myApp.getUt()) ? R.string.title_makers_main : R.string.title_peer_main);
		leftButton.setTextColor(Color.WHITE);
		leftButton.setVisibility(Button.VISIBLE);
		leftButton.setBackgroundResource(R.drawable.title_bar_left_pic);
		leftButton.setOnClickListener(this);
		getButton(R.id.title_bar_right_button).setVisibility(Button.INVISIBLE);
	}

	// 读取消息并显示
	private void windowLoad() {
		String[] msg;
		try {
			msg = new FileService(this).read(getIntent().getStringExtra("name"),
					getIntent().getIntExtra("position", 0)).split("##");
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		setField(R.id.neirong_md, msg, 2);
		setField(R.id.time_md, msg, 3);
		setField(R.id.contact_person_md, msg, 4);
		setField(R.id.company_md, msg, 5);
		((TextView) findViewById(R.id.hangxian_md)).setText(msg.length > 6
				? msg[6] + "-" + (msg.length > 7 ? msg[7] : "") : "");
		setField(R.id.chengyunren_pinming_md, msg, 8);
		setField(R.id.yunjia_xiangxing_md, msg, 9);
		setField(R.id.phone_md, msg, 11);
	}

	private void setField(int id, String[] msg, int index) {
		((TextView) findViewById(id)).setText(msg.length > index
				? msg[index].replaceAll("@@@@", "\r\n").replaceAll("@@@", "\r") : "");
	}

	// 底部菜单
	private void loadFootMenu() {
		LinearLayout contain = (LinearLayout) findViewById(R.id.footLayout);
		contain.addView((RelativeLayout) LayoutInflater.from(this).inflate(R.layout.menu_foot, null)
				.findViewById(R.id.menu_bottom));
		if ("1".equals(myApp.getUt())) {
			findViewById(R.id.foot_xunpandan).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.menu_foot_zhuangjia)).setText(R.string.zhuangjia);
		}
		setFootMenuBackGroundPic();
	}

	// 切换菜单时
	public void onClickFootMenu(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.foot_zhuangjia:
			SaasCommon.footMenuFlg = 1;
			intent.setClass(this, MainActivity.class);
			break;
		case R.id.foot_yunjia:
			SaasCommon.footMenuFlg = 2;
			intent.setClass(this, TariffsActivity.class);
			break;
		case R.id.foot_xunpandan:
			SaasCommon.footMenuFlg = 3;
			intent.setClass(this, PalletDistributionListActivity.class);
			break;
		case R.id.foot_haiwai:
			SaasCommon.footMenuFlg = 4;
			intent.setClass(this, AbroadTaxListActivity.class);
			break;
		case R.id.foot_gongju:
			SaasCommon.footMenuFlg = 5;
			intent.setClass(this, ToolSearchActivity.class);
			break;
		default:
			return;
		}
		startActivity(intent);
	}

	// 控制网底菜单背景图片
	private void setFootMenuBackGroundPic() {
		int[] pics = { R.id.zhuangjia_tonghang_pic, R.id.yunjia_pic, R.id.xunpandan_pic, R.id.daili_pic, R.id.gongju_pic };
		int[] normal = { R.drawable.zhuangjia_tonghang, R.drawable.yunjia, R.drawable.xunpandan, R.drawable.daili, R.drawable.gongju };
		int[] clicked = { R.drawable.zhuangjia_tonghang_clicked, R.drawable.yunjia_clicked,
				R.drawable.xunpandan_clicked, R.drawable.daili_clicked, R.drawable.gongju_clicked };
		for (int i = 0; i < pics.length; i++) {
			ImageView pic = (ImageView) findViewById(pics[i]);
			pic.setBackgroundResource(normal[i]);
			if (SaasCommon.footMenuFlg == i + 1) {
				pic.setImageDrawable(getResources().getDrawable(clicked[i]));
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_bar_left_button) {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		removeOwnActivity();
		return super.onKeyDown(keyCode, event);
	}

	private void removeOwnActivity() {
		ArrayList<Activity> runClass = myApp.getRunClass();
		for (int i = runClass.size(); i > 0; i--) {
			if (runClass.get(i - 1) instanceof MassageDetailActivity) {
				runClass.remove(i - 1);
				break;
			}
		}
	}
}
