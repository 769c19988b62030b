/*
 * Lists tax rates in pages of 20 and opens TaxRateDetail for a tapped row. windowLoad,
 * SearchOnClick and next20Click each build an AbroadTaxListParameter (search text c, page size rn,
 * page number nn) and run TaxRateListTask with this screen as delegate, which calls willStart and
 * then onSuccess or onFailed. onSuccess turns the rows into realData, adds an empty button row
 * when a full page came back, and setResult rebuilds the ListView inside linLayout. pageNum,
 * searchKey, button20Show and the shared SaasCommon.toolList carry state between requests: a new
 * search resets them, and a failed or empty later page steps pageNum back.
 */
package saas.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import saas.dto.AbroadTaxListParameter;
import saas.menu.TitleBarAndOptionsMenuSupport;
import saas.model.UtilResult;
import saas.task.AsyncTaskDelegate;
import saas.task.TaxRateListTask;
import saas.util.AlertErrorMessage;
import saas.util.SaasCommon;
import saas.util.SaasUtil;

public class TaxRateListActivity extends TitleBarAndOptionsMenuSupport
		implements View.OnClickListener, AsyncTaskDelegate<UtilResult> {

	public static Activity instance = new Activity();

	private EditText search_text;

	private LinearLayout linLayout;

	/**
	 * Set only when the last response held exactly limit rows; it adds the trailing "next 20" row
	 * and makes the adapter draw it.
	 */
	private boolean button20Show = false;

	/**
	 * Rows the adapter shows: realData plus, when button20Show is set, one empty map at the end,
	 * so the size is then realData.size() + 1.
	 */
	private List<Map<String, Object>> mData;

	/**
	 * Rows built by SaasCommon.getToolList from the latest non-empty response.
	 */
	private List<Map<String, Object>> realData;

	/**
	 * Page size sent as rn.
	 */
	private final int limit = 20;

	/**
	 * One-based page number sent as nn. next20Click raises it before the request, and onFailed or
	 * an empty later page lowers it again.
	 */
	private int pageNum = 1;

	/**
	 * Search text of the last search, sent again for its later pages.
	 */
	private String searchKey = "";

	private ListView mList;

	private MyApplication myApp;

	private ProgressDialog progressDialog;

	/**
	 * One Intent reused by the left title button on every click.
	 */
	private final Intent intent = new Intent();

	/**
	 * Reads mData directly, so mData must be replaced before setResult creates a new adapter.
	 */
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

		/**
		 * A recycled row keeps its looked-up views in its tag. Every branch below sets all three
		 * visibilities because a recycled view may still carry the settings of the other row type.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.tax_rate_item, null);
				holder.name = (TextView) convertView
						.findViewById(R.id.rat_name);
				holder.code = (TextView) convertView
						.findViewById(R.id.rat_num);
				holder.Search20_button = (Button) convertView
						.findViewById(R.id.Search20_button_rt);
				holder.adLinear = (LinearLayout) convertView
						.findViewById(R.id.adLinear_rt);
				holder.listlayout = (LinearLayout) convertView
						.findViewById(R.id.list_layout_rt);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Only the last position becomes the "next 20" row, and only when button20Show is set.
			// For example, 20 rows give 21 positions, and position 20 shows adLinear and the
			// button while hiding the item layout.
			if (position == mData.size() - 1) {// 最后一个item

				if (button20Show) {
					holder.adLinear.setVisibility(View.VISIBLE);
					holder.Search20_button.setVisibility(View.VISIBLE);
					holder.listlayout.setVisibility(View.GONE);
				} else {
					holder.adLinear.setVisibility(View.GONE);
					holder.Search20_button.setVisibility(View.GONE);
					holder.listlayout.setVisibility(View.VISIBLE);
				}
			} else {
				holder.listlayout.setVisibility(View.VISIBLE);
				holder.adLinear.setVisibility(View.GONE);
				holder.Search20_button.setVisibility(View.GONE);
			}

			// "nm" and "nb" are cast to String; the empty map of the button row gives null for
			// both.
			holder.name.setText((String) mData.get(position).get("nm"));
			holder.code.setText((String) mData.get(position).get("nb"));

			return convertView;
		}

		public final class ViewHolder {
			public TextView name;
			public TextView code;
			public Button Search20_button;
			public LinearLayout adLinear;
			public LinearLayout listlayout;
		}

	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("Baidu Mobstat", "TaxRateListActivity.OnCreate()");
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.tax_rate_list);

		linLayout = (LinearLayout) this.findViewById(R.id.listLayout_rate);
		// linLayout is emptied here, and setResult empties it again before each new ListView is
		// added.
		linLayout.removeAllViews();

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_bar);
		search_text = (EditText) findViewById(R.id.search_text);

		// windowLoad sets myApp, which loadFootMenu reads, so it must run first.
		windowLoad();
		// 标题栏button
		initTitleBar();
		loadFootMenu();
	}

	public void onResume() {
		Log.w("Baidu Mobstat", "TaxRateListActivity.OnResume()");
		super.onResume();
		StatService.onResume(this);
	}

	public void onPause() {
		Log.w("Baidu Mobstat", "TaxRateListActivity.onPause()");
		super.onPause();
		StatService.onPause(this);
	}

	private void windowLoad() {
		myApp = (MyApplication) getApplication();

		myApp.getRunClass().add(this);
		// 新建一个工具栏的list
		SaasCommon.toolList = new ArrayList<>();

		AbroadTaxListParameter plPara = new AbroadTaxListParameter();
		plPara.setUi(myApp.getUi());
		// The first load sends empty search text for page 1.
		plPara.setC("");
		plPara.setRn(String.valueOf(limit));
		plPara.setNn(String.valueOf(pageNum));

		TaxRateListTask task = new TaxRateListTask(this, this);
		task.execute(new AbroadTaxListParameter[] { plPara });
	}

	// 设置标题栏按钮
	@SuppressWarnings("deprecation")
	private void initTitleBar() {

		TextView titletxt = (TextView) findViewById(R.id.title_bar_label);
		titletxt.setVisibility(TextView.VISIBLE);
		titletxt.setText(R.string.contact_customsa_triff_button_label);

		Button leftButton = getButton(R.id.title_bar_left_button);
		leftButton.setText(R.string.gongju);
		leftButton.setBackgroundResource(R.drawable.title_bar_left_pic);
		leftButton.setVisibility(Button.VISIBLE);
		leftButton.setOnClickListener(this);

		Button rightButton = getButton(R.id.title_bar_right_button);
		rightButton.setBackgroundResource(R.drawable.title_bar_left_pic);
		rightButton.setVisibility(Button.INVISIBLE);
	}

	// 底部菜单
	private void loadFootMenu() {
		LayoutInflater inflater3 = LayoutInflater.from(this);

		LinearLayout contain3 = (LinearLayout) this
				.findViewById(R.id.footLayout_tr);

		RelativeLayout body3 = (RelativeLayout) inflater3.inflate(
				R.layout.menu_foot, null).findViewById(R.id.menu_bottom);
		contain3.addView(body3);

		// Writing "1".equals(...) keeps a null getUt() from throwing here.
		if ("1".equals(myApp.getUt())) {
			LinearLayout footZhuangjia = (LinearLayout) findViewById(R.id.foot_xunpandan);
			footZhuangjia.setVisibility(View.VISIBLE);
			TextView tvZhuangjia = (TextView) findViewById(R.id.menu_foot_zhuangjia);
			tvZhuangjia.setText(R.string.zhuangjia);
		}

		setFootMenuBackGroundPic();
	}

	// 切换菜单时
	public void onClickFootMenu(View view) {
		switch (view.getId()) {
		case R.id.foot_zhuangjia: // 装家、询盘单
			// footMenuFlg is static, so the value written before startActivity is still set when
			// the next screen starts.
			SaasCommon.footMenuFlg = 1;
			Intent intentZj = new Intent();
			intentZj.setClass(TaxRateListActivity.this, MainActivity.class);
			startActivity(intentZj);
			break;
		case R.id.foot_yunjia:
			SaasCommon.footMenuFlg = 2;
			Intent intentYj = new Intent();
			intentYj.setClass(TaxRateListActivity.this, TariffsActivity.class);
			startActivity(intentYj);
			break;
		case R.id.foot_xunpandan: // 装家、询盘单
			SaasCommon.footMenuFlg = 3;
			Intent intentXp = new Intent();
			intentXp.setClass(TaxRateListActivity.this,
					PalletDistributionListActivity.class);
			startActivity(intentXp);
			break;
		case R.id.foot_haiwai:
			SaasCommon.footMenuFlg = 4;
			Intent intentHw = new Intent();
			intentHw.setClass(TaxRateListActivity.this, AbroadTaxListActivity.class);
			startActivity(intentHw);
			break;
		case R.id.foot_gongju:
			SaasCommon.footMenuFlg = 5;
			Intent intentGj = new Intent();
			intentGj.setClass(TaxRateListActivity.this, ToolSearchActivity.class);
			startActivity(intentGj);
			break;
		}
	}

	private void setFootMenuBackGroundPic() {
		// 装家、询盘单
		ImageView zhuang_tong = (ImageView) findViewById(R.id.zhuangjia_tonghang_pic);
		// Each icon gets its normal background first; the switch then sets the clicked image on at
		// most one of them, and a flag outside 1 to 5 marks none.
		zhuang_tong.setBackgroundResource(R.drawable.zhuangjia_tonghang);
		// 运价
		ImageView yunjia = (ImageView) findViewById(R.id.yunjia_pic);
		yunjia.setBackgroundResource(R.drawable.yunjia);
		// 询盘单
		ImageView xunpandan = (ImageView) findViewById(R.id.xunpandan_pic);
		xunpandan.setBackgroundResource(R.drawable.xunpandan);
		// 代理
		ImageView daili = (ImageView) findViewById(R.id.daili_pic);
		daili.setBackgroundResource(R.drawable.daili);
		// 工具
		ImageView gongju = (ImageView) findViewById(R.id.gongju_pic);
		gongju.setBackgroundResource(R.drawable.gongju);

		switch (SaasCommon.footMenuFlg) {
		case 1:
			zhuang_tong.setImageDrawable(this.getResources().getDrawable(
					R.drawable.zhuangjia_tonghang_clicked));
			break;
		case 2:
			yunjia.setImageDrawable(this.getResources().getDrawable(
					R.drawable.yunjia_clicked));
			break;
		case 3:
			xunpandan.setImageDrawable(this.getResources().getDrawable(
					R.drawable.xunpandan_clicked));
			break;
		case 4:
			daili.setImageDrawable(this.getResources().getDrawable(
					R.drawable.daili_clicked));
			break;
		case 5:
			gongju.setImageDrawable(this.getResources().getDrawable(
					R.drawable.gongju_clicked));
			break;
		}
	}

	// 点击继续搜索20条代码
	public void next20Click(View view) {

		// The page is advanced before the request. The last search's text is reused, so paging
		// stays within the same search.
		pageNum++;

		AbroadTaxListParameter plPara = new AbroadTaxListParameter();
		plPara.setUi(myApp.getUi());
		plPara.setC(searchKey);
		plPara.setRn(String.valueOf(limit));
		plPara.setNn(String.valueOf(pageNum));

		TaxRateListTask task = new TaxRateListTask(this, this);
		task.execute(new AbroadTaxListParameter[] { plPara });
	}

	// 给数据加入最后一行作为button
	private List<Map<String, Object>> addLastLineForButton() {
		// Builds a fresh list so mData is a separate list from realData. The empty map is the
		// button row and is recognised by its position only.
		Map<String, Object> map = new HashMap<String, Object>();
		List<Map<String, Object>> showList = new ArrayList<Map<String, Object>>();
		for (int j = 0; j < realData.size(); j++) {
			showList.add(realData.get(j));
		}
		if (button20Show) {
			showList.add(map);
		}
		return showList;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Opens ToolSearchActivity, leaves the pool and closes this screen. This switch has no
		// other case, so clicks from other ids do nothing.
		case R.id.title_bar_left_button:
			intent.setClass(TaxRateListActivity.this, ToolSearchActivity.class);
			startActivity(intent);

			removeOwnActivity();
			finish();
		}
	}

	// 搜索按钮点击
	public void SearchOnClick(View v) {

		// A new search starts again from page 1 with a fresh toolList, and searchKey keeps the
		// entered text so next20Click can reuse it.
		pageNum = 1;
		SaasCommon.toolList = new ArrayList<>();
		searchKey = SaasUtil.nullToStr(search_text.getText());

		AbroadTaxListParameter plPara = new AbroadTaxListParameter();
		plPara.setUi(myApp.getUi());
		plPara.setC(searchKey);
		plPara.setRn(String.valueOf(limit));
		plPara.setNn(String.valueOf(pageNum));

		TaxRateListTask task = new TaxRateListTask(this, this);
		task.execute(new AbroadTaxListParameter[] { plPara });
	}

	@Override
	public void willStart(AsyncTask<?, ?, ?> asyncTask) {
		// Runs before every request. The dialog cannot be cancelled by the user, so it stays up
		// until a result path cancels it.
		progressDialog = new ProgressDialog(TaxRateListActivity.this);

		progressDialog.setMessage(getResources().getString(
				R.string.json_loading_message));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	@Override
	public void onFailed(AsyncTask<?, ?, ?> asyncTask, Throwable t,
			Integer errorId) {
		// This expects willStart to have created the dialog before any failure is reported.
		progressDialog.cancel();
		// A failed later page is asked for again by the next tap on "next 20".
		if (pageNum > 1) {
			pageNum--;
		}
		AlertErrorMessage.showErrorMessage(
				TaxRateListActivity.this,
				errorId == null ? 1 : errorId.intValue());
	}

	@Override
	public void onSuccess(AsyncTask<?, ?, ?> asyncTask,
			UtilResult result) {

		// A null array is treated as an empty result. button20Show is set only when the count
		// equals limit: 20 rows turn on the next-page row, while 13 rows or none turn it off.
		ArrayList<?> arrayResult = result.getArrayResult();
		if (null != arrayResult) {
			if (limit == arrayResult.size()) {
				button20Show = true;
			} else {
				button20Show = false;
			}
		} else {
			arrayResult = new ArrayList<Object>();
			button20Show = false;
		}

		if (arrayResult.size() <= 0) {
			// The no-results warning appears only for the first page. An empty later page keeps
			// the current rows, drops the "next 20" row and steps back to the last page shown.
			if (pageNum == 1) {
				// On an empty first page only the warning appears; the shown list and mData stay
				// as they were, and the dialog is closed just below.
				AlertErrorMessage.showWarningMessage(
						TaxRateListActivity.this, R.string.E119);
			} else {
				pageNum--;
				mData = addLastLineForButton();
				setResult(true);
			}
			if (progressDialog != null) {
				progressDialog.cancel();
			}

		} else {

			// The non-empty path closes the dialog inside setResult.
			realData = SaasCommon.getToolList(arrayResult);

			mData = addLastLineForButton();

			setResult(true);
		}
	}

	private void setResult(boolean successAgain) {

		// A new ListView and adapter are created for every result and replace the old list in
		// linLayout.
		mList = new ListView(this);
		MyAdapter adapter = new MyAdapter(this);

		mList.setAdapter(adapter);
		mList.setCacheColorHint(Color.TRANSPARENT);
		mList.setDivider(null);
		mList.setDividerHeight(0);

		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// Uses the raw position into mData, which includes the appended button row; that
				// row opens nothing.
				if (button20Show && arg2 == mData.size() - 1) {
					return;
				}
				Intent intent = new Intent();
				// The row's "id" value becomes the "id" extra that TaxRateDetail reads; toString()
				// needs that value to be non-null.
				intent.putExtra("id",
						mData.get(arg2).get("id")
								.toString());

				intent.setClass(TaxRateListActivity.this, TaxRateDetail.class);
				startActivity(intent);
			}

		});

		// Scrolls to the first row of the newest page: page 1 selects 0, and page 3 selects (3 -
		// 1) * 20 = 40. That position matches the new rows only when mData still holds the earlier
		// pages ahead of them.
		if (successAgain) {
			if (pageNum == 1) {
				mList.setSelection(0);
			} else {
				mList.setSelection((pageNum - 1) * limit);
			}
		}

		linLayout.removeAllViews();

		linLayout.addView(mList);

		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}

	// 手机事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back removes the pool entry first; the super call then does the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			removeOwnActivity();
		}

		return super.onKeyDown(keyCode, event);
	}

	// 将自己的activity从activity管理池中删除
	private void removeOwnActivity() {
		ArrayList<Activity> runActivityList = myApp.getRunClass();
		// Scanning from the end removes only this screen's own entry in the pool.
		for (int i = runActivityList.size(); i > 0; i--) {
			// Entries are compared by identity, so another instance of this class stays in the
			// pool.
			if (runActivityList.get(i - 1) == this) {
				runActivityList.remove(i - 1);
				break;
			}
		}
	}
}
