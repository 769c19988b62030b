/*
 * Runs a form that either publishes a new tariff or edits an existing one. The mode depends on
 * whether the launching intent carries a non-empty "id" extra. In publish mode, onCreate starts
 * TariffsPublishTask, and its onSuccess fills the box list and three rule arrays aligned by row.
 * Clicking a port or carrier field filters those arrays against the other picks and hands the
 * candidates to SearchActivity. The choice comes back through MyApplication fields, which onResume
 * reads and then clears. In edit mode the fields come from intent extras and the route fields
 * cannot be changed. The right title button runs checkData, getEditeValue and
 * TariffsPublishLclAgainTask, and onSuccessAgain then closes the screen or clears the form.
 */
package saas.activity;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import saas.dto.TariffsPublishParameter;
import saas.menu.TitleBarAndOptionsMenuSupport;
import saas.model.UtilResult;
import saas.task.AsyncTaskDelegate;
import saas.task.AsyncTaskDelegateAgain;
import saas.task.TariffsPublishLclAgainTask;
import saas.task.TariffsPublishTask;
import saas.util.AlertErrorMessage;
import saas.util.CourseChinaName;
import saas.util.SaasBaseData;
import saas.util.SaasCommon;
import saas.util.SaasUtil;

public class TariffsPublishLclActivity extends TitleBarAndOptionsMenuSupport
		implements View.OnClickListener, AsyncTaskDelegate<UtilResult>,
		AsyncTaskDelegateAgain<UtilResult> {
	/**
	 * Both ids go through showDialog, but onCreateDialog ignores the id, so each builds the same
	 * kind of picker; the flag field decides which text receives the result.
	 */
	private final static int DATE_DIALOG_ID_FROM = 1;
	private final static int DATE_DIALOG_ID_TO = 3;

	/**
	 * These are static, so every instance of this screen shares them. They hold the date the
	 * picker opens on and the last date picked, with the month zero-based as Calendar uses it.
	 */
	private static int mYear;
	private static int mMonth;
	private static int mDay;

	/**
	 * These are the message codes that onClickDateFrom and onClickDateTo post to the two handlers
	 * below; each handler acts only on its own code.
	 */
	private final static int SHOW_DATAPICK_FROM = 0;
	private final static int SHOW_DATAPICK_TO = 2;

	/**
	 * Comes from the "box" entry of the first task's result; each map must have "id" and "na"
	 * values, which onClickBox reads.
	 */
	private List<Map<String, Object>> boxList;
	/**
	 * Comes from the "rule" entry; each map's "lf", "li" and "ls" values become one row of
	 * startPortId, routeName and carrier.
	 */
	private List<Map<String, Object>> ruleList;
	/**
	 * In edit mode this starts as the "dj" extra; getEditeValue and onSuccessAgain each replace it
	 * with a new list before filling it.
	 */
	private List<Map<String, Object>> levelPriceList;

	/**
	 * Rebuilt by onClickBox on every opening, index-aligned with boxList, so a dialog index maps
	 * straight to an id.
	 */
	private String[] boxId;
	private String[] boxName;

	/**
	 * Holds one entry per rule row and shares its index with routeName and carrier; every filter
	 * in getFromPort, getToPort and getCarrier walks the three arrays together.
	 */
	private String[] startPortId;
	/**
	 * These are the start-port candidates sent to SearchActivity, rebuilt on each click by
	 * getFromPort; the four arrays share one index.
	 */
	private String[] from_3_code;
	private String[] fromEngName;
	private String[] fromChinaName;
	private String[] fromid;

	/**
	 * Holds the carrier value of each rule row; the next three arrays are the carrier candidates
	 * that getCarrier builds.
	 */
	private String[] carrier;
	private String[] carrierid;
	private String[] carrierEngName;
	private String[] carrierChinaName;

	/**
	 * Holds the route value of each rule row; the filters compare it with the CourseChinaName
	 * entry of the chosen destination.
	 */
	private String[] routeName;
	private String[] toid;
	private String[] to_3_code;
	private String[] toEngName;
	private String[] toChinaName;

	/**
	 * The transit-port lists are copied straight from SaasBaseData with no filtering by the other
	 * picks.
	 */
	private String[] transid;
	private String[] trans_3_code;
	private String[] transEngName;
	private String[] transChinaName;

	/**
	 * These hold the ids behind the names shown. getEditeValue submits these, not the visible
	 * text. An empty value means not chosen, which picks the branch in each filter method.
	 */
	private EditText hid_from_id;
	private EditText hid_to_id;
	private EditText hid_carrier_id;
	private EditText hid_trans_id;
	private EditText hid_box_id;

	/**
	 * In edit mode these labels get new strings in onCreate; in publish mode they keep their
	 * layout text.
	 */
	private TextView txt_f;
	private TextView txt_t;
	private TextView txt_c;
	private TextView txt_b;

	private TextView fromPortText;
	private TextView toPortText;
	private TextView carrierText;
	private TextView boxText;
	private EditText cubicMeterInput;
	private EditText tonsInput;
	private TextView scheduleText;
	private TextView transPortText;
	private EditText voyageInput;
	private TextView effectiveDateFromText;
	private TextView effectiveDateToText;
	/**
	 * These are six fixed level-price rows; row n takes entry n-1 of the level list, and a row's
	 * visibility decides whether onSuccessAgain includes it.
	 */
	private TextView level1_dn, level2_dn, level3_dn, level4_dn, level5_dn,
			level6_dn;
	private EditText level1_pr1, level2_pr1, level3_pr1, level4_pr1, level5_pr1,
			level6_pr1;
	private EditText level1_pr2, level2_pr2, level3_pr2, level4_pr2, level5_pr2,
			level6_pr2;
	private TextView lcl_title;

	private ProgressDialog progressDialog;
	private MyApplication myApp;
	/**
	 * One instance serves the whole life of the screen; getEditeValue overwrites its fields before
	 * each submit.
	 */
	private TariffsPublishParameter params;
	private Intent intent;
	private final String BLANK = "";

	/**
	 * Stays at 0 until the user taps an entry in the box dialog.
	 */
	private int selectedBoxIndex = 0;
	/**
	 * Holds "f" or "t" to name the date text that the picker writes. It stays empty until the
	 * first date click, so the setDateTime call in onCreate writes nothing.
	 */
	private String flag = "";

	/**
	 * Holds the level-price section, which onCreate hides in publish mode.
	 */
	private LinearLayout level_pl = null;
	private LinearLayout level1_pl = null;
	private LinearLayout level2_pl = null;
	private LinearLayout level3_pl = null;
	private LinearLayout level4_pl = null;
	private LinearLayout level5_pl = null;
	private LinearLayout level6_pl = null;

	/**
	 * Seven weekday check states, Monday first, kept across openings of the schedule dialog.
	 */
	private final boolean[] selected = new boolean[7];

	/**
	 * Sets up the window and views, records this screen in the app-wide list, then branches on the
	 * "id" extra: an empty id loads the reference data, and a present id fills the form for
	 * editing.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d("Baidu Mobstat", "TariffsPublishLclActivity.OnCreate()");
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, and
		// setFeatureInt then installs the custom title layout.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_tariffs_publish_lcl);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_bar);

		myApp = (MyApplication) getApplication();
		// Pairs with removeOwnActivity, which every exit path calls to take this instance out of
		// the list again.
		myApp.getRunClass().add(this);

		params = new TariffsPublishParameter();

		intent = getIntent();

		initTitleBar();
		initView();

		lcl_title = (TextView) findViewById(R.id.lcl_title);
		level_pl = (LinearLayout) findViewById(R.id.level_pl);

		// Seeds the picker date with today; setDateTime reads the clock again and also tries to
		// update the display.
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		setDateTime();

		// SaasUtil.nullToStr is applied first, so a missing extra and an empty one both count as
		// publish mode.
		if ("".equals(SaasUtil.nullToStr(intent.getStringExtra("id")))) {
			level_pl.setVisibility(View.GONE);
			TariffsPublishTask task = new TariffsPublishTask(this, this);
			// Passes the user id from the application and the literal "2"; the result comes back
			// in willStart, then onSuccess or onFailed.
			task.execute(new String[] { myApp.getUi(), "2" });
		} else {
			// Edit mode does not load the rule data, so rule arrays stay null here and the route
			// fields have no click listeners.
			lcl_title.setText(R.string.TariffsEditLCL);
			txt_f.setText(R.string.tariffspublishstart);
			txt_t.setText(R.string.tariffspublishdestination);
			txt_c.setText(R.string.tariffspublisharrier);
			txt_b.setText(R.string.tariffspublishbox);
			setViewValue(intent);
		}
	}

	/**
	 * Reports the pause to StatService, paired with StatService.onResume in onResume.
	 */
	@Override
	public void onPause() {
		Log.w("Baidu Mobstat", "TariffsPublishLclActivity.onPause()");
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * Both title buttons send clicks to onClick: the left one closes the screen and the right one
	 * submits.
	 */
	private void initTitleBar() {
		Button leftButton = getButton(R.id.title_bar_left_button);
		leftButton.setText(R.string.left_btn);
		leftButton.setTextColor(Color.WHITE);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setBackgroundResource(R.drawable.normal);
		leftButton.setOnClickListener(this);

		// Uses the same rule as onCreate: a null or empty "id" extra means publish mode.
		if ("".equals(SaasUtil.nullToStr(intent.getStringExtra("id")))) {
			setTitleBarLabel(R.string.TariffsPublishLCL);
		} else {
			setTitleBarLabel(R.string.TariffsEditLCL);
		}

		Button rightButton = getButton(R.id.title_bar_right_button);
		rightButton.setText(R.string.right_btn);
		rightButton.setTextColor(Color.WHITE);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setBackgroundResource(R.drawable.normal);
		rightButton.setOnClickListener(this);
	}

	/**
	 * Binds every field. In edit mode it leaves origin, destination, carrier and box without
	 * listeners and greys them, so they cannot change.
	 */
	private void initView() {
		hid_from_id = (EditText) findViewById(R.id.hid_from);
		hid_to_id = (EditText) findViewById(R.id.hid_to);
		hid_carrier_id = (EditText) findViewById(R.id.hid_carrier);
		hid_trans_id = (EditText) findViewById(R.id.hid_trans);
		hid_box_id = (EditText) findViewById(R.id.hid_box);

		txt_f = (TextView) findViewById(R.id.text_f);
		txt_t = (TextView) findViewById(R.id.text_t);
		txt_c = (TextView) findViewById(R.id.text_c);
		txt_b = (TextView) findViewById(R.id.text_b);

		fromPortText = (TextView) findViewById(R.id.StartingHarbour_pl);
		toPortText = (TextView) findViewById(R.id.DestinationHarbour_pl);
		carrierText = (TextView) findViewById(R.id.arrier_pl);
		boxText = (TextView) findViewById(R.id.BoxPublish_pl);
		cubicMeterInput = (EditText) findViewById(R.id.CubicMeter_pl);
		tonsInput = (EditText) findViewById(R.id.Tons_pl);
		scheduleText = (TextView) findViewById(R.id.ExpectedSchedule_pl);
		voyageInput = (EditText) findViewById(R.id.Voyage_pl);
		transPortText = (TextView) findViewById(R.id.TransPort_pl);
		effectiveDateFromText = (TextView) findViewById(R.id.EffectiveDateF_pl);
		effectiveDateToText = (TextView) findViewById(R.id.EffectiveDateT_pl);

		level1_pl = (LinearLayout) findViewById(R.id.level1_pl);
		level2_pl = (LinearLayout) findViewById(R.id.level2_pl);
		level3_pl = (LinearLayout) findViewById(R.id.level3_pl);
		level4_pl = (LinearLayout) findViewById(R.id.level4_pl);
		level5_pl = (LinearLayout) findViewById(R.id.level5_pl);
		level6_pl = (LinearLayout) findViewById(R.id.level6_pl);
		level1_dn = (TextView) findViewById(R.id.level1_text_pl);
		level2_dn = (TextView) findViewById(R.id.level2_text_pl);
		level3_dn = (TextView) findViewById(R.id.level3_text_pl);
		level4_dn = (TextView) findViewById(R.id.level4_text_pl);
		level5_dn = (TextView) findViewById(R.id.level5_text_pl);
		level6_dn = (TextView) findViewById(R.id.level6_text_pl);

		level1_pr1 = (EditText) findViewById(R.id.level1_ton_text_pl);
		level1_pr2 = (EditText) findViewById(R.id.level1_mi_text_pl);
		level2_pr1 = (EditText) findViewById(R.id.level2_ton_text_pl);
		level2_pr2 = (EditText) findViewById(R.id.level2_mi_text_pl);
		level3_pr1 = (EditText) findViewById(R.id.level3_ton_text_pl);
		level3_pr2 = (EditText) findViewById(R.id.level3_mi_text_pl);
		level4_pr1 = (EditText) findViewById(R.id.level4_ton_text_pl);
		level4_pr2 = (EditText) findViewById(R.id.level4_mi_text_pl);
		level5_pr1 = (EditText) findViewById(R.id.level5_ton_text_pl);
		level5_pr2 = (EditText) findViewById(R.id.level5_mi_text_pl);
		level6_pr1 = (EditText) findViewById(R.id.level6_ton_text_pl);
		level6_pr2 = (EditText) findViewById(R.id.level6_mi_text_pl);

		// Only publish mode makes the route and box fields open pickers; schedule, transit port
		// and the two dates stay editable in both modes.
		if ("".equals(SaasUtil.nullToStr(intent.getStringExtra("id")))) {
			fromPortText.setOnClickListener(this);
			toPortText.setOnClickListener(this);
			carrierText.setOnClickListener(this);
			boxText.setOnClickListener(this);
		} else {
			fromPortText.setTextColor(Color.parseColor("#6c6c6c"));
			toPortText.setTextColor(Color.parseColor("#6c6c6c"));
			carrierText.setTextColor(Color.parseColor("#6c6c6c"));
			boxText.setTextColor(Color.parseColor("#6c6c6c"));
		}

		scheduleText.setOnClickListener(this);
		transPortText.setOnClickListener(this);
		effectiveDateFromText.setOnClickListener(this);
		effectiveDateToText.setOnClickListener(this);
	}

	/**
	 * Resets the shared date to today and shows it only if flag already names a field.
	 */
	private void setDateTime() {
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		updateDateDisplay();
	}

	/**
	 * Writes year/month/day with the month shifted to one-based and no zero padding, so month
	 * index 0 and day 7 show as ".../1/7".
	 */
	private void updateDateDisplay() {
		if (flag.equals("f")) {
			effectiveDateFromText.setText(new StringBuilder().append(mYear)
					.append("/").append(mMonth + 1).append("/").append(mDay));
		}
		if (flag.equals("t")) {
			effectiveDateToText.setText(new StringBuilder().append(mYear)
					.append("/").append(mMonth + 1).append("/").append(mDay));
		}
	}

	/**
	 * Stores the picked date in the shared fields, then writes it to the text that flag names.
	 */
	private final DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay();
		}
	};

	/**
	 * The framework calls this once per dialog id and caches the result; onPrepareDialog then
	 * resyncs it with mYear, mMonth and mDay before each showing.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		return new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
	}

	/**
	 * Needed because the cached picker would otherwise keep the date it last showed instead of the
	 * one the handler just seeded.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
	}

	/**
	 * Fills the form from the extras. Each "dj" entry fills one level row in order, with "dn" as
	 * its name, "m1" in the ton field and "m2" in the other field. Only the first six entries are
	 * used, and entries past six are ignored.
	 */
	private void setViewValue(Intent intent) {
		fromPortText.setText(intent.getStringExtra("f"));
		toPortText.setText(intent.getStringExtra("t"));
		carrierText.setText(intent.getStringExtra("c"));
		boxText.setText(intent.getStringExtra("b"));
		cubicMeterInput.setText(intent.getStringExtra("m1"));
		tonsInput.setText(intent.getStringExtra("m2"));
		voyageInput.setText(intent.getStringExtra("v"));
		transPortText.setText(intent.getStringExtra("tp"));
		scheduleText.setText(intent.getStringExtra("s"));
		effectiveDateFromText.setText(intent.getStringExtra("df"));
		effectiveDateToText.setText(intent.getStringExtra("dt"));
		// Rows are shown only for entries present; a list of three leaves rows 4 to 6 hidden, and
		// getLevelPrice and onSuccessAgain rely on that.
		levelPriceList = (List) intent
				.getParcelableArrayListExtra("dj");
		if (levelPriceList != null) {
			for (int i = 0; i < levelPriceList.size(); i++) {
				if (i == 0) {
					LinearLayout dj1 = (LinearLayout) findViewById(R.id.level1_pl);
					dj1.setVisibility(View.VISIBLE);
					TextView level1 = (TextView) findViewById(R.id.level1_text_pl);
					level1.setText(SaasUtil.nullToStr(levelPriceList.get(i)
							.get("dn")));
					EditText level1_tons = (EditText) findViewById(R.id.level1_ton_text_pl);
					level1_tons.setText(SaasUtil.nullToStr(levelPriceList.get(i)
							.get("m1")));
					EditText level1_cubicMeter = (EditText) findViewById(R.id.level1_mi_text_pl);
					level1_cubicMeter.setText(SaasUtil.nullToStr(levelPriceList.get(i)
							.get("m2")));
				} else if (i == 1) {
					LinearLayout dj2 = (LinearLayout) findViewById(R.id.level2_pl);
					dj2.setVisibility(View.VISIBLE);
					TextView level2 = (TextView) findViewById(R.id.level2_text_pl);
					level2.setText(SaasUtil.nullToStr(levelPriceList.get(i)
							.get("dn")));
					EditText level2_tons = (EditText) findViewById(R.id.level2_ton_text_pl);
					level2_tons.setText(SaasUtil.nullToStr(levelPriceList.get(i)
							.get("m1")));
					EditText level2_cubicMeter = (EditText) findViewById(R.id.level2_mi_text_pl);
					level2_cubicMeter.setText(SaasUtil.nullToStr(levelPriceList.get(i)
							.get("m2")));
				} else if (i == 2) {
					LinearLayout dj3 = (LinearLayout) findViewById(R.id.level3_pl);
					dj3.setVisibility(View.VISIBLE);
					TextView level3 = (TextView) findViewById(R.id.level3_text_pl);
					level3.setText(SaasUtil.nullToStr(levelPriceList.get(i)
							.get("dn")));
					EditText level3_tons = (EditText) findViewById(R.id.level3_ton_text_pl);
					level3_tons.setText(SaasUtil.nullToStr(levelPriceList.get(i)
							.get("m1")));
					EditText level3_cubicMeter = (EditText) findViewById(R.id.level3_mi_text_pl);
					level3_cubicMeter.setText(SaasUtil.nullToStr(levelPriceList.get(i)
							.get("m2")));
				} else if (i == 3) {
					LinearLayout dj4 = (LinearLayout) findViewById(R.id.level4_pl);
					dj4.setVisibility(View.VISIBLE);
					TextView level4 = (TextView) findViewById(R.id.level4_text_pl);
					level4.setText(SaasUtil.nullToStr(levelPriceList.get(i)
							.get("dn")));
					EditText level4_tons = (EditText) findViewById(R.id.level4_ton_text_pl);
					level4_tons.setText(SaasUtil.nullToStr(levelPriceList.get(i)
							.get("m1")));
					EditText level4_cubicMeter = (EditText) findViewById(R.id.level4_mi_text_pl);
					level4_cubicMeter.setText(SaasUtil.nullToStr(levelPriceList.get(i)
							.get("m2")));
				} else if (i == 4) {
					LinearLayout dj5 = (LinearLayout) findViewById(R.id.level5_pl);
					dj5.setVisibility(View.VISIBLE);
					TextView level5 = (TextView) findViewById(R.id.level5_text_pl);
					level5.setText(SaasUtil.nullToStr(levelPriceList.get(i)
							.get("dn")));
					EditText level5_tons = (EditText) findViewById(R.id.level5_ton_text_pl);
					level5_tons.setText(SaasUtil.nullToStr(levelPriceList.get(i)
							.get("m1")));
					EditText level5_cubicMeter = (EditText) findViewById(R.id.level5_mi_text_pl);
					level5_cubicMeter.setText(SaasUtil.nullToStr(levelPriceList.get(i)
							.get("m2")));
				} else if (i == 5) {
					LinearLayout dj6 = (LinearLayout) findViewById(R.id.level6_pl);
					dj6.setVisibility(View.VISIBLE);
					TextView level6 = (TextView) findViewById(R.id.level6_text_pl);
					level6.setText(SaasUtil.nullToStr(levelPriceList.get(i)
							.get("dn")));
					EditText level6_tons = (EditText) findViewById(R.id.level6_ton_text_pl);
					level6_tons.setText(SaasUtil.nullToStr(levelPriceList.get(i)
							.get("m1")));
					EditText level6_cubicMeter = (EditText) findViewById(R.id.level6_mi_text_pl);
					level6_cubicMeter.setText(SaasUtil.nullToStr(levelPriceList.get(i)
							.get("m2")));
				}
			}
		}
	}

	/**
	 * Applies any pick that SearchActivity left in MyApplication, then clears all of them so each
	 * pick is applied only once.
	 */
	@Override
	protected void onResume() {
		Log.w("Baidu Mobstat", "TariffsPublishLclActivity.OnResume()");
		super.onResume();
		StatService.onResume(this);
		// A non-empty name sets both the visible text and the hidden id used for filtering and
		// submitting.
		if (!"".equals(SaasUtil.nullToStr(myApp.getFromChinaName()))) {
			fromPortText.setText(myApp.getFromChinaName());
			hid_from_id.setText(myApp.getFromId());
		}
		if (!"".equals(SaasUtil.nullToStr(myApp.getToChinaName()))) {
			toPortText.setText(myApp.getToChinaName());
			hid_to_id.setText(myApp.getToId());
		}
		if (!"".equals(SaasUtil.nullToStr(myApp.getCarrierChinaName()))) {
			carrierText.setText(myApp.getCarrierChinaName());
			hid_carrier_id.setText(myApp.getCarrierId());
		}
		if (!"".equals(SaasUtil.nullToStr(myApp.getTransChinaName()))) {
			transPortText.setText(myApp.getTransChinaName());
			hid_trans_id.setText(myApp.getTransId());
		}

		// These writes run even when the name is empty, so a search flag paired with an empty
		// result blanks the matching field and its id.
		if ("search_from".equals(myApp.getSearchFlag())) {
			fromPortText.setText(myApp.getFromChinaName());
			hid_from_id.setText(myApp.getFromId());
		}
		if ("search_to".equals(myApp.getSearchFlag())) {
			toPortText.setText(myApp.getToChinaName());
			hid_to_id.setText(myApp.getToId());
		}
		if ("search_carrier".equals(myApp.getSearchFlag())) {
			carrierText.setText(myApp.getCarrierChinaName());
			hid_carrier_id.setText(myApp.getCarrierId());
		}
		if ("search_trans".equals(myApp.getSearchFlag())) {
			transPortText.setText(myApp.getTransChinaName());
			hid_trans_id.setText(myApp.getTransId());
		}

		// The reset comes after both blocks above, so returning from any other screen finds
		// nothing to apply.
		myApp.setCarrierChinaName("");
		myApp.setCarrierId("");
		myApp.setFromChinaName("");
		myApp.setFromId("");
		myApp.setToChinaName("");
		myApp.setToId("");
		myApp.setTransChinaName("");
		myApp.setTransId("");
		myApp.setSearchFlag("");
	}

	/**
	 * Route fields first narrow their candidates with the filter methods, then open SearchActivity
	 * with the arrays; the pick returns through onResume.
	 */
	public void onClick(View v) {
		// 获得触发事件的id
		int componentId = v.getId();

		switch (componentId) {
		case R.id.StartingHarbour_pl:
			getFromPort();
			Intent fromIntent = new Intent();
			fromIntent.putExtra("title",
					this.getResources().getString(R.string.tariffspublishstart));
			fromIntent.putExtra("flage", "from");
			fromIntent.putExtra("id", fromid);
			fromIntent.putExtra("threeCode", from_3_code);
			fromIntent.putExtra("engName", fromEngName);
			fromIntent.putExtra("chinaName", fromChinaName);
			fromIntent.setClass(this, SearchActivity.class);
			startActivity(fromIntent);
			break;

		case R.id.DestinationHarbour_pl:
			getToPort();
			Intent toIntent = new Intent();
			toIntent.putExtra(
					"title",
					this.getResources().getString(
							R.string.tariffspublishdestination));
			toIntent.putExtra("flage", "to");
			toIntent.putExtra("id", toid);
			toIntent.putExtra("threeCode", to_3_code);
			toIntent.putExtra("engName", toEngName);
			toIntent.putExtra("chinaName", toChinaName);
			toIntent.setClass(this, SearchActivity.class);
			startActivity(toIntent);
			break;

		// Unlike the port intents, this one sends carrierid under "threeCode" and adds no "id"
		// extra.
		case R.id.arrier_pl:
			getCarrier();
			Intent carrierIntent = new Intent();
			carrierIntent.putExtra(
					"title",
					this.getResources().getString(
							R.string.tariffspublisharrier));
			carrierIntent.putExtra("flage", "carrier");
			carrierIntent.putExtra("threeCode", carrierid);
			carrierIntent.putExtra("engName", carrierEngName);
			carrierIntent.putExtra("chinaName", carrierChinaName);
			carrierIntent.setClass(this, SearchActivity.class);
			startActivity(carrierIntent);
			break;

		case R.id.BoxPublish_pl:
			onClickBox();
			break;

		case R.id.ExpectedSchedule_pl:
			onClickExpectedSchedule();
			break;

		// Transit-port candidates are the full SaasBaseData lists, not narrowed by any other pick.
		case R.id.TransPort_pl:
			transid = SaasBaseData.id;
			trans_3_code = SaasBaseData.threeCode;
			transEngName = SaasBaseData.engName;
			transChinaName = SaasBaseData.chinaName;
			Intent transIntent = new Intent();
			transIntent.putExtra("title", this.getResources()
					.getString(R.string.TransPort));
			transIntent.putExtra("flage", "trans");
			transIntent.putExtra("id", transid);
			transIntent.putExtra("threeCode", trans_3_code);
			transIntent.putExtra("engName", transEngName);
			transIntent.putExtra("chinaName", transChinaName);
			transIntent.setClass(this, SearchActivity.class);
			startActivity(transIntent);
			break;

		case R.id.EffectiveDateF_pl:
			onClickDateFrom();
			break;

		case R.id.EffectiveDateT_pl:
			onClickDateTo();
			break;

		// Removes this entry from the running list before finishing, the same order as the back
		// key and the edit-mode success path.
		case R.id.title_bar_left_button:
			removeOwnActivity();
			TariffsPublishLclActivity.this.finish();
			break;
		// Nothing is sent unless checkData passes; the task then reports through willStart and
		// then onSuccessAgain or onFailed.
		case R.id.title_bar_right_button:
			if (checkData()) {
				TariffsPublishLclAgainTask taskAgain = new TariffsPublishLclAgainTask(
						this, this);

				taskAgain.execute(getEditeValue());
			}
			break;
		}
	}

	/**
	 * Checks fields in a fixed order and warns only about the first failure. Publish mode also
	 * requires route and box, while edit mode skips them because they are locked. The freight
	 * check passes when either amount is filled. The voyage must parse above zero, and the start
	 * date may not come after the end date.
	 */
	private boolean checkData() {
		boolean flag;

		if ("".equals(SaasUtil.nullToStr(intent.getStringExtra("id")))) {
			if ("".equals(fromPortText.getText().toString())) {
				AlertErrorMessage.showWarningMessage(this,
						R.string.warning_dialog_fromPort);
				flag = false;
			} else if ("".equals(toPortText.getText().toString())) {
				AlertErrorMessage.showWarningMessage(this,
						R.string.warning_dialog_toPort);
				flag = false;
			} else if ("".equals(carrierText.getText().toString())) {
				AlertErrorMessage.showWarningMessage(this,
						R.string.warning_dialog_carrier);
				flag = false;
			} else if ("".equals(boxText.getText().toString())) {
				AlertErrorMessage.showWarningMessage(this,
						R.string.warning_dialog_box);
				flag = false;
			} else if ("".equals(voyageInput.getText().toString())) {
				AlertErrorMessage.showWarningMessage(this,
						R.string.warning_dialog_voyage);
				flag = false;
			} else if ("".equals(scheduleText.getText().toString())) {
				AlertErrorMessage.showWarningMessage(this,
						R.string.warning_dialog_expected);
				flag = false;
			} else if ("".equals(effectiveDateFromText.getText().toString())) {
				AlertErrorMessage.showWarningMessage(this,
						R.string.warning_dialog_dateFrom);
				flag = false;
			} else if ("".equals(effectiveDateToText.getText().toString())) {
				AlertErrorMessage.showWarningMessage(this,
						R.string.warning_dialog_dateTo);
				flag = false;
			} else if ("".equals(cubicMeterInput.getText().toString())
					&& "".equals(tonsInput.getText().toString())) {
				AlertErrorMessage.showWarningMessage(this,
						R.string.warning_dialog_tariffs);
				flag = false;
			} else if (Integer.valueOf(voyageInput.getText().toString()) <= 0) {
				AlertErrorMessage.showWarningMessage(this,
						R.string.warning_dialog_hangcheng);
				flag = false;
			} else {
				// 最小有效时间不可大于最大有效时间
				String dateFrom = SaasUtil.nullToStr(((TextView) findViewById(R.id.EffectiveDateF_pl))
						.getText());
				String dateTo = SaasUtil.nullToStr(((TextView) findViewById(R.id.EffectiveDateT_pl))
						.getText());
				// Equal dates pass.
				if (SaasUtil.compareDate(dateFrom, dateTo) > 0) {
					AlertErrorMessage.showWarningMessage(this,
							R.string.warning_dialog_date);
					flag = false;
				} else {
					flag = true;
				}
			}
		} else {
			// Edit mode runs the same checks as publish mode, minus the four locked route and box
			// fields.
			if ("".equals(voyageInput.getText().toString())) {
				AlertErrorMessage.showWarningMessage(this,
						R.string.warning_dialog_voyage);
				flag = false;
			} else if ("".equals(scheduleText.getText().toString())) {
				AlertErrorMessage.showWarningMessage(this,
						R.string.warning_dialog_expected);
				flag = false;
			} else if ("".equals(effectiveDateFromText.getText().toString())) {
				AlertErrorMessage.showWarningMessage(this,
						R.string.warning_dialog_dateFrom);
				flag = false;
			} else if ("".equals(effectiveDateToText.getText().toString())) {
				AlertErrorMessage.showWarningMessage(this,
						R.string.warning_dialog_dateTo);
				flag = false;
			} else if ("".equals(cubicMeterInput.getText().toString())
					&& "".equals(tonsInput.getText().toString())) {
				AlertErrorMessage.showWarningMessage(this,
						R.string.warning_dialog_tariffs);
				flag = false;
			} else if (Integer.valueOf(voyageInput.getText().toString()) <= 0) {
				AlertErrorMessage.showWarningMessage(this,
						R.string.warning_dialog_hangcheng);
				flag = false;
			} else {
				// 最小有效时间不可大于最大有效时间
				String dateFrom = SaasUtil.nullToStr(((TextView) findViewById(R.id.EffectiveDateF_pl))
						.getText());
				String dateTo = SaasUtil.nullToStr(((TextView) findViewById(R.id.EffectiveDateT_pl))
						.getText());

				if (SaasUtil.compareDate(dateFrom, dateTo) > 0) {
					AlertErrorMessage.showWarningMessage(this,
							R.string.warning_dialog_date);
					flag = false;
				} else {
					flag = true;
				}
			}
		}
		return flag;
	}

	/**
	 * Copies the form into the shared params object. Ports, carrier, box and transit port go in as
	 * the hidden ids. Schedule, dates, voyage and the two amounts go in as typed, with the
	 * cubic-metre field as M1 and tons as M2.
	 */
	private TariffsPublishParameter getEditeValue() {
		levelPriceList = new ArrayList<Map<String, Object>>();
		params.setUi(myApp.getUi());
		// Missing or empty id becomes "", which marks a new publish rather than an edit.
		if (!"".equals(intent.getStringExtra("id"))
				&& intent.getStringExtra("id") != null) {
			params.setId(intent.getStringExtra("id"));
		} else {
			params.setId("");
		}
		params.setF(hid_from_id.getText().toString());
		params.setDf(effectiveDateFromText.getText().toString());
		params.setDt(effectiveDateToText.getText().toString());
		params.setT(hid_to_id.getText().toString());
		params.setC(hid_carrier_id.getText().toString());
		params.setB(hid_box_id.getText().toString());
		params.setM1(cubicMeterInput.getText().toString());
		params.setM2(tonsInput.getText().toString());
		params.setV(voyageInput.getText().toString());
		params.setTp(hid_trans_id.getText().toString());
		params.setS(scheduleText.getText().toString());
		// 添加级差
		if (!"".equals(SaasUtil.nullToStr(intent.getStringExtra("id")))) {
			getLevelPrice();
			params.setDj(levelPriceList);
		} else {
			params.setDj(levelPriceList);
		}
		return params;
	}

	/**
	 * Adds a map for each row whose name is not empty, in row order, using keys "dn", "pr1" and
	 * "pr2". Rows with an empty name are hidden, so onSuccessAgain, which selects rows by
	 * visibility, leaves them out too.
	 */
	private void getLevelPrice() {
		if (!"".equals(level1_dn.getText().toString())) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("dn", level1_dn.getText().toString());
			map.put("pr1", level1_pr1.getText().toString());
			map.put("pr2", level1_pr2.getText().toString());
			levelPriceList.add(map);
		} else {
			level1_pl.setVisibility(View.GONE);
		}

		if (!"".equals(level2_dn.getText().toString())) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("dn", level2_dn.getText().toString());
			map.put("pr1", level2_pr1.getText().toString());
			map.put("pr2", level2_pr2.getText().toString());
			levelPriceList.add(map);
		}
		else {
			level2_pl.setVisibility(View.GONE);
		}

		if (!"".equals(level3_dn.getText().toString())) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("dn", level3_dn.getText().toString());
			map.put("pr1", level3_pr1.getText().toString());
			map.put("pr2", level3_pr2.getText().toString());
			levelPriceList.add(map);
		}
		else {
			level3_pl.setVisibility(View.GONE);
		}
		if (!"".equals(level4_dn.getText().toString())) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("dn", level4_dn.getText().toString());
			map.put("pr1", level4_pr1.getText().toString());
			map.put("pr2", level4_pr2.getText().toString());
			levelPriceList.add(map);
		}
		else {
			level4_pl.setVisibility(View.GONE);
		}

		if (!"".equals(level5_dn.getText().toString())) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("dn", level5_dn.getText().toString());
			map.put("pr1", level5_pr1.getText().toString());
			map.put("pr2", level5_pr2.getText().toString());
			levelPriceList.add(map);
		}
		else {
			level5_pl.setVisibility(View.GONE);		
		}

		if (!"".equals(level6_dn.getText().toString())) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("dn", level6_dn.getText().toString());
			map.put("pr1", level6_pr1.getText().toString());
			map.put("pr2", level6_pr2.getText().toString());
			levelPriceList.add(map);
		}
		else {
			level6_pl.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the start-port candidates from the rule rows. All rows are used when neither
	 * destination nor carrier is set. Rows must match both when both are set, and the set one when
	 * only one is. For example, with carriers [X, Y, X], start ports [A, B, A] and only carrier X
	 * picked, temp becomes [A, null, A].
	 */
	private void getFromPort() {

		// 到港和承运公司都未选择时
		if ("".equals(hid_to_id.getText().toString())
				&& "".equals(hid_carrier_id.getText().toString())) {

			// Only this branch passes its list through removeDuplicate before building the
			// candidate arrays.
			List<String> fromIndex = SaasUtil
					.removeDuplicate(SaasUtil.getFromPortIndex(startPortId));
			// 起始港
			fromid = new String[fromIndex.size()];
			from_3_code = new String[fromIndex.size()];
			fromChinaName = new String[fromIndex.size()];
			fromEngName = new String[fromIndex.size()];
			for (int i = 0; i < fromIndex.size(); i++) {
				fromid[i] = SaasUtil.getFromPortId(fromIndex.get(i));
				from_3_code[i] = SaasUtil.getPortThreeCode(fromIndex.get(i));
				fromEngName[i] = SaasUtil.getPortEngName(fromIndex.get(i));
				fromChinaName[i] = SaasUtil.getPortChinaName(fromIndex.get(i));
			}
		} else if (!"".equals(hid_to_id.getText().toString())
				&& !"".equals(hid_carrier_id.getText().toString())) {
			// 到港和承运公司都已选择时

			String[] temp = new String[startPortId.length];
			for (int i = 0; i < startPortId.length; i++) {
				int toPortIndext = 0;
				// Finds the destination id's position in SaasBaseData.id and uses it to index
				// CourseChinaName.courseChinaName, so the two arrays must line up; the index stays
				// 0 when no id matches.
				for (int j = 0; j < SaasBaseData.id.length; j++) {
					if (hid_to_id.getText().toString()
							.equals(SaasBaseData.id[j])) {
						toPortIndext = j;
						break;
					}
				}

				// A row survives only if both its carrier and its route match; rows that fail
				// leave a null in temp.
				if (carrier[i].equals(hid_carrier_id.getText().toString())
						&& routeName[i]
								.equals(CourseChinaName.courseChinaName[toPortIndext])) {
					temp[i] = startPortId[i];
				}
			}

			List<String> fromIndex = SaasUtil.getFromPortIndex(temp);
			// 起始港
			fromid = new String[fromIndex.size()];
			from_3_code = new String[fromIndex.size()];
			fromChinaName = new String[fromIndex.size()];
			fromEngName = new String[fromIndex.size()];
			for (int i = 0; i < fromIndex.size(); i++) {
				fromid[i] = SaasUtil.getFromPortId(fromIndex.get(i));
				from_3_code[i] = SaasUtil.getPortThreeCode(fromIndex.get(i));
				fromEngName[i] = SaasUtil.getPortEngName(fromIndex.get(i));
				fromChinaName[i] = SaasUtil.getPortChinaName(fromIndex.get(i));
			}
		} else if (!"".equals(hid_to_id.getText().toString())
				|| !"".equals(hid_carrier_id.getText().toString())) {
			// 到港和承运公司只选择了其一时
			String[] temp = new String[startPortId.length];
			for (int i = 0; i < startPortId.length; i++) {

				// When the carrier is set it decides alone, so the destination lookup below runs
				// only when the carrier is empty.
				if (!"".equals(hid_carrier_id.getText().toString())) {
					if (carrier[i].equals(hid_carrier_id.getText().toString())) {
						temp[i] = startPortId[i];
					}
				} else if (!"".equals(hid_to_id.getText().toString())) {
					int toPortIndext = 0;
					for (int j = 0; j < SaasBaseData.id.length; j++) {
						if (hid_to_id.getText().toString()
								.equals(SaasBaseData.id[j])) {
							toPortIndext = j;
							break;
						}
					}

					if (routeName[i]
							.equals(CourseChinaName.courseChinaName[toPortIndext])) {
						temp[i] = startPortId[i];
					}
				}
			}

			List<String> fromIndex = SaasUtil.getFromPortIndex(temp);
			// 起始港
			fromid = new String[fromIndex.size()];
			from_3_code = new String[fromIndex.size()];
			fromChinaName = new String[fromIndex.size()];
			fromEngName = new String[fromIndex.size()];
			for (int i = 0; i < fromIndex.size(); i++) {
				fromid[i] = SaasUtil.getFromPortId(fromIndex.get(i));
				from_3_code[i] = SaasUtil.getPortThreeCode(fromIndex.get(i));
				fromEngName[i] = SaasUtil.getPortEngName(fromIndex.get(i));
				fromChinaName[i] = SaasUtil.getPortChinaName(fromIndex.get(i));
			}
		}
	}

	/**
	 * Builds the destination candidates from routeName, narrowed by the start port and carrier ids
	 * as in getFromPort. Here the rows are compared directly with the hidden ids, with no
	 * CourseChinaName lookup.
	 */
	private void getToPort() {

		// 起始港和承运公司都无时
		if ("".equals(hid_from_id.getText().toString())
				&& "".equals(hid_carrier_id.getText().toString())) {
			List<String> toIndex = SaasUtil.getToPortIndex(routeName);
			// 到达港
			toid = new String[toIndex.size()];
			to_3_code = new String[toIndex.size()];
			toEngName = new String[toIndex.size()];
			toChinaName = new String[toIndex.size()];
			for (int j = 0; j < toIndex.size(); j++) {
				toid[j] = SaasUtil.getToPortId(toIndex.get(j));
				to_3_code[j] = SaasUtil.getPortThreeCode(toIndex.get(j));
				toEngName[j] = SaasUtil.getPortEngName(toIndex.get(j));
				toChinaName[j] = SaasUtil.getPortChinaName(toIndex.get(j));
			}
		}
		// 起始港和承运公司都有时
		else if (!"".equals(hid_from_id.getText().toString())
				&& !"".equals(hid_carrier_id.getText().toString())) {
			String[] temp = new String[routeName.length];
			for (int i = 0; i < routeName.length; i++) {
				// Both chosen values must match the row; non-matching rows stay null in temp.
				if (startPortId[i].equals(hid_from_id.getText().toString())
						&& carrier[i].equals(hid_carrier_id.getText()
								.toString()))
					temp[i] = routeName[i];
			}

			List<String> toIndex = SaasUtil.getToPortIndex(temp);
			// 到达港
			toid = new String[toIndex.size()];
			to_3_code = new String[toIndex.size()];
			toEngName = new String[toIndex.size()];
			toChinaName = new String[toIndex.size()];
			for (int j = 0; j < toIndex.size(); j++) {
				toid[j] = SaasUtil.getToPortId(toIndex.get(j));
				to_3_code[j] = SaasUtil.getPortThreeCode(toIndex.get(j));
				toEngName[j] = SaasUtil.getPortEngName(toIndex.get(j));
				toChinaName[j] = SaasUtil.getPortChinaName(toIndex.get(j));
			}
		} else if (!"".equals(hid_from_id.getText().toString())
				|| !"".equals(hid_carrier_id.getText().toString())) {
			String[] temp = new String[routeName.length];
			for (int i = 0; i < routeName.length; i++) {
				// Only the start port or only the carrier is chosen; rows match on that one.
				if (startPortId[i].equals(hid_from_id.getText().toString())
						|| carrier[i].equals(hid_carrier_id.getText().toString())) {
					temp[i] = routeName[i];
				}
			}

			List<String> toIndex = SaasUtil.getToPortIndex(temp);
			// 到达港
			toid = new String[toIndex.size()];
			to_3_code = new String[toIndex.size()];
			toEngName = new String[toIndex.size()];
			toChinaName = new String[toIndex.size()];
			for (int j = 0; j < toIndex.size(); j++) {
				toid[j] = SaasUtil.getToPortId(toIndex.get(j));
				to_3_code[j] = SaasUtil.getPortThreeCode(toIndex.get(j));
				toEngName[j] = SaasUtil.getPortEngName(toIndex.get(j));
				toChinaName[j] = SaasUtil.getPortChinaName(toIndex.get(j));
			}
		}
	}

	/**
	 * Builds the carrier candidates from the carrier column, narrowed by start port and
	 * destination. The destination is matched through the SaasBaseData.id position and
	 * CourseChinaName, as in getFromPort.
	 */
	private void getCarrier() {

		if ("".equals(hid_from_id.getText().toString())
				&& "".equals(hid_to_id.getText().toString())) {
			List<String> carrierIndex = SaasUtil.getCarrierIndex(carrier);
			carrierid = new String[carrierIndex.size()];
			carrierChinaName = new String[carrierIndex.size()];
			carrierEngName = new String[carrierIndex.size()];
			for (int i = 0; i < carrierIndex.size(); i++) {
				carrierid[i] = SaasUtil.getCarrierId(carrierIndex.get(i));
				carrierEngName[i] = SaasUtil.getCarrierEngShort(carrierIndex
						.get(i));
				carrierChinaName[i] = SaasUtil.getCarrierChinaShort(carrierIndex
						.get(i));
			}
		} else if (!"".equals(hid_from_id.getText().toString())
				&& !"".equals(hid_to_id.getText().toString())) {
			String[] temp = new String[carrier.length];
			for (int i = 0; i < carrier.length; i++) {
				int toPortIndext = 0;
				for (int j = 0; j < SaasBaseData.id.length; j++) {
					if (hid_to_id.getText().toString()
							.equals(SaasBaseData.id[j])) {
						toPortIndext = j;
						break;
					}
				}

				// The row must match the start port id and the route name of the chosen
				// destination.
				if (startPortId[i].equals(hid_from_id.getText().toString())
						&& routeName[i]
								.equals(CourseChinaName.courseChinaName[toPortIndext])) {
					temp[i] = carrier[i];
				}
			}

			List<String> carrierIndex = SaasUtil.getCarrierIndex(temp);
			carrierid = new String[carrierIndex.size()];
			carrierChinaName = new String[carrierIndex.size()];
			carrierEngName = new String[carrierIndex.size()];
			for (int i = 0; i < carrierIndex.size(); i++) {
				carrierid[i] = SaasUtil.getCarrierId(carrierIndex.get(i));
				carrierEngName[i] = SaasUtil.getCarrierEngShort(carrierIndex
						.get(i));
				carrierChinaName[i] = SaasUtil.getCarrierChinaShort(carrierIndex
						.get(i));
			}

		} else if (!"".equals(hid_from_id.getText().toString())
				|| !"".equals(hid_to_id.getText().toString())) {
			String[] temp = new String[carrier.length];
			for (int i = 0; i < carrier.length; i++) {
				// When the start port is set it alone decides; the destination lookup runs only
				// when the start port is empty.
				if (!"".equals(hid_from_id.getText().toString())) {
					if (startPortId[i].equals(hid_from_id.getText().toString())) {
						temp[i] = carrier[i];
					}
				} else {
					int toPortIndext = 0;
					for (int j = 0; j < SaasBaseData.id.length; j++) {
						if (hid_to_id.getText().toString()
								.equals(SaasBaseData.id[j])) {
							toPortIndext = j;
							break;
						}
					}

					if (routeName[i]
							.equals(CourseChinaName.courseChinaName[toPortIndext])) {
						temp[i] = carrier[i];
					}
				}
			}

			List<String> carrierIndex = SaasUtil.getCarrierIndex(temp);
			carrierid = new String[carrierIndex.size()];
			carrierChinaName = new String[carrierIndex.size()];
			carrierEngName = new String[carrierIndex.size()];
			for (int i = 0; i < carrierIndex.size(); i++) {
				carrierid[i] = SaasUtil.getCarrierId(carrierIndex.get(i));
				carrierEngName[i] = SaasUtil.getCarrierEngShort(carrierIndex
						.get(i));
				carrierChinaName[i] = SaasUtil.getCarrierChinaShort(carrierIndex
						.get(i));
			}

		}
	}

	/**
	 * Rebuilds the id and name arrays from boxList on each opening, then shows a single-choice
	 * list; OK writes the chosen name and id.
	 */
	private void onClickBox() {
		boxId = new String[boxList.size()];
		boxName = new String[boxList.size()];
		for (int i = 0; i < boxList.size(); i++) {
			boxId[i] = boxList.get(i).get("id").toString();
			boxName[i] = boxList.get(i).get("na").toString();
		}
		// selectedBoxIndex keeps its value between openings, so the dialog opens on the last
		// choice. Pressing OK without a tap uses that index, which is 0 the first time.
		new AlertDialog.Builder(this).setSingleChoiceItems(boxName,
				selectedBoxIndex,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						selectedBoxIndex = which;
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				// The visible text gets the name, while the hidden field gets the id that
				// getEditeValue submits.
				boxText.setText(boxName[selectedBoxIndex]);
				hid_box_id.setText(boxId[selectedBoxIndex]);
			}
		}).show();

	}

	/**
	 * Shows the seven weekdays as check boxes. Each toggle writes straight into selected, so
	 * closing without OK keeps the ticks for the next opening but leaves the text unchanged.
	 */
	private void onClickExpectedSchedule() {

		// labels holds the entries shown and value the text written out. Both are index-aligned
		// with selected, which has seven slots.
		final String[] labels = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };
		final String[] value = { "一", "二", "三", "四", "五", "六", "日" };
		new AlertDialog.Builder(this).setMultiChoiceItems(labels, selected,
				new DialogInterface.OnMultiChoiceClickListener() {
					public void onClick(DialogInterface dialog, int which,
							boolean isChecked) {
						selected[which] = isChecked;
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				// OK joins the ticked days in weekday order with "/" and drops the trailing one,
				// so ticking Monday and Wednesday gives "一/三".
				String selectedStr = "";
				// The text is cleared first, so OK with nothing ticked leaves the schedule empty.
				scheduleText.setText("");
				for (int i = 0; i < selected.length; i++) {
					if (selected[i] == true) {
						selectedStr += value[i] + "/";
					}
				}
				if (selectedStr.endsWith("/"))
					scheduleText.setText(selectedStr.substring(0,
							selectedStr.length() - 1));
			}
		}).show();

	}

	/**
	 * Seeds the shared date from the current start-date text, or from today when it is empty, then
	 * opens the picker.
	 */
	Handler dateandtimeHandler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_DATAPICK_FROM:
				String fromStr = (String) effectiveDateFromText.getText();
				if (fromStr != null && !"".equals(fromStr)) {
					// The text must be year/month/day, the format updateDateDisplay writes; the
					// month is shifted back to zero-based, so month 3 becomes 2.
					String[] dates = fromStr.split("/");
					mYear = Integer.valueOf(dates[0]);
					mMonth = Integer.valueOf(dates[1]) - 1;
					mDay = Integer.valueOf(dates[2]);
				} else {
					final Calendar c = Calendar.getInstance();
					mYear = c.get(Calendar.YEAR);
					mMonth = c.get(Calendar.MONTH);
					mDay = c.get(Calendar.DAY_OF_MONTH);
				}
				showDialog(DATE_DIALOG_ID_FROM);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Does the same for the end date: it seeds from its own text or today, then opens the picker
	 * under the second id.
	 */
	Handler dateandtimeHandler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_DATAPICK_TO:
				String toStr = (String) effectiveDateToText.getText();
				if (toStr != null && !"".equals(toStr)) {
					String[] dates = toStr.split("/");
					mYear = Integer.valueOf(dates[0]);
					mMonth = Integer.valueOf(dates[1]) - 1;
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

	/**
	 * Sets flag before posting, so the date picked later goes to the start-date text; the dialog
	 * opens when the handler processes the message.
	 */
	private void onClickDateFrom() {
		Message msg = new Message();
		flag = "f";
		msg.what = SHOW_DATAPICK_FROM;
		dateandtimeHandler1.sendMessage(msg);
	}

	/**
	 * Sets flag to "t" before posting, so the picker result goes to the end-date text.
	 */
	private void onClickDateTo() {
		Message msg = new Message();
		flag = "t";
		msg.what = SHOW_DATAPICK_TO;
		dateandtimeHandler2.sendMessage(msg);
	}

	/**
	 * Both tasks call this; the spinner cannot be dismissed by the user and closes in the success
	 * or failure callbacks.
	 */
	public void willStart(AsyncTask<?, ?, ?> asyncTask) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(this.getResources().getString(
				R.string.publish_loading_message));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/**
	 * Unpacks the reference data for publish mode: box list for the box dialog, and rule rows
	 * split into the three parallel arrays that the filter methods read.
	 */
	public void onSuccess(AsyncTask<?, ?, ?> asyncTask, UtilResult result) {
		Map<String, Object> mapResult = result.getMapResult();

		boxList = (List<Map<String, Object>>) mapResult
				.get("box");
		ruleList = (List<Map<String, Object>>) mapResult
				.get("rule");

		// All three arrays take their size from ruleList, which keeps index i pointing at the same
		// rule row in each.
		startPortId = new String[ruleList.size()];
		routeName = new String[ruleList.size()];
		carrier = new String[ruleList.size()];
		for (int i = 0; i < ruleList.size(); i++) {
			startPortId[i] = ruleList.get(i).get("lf").toString();
			routeName[i] = ruleList.get(i).get("li").toString();
			carrier[i] = ruleList.get(i).get("ls").toString();
		}

		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}

	/**
	 * In edit mode, builds a separate parameter from the visible form and level rows and stores it
	 * in SaasCommon with fabuFlg set to "updateOver". Then it shows the success dialog, whose OK
	 * closes an edit or clears a new publish.
	 */
	@Override
	public void onSuccessAgain(AsyncTask<?, ?, ?> asyncTask, UtilResult result) {
		if (!"".equals(SaasUtil.nullToStr(intent
				.getStringExtra("id")))) {

			TariffsPublishParameter parameter = new TariffsPublishParameter();
			levelPriceList = new ArrayList<Map<String, Object>>();
		    parameter.setM1(cubicMeterInput.getText().toString());
		    parameter.setM2(tonsInput.getText().toString());
		    parameter.setV(voyageInput.getText().toString());
		    // Unlike getEditeValue, this stores the visible transit-port name, not the hidden id.
		    parameter.setTp(transPortText.getText().toString());
		    parameter.setS(scheduleText.getText().toString());
		    parameter.setDf(effectiveDateFromText.getText().toString());
		    parameter.setDt(effectiveDateToText.getText().toString());
		    
		    // Rows are picked by visibility, and values go under "m1" and "m2", the same keys
		    // setViewValue reads from "dj".
		    if (level1_pl.getVisibility() == View.VISIBLE) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("dn", level1_dn.getText().toString());
				map.put("m1", level1_pr1.getText().toString());
				map.put("m2", level1_pr2.getText().toString());
				levelPriceList.add(map);
			}
		    
			if (level2_pl.getVisibility() == View.VISIBLE) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("dn", level2_dn.getText().toString());
				map.put("m1", level2_pr1.getText().toString());
				map.put("m2", level2_pr2.getText().toString());
				levelPriceList.add(map);
			}
			if (level3_pl.getVisibility() == View.VISIBLE) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("dn", level3_dn.getText().toString());
				map.put("m1", level3_pr1.getText().toString());
				map.put("m2", level3_pr2.getText().toString());
				levelPriceList.add(map);
			}
			if (level4_pl.getVisibility() == View.VISIBLE) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("dn", level4_dn.getText().toString());
				map.put("m1", level4_pr1.getText().toString());
				map.put("m2", level4_pr2.getText().toString());
				levelPriceList.add(map);
			}
			if (level5_pl.getVisibility() == View.VISIBLE) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("dn", level5_dn.getText().toString());
				map.put("m1", level5_pr1.getText().toString());
				map.put("m2", level5_pr2.getText().toString());
				levelPriceList.add(map);
			}
			if (level6_pl.getVisibility() == View.VISIBLE) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("dn", level6_dn.getText().toString());
				map.put("m1", level6_pr1.getText().toString());
				map.put("m2", level6_pr2.getText().toString());
				levelPriceList.add(map);
			}

			parameter.setDj(levelPriceList);

			SaasCommon.fabuFlg = "updateOver";
			SaasCommon.tpp = parameter;
		}

		new AlertDialog.Builder(this).setTitle("提示").setMessage("运价发布成功")
				.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						if (!"".equals(SaasUtil.nullToStr(intent
								.getStringExtra("id")))) {
							removeOwnActivity();
							finish();
						} else {
							clearData();
						}
					}

				}).show();
		// Runs right after the success dialog is shown, so the spinner closes while the dialog
		// stays up.
		if (progressDialog != null) {
			progressDialog.cancel();
		}

	}

	/**
	 * Closes the spinner and shows the error for errorId, with code 1 when the task gives none.
	 */
	public void onFailed(AsyncTask<?, ?, ?> asyncTask, Throwable throwable,
			Integer errorId) {
		progressDialog.cancel();
		AlertErrorMessage.showErrorMessage(this,
				errorId == null ? 1 : errorId.intValue());
	}

	/**
	 * 发布成功后，清除数据
	 * 
	 */
	private void clearData() {
		// selected, selectedBoxIndex and the trans fields in myApp are not reset here, so the
		// schedule and box dialogs reopen with the previous choices.
		myApp.setFromChinaName("");
		myApp.setFromId("");

		myApp.setToChinaName("");
		myApp.setToId("");

		myApp.setCarrierChinaName("");
		myApp.setCarrierId("");

		// Emptying the hidden ids returns every filter method to its branch with nothing chosen.
		hid_from_id.setText("");
		hid_to_id.setText("");
		hid_carrier_id.setText("");
		hid_trans_id.setText("");
		hid_box_id.setText("");

		fromPortText.setText("");
		toPortText.setText("");
		carrierText.setText("");
		boxText.setText("");
		cubicMeterInput.setText("");
		tonsInput.setText("");
		voyageInput.setText("");
		transPortText.setText("");
		scheduleText.setText("");
		effectiveDateFromText.setText("");
		effectiveDateToText.setText("");

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Deregisters on the back key, which finishes this screen, then lets the default handling
		// run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			removeOwnActivity();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Every exit path calls this before the screen finishes, which undoes the add in onCreate.
	 */
	private void removeOwnActivity() {
		ArrayList<Activity> runClass = myApp.getRunClass();
		// Scans from the newest entry backwards and removes only this instance's entry, so any
		// other instance stays in the list.
		for (int i = runClass.size(); i > 0; i--) {
			if (runClass.get(i - 1) == this) {
				runClass.remove(i - 1);
				break;
			}
		}
	}
}
