/*
 * Searches stowage factors page by page and shows the results in one ListView. SearchOnClick
 * resets the shared SaasCommon.toolList, the page number and the stored keyword. load then
 * requests page pageNum, 20 rows per page, from StowageFactorListTask. next20Click only advances
 * pageNum and reuses the stored keyword. onSuccess passes the rows through SaasCommon.getToolList
 * and copies them into mData. When a full page arrived, it appends a placeholder row that
 * MyAdapter draws as the next-page button. An empty or failed later page moves pageNum back, so
 * the counter matches what is displayed.
 */
package saas.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import saas.dto.HSListParameter;
import saas.menu.FootMenuSupport;
import saas.model.UtilResult;
import saas.task.AsyncTaskDelegate;
import saas.task.StowageFactorListTask;
import saas.util.AlertErrorMessage;
import saas.util.SaasCommon;
import saas.util.SaasUtil;

/**
 * 工具－＞积载因素检索
 */
public class StowageFactorActivity extends FootMenuSupport
		implements View.OnClickListener, AsyncTaskDelegate<UtilResult> {

	/**
	 * These are the rows the adapter draws: realData, plus one empty map at the end when
	 * button20Show is set.
	 */
	private List<Map<String, Object>> mData;
	private List<Map<String, Object>> realData;
	private LinearLayout linLayout;
	private MyApplication myApp;
	private ProgressDialog progressDialog;
	private EditText search_text;

	/** 画面一次提示的最大条数 */
	private final int limit = 20;
	/** 请求页数 */
	private int pageNum = 1;
	/** 最后一次检索的内容，下一页沿用 */
	private String searchKey = "";
	/** 下一页按钮状态标志 */
	private boolean button20Show = false;

	public void onCreate(Bundle savedInstanceState) {
		Log.d("Baidu Mobstat", "StowageFactorActivity.OnCreate()");
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.stowagefactor);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);

		linLayout = (LinearLayout) findViewById(R.id.listLayout_sf);
		linLayout.removeAllViews();
		search_text = (EditText) findViewById(R.id.search_text_sf);

		myApp = (MyApplication) getApplication();
		myApp.getRunClass().add(this);

		// 进入画面时搜索内容为空，第1页
		SaasCommon.toolList = new ArrayList<Map<String, Object>>();
		// The screen opens by requesting page 1 with an empty keyword, after clearing toolList.
		load("");

		initTitleBar(R.string.contact_stowage_factor_button_label);
		loadFootMenu(R.id.footLayout_sf);
	}

	/** 向server发送第pageNum页的查询请求 */
	private void load(String keyword) {
		HSListParameter plPara = new HSListParameter();
		plPara.setUi(myApp.getUi());
		plPara.setA(keyword);
		plPara.setRn(String.valueOf(limit));
		plPara.setNn(String.valueOf(pageNum));
		new StowageFactorListTask(this, this).execute(plPara);
	}

	/** 搜索按钮 */
	public void SearchOnClick(View v) {
		// toolList is replaced with an empty list before getToolList sees the new search's rows,
		// and pageNum returns to 1 for the same fresh start.
		SaasCommon.toolList = new ArrayList<Map<String, Object>>();
		pageNum = 1;
		// The submitted keyword is stored, and later next20Click calls send this stored value
		// rather than the current box text.
		searchKey = SaasUtil.nullToStr(search_text.getText());
		load(searchKey);
	}

	/** 下20个按钮 */
	public void next20Click(View view) {
		// pageNum is raised before the request; onSuccess or onFailed lowers it again if that page
		// comes back empty or fails.
		pageNum++;
		load(searchKey);
	}

	private void initTitleBar(int titlId) {
		setTitleBarLabel(titlId);
		Button leftButton = getButton(R.id.title_bar_left_button);
		leftButton.setBackgroundResource(R.drawable.title_bar_left_pic);
		leftButton.setText(R.string.tools);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		Button rightButton = getButton(R.id.title_bar_right_button);
		rightButton.setBackgroundResource(R.drawable.normal);
		rightButton.setText(R.string.resume);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(this);
	}

	@Override
	public void willStart(AsyncTask<?, ?, ?> asyncTask) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.json_loading_message));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	public void onSuccess(AsyncTask<?, ?, ?> asyncTask, UtilResult result) {
		ArrayList<?> arrayResult = result.getArrayResult();
		// A null result is handled like an empty page.
		if (arrayResult == null) {
			arrayResult = new ArrayList<Map<String, Object>>();
		}
		// 本次的通讯有20件时追加下一页按钮
		button20Show = arrayResult.size() == limit;

		// A page of exactly 20 sets the flag. When the total is a multiple of 20, the last button
		// therefore leads to an empty page, which the rollback branch below handles.
		if (arrayResult.size() > 0) {
			realData = SaasCommon.getToolList(arrayResult);
			// mData is a separate copy, so the placeholder row is never added to realData.
			mData = new ArrayList<Map<String, Object>>(realData);
			if (button20Show) {
				mData.add(new HashMap<String, Object>());
			}
			ListView mList = new ListView(this);
			mList.setAdapter(new MyAdapter(this));
			// Scrolls to the first row of the newest page: page 3 selects position (3 - 1) * 20 =
			// 40.
			mList.setSelection((pageNum - 1) * limit);
			// The previous ListView is removed and a new one takes its place on every non-empty
			// result.
			linLayout.removeAllViews();
			linLayout.addView(mList);
		} else if (pageNum == 1) {
			// 第一页检索结果是0件时提示
			AlertErrorMessage.showWarningMessage(this, R.string.E119);
		} else {
			// 下一页为空时退回到已显示的页
			pageNum--;
		}
		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}

	@Override
	public void onFailed(AsyncTask<?, ?, ?> asyncTask, Throwable t, Integer errorId) {
		progressDialog.cancel();
		// 下一页失败时页数退回
		if (pageNum > 1) {
			// Page 1 has nothing to fall back to, so only later pages are rolled back.
			pageNum--;
		}
		AlertErrorMessage.showErrorMessage(this, (errorId == null) ? 1 : errorId);
	}

	public class MyAdapter extends BaseAdapter {
		private final LayoutInflater mInflater;

		public MyAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return mData.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.stowagefactor_item, null);
			}
			// 最后一行在有下一页时显示为按钮
			boolean buttonRow = button20Show && position == mData.size() - 1;
			// Both visibilities are set on every call because convertView may be a recycled row of
			// the other kind.
			convertView.findViewById(R.id.adLinear_sf).setVisibility(buttonRow ? View.VISIBLE : View.GONE);
			convertView.findViewById(R.id.list_body_sf).setVisibility(buttonRow ? View.GONE : View.VISIBLE);
			// The placeholder map has no keys, so its text views receive null. Each cast needs the
			// value to be a String or null.
			Map<String, Object> row = mData.get(position);
			((TextView) convertView.findViewById(R.id.name_sflist)).setText((String) row.get("n"));
			((TextView) convertView.findViewById(R.id.englishname_sf)).setText((String) row.get("e"));
			((TextView) convertView.findViewById(R.id.num_sflist)).setText((String) row.get("s"));
			((TextView) convertView.findViewById(R.id.bag_sflist)).setText((String) row.get("b"));
			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left_button:
			removeOwnActivity();
			finish();
			break;
		case R.id.title_bar_right_button:
			// Only the text box is cleared; searchKey and the shown list stay, so next20Click
			// still pages the last submitted keyword.
			search_text.setText("");
		}
	}

	public void onResume() {
		Log.w("Baidu Mobstat", "StowageFactorActivity.OnResume()");
		super.onResume();
		StatService.onResume(this);
	}

	public void onPause() {
		Log.w("Baidu Mobstat", "StowageFactorActivity.onPause()");
		super.onPause();
		StatService.onPause(this);
	}
}
