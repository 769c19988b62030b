/*
 * Displays one stored message. windowLoad reads a single line from the file named by the "name"
 * extra, at the "position" extra, through FileService. It splits the line on "##" and copies
 * fields by index into the detail views. setField checks each index, so a shorter system message
 * leaves the later views blank.
 */
package saas.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

import saas.menu.FootMenuSupport;
import saas.service.FileService;

/**
 * 消息详细：显示消息文件（extra "name"）中第 "position" 行的一条消息
 * 普通消息：user##status##m##ti##p##c##f##t##yr##yj##ut##tn##o，系统消息：user##status##m##ti
 */
public class MassageDetailActivity extends FootMenuSupport implements View.OnClickListener {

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
		loadFootMenu(R.id.footLayout);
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
		// The back label depends on the user type held in the application: "1" selects the makers
		// main title, and any other value the peer main title.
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
			// If the line cannot be read, no view is touched and the layout's own text stays.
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
		// Index 10 is skipped; the phone comes from index 11.
		setField(R.id.phone_md, msg, 11);
	}

	private void setField(int id, String[] msg, int index) {
		((TextView) findViewById(id)).setText(msg.length > index
				? msg[index].replaceAll("@@@@", "\r\n").replaceAll("@@@", "\r") : "");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_bar_left_button) {
			finish();
		}
	}

}
