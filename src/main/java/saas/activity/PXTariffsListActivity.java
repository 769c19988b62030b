/*
 * Shows a paged list of rate rows that PXListTask fetches in the background, using search filters
 * from the launching intent, and lets the user page forward, pull down to reload, and open a row's
 * detail screen. Each request runs through willStart and then onSuccess or onFailed. A successful
 * reply becomes realData, and mData is realData plus one empty row when a further page exists.
 * setResult then rebuilds the whole ListView inside linLayout. Rows are also kept in the static
 * SaasCommon.pxList, and onResume reads delete and edit results from SaasCommon flags, applying
 * them to the row at editLine, which is set by the last item click. pageNum and fn carry paging
 * state between requests, and an emptied linLayout marks a pull-to-refresh in progress, which
 * putBackRows reads to restore the old rows.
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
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

import saas.dto.PriceListParameter;
import saas.dto.TariffsPublishParameter;
import saas.menu.TitleBarAndOptionsMenuSupport;
import saas.model.UtilResult;
import saas.task.AsyncTaskDelegate;
import saas.task.PXListTask;
import saas.util.AlertErrorMessage;
import saas.util.SaasCommon;
import saas.util.SaasUtil;

public class PXTariffsListActivity extends TitleBarAndOptionsMenuSupport
		implements View.OnClickListener, AsyncTaskDelegate<UtilResult> {
	/**
	 * Holds the most recently created instance of this screen once onCreate runs; before that it
	 * is a bare Activity.
	 */
	public static Activity instance = new Activity();
	
	/**
	 * Rows the adapter draws: realData plus, when button20Show is set, one empty map at the end
	 * for the next-page button.
	 */
	private List<Map<String, Object>> mData;
	private ListView mList;
	private MyApplication myApp;
	private ProgressDialog progressDialog;
	private String pageFlag;
	private int mMotionY;
	private TextView shuaxin;
	/**
	 * First visible row, updated on every scroll; 0 means the list is at its top, which the
	 * pull-to-refresh checks require.
	 */
	private int itemPostion;
	private LinearLayout linLayout;
	private int deltaY;
	/**
	 * Set by the touch listener on each move: "up" for a negative delta, "down" otherwise,
	 * including a delta of zero.
	 */
	private String direction;
	private String origin;
	private String destination;
	private String carrier;
	private String week;
	private String countryName;
	private String dateFrom;
	private String dateTo;
	/**
	 * Rate rows without the button row; null until the first non-empty reply, which putBackRows
	 * checks.
	 */
	private List<Map<String, Object>> realData;
	/**
	 * Rows per page; requests ask for one more than this so a reply can show whether a further
	 * page exists.
	 */
	private final int limit = 20;
	private int pageNum = 1;
	private boolean button20Show = false;
	/**
	 * Index of the row last tapped; onResume deletes or updates this row, and setResult(false)
	 * scrolls back to it.
	 */
	private int editLine = 0;
	/**
	 * Taken from each reply's "fn" and sent with the next page request; a pull-to-refresh sends an
	 * empty value instead.
	 */
	private String fn = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("Baidu Mobstat", "PXTariffsListActivity.OnCreate()");
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.px_tariffs_list);
		linLayout = (LinearLayout) findViewById(R.id.listLayOut_px);
		// Leaves the list area empty until the first reply; putBackRows treats an empty area as a
		// reload, but realData is still null at this point, so it does nothing.
		linLayout.removeAllViews();
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_bar);
		instance = this;
		pageFlag = getIntent().getStringExtra("pf");
		myApp = (MyApplication) getApplication();
		// Registers this screen in the app's running list; removeOwnActivity takes it off again on
		// the back key or the left title button.
		myApp.getRunClass().add(this);
		initTitleBar();
		loadFootMenu();
		windowLoad();
	}

	@Override
	public void onPause() {
		Log.w("Baidu Mobstat", "PXTariffsListActivity.onPause()");
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		Log.w("Baidu Mobstat", "PXTariffsListActivity.OnResume()");
		super.onResume();
		StatService.onResume(this);
		// The flags are cleared before the row is removed, so a later resume does not remove a
		// second row and an edit of the deleted rate lands on no other row.
		if ("deleteOver".equals(SaasCommon.priceDelete)) {
			SaasCommon.priceDelete = "";
			SaasCommon.detailFlg = "";
			// Removes the row tapped last, then rebuilds the list, keeping the button row if one
			// was shown, and scrolls according to pageNum.
			SaasCommon.pxList.remove(editLine);
			realData = SaasCommon.pxList;
			this.mData = addLastLineForButton();
			setResult(true);
		}
		if ("detailReturn".equals(SaasCommon.detailFlg)) {
			SaasCommon.detailFlg = "";
			// 取得detail页面的结果
			TariffsPublishParameter tpp = SaasCommon.tpp;
			if (tpp != null) {
				realData = SaasCommon.pxList;
				// Copies the detail screen's values into the keys getView reads for that row; the
				// map is changed in place, so the set call stores the same object back.
				Map<String, Object> tempMap = realData.get(editLine);
				tempMap.put("m1", tpp.getM1());
				tempMap.put("m2", tpp.getM2());
				tempMap.put("w", tpp.getS());
				tempMap.put("h", tpp.getV());
				tempMap.put("df", tpp.getDf());
				tempMap.put("dt", tpp.getDt());
				realData.set(editLine, tempMap);
				this.mData = addLastLineForButton();
				// false keeps the list scrolled at the edited row instead of the page start.
				setResult(false);
			}
			// Leaves a fresh, empty parameter object for the next edit.
			SaasCommon.tpp = new TariffsPublishParameter();
		}
	}

	/**
	 * 初始化数据
	 */
	private void windowLoad() {
		Intent intent = getIntent();
		// Starts a new shared row list for this search.
		SaasCommon.pxList = new ArrayList<Map<String, Object>>();
		PriceListParameter plPara = new PriceListParameter();
		plPara.setUi(myApp.getUi());
		plPara.setPf(pageFlag);
		// Sent as limit + 1, which is 21, matching onSuccess, which shows the next-page row only
		// when more than 20 rows come back.
		plPara.setRn(String.valueOf(limit + 1));
		plPara.setNn(String.valueOf(pageNum));
		// Filters are kept in fields so next20Click sends the same ones; each extra passes through
		// SaasUtil.nullToStr first.
		origin = SaasUtil.nullToStr(intent.getStringExtra("f"));
		destination = SaasUtil.nullToStr(intent.getStringExtra("t"));
		carrier = SaasUtil.nullToStr(intent.getStringExtra("c"));
		week = SaasUtil.nullToStr(intent.getStringExtra("w"));
		countryName = SaasUtil.nullToStr(intent.getStringExtra("cn"));
		dateFrom = SaasUtil.nullToStr(intent.getStringExtra("df"));
		dateTo = SaasUtil.nullToStr(intent.getStringExtra("dt"));
		plPara.setF(origin);
		plPara.setT(destination);
		plPara.setC(carrier);
		plPara.setW(week);
		plPara.setCn(countryName);
		plPara.setDf(dateFrom);
		plPara.setDt(dateTo);
		plPara.setFn(fn);
		// 创建线程
		PXListTask pxlt = new PXListTask(this, this);
		// This activity is passed as both arguments and receives the task's callbacks through
		// AsyncTaskDelegate.
		pxlt.execute(plPara);
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		// pageFlag "1" and "2" pick their own titles; any other value, null included, gets the
		// third title.
		if ("1".equals(pageFlag)) {
			this.setTitleBarLabel(R.string.pxTitle);
		} else if ("2".equals(pageFlag)) {
			this.setTitleBarLabel(R.string.yjTitle_px);
		} else {
			this.setTitleBarLabel(R.string.scTitle_px);
		}

		Button leftButton = getButton(R.id.title_bar_left_button);
		leftButton.setText(R.string.price);
		leftButton.setTextColor(Color.WHITE);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setBackgroundResource(R.drawable.title_bar_left_pic);
		leftButton.setOnClickListener(this);
		Button rightButton = getButton(R.id.title_bar_right_button);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setBackgroundResource(R.drawable.select_button);
		rightButton.setOnClickListener(this);

	}

	/**
	 * 点击标题栏按钮（返回,筛选）
	 * 
	 */
	public void onClick(View v) {
		int componentId = v.getId();
		switch (componentId) {
		case R.id.title_bar_left_button:// 回到报价
			// Takes this screen off the running list before finishing, as the back key does.
			removeOwnActivity();
			finish();
			break;
		case R.id.title_bar_right_button:// 筛选
			// Opens the search screen with this list's pageFlag and zpFlg "p"; this screen is not
			// finished, so it stays beneath.
			Intent intent = new Intent();
			intent.putExtra("pf", pageFlag);
			intent.putExtra("zpFlg", "p");
			intent.setClass(this, ZXTariffsSearchActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	/**
	 * 引入控件的页面 加载底部菜单
	 */
	private void loadFootMenu() {
		LayoutInflater inflater3 = LayoutInflater.from(this);
		LinearLayout contain3 = (LinearLayout) this
				.findViewById(R.id.footLayout);
		RelativeLayout body3 = (RelativeLayout) inflater3.inflate(
				R.layout.menu_foot, null).findViewById(R.id.menu_bottom);
		contain3.addView(body3);
		// 用户类型为"1"时，显示巡盘单
		if ("1".equals(myApp.getUt())) {
			((LinearLayout) findViewById(R.id.foot_xunpandan))
					.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.menu_foot_zhuangjia))
					.setText(R.string.zhuangjia);
		}
		// Which icon is marked depends on SaasCommon.footMenuFlg, which onClickFootMenu sets.
		setFootMenuBackGroundPic();
	}

	/**
	 * 点击底部菜单
	 */
	public void onClickFootMenu(View view) {
		int componentId = view.getId();
		switch (componentId) {
		case R.id.foot_zhuangjia:
			// Each entry stores its number, 1 to 5, in SaasCommon.footMenuFlg before opening its
			// screen, so setFootMenuBackGroundPic can mark the chosen entry.
			SaasCommon.footMenuFlg = 1;
			Intent intentZj = new Intent();
			intentZj.setClass(this, MainActivity.class);
			startActivity(intentZj);
			break;
		case R.id.foot_yunjia:
			SaasCommon.footMenuFlg = 2;
			Intent intentYj = new Intent();
			intentYj.setClass(this, TariffsActivity.class);
			startActivity(intentYj);
			break;
		case R.id.foot_xunpandan:
			SaasCommon.footMenuFlg = 3;
			Intent intentXp = new Intent();
			intentXp.setClass(this, PalletDistributionListActivity.class);
			startActivity(intentXp);
			break;
		case R.id.foot_haiwai:
			SaasCommon.footMenuFlg = 4;
			Intent intentHw = new Intent();
			intentHw.setClass(this, AbroadTaxListActivity.class);
			startActivity(intentHw);
			break;
		case R.id.foot_gongju:
			SaasCommon.footMenuFlg = 5;
			Intent intentGj = new Intent();
			intentGj.setClass(this, ToolSearchActivity.class);
			startActivity(intentGj);
			break;
		default:
			break;
		}
	}

	/**
	 * 设置底部菜单图片
	 */
	private void setFootMenuBackGroundPic() {
		// Every icon first gets its normal background; the switch then sets the clicked image on
		// the entry for footMenuFlg, and a value outside 1 to 5 marks none.
		ImageView zhuang_tong = (ImageView) findViewById(R.id.zhuangjia_tonghang_pic);
		zhuang_tong.setBackgroundResource(R.drawable.zhuangjia_tonghang);
		ImageView yunjia = (ImageView) findViewById(R.id.yunjia_pic);
		yunjia.setBackgroundResource(R.drawable.yunjia);
		ImageView xunpandan = (ImageView) findViewById(R.id.xunpandan_pic);
		xunpandan.setBackgroundResource(R.drawable.xunpandan);
		ImageView daili = (ImageView) findViewById(R.id.daili_pic);
		daili.setBackgroundResource(R.drawable.daili);
		ImageView gongju = (ImageView) findViewById(R.id.gongju_pic);
		gongju.setBackgroundResource(R.drawable.gongju);
		switch (SaasCommon.footMenuFlg) {
		case 1:
			zhuang_tong.setImageDrawable(getResources().getDrawable(
					R.drawable.zhuangjia_tonghang_clicked));
			break;
		case 2:
			yunjia.setImageDrawable(getResources().getDrawable(
					R.drawable.yunjia_clicked));
			break;
		case 3:
			xunpandan.setImageDrawable(getResources().getDrawable(
					R.drawable.xunpandan_clicked));
			break;
		case 4:
			daili.setImageDrawable(getResources().getDrawable(
					R.drawable.daili_clicked));
			break;
		case 5:
			gongju.setImageDrawable(getResources().getDrawable(
					R.drawable.gongju_clicked));
			break;
		default:
			break;
		}
	}

	/**
	 * 下一页20条处理
	 */
	public void next20Click(View view) {
		// pageNum is raised before the request; onFailed and an empty reply step it back, so it
		// stays raised only when rows arrive.
		pageNum++;
		PriceListParameter plPara = new PriceListParameter();
		plPara.setUi(myApp.getUi());
		plPara.setPf(pageFlag);
		plPara.setRn(String.valueOf(limit + 1));
		plPara.setNn(String.valueOf(pageNum));
		plPara.setF(origin);
		plPara.setT(destination);
		plPara.setC(carrier);
		plPara.setW(week);
		plPara.setCn(countryName);
		plPara.setDf(dateFrom);
		plPara.setDt(dateTo);
		plPara.setFn(fn);
		// 创建线程
		PXListTask pxlt = new PXListTask(this, this);
		pxlt.execute(plPara);

	}

	@Override
	public void willStart(AsyncTask<?, ?, ?> asyncTask) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(
				R.string.json_loading_message));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Not cancelable, so the screen stays blocked until setResult, onFailed or the empty-reply
		// branch cancels it.
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	@Override
	public void onFailed(AsyncTask<?, ?, ?> asyncTask, Throwable t,
			Integer errorId) {
		// Relies on willStart having created the dialog for this request.
		progressDialog.cancel();
		// A failed next page is asked for again on the next tap; a failed pull-to-refresh puts
		// back the rows it took off.
		if (pageNum > 1) {
			pageNum--;
		} else {
			putBackRows();
		}
		// A null errorId falls back to message 1.
		AlertErrorMessage.showErrorMessage(this, (errorId == null) ? 1 : errorId);
	}

	@Override
	public void onSuccess(AsyncTask<?, ?, ?> asyncTask, UtilResult result) {
		Map<String, Object> mapResult = result.getMapResult();
		// Kept for the next page request.
		fn = SaasUtil.nullToStr(mapResult.get("fn"));
		ArrayList arrayResult = (ArrayList) mapResult.get("data");
		if (null != arrayResult) {
			// Example: 21 rows back means a further page exists, so the button row is shown; 20 or
			// fewer hide it.
			if (arrayResult.size() > limit) {
				button20Show = true;
			} else {
				button20Show = false;
			}
		} else {
			// Missing data is handled like an empty reply.
			arrayResult = new ArrayList();
			button20Show = false;
		}
		// An empty first page shows a warning; an empty later page keeps the current rows, drops the
		// next-page row and steps back to the last page shown. An empty pull-to-refresh puts back
		// the rows it took off, so the list can be pulled again.
		if (arrayResult.size() <= 0) {
			if (pageNum == 1) {
				AlertErrorMessage.showWarningMessage(this,
						R.string.E119);
			} else {
				pageNum--;
				// button20Show is false by now, so the rebuilt list loses its button row.
				this.mData = addLastLineForButton();
				setResult(true);
			}
			// Runs in both cases, but acts only when a reload has emptied the list area.
			putBackRows();
			// Needed when neither the branch above nor putBackRows rebuilt the list, as on an
			// empty first load.
			if (progressDialog != null) {
				progressDialog.cancel();
			}
		} else {
			// realData is replaced with what SaasCommon.getPxList returns for this reply.
			realData = SaasCommon.getPxList(arrayResult);
			this.mData = addLastLineForButton();
			setResult(true);
		}

	}

	/**
	 * 下拉刷新失败或无数据时，放回刷新前的行、下一页的行和页数
	 */
	private void putBackRows() {
		// An empty area means a pull-to-refresh removed the views; a null realData means nothing
		// was ever loaded, so nothing is restored.
		if (linLayout.getChildCount() == 0 && realData != null) {
			// The reload replaced pxList with an empty list; this puts the old rows back.
			SaasCommon.pxList = (ArrayList) realData;
			// mData still holds the list from before the reload and is one row longer than
			// realData only when it carried the button row.
			button20Show = mData.size() > realData.size();
			setResult(true);
			// setResult above ran while pageNum was still 1 from the reload, so the list opens at
			// its top; the count then rounds up, e.g. 45 rows give (45 + 19) / 20 = 3.
			pageNum = (realData.size() + limit - 1) / limit;
		}
	}

	/**
	 * 如果大于20条在最后一条上显示的20条按钮
	 */
	private List<Map<String, Object>> addLastLineForButton() {
		// Builds a separate list, so adding the button row never changes realData or pxList.
		Map blankMap = new HashMap();
		List<Map<String, Object>> showList = new ArrayList<Map<String, Object>>();
		for (int j = 0; j < realData.size(); j++) {
			showList.add(realData.get(j));
		}
		if (button20Show) {
			showList.add(blankMap);
		}
		return showList;
	}

	/**
	 * 画面展示
	 */
	private void setResult(boolean successAgain) {
		// A new task for each rebuild, because the refresh gesture below executes it and an
		// AsyncTask can run only once.
		PXListTask pxlt = new PXListTask(this, this);
		MyAdapter adapter = new MyAdapter(this);
		shuaxin = new TextView(this);
		mList = new ListView(this);
		// The header starts at zero height on every rebuild and is opened only by the pull
		// gesture.
		shuaxin.setHeight(0);
		shuaxin.setHorizontalFadingEdgeEnabled(true);
		shuaxin.setGravity(Gravity.CENTER);
		shuaxin.setTextSize(20);
		shuaxin.setTextColor(Color.BLACK);
		shuaxin.setText(R.string.refresh_pxlist);

		mList.setAdapter(adapter);
		mList.setCacheColorHint(Color.TRANSPARENT);
		mList.setDivider(null);
		mList.setDividerHeight(0);

		mList.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int y = (int) event.getY();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mMotionY = y;
					break;
				case MotionEvent.ACTION_MOVE:
					deltaY = y - mMotionY;
					if (deltaY < 0) {
						direction = "up";
					} else {
						direction = "down";
					}
					break;
				}
				// Returning false passes the event on to the ListView, so scrolling still works.
				return false;
			}
		});

		mList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				itemPostion = firstVisibleItem;
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// While the user drags down at the top, the hidden header is opened to 50 pixels to
				// show the refresh text.
				if (itemPostion == 0 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
						&& "down".equals(direction)) {
					shuaxin.setHeight(50);
				}
				// A downward drag released at the top reloads page 1 with the filters taken again
				// from the launching intent.
				if (itemPostion == 0 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& "down".equals(direction)) {
					pageNum = 1;
					Intent intent = getIntent();
					// Clears the shared rows before the request; putBackRows restores them from
					// realData if the reload fails or comes back empty.
					SaasCommon.pxList = new ArrayList<Map<String, Object>>();
					PriceListParameter plPara = new PriceListParameter();
					plPara.setUi(myApp.getUi());
					plPara.setPf(pageFlag);
					plPara.setRn(String.valueOf(limit + 1));
					plPara.setNn(String.valueOf(1));
					origin = SaasUtil.nullToStr(intent.getStringExtra("f"));
					destination = SaasUtil.nullToStr(intent.getStringExtra("t"));
					carrier = SaasUtil.nullToStr(intent.getStringExtra("c"));
					week = SaasUtil.nullToStr(intent.getStringExtra("w"));
					countryName = SaasUtil
							.nullToStr(intent.getStringExtra("cn"));
					dateFrom = SaasUtil.nullToStr(intent.getStringExtra("df"));
					dateTo = SaasUtil.nullToStr(intent.getStringExtra("dt"));
					plPara.setF(origin);
					plPara.setT(destination);
					plPara.setC(carrier);
					plPara.setW(week);
					plPara.setCn(countryName);
					plPara.setDf(dateFrom);
					plPara.setDt(dateTo);
					plPara.setFn("");
					pxlt.execute(plPara);
					// An empty list area is the sign putBackRows and onFailed use to tell a reload
					// from a first load or next page.
					linLayout.removeAllViews();
				}
			}
		});

		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				Intent intent = new Intent();

				// Reads the row map straight from mData, since the adapter's getItem returns null.
				intent.putExtra("id", mData.get(arg2).get("id").toString());
				// Remembered for onResume, which applies a delete or edit from the detail screen
				// to this row.
				editLine = arg2;
				intent.putExtra("pf", pageFlag);
				intent.putExtra("f", mData.get(arg2).get("f").toString());
				intent.putExtra("t", mData.get(arg2).get("t").toString());

				intent.setClass(PXTariffsListActivity.this,
						PXTariffsDetailActivity.class);
				startActivity(intent);
			}

		});
		if (successAgain) {
			if (pageNum == 1) {
				mList.setSelection(0);
			} else {
				// Example: pageNum 3 selects row (3 - 1) * 20 = 40, the 41st row.
				mList.setSelection((pageNum - 1) * limit);
			}
		} else {
			mList.setSelection(editLine);
		}
		// The previous header and list are dropped and replaced by the new ones.
		linLayout.removeAllViews();
		linLayout.addView(shuaxin);
		linLayout.addView(mList);
		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}

	/**
	 * Draws the rows of mData; the item click reads mData itself, so getItem and getItemId return
	 * fixed values.
	 */
	public class MyAdapter extends BaseAdapter {
		private final LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Views are inflated and looked up only for a new row; a recycled view reuses the
			// holder stored in its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater
						.inflate(R.layout.px_tariffs_list_item, null);
				holder.cyr_px = (TextView) convertView.findViewById(R.id.cyr_px);
				holder.placeFromTo = (TextView) convertView
						.findViewById(R.id.placeFromTo_px);
				holder.zxPrice = (TextView) convertView
						.findViewById(R.id.zxPrice_px);
				holder.atWeek = (TextView) convertView
						.findViewById(R.id.atWeek_px);
				holder.days = (TextView) convertView.findViewById(R.id.days_px);
				holder.dateFromTo = (TextView) convertView
						.findViewById(R.id.dateFromTo_px);
				holder.Search20_button = (Button) convertView
						.findViewById(R.id.Search20_button_px);
				holder.adLinear = (LinearLayout) convertView
						.findViewById(R.id.adLinear_px);
				holder.line1 = (LinearLayout) convertView
						.findViewById(R.id.line1_px);
				holder.line2 = (RelativeLayout) convertView
						.findViewById(R.id.line2_px);
				holder.line3 = (RelativeLayout) convertView
						.findViewById(R.id.line3_px);
				holder.list_body = (RelativeLayout) convertView
						.findViewById(R.id.list_body_px);
				holder.line_own = (LinearLayout) convertView
						.findViewById(R.id.line_own_px);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The last row shows the next-page button and hides line_own when button20Show is set;
			// all other rows, and the last one otherwise, do the reverse.
			if ((position == this.getCount() - 1)) {
				if (button20Show) {
					holder.adLinear.setVisibility(View.VISIBLE);
					holder.Search20_button.setVisibility(View.VISIBLE);
					holder.line_own.setVisibility(View.GONE);
				} else {
					holder.adLinear.setVisibility(View.GONE);
					holder.Search20_button.setVisibility(View.GONE);
					holder.line_own.setVisibility(View.VISIBLE);
				}
			} else {
				holder.line_own.setVisibility(View.VISIBLE);
				holder.adLinear.setVisibility(View.GONE);
				holder.Search20_button.setVisibility(View.GONE);
			}
			holder.placeFromTo.setText(SaasUtil.nullToStr(mData.get(position)
					.get("f"))
					+ " - "+ SaasUtil.nullToStr(mData.get(position).get("t")));
			// m1 and m2 are shown together, separated by a slash.
			holder.zxPrice.setText(SaasUtil.getPrice(mData.get(position)
					.get("m1")) + "/" + SaasUtil.getPrice(mData.get(position).get("m2")));
			holder.atWeek.setText(SaasUtil.nullToStr(mData.get(position)
					.get("w")));
			holder.days.setText(SaasUtil.nullToStr(mData.get(position).get("h")
					+ "天"));
			holder.dateFromTo.setText(SaasUtil.getStringDate(mData.get(position)
					.get("df"))
					+ " - "
					+ SaasUtil.getStringDate(mData.get(position).get("dt")));
			holder.cyr_px.setText(SaasUtil.nullToStr(mData.get(position)
					.get("c")));

			return convertView;
		}

		/**
		 * Caches a row's views so a recycled row skips the findViewById lookups.
		 */
		public final class ViewHolder {
			public TextView cyr_px;
			public TextView placeFromTo;
			public TextView zxPrice;
			public TextView atWeek;
			public TextView days;
			public TextView dateFromTo;
			public Button Search20_button;
			public LinearLayout adLinear;
			public LinearLayout line1;
			public RelativeLayout line2;
			public RelativeLayout line3;
			public RelativeLayout list_body;
			public LinearLayout line_own;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes this screen, so only it takes the screen off the running list.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			removeOwnActivity();
		}
		// The key still goes on to the default handling after this.
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Takes this screen off the app's running list; called from the back key and the left title
	 * button.
	 */
	private void removeOwnActivity() {
		ArrayList<Activity> runClass = myApp.getRunClass();
		// Scans from the end and removes only this instance's entry, the one added in onCreate.
		for(int i = runClass.size(); i > 0; i--) {
			if(runClass.get(i-1) == this) {
				runClass.remove(i-1);
				break;
			}
		}
	}

}
