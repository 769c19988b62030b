/*
 * Collects search criteria for a tariff or price list and launches the matching list screen with
 * them as intent extras. Origin, destination and carrier are picked in SearchActivity, which hands
 * results back through fields on MyApplication that onResume reads and then clears. Weekdays come
 * from a multi-choice dialog, and the two dates from a DatePickerDialog. The date path runs from a
 * click to a handler message, then showDialog, then onCreateDialog or onPrepareDialog, then
 * mDateSetListener, and finally updateDateDisplay, where flag decides which date field receives
 * the value.
 */
package saas.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.Calendar;

import saas.menu.TitleBarAndOptionsMenuSupport;
import saas.model.UtilResult;
import saas.task.AsyncTaskDelegate;
import saas.util.AlertErrorMessage;
import saas.util.SaasBaseData;
import saas.util.SaasShip;
import saas.util.SaasUtil;

/**
 * 装箱单   查询条件
 */
public class ZXTariffsSearchActivity extends TitleBarAndOptionsMenuSupport implements
		View.OnClickListener, AsyncTaskDelegate<UtilResult> {
	/**
	 * The SHOW_ values are Message.what codes that the date handlers switch on; the
	 * DATE_DIALOG_ID_ values are ids passed to showDialog, which caches one dialog per id.
	 */
	private static final int SHOW_DATAPICK_FROM = 0;
	private static final int DATE_DIALOG_ID_FROM = 1;
	private static final int SHOW_DATAPICK_TO = 2;
	private static final int DATE_DIALOG_ID_TO = 3;
	// 选择日期
	private TextView showDateFrom = null;
	private TextView showDateTo = null;
	
	/**
	 * The visible name views show the chosen port or carrier, while the hid_ views hold the
	 * matching ids that Done sends as extras f, t and c.
	 */
	private TextView fromNameView;
	private TextView toNameView;
	private TextView carrierNameView;
	private TextView weekdaysView;
	private TextView hid_from_id;
	private TextView hid_to_id;
	private TextView hid_carrier_id;
	
	private MyApplication myApp;

	private ProgressDialog progressDialog;

	/**
	 * Set to "f" or "t" by the date field click listeners; updateDateDisplay writes only to the
	 * field it names, and while it is still empty it writes to neither.
	 */
	private String flag = "";
	
	/**
	 * Shared by both pickers; mMonth is zero-based like Calendar.MONTH and gets 1 added only for
	 * display.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private String pf;
	private String zpFLg;
	
	private String[] transid;
	private String[] trans_3_code;
	private String[] transEngName;
	private String[] transChinaName;
	
	/**
	 * One flag per weekday, Monday first; it outlives each dialog, so earlier ticks show as
	 * checked when the dialog reopens.
	 */
	private final boolean[] selected = new boolean[7];
	/**
	 * 重载退出
	 */

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The instance is removed from the app's activity list, but the key still goes to super,
		// which closes the screen as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			removeOwnActivity();  // 从堆栈里删除当前Activity
		}
		return super.onKeyDown(keyCode, event);

	}
	
	
	/**
	 * 从堆栈里删除当前Activity
	 */
	private void removeOwnActivity() {		
		// Walks from the end so the most recently added instance of this class is removed, and
		// stops after removing one.
		ArrayList<Activity> activities = myApp.getRunClass();
		for (int i = activities.size(); i > 0; i--) {
			if (activities.get(i-1) instanceof ZXTariffsSearchActivity) {
				activities.remove(i-1);
				break;
			}
		}
	}


	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 Log.d("Baidu Mobstat",
		 "ZXTariffsSearchActivity.OnCreate()");
		// 调用基类的同名方法
		super.onCreate(savedInstanceState);
		// The custom title feature must be requested before setContentView, and the title layout
		// can be set only after it.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
			setContentView(R.layout.zx_tariffs_search);
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.title_bar);
			// 初始化TitleBar
			initTitleBar();

		// Assigns myApp and registers this instance in the app's activity list; onResume relies on
		// myApp being set here.
		windowLoad();
		
		// 日期设置
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		// flag is still "" here, so this only resets the date fields to today and writes nothing
		// to the date views.
		setDateTime();
		
	}


	/*
	 * 画面推出
	 */
	@Override
	public void onPause() {
		Log.w("Baidu Mobstat", "ZXTariffsSearchActivity.onPause()");

		super.onPause();
		// 添加百度统计
		StatService.onPause(this);
	}
	
	@Override
	protected void onResume() {
		Log.w("Baidu Mobstat", "ZXTariffsSearchActivity.OnResume()");

		super.onResume();
		// 添加百度统计
		StatService.onResume(this);
		
		// A non-empty name left by SearchActivity is copied into the view together with its id.
		if(!"".equals(myApp.getFromChinaName())){
			fromNameView.setText(myApp.getFromChinaName());
			hid_from_id.setText(myApp.getFromId());
		}
		
		if(!"".equals(myApp.getToChinaName())){
			toNameView.setText(myApp.getToChinaName());
			hid_to_id.setText(myApp.getToId());
		}
		
		if(!"".equals(myApp.getCarrierChinaName())){
			carrierNameView.setText(myApp.getCarrierChinaName());
			hid_carrier_id.setText(myApp.getCarrierId());
		}
		
		

		// Whatever the search flag names is copied even when empty, so returning with an empty
		// result clears that field.
		if("search_from".equals(myApp.getSearchFlag())){
			
			fromNameView.setText(myApp.getFromChinaName());
			hid_from_id.setText(myApp.getFromId());
			
		}
		if("search_to".equals(myApp.getSearchFlag())){
			
			toNameView.setText(myApp.getToChinaName());
			hid_to_id.setText(myApp.getToId());
			
		}
		if("search_carrier".equals(myApp.getSearchFlag())){

			carrierNameView.setText(myApp.getCarrierChinaName());
			hid_carrier_id.setText(myApp.getCarrierId());
		}
		// Cleared so that each returned selection is applied once and a later resume does not
		// reapply it.
		myApp.setFromChinaName("");
		myApp.setFromId("");
		myApp.setToChinaName("");
		myApp.setToId("");
		myApp.setCarrierChinaName("");
		myApp.setCarrierId("");

		myApp.setSearchFlag("");
	}

	
	
	
	
	
	private void windowLoad() {
		myApp = (MyApplication) getApplication();
		myApp.getRunClass().add(this);

		// pf is passed through unchanged to the list screen; zpFlg chooses which list screen Done
		// opens.
		pf = this.getIntent().getStringExtra("pf");
		zpFLg = this.getIntent().getStringExtra("zpFlg");
		fromNameView = (TextView) findViewById(R.id.search_qishigang);
		toNameView = (TextView) findViewById(R.id.search_mudigang);
		carrierNameView = (TextView) findViewById(R.id.search_chengyunren);
		weekdaysView = (TextView) findViewById(R.id.zx_tariffs_search_w);
		hid_from_id = (TextView) findViewById(R.id.zx_tariffs_search_f);
		hid_to_id = (TextView) findViewById(R.id.zx_tariffs_search_t);
		hid_carrier_id = (TextView) findViewById(R.id.zx_tariffs_search_c);
		
		fromNameView.setOnClickListener(this);
		toNameView.setOnClickListener(this);
		carrierNameView.setOnClickListener(this);
		weekdaysView.setOnClickListener(this);

		initializeViews();  // 初始化视图
		
		// 获取港口选择用的基础数据
		transid = SaasBaseData.id;
		trans_3_code = SaasBaseData.threeCode;
		transEngName = SaasBaseData.engName;
		transChinaName = SaasBaseData.chinaName;
		
	}

	/**
	 * 初始化TitleBar
	 */
	private void initTitleBar() {
			setTitleBarLabel(R.string.cxTitle);
			Button leftButton = getButton(R.id.title_bar_left_button);
			leftButton.setText(R.string.cancle);  
			leftButton.setTextColor(Color.WHITE);
			leftButton.setVisibility(View.VISIBLE);
			leftButton.setBackgroundResource(R.drawable.normal);
			leftButton.setOnClickListener(this);

			Button rightButton = getButton(R.id.title_bar_right_button);
			rightButton.setText(R.string.done);  
			rightButton.setTextColor(Color.WHITE);
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setBackgroundResource(R.drawable.normal);
			rightButton.setOnClickListener(this);
	}

	/**
	 * 显示loading页面
	 */
	@Override
	public void willStart(AsyncTask<?, ?, ?> asyncTask) {

		// A new non-cancelable spinner is created on each task start; onFailed dismisses it before
		// showing the error.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(
				R.string.json_loading_message));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	@Override
	public void onFailed(AsyncTask<?, ?, ?> asyncTask, Throwable exception,
			Integer error_message_res_id) {
		progressDialog.cancel();
		// When the task gives no message resource id, the value 1 is passed instead.
		AlertErrorMessage
				.showErrorMessage(
						this,
						error_message_res_id == null ? 1
								: error_message_res_id);

	}
	/**
	 * 正常处理
	 */
	@Override
	public void onSuccess(AsyncTask<?, ?, ?> asyncTask, UtilResult taskResult) {
	}

	/**
	 * 默认处理
	 * 
	 */
	@Override
	public void onClick(View v) {
		int componentId = v.getId();
		Intent intent = new Intent();
		switch (componentId) {

		// 标题左按钮(Cancle)
		case R.id.title_bar_left_button:

			removeOwnActivity();  // 从堆栈里删除当前Activity
			finish();
			break;
			// 标题右按钮(Done)
		case R.id.title_bar_right_button:
			String dateFrom = SaasUtil.nullToStr(((TextView) findViewById(R.id.dateFrom)).getText());  // 起始日期
			String dateTo = SaasUtil.nullToStr(((TextView) findViewById(R.id.dateTo)).getText());  // 结束日期
			// The order check runs only when both dates are filled; a positive compareDate result
			// keeps the user on this screen with a warning.
			if (!"".equals(dateFrom) && !"".equals(dateTo)) {
				if (SaasUtil.compareDate(dateFrom, dateTo) > 0) { // 当起始日期 > 结束日期时
					 AlertErrorMessage.showWarningMessage(this,
						 R.string.warning_dialog_date); 
					return;
				}
			}
			
			// Extras: f, t and c are the hidden ids, w is the weekday text, cn is the typed text,
			// and df and dt are the dates as shown.
			intent.putExtra("f", SaasUtil.nullToStr(((TextView) findViewById(R.id.zx_tariffs_search_f)).getText()));
			intent.putExtra("t", SaasUtil.nullToStr(((TextView) findViewById(R.id.zx_tariffs_search_t)).getText()));
			intent.putExtra("c", SaasUtil.nullToStr(((TextView) findViewById(R.id.zx_tariffs_search_c)).getText()));
			intent.putExtra("w", SaasUtil.nullToStr(((TextView) findViewById(R.id.zx_tariffs_search_w)).getText()));
			intent.putExtra("cn", SaasUtil.nullToStr(((EditText) findViewById(R.id.zx_tariffs_search_cn)).getText()));
			intent.putExtra("df", SaasUtil.nullToStr(((TextView) findViewById(R.id.dateFrom)).getText()));
			intent.putExtra("dt", SaasUtil.nullToStr(((TextView) findViewById(R.id.dateTo)).getText()));
			intent.putExtra("pf", pf);
			
			// "z" opens ZXPriceListActivity and "p" opens PXTariffsListActivity; any other value
			// starts nothing and leaves this screen open. After the new screen starts, whatever
			// activity the target class's static instance holds at that moment is finished.
			if(zpFLg.equals("z")){
				intent.setClass(this, ZXPriceListActivity.class);
				startActivity(intent);
				removeOwnActivity();
				finish();
				ZXPriceListActivity.instance.finish();
			}else if(zpFLg.equals("p")){
				intent.setClass(this, PXTariffsListActivity.class);
				startActivity(intent);
				removeOwnActivity();
				finish();
				PXTariffsListActivity.instance.finish();
			}
			
			
			break;
		// 起始港
		case R.id.search_qishigang:
			Intent Fromintent = new Intent();
			Fromintent.putExtra("title", this.getResources().getString(R.string.tariffspublishstart));
			// The flage value tells SearchActivity which field it is filling; the result comes
			// back through MyApplication and is read in onResume.
			Fromintent.putExtra("flage", "from");
			Fromintent.putExtra("id", transid);
			Fromintent.putExtra("threeCode", trans_3_code);
			Fromintent.putExtra("engName", transEngName);
			Fromintent.putExtra("chinaName", transChinaName);
			Fromintent.setClass(this, SearchActivity.class);
			startActivity(Fromintent);
			break;
		// 目的港
		case R.id.search_mudigang:
			Intent Tointent = new Intent();
			Tointent.putExtra("title", this.getResources().getString(R.string.tariffspublishdestination));
			Tointent.putExtra("flage", "to");
			Tointent.putExtra("id", transid);
			Tointent.putExtra("threeCode", trans_3_code);
			Tointent.putExtra("engName", transEngName);
			Tointent.putExtra("chinaName", transChinaName);
			Tointent.setClass(this, SearchActivity.class);
			startActivity(Tointent);
			break;
		// 承运人
		case R.id.search_chengyunren:
			Intent Carrierintent = new Intent();
			Carrierintent.putExtra("title", this.getResources().getString(R.string.tariffspublisharrier));
			Carrierintent.putExtra("flage", "carrier");
			// The carrier picker receives ship ids under the threeCode key and gets no id extra.
			Carrierintent.putExtra("threeCode", SaasShip.id);
			Carrierintent.putExtra("engName", SaasShip.engShortName);
			Carrierintent.putExtra("chinaName", SaasShip.chinaShortName);
			
			Carrierintent.setClass(this, SearchActivity.class);
			startActivity(Carrierintent);
			break;
			
			
			
		// 预计船期按钮
		case R.id.zx_tariffs_search_w:
			onClickExpectedSchedule();
			break;
		default:
			break;

		}

	}
	
	
	/**
	 * 点击预计船期按钮
	 */
	private void onClickExpectedSchedule() {
		// The items are shown in the dialog; the same index in selectItems supplies the short
		// label joined into the view text.
		final String[] items = new String[] { "周一",  "周二", "周三", "周四", "周五", "周六", "周日" };
		final String[] selectItems = new String[]{ "一","二","三","四","五","六","七" };
		new AlertDialog.Builder(this).setMultiChoiceItems(items, selected, new DialogInterface.OnMultiChoiceClickListener() {
			@Override
			public void onClick(DialogInterface arg0,int which, boolean val) {
							// Each tick updates selected at once, so ticks made before the dialog
							// is dismissed without ok remain for the next opening, even though the
							// text is not updated.
							selected[which] = val;
							}}).setPositiveButton("ok", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialoginterface,int i) {
									String str = "";
									weekdaysView.setText("");
									for (int j = 0; j < selected.length; j++) {
											if (selected[j]) {
												// With Monday and Wednesday ticked, str becomes
												// "一/三/", and the trailing slash is then removed to
												// give "一/三".
												str = str + selectItems[j] + "/";
											}
									}
									// 有选中项时显示
									if (str.endsWith("/")) {
										weekdaysView.setText(str.substring(0,str.length() - 1));// 去掉最后一个斜杠
									}
									
									
									}
								}).show();
	}

	/**
	 * 初始化视图
	 */
	private void initializeViews() {

		showDateFrom = (TextView) findViewById(R.id.dateFrom);
		showDateTo = (TextView) findViewById(R.id.dateTo);

		showDateFrom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// A new Message has what 0, which equals SHOW_DATAPICK_FROM, and the handler shows
				// the dialog on a later pass of the main loop.
				final Message msg = new Message();
				flag = "f";
				if (showDateFrom.equals(v)) {
					msg.what = SHOW_DATAPICK_FROM;
				}
				dateandtimeHandler1.sendMessage(msg);
			}
		});

		// 查询条件(装货日期)结束日期
		showDateTo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				flag = "t";
				final Message msg = new Message();
				if (showDateTo.equals(v)) {
					msg.what = SHOW_DATAPICK_TO;

				}
				// Posting to the handler rather than calling showDialog directly defers the dialog
				// until this click has returned.
				dateandtimeHandler2.sendMessage(msg);
			}
		});

	}

	/**
	 * Stores the picked date in the shared fields and writes it to the field selected by flag.
	 */
	private final DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay();

		}
	};

	@SuppressLint("HandlerLeak")
	Handler dateandtimeHandler1 = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			// 起始日期
			case SHOW_DATAPICK_FROM:
				// Existing text in year/month/day form seeds the picker, with the month made
				// zero-based (a text month of 3 gives mMonth 2); empty text falls back to today.
				String date = (String)showDateFrom.getText();
				if (null != date && !"".equals(date)) {
					String[] dates = date.split("/");
					mYear = Integer.valueOf(dates[0]);
					mMonth = Integer.valueOf(dates[1]) -1;
					mDay = Integer.valueOf(dates[2]);
				} else {
					final Calendar c = Calendar.getInstance();
					mYear = c.get(Calendar.YEAR);
					mMonth = c.get(Calendar.MONTH);
					mDay = c.get(Calendar.DAY_OF_MONTH);
				}
				// The first call builds the dialog through onCreateDialog; later calls reuse it,
				// and onPrepareDialog then pushes the current mYear, mMonth and mDay into it.
				showDialog(DATE_DIALOG_ID_FROM);
				break;
			default:
				break;
			}
		}
	};

	@SuppressLint("HandlerLeak")
	Handler dateandtimeHandler2 = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			// 结束日期
			case SHOW_DATAPICK_TO:

				// Same seeding as the start-date handler, but for the end-date field and its
				// dialog id.
				String date = (String)showDateTo.getText();
				if (null != date && !"".equals(date)) {
					String[] dates = date.split("/");
					mYear = Integer.valueOf(dates[0]);
					mMonth = Integer.valueOf(dates[1]) -1;
					mDay = Integer.valueOf(dates[2]);
				} else {
					final Calendar c = Calendar.getInstance();
					mYear = c.get(Calendar.YEAR);
					mMonth = c.get(Calendar.MONTH);
					mDay = c.get(Calendar.DAY_OF_MONTH);
				}
				
				showDialog(DATE_DIALOG_ID_TO);
				break;
			default:
				break;
			}
		}
	};

	private void setDateTime() {
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		updateDateDisplay();
	}

	/**
	 * The month is shown one-based with no zero padding, which is the form the handlers split on
	 * "/" and parse back.
	 */
	private void updateDateDisplay() {

		if (flag.equals("f")) {
			showDateFrom.setText(new StringBuilder().append(mYear).append("/")
					.append((mMonth + 1)).append("/").append(mDay));
		}
		if (flag.equals("t")) {
			showDateTo.setText(new StringBuilder().append(mYear).append("/")
					.append((mMonth + 1)).append("/").append(mDay));
		}
	}

	@Override
	protected Dialog onCreateDialog(final int id) {
		// The id is ignored, so both date ids get the same kind of picker, which starts from the
		// current shared date.
		return new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
				mDay);
	}

	/**
	 * 第一次调用这个方法之前已经调用过了onCreateDialog()
	 */
	@Override
	protected void onPrepareDialog(final int id, final Dialog dialog) {
		((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
	}

	
	
	
}
