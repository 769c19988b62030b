/*
 * Runs a tariff entry form in two modes, chosen by the "id" extra. In publish mode a
 * TariffsPublishTask loads box types and route rows into parallel arrays. In edit mode the form is
 * prefilled from intent extras, including up to six price levels. The start, destination and
 * carrier pickers narrow the route rows by whatever is already chosen and pass the candidates to
 * SearchActivity, while onResume copies selections left in MyApplication fields into the form and
 * then clears those fields. The right title button validates with checkData, builds a
 * TariffsPublishParameter in getEditeValue and submits it through TariffsPublishFclAgainTask,
 * whose success either empties the form or, in edit mode, leaves a snapshot in SaasCommon and
 * closes the screen.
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
import saas.task.TariffsPublishFclAgainTask;
import saas.task.TariffsPublishTask;
import saas.util.AlertErrorMessage;
import saas.util.CourseChinaName;
import saas.util.SaasBaseData;
import saas.util.SaasCommon;
import saas.util.SaasUtil;

/**
 * Both tasks are built with this activity as their delegate: onSuccess serves the
 * TariffsPublishTask started in onCreate, and onSuccessAgain serves the TariffsPublishFclAgainTask
 * started from the right title button.
 */
public class TariffsPublishFclActivity extends TitleBarAndOptionsMenuSupport
		implements  View.OnClickListener,AsyncTaskDelegate<UtilResult>
						,AsyncTaskDelegateAgain<UtilResult>
{
	/**
	 * Message codes for the two date Handlers; each Handler reacts only to its own code.
	 */
	private static final int SHOW_DATAPICK_FROM = 0;
    /**
     * Ids passed to showDialog. onCreateDialog ignores the id, so both ids produce the same kind
     * of DatePickerDialog, and Activity keeps one instance per id.
     */
    private static final int DATE_DIALOG_ID_FROM = 1;
    private static final int SHOW_DATAPICK_TO = 2;
    private static final int DATE_DIALOG_ID_TO = 3;
    /**
     * These are static, so the picked year, month and day are shared by every instance of this
     * screen. mMonth is zero-based, as Calendar and DatePicker use it; the display adds one.
     */
    private static int mYear;
    private static int mMonth;
    private static int mDay;
    /**
     * Set to "f" or "t" just before a date dialog opens. updateDateDisplay writes the picked date
     * only into the matching view, and any other value, such as the initial empty string, writes
     * nowhere.
     */
    private String flag = "";
    /**
     * Empty string used as the "not chosen" test on the hidden id fields.
     */
    private final String BLANK = "";

	/**
	 * One object is reused by every submit; getEditeValue overwrites its fields each time.
	 */
	private TariffsPublishParameter params;
	private TextView fromPortView; // 起运地
	private TextView toPortView; // 目的港
	private TextView carrierView; // 船公司
	private TextView boxView; // 箱型
	private TextView transPortView; // 转运港
	private TextView scheduleView; // 预计班期
	private TextView effectiveDateFromView; // 有效开始时间
	private TextView effectiveDateToView; // 有效结束时间
	private TextView txt_f;
	private TextView txt_t;
	private TextView txt_c;
	private TextView txt_b;
	/**
	 * Parallel arrays rebuilt from boxList each time the box dialog opens: boxName feeds the list,
	 * and boxId supplies the hidden field value at the same index.
	 */
	private String[] boxId;
	private String[] boxName;
	/**
	 * Kept between openings, so the box dialog reopens on the last choice; it starts at 0, the
	 * first box in boxList.
	 */
	private int selectedBoxIndex = 0;
	/**
	 * One checked flag per weekday entry. It is handed to the dialog as its initial state, so
	 * checks survive from one opening to the next.
	 */
	private final boolean[] selected = new boolean[7];
	private EditText p20Edit;
	private EditText p40Edit;
	private EditText p40HqEdit;
	private EditText p45Edit;
	private EditText voyageEdit; // 航程
	/**
	 * The hidden fields hold the chosen ids while the matching text views show display names;
	 * checkData tests the names, but getEditeValue submits the ids.
	 */
	private EditText hid_from_id; // 起运地ID
	private EditText hid_to_id;// 目的港ID
	private EditText hid_carrier_id;// 船公司ID
	private EditText hid_trans_id;// 转运港ID
	private EditText hid_box_id;// 箱型ID

	/**
	 * startPortId, routeName and carrier are parallel, so index i describes rule row i from
	 * onSuccess. They start empty, so the picker filters loop zero times before the rows arrive or
	 * if loading fails.
	 */
	private String[] startPortId = new String[0];
	private List<Map<String, Object>> ruleList;
	private List<Map<String, Object>> boxList;
	/**
	 * Price-level rows: read from the "dj" extra in edit mode, and rebuilt as a fresh list in
	 * getEditeValue and onSuccessAgain.
	 */
	private List<Map<String, Object>> dj ;

	private TextView fcl_title;
	private MyApplication myApp;
	private ProgressDialog progressDialog; // 进度条
	private Intent intent;

	/**
	 * Candidate arrays handed to SearchActivity, rebuilt on every picker click. The arrays of one
	 * picker always share one length and one order.
	 */
	private String[] fromid;
	private String[] toid;
	private String[] carrierid;
	private String[] transid;
	private String[] from_3_code;
	private String[] to_3_code;
	private String[] carrier = new String[0];
	private String[] trans_3_code;
	private String[] fromEngName;
	private String[] toEngName;
	private String[] carrierEngName;
	private String[] transEngName;
	private String[] fromChinaName;
	private String[] toChinaName;
	private String[] carrierChinaName;
	private String[] transChinaName;
	private String[] routeName = new String[0]; // 航线名称
     /**
      * Container for the price-level rows; onCreate hides it in publish mode.
      */
     private LinearLayout level_pf = null ;


    // 多价格start
    private LinearLayout level1_pf =null;
    /**
     * Each of these layouts wraps one price level, and its visibility decides whether
     * onSuccessAgain records that level.
     */
    private LinearLayout level2_pf =null;
    private LinearLayout level3_pf =null;
    private LinearLayout level4_pf =null;
    private LinearLayout level5_pf =null;
    private LinearLayout level6_pf =null;
    // 多价格end

	@Override
	public void onCreate(Bundle savedInstanceState) {
        //百度统计添加start
        Log.d("Baidu Mobstat", "TariffsPublishFclActivity.OnCreate()");
        //百度统计添加end

		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView and setFeatureInt after it, so
		// these three calls have to keep this order.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_tariffs_publish_fcl);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_bar);
		// MyApplication supplies the user id, the runClass list and the picker hand-off fields
		// used in onResume and clearData.
		myApp = (MyApplication)getApplication();
	   	// Registered in the app's runClass list. removeOwnActivity takes it out again on the left
	   	// button, on the back key, and after a successful edit.
	   	myApp.getRunClass().add(this);
		params = new TariffsPublishParameter();
		intent = getIntent();
		// initTitleBar and initView both read the intent field, so it has to be assigned before
		// they run.
		initTitleBar();
		initView();

		// Used only in onCreate: the title label is relabelled in edit mode, and the level block
		// is hidden in publish mode.
		fcl_title = (TextView) findViewById(R.id.fcl_title);
        level_pf = (LinearLayout)findViewById(R.id.level_pf);

		// Seeds the date fields with today. setDateTime repeats this and, because flag is still
		// empty, writes no view, so both date views start blank.
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
		setDateTime();

		// An empty or missing "id" extra means publish mode: the option lists are fetched by
		// TariffsPublishTask and arrive in onSuccess. Any other value means edit mode: the fields
		// are prefilled from extras and no option lists are loaded, so boxList and ruleList stay
		// null and startPortId, routeName and carrier stay empty, as they do when the task fails.
		// In edit mode initView gives the four pickers that read them no click listener.
		if ("".equals(SaasUtil.nullToStr(intent.getStringExtra("id")))) {
            // The price-level block belongs to edit mode only.
            level_pf.setVisibility(View.GONE);
            TariffsPublishTask task = new TariffsPublishTask(
					this, this);
            // The first argument is the user id kept in MyApplication; the second is the fixed
            // string "1".
            task.execute(myApp.getUi(), "1");
		} else {
			// Edit mode relabels the title and the captions of the four locked pickers before
			// setViewValue fills the fields.
			fcl_title.setText(R.string.TariffsEditFCL);
			txt_f.setText(R.string.tariffspublishstart);
			txt_t.setText(R.string.tariffspublishdestination);
			txt_c.setText(R.string.tariffspublisharrier);
			txt_b.setText(R.string.tariffspublishbox);
			setViewValue(intent);
		}
	}
    ////百度统计添加处理start
      @Override
      public void onPause() {
          Log.w("Baidu Mobstat", "TariffsPublishFclActivity.onPause()");
          super.onPause();
          // StatService.onPause here and StatService.onResume below are called as a pair, so the
          // library sees each visit to this screen.
          StatService.onPause(this);
       }
      @Override
       protected void onResume() {
           Log.w("Baidu Mobstat", "TariffsPublishFclActivity.OnResume()");
           super.onResume();
           StatService.onResume(this);
           // Each non-empty name left in MyApplication replaces the matching form field and its
           // hidden id. For example, a stored start name with its id fills fromPortView and
           // hid_from_id.
           if (!"".equals(SaasUtil.nullToStr(myApp.getFromChinaName()))) {
               fromPortView.setText(myApp.getFromChinaName());
               hid_from_id.setText(myApp.getFromId());
           }
           if (!"".equals(SaasUtil.nullToStr(myApp.getToChinaName()))) {
               toPortView.setText(myApp.getToChinaName());
               hid_to_id.setText(myApp.getToId());
           }
           if (!"".equals(SaasUtil.nullToStr(myApp.getCarrierChinaName()))) {
               carrierView.setText(myApp.getCarrierChinaName());
               hid_carrier_id.setText(myApp.getCarrierId());
           }
           if (!"".equals(SaasUtil.nullToStr(myApp.getTransChinaName()))) {
               transPortView.setText(myApp.getTransChinaName());
               hid_trans_id.setText(myApp.getTransId());
           }
           // When the search flag names a field, that field is written even if the stored name is
           // empty, which blanks both the view and its hidden id.
           if ("search_from".equals(myApp.getSearchFlag())) {
               fromPortView.setText(myApp.getFromChinaName());
               hid_from_id.setText(myApp.getFromId());
           }
           if ("search_to".equals(myApp.getSearchFlag())) {
               toPortView.setText(myApp.getToChinaName());
               hid_to_id.setText(myApp.getToId());
           }
           if ("search_carrier".equals(myApp.getSearchFlag())) {
               carrierView.setText(myApp.getCarrierChinaName());
               hid_carrier_id.setText(myApp.getCarrierId());
           }
           if ("search_trans".equals(myApp.getSearchFlag())) {
               transPortView.setText(myApp.getTransChinaName());
               hid_trans_id.setText(myApp.getTransId());
           }
           // Every hand-off value and the flag are reset, so a later resume does not apply the
           // same choice a second time.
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
    ////百度统计添加处理end
	/**
	 * 初始化Title bar以及设置按钮的属性
	 */
	private void initTitleBar() {
		// Both title buttons go to onClick: the left one leaves the screen and the right one
		// submits.
		Button leftButton = getButton(R.id.title_bar_left_button);
		leftButton.setText(R.string.left_btn);
		leftButton.setTextColor(Color.WHITE);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setBackgroundResource(R.drawable.normal);
		leftButton.setOnClickListener(this);
		if ("".equals(SaasUtil.nullToStr(intent.getStringExtra("id")))) {
			this.setTitleBarLabel(R.string.TariffsPublishFCL);
		} else {
			this.setTitleBarLabel(R.string.TariffsEditFCL);
		}
		Button rightButton = getButton(R.id.title_bar_right_button);
		rightButton.setText(R.string.right_btn);
		rightButton.setTextColor(Color.WHITE);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setBackgroundResource(R.drawable.normal);
		rightButton.setOnClickListener(this);
	}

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
		fromPortView = (TextView) findViewById(R.id.StartingHarbour_pf);
		toPortView = (TextView) findViewById(R.id.DestinationHarbour_pf);
		carrierView = (TextView) findViewById(R.id.arrier_pf);
		boxView = (TextView) findViewById(R.id.BoxPublish_pf);
		p20Edit = (EditText) findViewById(R.id.P20_pf);
		p40Edit = (EditText) findViewById(R.id.P40_pf);
		p40HqEdit = (EditText) findViewById(R.id.P40HQ_pf);
		p45Edit = (EditText) findViewById(R.id.P45_pf);
		voyageEdit = (EditText) findViewById(R.id.Voyage_pf);
		transPortView = (TextView) findViewById(R.id.TransPort_pf);
		scheduleView = (TextView) findViewById(R.id.ExpectedSchedule_pf);
		effectiveDateFromView = (TextView) findViewById(R.id.EffectiveDateF_pf);
		effectiveDateToView = (TextView) findViewById(R.id.EffectiveDateT_pf);

        //多级价格start
		this.level1_pf = (LinearLayout)findViewById(R.id.level1_pf);
		this.level2_pf = (LinearLayout)findViewById(R.id.level2_pf);
		this.level3_pf = (LinearLayout)findViewById(R.id.level3_pf);
		this.level4_pf = (LinearLayout)findViewById(R.id.level4_pf);
		this.level5_pf = (LinearLayout)findViewById(R.id.level5_pf);
		this.level6_pf = (LinearLayout)findViewById(R.id.level6_pf);

		// Each level has a name view whose text is sent under "dn", plus four price fields bound
		// in view-id order 20, 40, 40HQ and 45.
		this.level1_dn =(TextView)findViewById(R.id.level1_text_pf);
		this.level2_dn =(TextView)findViewById(R.id.level2_text_pf);
		this.level3_dn =(TextView)findViewById(R.id.level3_text_pf);
		this.level4_dn =(TextView)findViewById(R.id.level4_text_pf);
		this.level5_dn =(TextView)findViewById(R.id.level5_text_pf);
		this.level6_dn =(TextView)findViewById(R.id.level6_text_pf);

		this.level1_pr1 =(EditText)findViewById(R.id.level1_20_text_pf);
		this.level1_pr2 =(EditText)findViewById(R.id.level1_40_text_pf);
		this.level1_pr3 =(EditText)findViewById(R.id.level1_40HQ_text_pf);
		this.level1_pr4 =(EditText)findViewById(R.id.level1_45_text_pf);

		this.level2_pr1 =(EditText)findViewById(R.id.level2_20_text_pf);
		this.level2_pr2 =(EditText)findViewById(R.id.level2_40_text_pf);
		this.level2_pr3 =(EditText)findViewById(R.id.level2_40HQ_text_pf);
		this.level2_pr4 =(EditText)findViewById(R.id.level2_45_text_pf);

		this.level3_pr1 =(EditText)findViewById(R.id.level3_20_text_pf);
		this.level3_pr2 =(EditText)findViewById(R.id.level3_40_text_pf);
		this.level3_pr3 =(EditText)findViewById(R.id.level3_40HQ_text_pf);
		this.level3_pr4 =(EditText)findViewById(R.id.level3_45_text_pf);

		this.level4_pr1 =(EditText)findViewById(R.id.level4_20_text_pf);
		this.level4_pr2 =(EditText)findViewById(R.id.level4_40_text_pf);
		this.level4_pr3 =(EditText)findViewById(R.id.level4_40HQ_text_pf);
		this.level4_pr4 =(EditText)findViewById(R.id.level4_45_text_pf);

		this.level5_pr1 =(EditText)findViewById(R.id.level5_20_text_pf);
		this.level5_pr2 =(EditText)findViewById(R.id.level5_40_text_pf);
		this.level5_pr3 =(EditText)findViewById(R.id.level5_40HQ_text_pf);
		this.level5_pr4 =(EditText)findViewById(R.id.level5_45_text_pf);

		this.level6_pr1 =(EditText)findViewById(R.id.level6_20_text_pf);
		this.level6_pr2 =(EditText)findViewById(R.id.level6_40_text_pf);
		this.level6_pr3 =(EditText)findViewById(R.id.level6_40HQ_text_pf);
		this.level6_pr4 =(EditText)findViewById(R.id.level6_45_text_pf);

        //多级价格end

		if ("".equals(SaasUtil.nullToStr(intent.getStringExtra("id")))) {
			fromPortView.setOnClickListener(this);
			toPortView.setOnClickListener(this);
			carrierView.setOnClickListener(this);
			boxView.setOnClickListener(this);
		} else {
			fromPortView.setTextColor(Color.parseColor("#6c6c6c"));
			toPortView.setTextColor(Color.parseColor("#6c6c6c"));
			carrierView.setTextColor(Color.parseColor("#6c6c6c"));
			boxView.setTextColor(Color.parseColor("#6c6c6c"));
		}
		// The transit port, schedule and both dates stay editable in either mode.
		transPortView.setOnClickListener(this);
		scheduleView.setOnClickListener(this);
		effectiveDateFromView.setOnClickListener(this);
		effectiveDateToView.setOnClickListener(this);

	}
    /**
        *设置日期
    */
    private void setDateTime() {
        // Resets the date fields to today, then refreshes whichever view flag selects.
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        updateDateDisplay();
    }
    /**
        *更新 日期显示
     */
    private void updateDateDisplay() {
      //有效开始日期
       if(flag.equals("f")){
           // Writes year/month/day without zero padding: month index 0 with day 5 shows as "/1/5"
           // after the year, and the Handlers split this back on "/".
           effectiveDateFromView.setText(
                   new StringBuilder()
                           .append(mYear).append("/")
                           .append(mMonth + 1).append("/")
                           .append(mDay));
       }
       //有效结束日期
       if(flag.equals("t")){
           effectiveDateToView.setText(
                   new StringBuilder()
                           .append(mYear).append("/")
                           .append(mMonth + 1).append("/")
                           .append(mDay));
       }
    }
     /**
        * 日期控件的事件
     */
    private final DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year,
                int monthOfYear, int dayOfMonth) {
            // Runs when the user confirms the picker. It stores the choice in the shared static
            // fields, and flag then decides which view shows it.
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            updateDateDisplay();
        }
    };

    /**
        *  日期控件
    */
    Handler dateandtimeHandler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // This Handler was built with no Looper, so it belongs to the main thread that creates
            // the activity. A click only posts the message, and the dialog opens on a later pass
            // of the loop.
            switch (msg.what) {

            case SHOW_DATAPICK_FROM:
                {

                    // An existing date is parsed back so the picker opens on it, with the month
                    // text minus one giving the zero-based index; a blank view opens on today
                    // instead.
                    String date = (String) effectiveDateFromView.getText();
                    if (date != null && !"".equals(date)) {
                                String[] str = date.split("/");
                        mYear = Integer.valueOf(str[0]);
                        mMonth = Integer.valueOf(str[1]) - 1;
                        mDay = Integer.valueOf(str[2]);
                    } else {
                        final Calendar c = Calendar.getInstance();
                        mYear = c.get(Calendar.YEAR);
                        mMonth = c.get(Calendar.MONTH);
                        mDay = c.get(Calendar.DAY_OF_MONTH);
                    }
                    // showDialog creates the dialog once for this id; after that, onPrepareDialog
                    // loads mYear, mMonth and mDay into it before each showing.
                    showDialog(DATE_DIALOG_ID_FROM);

                }
                break;

            }
        }
    };
     /**
        *日期控件
     */
    Handler dateandtimeHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case SHOW_DATAPICK_TO:
                {
                    // Same steps as the start-date Handler, but reading the end-date view and
                    // reopening its dialog.
                    String date = (String) effectiveDateToView.getText();
                    if (date != null && !"".equals(date)) {
                                String[] str = date.split("/");
                        mYear = Integer.valueOf(str[0]);
                        mMonth = Integer.valueOf(str[1]) - 1;
                        mDay = Integer.valueOf(str[2]);
                    } else {
                        final Calendar c = Calendar.getInstance();
                        mYear = c.get(Calendar.YEAR);
                        mMonth = c.get(Calendar.MONTH);
                        mDay = c.get(Calendar.DAY_OF_MONTH);
                    }
                    showDialog(DATE_DIALOG_ID_TO);

                }
                break;

            }
        }
    };
    @Override
    protected Dialog onCreateDialog(int id) {
        // Built from the current fields. The id is not consulted, so the from and to dialogs
        // differ only in their id and in the flag set before showing.
        return new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
                mDay);
   }

   /**
    * Runs before every showing, including reuse of a cached dialog, so the picker reflects the
    * date the Handler just loaded.
    */
   @Override
   protected void onPrepareDialog(int id, Dialog dialog) {
       ((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
   }

	@Override
	public void willStart(
			AsyncTask<?, ?, ?> asyncTask) {
		// A new non-cancelable spinner is created each time; onSuccess, onSuccessAgain and
		// onFailed cancel it.
		progressDialog = new ProgressDialog(this);
		progressDialog
				.setMessage(getResources().getString(R.string.publish_loading_message));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(
			AsyncTask<?, ?, ?> asyncTask, UtilResult result) {
		// The result map carries "box" and "rule" lists. Each rule row supplies lf, li and ls,
		// which are copied into startPortId, routeName and carrier at the row's index, so the
		// pickers can filter by position.
		Map<String, Object> map = result.getMapResult();
		boxList = (List<Map<String, Object>>)map.get("box");
		ruleList = (List<Map<String, Object>>)map.get("rule");

		startPortId = new String[ruleList.size()];
		routeName = new String[ruleList.size()];
		carrier = new String[ruleList.size()];
		for (int i = 0; i < ruleList.size(); i++) {
			startPortId[i] = ruleList.get(i).get("lf").toString();
			routeName[i] = ruleList.get(i).get("li").toString();
			carrier[i] = ruleList.get(i).get("ls").toString();
		}
		// The spinner is dismissed only after the three arrays are filled.
		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}

	@Override
	public void onSuccessAgain(
			AsyncTask<?, ?, ?> asyncTask, UtilResult result) {
        //更新为多级运价start
        if(!"".equals(SaasUtil.nullToStr(intent.getStringExtra("id")))){
            TariffsPublishParameter p = new TariffsPublishParameter();
            dj = new ArrayList<Map<String, Object>>();
            p.setM1(p20Edit.getText().toString());
            p.setM2(p40Edit.getText().toString());
            p.setM3(p40HqEdit.getText().toString());
            p.setM4(p45Edit.getText().toString());
            p.setV(voyageEdit.getText().toString());
            p.setTp(transPortView.getText().toString());
            p.setS(scheduleView.getText().toString());
            p.setDf(effectiveDateFromView.getText().toString());
            p.setDt(effectiveDateToView.getText().toString());
            // Visibility is the filter: a level counts only while its layout is VISIBLE.
            // setViewValue shows as many levels as dj held, and getLevelPrice, run before submit,
            // hides those with an empty name.
            if(level1_pf.getVisibility()==View.VISIBLE){
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("dn",  level1_dn.getText().toString());
                map.put("m1",  level1_pr1.getText().toString());
                map.put("m2",  level1_pr2.getText().toString());
                map.put("m3",  level1_pr3.getText().toString());
                map.put("m4",  level1_pr4.getText().toString()  );
                dj.add(map);
            }
            if(level2_pf.getVisibility()==View.VISIBLE){
                 Map<String, Object> map = new HashMap<String, Object>();
                map.put("dn",  level2_dn.getText().toString());
                map.put("m1",  level2_pr1.getText().toString());
                map.put("m2",  level2_pr2.getText().toString());
                map.put("m3",  level2_pr3.getText().toString());
                map.put("m4",  level2_pr4.getText().toString()  );
                dj.add(map);
            }
            if(level3_pf.getVisibility()==View.VISIBLE){
                 Map<String, Object> map = new HashMap<String, Object>();
                map.put("dn",  level3_dn.getText().toString());
                map.put("m1",  level3_pr1.getText().toString());
                map.put("m2",  level3_pr2.getText().toString());
                map.put("m3",  level3_pr3.getText().toString());
                map.put("m4",  level3_pr4.getText().toString()  );
                dj.add(map);
            }
            if(level4_pf.getVisibility()==View.VISIBLE){
                 Map<String, Object> map = new HashMap<String, Object>();
                map.put("dn",  level4_dn.getText().toString());
                map.put("m1",  level4_pr1.getText().toString());
                map.put("m2",  level4_pr2.getText().toString());
                map.put("m3",  level4_pr3.getText().toString());
                map.put("m4",  level4_pr4.getText().toString()  );
                dj.add(map);
            }
            if(level5_pf.getVisibility()==View.VISIBLE){
                 Map<String, Object> map = new HashMap<String, Object>();
                map.put("dn",  level5_dn.getText().toString());
                map.put("m1",  level5_pr1.getText().toString());
                map.put("m2",  level5_pr2.getText().toString());
                map.put("m3",  level5_pr3.getText().toString());
                map.put("m4",  level5_pr4.getText().toString()  );
                dj.add(map);
            }
            if(level6_pf.getVisibility()==View.VISIBLE){
                 Map<String, Object> map = new HashMap<String, Object>();
                map.put("dn",  level6_dn.getText().toString());
                map.put("m1",  level6_pr1.getText().toString());
                map.put("m2",  level6_pr2.getText().toString());
                map.put("m3",  level6_pr3.getText().toString());
                map.put("m4",  level6_pr4.getText().toString()  );
                dj.add(map);
            }
            p.setDj(dj);

            // The flag and the snapshot are set together. Both are static SaasCommon fields, so
            // they remain after this screen finishes.
            SaasCommon.fabuFlg = "updateOver";
            SaasCommon.tpp = p;
        }
        //更新为多级运价end
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("运价发布成功")
				.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog, int which) {
								// In edit mode, OK unregisters and finishes the screen; in publish
								// mode it empties the form for another entry and stays.
								if (!"".equals(SaasUtil.nullToStr(intent.getStringExtra("id")))) {
									removeOwnActivity();
									finish();
								} else {
									clearData();
								}
							}
						}).show();
		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}

	@Override
	public void onFailed(
			AsyncTask<?, ?, ?> asyncTask,
			Throwable throwable,Integer errorId) {
		// Expects willStart to have created progressDialog before a failure is reported.
		progressDialog.cancel();
		// A null errorId falls back to error code 1 for AlertErrorMessage.
		AlertErrorMessage.showErrorMessage(this, (errorId == null ? 1 : errorId));
	}

	@Override
	public void onClick(View view) {
		// One listener serves every clickable view, and the view id picks the action. Each picker
		// case fills its candidate arrays first, then passes them as extras to SearchActivity with
		// a "flage" value naming the field.
		int componentId = view.getId();
		switch (componentId) {
		case R.id.StartingHarbour_pf:
			// getFromPort narrows the start ports by the destination and carrier already chosen.
			getFromPort();
			Intent fromIntent = new Intent();
			fromIntent.putExtra("title",
					getResources().getString(R.string.tariffspublishstart));
			fromIntent.putExtra("flage", "from");
			fromIntent.putExtra("id", fromid);
			fromIntent.putExtra("threeCode", from_3_code);
			fromIntent.putExtra("engName", fromEngName);
			fromIntent.putExtra("chinaName", fromChinaName);
			fromIntent.setClass(this, SearchActivity.class);
			startActivity(fromIntent);
			break;
		case R.id.DestinationHarbour_pf:
			getToPort();
			Intent toIntent = new Intent();
			toIntent.putExtra(
					"title",
					getResources().getString(
							R.string.tariffspublishdestination));
			toIntent.putExtra("flage", "to");
			toIntent.putExtra("id", toid);
			toIntent.putExtra("threeCode", to_3_code);
			toIntent.putExtra("engName", toEngName);
			toIntent.putExtra("chinaName", toChinaName);
			toIntent.setClass(this, SearchActivity.class);
			startActivity(toIntent);
			break;
		case R.id.arrier_pf:
			getCarrier();
			Intent carrierIntent = new Intent();
			carrierIntent.putExtra("title",
					getResources().getString(R.string.tariffspublisharrier));
			// The carrier extras put carrierid under "threeCode" and send no "id" extra, unlike
			// the three port pickers.
			carrierIntent.putExtra("flage", "carrier");
			carrierIntent.putExtra("threeCode", carrierid);
			carrierIntent.putExtra("engName", carrierEngName);
			carrierIntent.putExtra("chinaName", carrierChinaName);
			carrierIntent.setClass(this, SearchActivity.class);
			startActivity(carrierIntent);
			break;
		case R.id.BoxPublish_pf:
			onClickBox();
			break;
		case R.id.TransPort_pf:
			// Transit ports are not filtered: the full SaasBaseData arrays are passed, so this
			// picker works in edit mode and before the rule rows load.
			transid = SaasBaseData.id;
			trans_3_code = SaasBaseData.threeCode;
			transEngName = SaasBaseData.engName;
			transChinaName = SaasBaseData.chinaName;
			Intent transIntent = new Intent();
			transIntent.putExtra("title",
					getResources().getString(R.string.TransPort));
			transIntent.putExtra("flage", "trans");
			transIntent.putExtra("id", transid);
			transIntent.putExtra("threeCode", trans_3_code);
			transIntent.putExtra("engName", transEngName);
			transIntent.putExtra("chinaName", transChinaName);
			transIntent.setClass(this, SearchActivity.class);
			startActivity(transIntent);
			break;
		case R.id.ExpectedSchedule_pf:
			onClickExpectedSchedule();
			break;
		case R.id.EffectiveDateF_pf:
		    onClickDateFrom();
			break;
		case R.id.EffectiveDateT_pf:
	        onClickDateTo();
			break;
		case R.id.title_bar_left_button:
			removeOwnActivity();
			finish();
			break;
		case R.id.title_bar_right_button:
			// Nothing is sent unless checkData passes. getEditeValue reads the form at click time,
			// so the task gets the values exactly as they were when the button was pressed.
			if (checkData()) {
				TariffsPublishFclAgainTask task = new TariffsPublishFclAgainTask(
						TariffsPublishFclActivity.this, this);
				task.execute(getEditeValue());
			}
			break;
		}
	}

	//选择Box类型
	private void onClickBox() {
		// Needs boxList from onSuccess; without it (the task failed) the click does nothing. The
		// arrays are rebuilt on every click, in boxList order.
		if (boxList == null) {
			return;
		}
		boxId = new String[boxList.size()];
		boxName = new String[boxList.size()];
		for (int i = 0; i < boxList.size(); i++) {
			boxId[i] = boxList.get(i).get("id").toString();
			boxName[i] = boxList.get(i).get("na").toString();
		}
		new AlertDialog.Builder(TariffsPublishFclActivity.this)
				.setSingleChoiceItems(
						boxName,
						selectedBoxIndex,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								// Only records the tap; boxView and the hidden id are written when
								// the positive button is pressed.
								selectedBoxIndex = which;
							}
						})
				.setPositiveButton(
						"确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								// Name and id are taken from the same index, which keeps the
								// display and the hidden id in step.
								boxView.setText(boxName[selectedBoxIndex]);
								hid_box_id.setText(boxId[selectedBoxIndex]);
							}
						}).show();
	}
	//选择预计班期
	private void onClickExpectedSchedule() {
		// labels holds the list entries and shortNames the short forms written to the view.
		// Checking the first and third entries writes "一/三". With nothing checked the view is left
		// empty, which checkData rejects.
		final String[] labels = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };
		final String[] shortNames = { "一", "二", "三", "四", "五", "六", "日" };
		new AlertDialog.Builder(TariffsPublishFclActivity.this)
				.setMultiChoiceItems(labels, selected, new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which, boolean isChecked) {
						// The dialog tracks its own checks; this keeps the field in step, so the
						// next opening shows the same state.
						selected[which] = isChecked;
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The text is rebuilt in weekday order from selected, whatever order the
						// taps came in, and the view is cleared first so an empty selection leaves
						// it blank.
						String schedule = "";
						scheduleView.setText("");
						for (int i = 0; i < selected.length; i++) {
							if (selected[i]) {
								schedule = schedule + shortNames[i] + "/";
							}
						}
						if (schedule.endsWith("/")) {
							scheduleView.setText(schedule.substring(0, schedule.length() - 1));
						}
					}
				}).show();
	}
	// 选择日期-起始日期
	private void onClickDateFrom() {
        Message m = new Message();
        // flag must be set before the message is sent, because the date listener reads it when the
        // user confirms.
        this.flag = "f";
        m.what = SHOW_DATAPICK_FROM;
        dateandtimeHandler1.sendMessage(m);
	}
	// 选择日期-结束日期
	private void onClickDateTo() {
        Message m = new Message();
        // Same order for the end date: flag "t" is set before the Handler opens the dialog.
        this.flag = "t";
        m.what = SHOW_DATAPICK_TO;
        dateandtimeHandler2.sendMessage(m);
	}
	// 获取起运地
	private void getFromPort() {
		// There are three cases, depending on which of destination and carrier are chosen. With
		// neither, every start port from the rule rows is listed, with duplicates removed.
		// Otherwise temp keeps each matching row's port at that row's index and leaves the other
		// slots null before getFromPortIndex reads it.
		if (BLANK.equals(hid_to_id.getText().toString()) && BLANK.equals(hid_carrier_id.getText().toString())) {
			List<String> fromIndex = SaasUtil.removeDuplicate(SaasUtil.getFromPortIndex(startPortId));
			fromid = new String[fromIndex.size()];
			from_3_code = new String[fromIndex.size()];
			fromChinaName = new String[fromIndex.size()];
			fromEngName = new String[fromIndex.size()];
			for (int i = 0; i < fromIndex.size(); i++) {
				fromid[i] = SaasUtil.getFromPortId(fromIndex.get(i));
				from_3_code[i] = SaasUtil.getPortThreeCode(fromIndex.get(i));
				fromEngName[i] = SaasUtil.getPortEngName(fromIndex.get(i));
				fromChinaName[i] = SaasUtil
						.getPortChinaName(fromIndex.get(i));
			}
		} else if (!BLANK.equals(hid_to_id.getText().toString()) && !BLANK.equals(hid_carrier_id.getText().toString())) {
			// Both chosen: a row matches when its carrier equals the carrier id and its routeName
			// equals the courseChinaName entry at the destination's index in SaasBaseData.id. For
			// example, a destination id found at SaasBaseData.id[4] compares routeName with
			// courseChinaName[4]; an id that is not found leaves the index at 0.
			String[] temp = new String[startPortId.length];
			int toPortIndext = 0;
			for (int i = 0; i < startPortId.length; i++) {
				// The lookup depends only on the destination id, so it gives the same index on
				// every pass of the row loop.
				for (int j = 0; j < SaasBaseData.id.length; j++) {
					if (hid_to_id.getText().toString()
							.equals(SaasBaseData.id[j])) {
						toPortIndext = j;
						break;
					}
				}
				if (carrier[i].equals(hid_carrier_id.getText().toString())
						&& routeName[i]
								.equals(CourseChinaName.courseChinaName[toPortIndext])) {
					temp[i] = startPortId[i];
				}
			}
			// Unlike the first case, this list is not passed through removeDuplicate.
			List<String> fromIndex = SaasUtil.getFromPortIndex(temp);
			fromid = new String[fromIndex.size()];
			from_3_code = new String[fromIndex.size()];
			fromChinaName = new String[fromIndex.size()];
			fromEngName = new String[fromIndex.size()];
			for (int i = 0; i < fromIndex.size(); i++) {
				fromid[i] = SaasUtil.getFromPortId(fromIndex.get(i));
				from_3_code[i] = SaasUtil.getPortThreeCode(fromIndex.get(i));
				fromEngName[i] = SaasUtil.getPortEngName(fromIndex.get(i));
				fromChinaName[i] = SaasUtil
						.getPortChinaName(fromIndex.get(i));
			}
		} else if (!BLANK.equals(hid_to_id.getText().toString()) || !BLANK.equals(hid_carrier_id.getText().toString())) {
			String[] temp = new String[startPortId.length];
			for (int i = 0; i < startPortId.length; i++) {
				// One chosen: the carrier test runs when a carrier is set, and the destination
				// test only when the carrier is empty.
				if (!BLANK.equals(hid_carrier_id.getText().toString())) {
					if (carrier[i].equals(hid_carrier_id.getText().toString())) {
						temp[i] = startPortId[i];
					}
				} else if (!BLANK.equals(hid_to_id.getText().toString())) {
					int toPortIndext = 0;
					for (int j = 0; j < SaasBaseData.id.length; j++) {
						if (hid_to_id.getText().toString().equals(SaasBaseData.id[j])) {
							toPortIndext = j;
							break;
						}
					}
					if (routeName[i].equals(CourseChinaName.courseChinaName[toPortIndext])) {
						temp[i] = startPortId[i];
					}
				}
			}

			List<String> fromIndex = SaasUtil.getFromPortIndex(temp);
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
	// 获取船公司
	private void getCarrier() {
		// Mirrors getFromPort, with start port and destination as the filters. With neither
		// chosen, every carrier in the rule rows is listed. With both, a row is kept when its
		// startPortId equals the start id and its routeName matches the destination's
		// courseChinaName entry. With one, the row must match that one. Every case passes its
		// array to getCarrierIndex without removeDuplicate.
		if (BLANK.equals(hid_from_id.getText().toString()) && BLANK.equals(hid_to_id.getText().toString())) {
			List<String> carrierIndex = SaasUtil.getCarrierIndex(carrier);
			carrierid = new String[carrierIndex.size()];
			carrierChinaName = new String[carrierIndex.size()];
			carrierEngName = new String[carrierIndex.size()];
			for (int i = 0; i < carrierIndex.size(); i++) {
				carrierid[i] = SaasUtil.getCarrierId(carrierIndex.get(i));
				carrierEngName[i] = SaasUtil.getCarrierEngShort(carrierIndex.get(i));
				carrierChinaName[i] = SaasUtil.getCarrierChinaShort(carrierIndex.get(i));
			}
		} else if (!BLANK.equals(hid_from_id.getText().toString()) && !BLANK.equals(hid_to_id.getText().toString())) {
			String[] temp = new String[carrier.length];
			int toPortIndext = 0;
			for (int i = 0; i < carrier.length; i++) {
				for (int j = 0; j < SaasBaseData.id.length; j++) {
					if (hid_to_id.getText().toString().equals(SaasBaseData.id[j])) {
						toPortIndext = j;
						break;
					}
				}
				if (startPortId[i].equals(hid_from_id.getText().toString())
						&& routeName[i].equals(CourseChinaName.courseChinaName[toPortIndext])) {
					temp[i] = carrier[i];
				}
			}
			List<String> carrierIndex = SaasUtil.getCarrierIndex(temp);
			carrierid = new String[carrierIndex.size()];
			carrierChinaName = new String[carrierIndex.size()];
			carrierEngName = new String[carrierIndex.size()];
			for (int i = 0; i < carrierIndex.size(); i++) {
				carrierid[i] = SaasUtil.getCarrierId(carrierIndex.get(i));
				carrierEngName[i] = SaasUtil.getCarrierEngShort(carrierIndex.get(i));
				carrierChinaName[i] = SaasUtil.getCarrierChinaShort(carrierIndex.get(i));
			}
		} else if (!BLANK.equals(hid_from_id.getText().toString()) || !BLANK.equals(hid_to_id.getText().toString())) {
			String[] temp = new String[carrier.length];
			for (int i = 0; i < carrier.length; i++) {
				// The start port is tested first; the destination is tested only when no start
				// port is chosen.
				if (!BLANK.equals(hid_from_id.getText().toString())) {
					if (startPortId[i].equals(hid_from_id.getText().toString())) {
						temp[i] = carrier[i];
					}
				} else if (!BLANK.equals(hid_to_id.getText().toString())) {
					int toPortIndext = 0;
					for (int j = 0; j < SaasBaseData.id.length; j++) {
						if (hid_to_id.getText().toString().equals(SaasBaseData.id[j])) {
							toPortIndext = j;
							break;
						}
					}
					if (routeName[i].equals(CourseChinaName.courseChinaName[toPortIndext])) {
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
				carrierEngName[i] = SaasUtil.getCarrierEngShort(carrierIndex.get(i));
				carrierChinaName[i] = SaasUtil.getCarrierChinaShort(carrierIndex.get(i));
			}
		}
	}
	// 获取目的港
	private void getToPort() {
		// Destinations come from routeName. Rows are filtered by comparing the row's own
		// startPortId and carrier with the hidden ids, so no SaasBaseData index lookup is needed
		// here.
		if (BLANK.equals(hid_from_id.getText().toString()) && BLANK.equals(hid_carrier_id.getText().toString())) {
			List<String> toIndex = SaasUtil.getToPortIndex(routeName);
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
		} else if (!BLANK.equals(hid_from_id.getText().toString())
			&& !BLANK.equals(hid_carrier_id.getText().toString())) {
			String[] temp = new String[routeName.length];
			for (int i = 0; i < routeName.length; i++) {
				if (startPortId[i].equals(hid_from_id.getText().toString())
						&& carrier[i].equals(hid_carrier_id.getText().toString())) {
					temp[i] = routeName[i];
				}
			}
			List<String> toIndex = SaasUtil.getToPortIndex(temp);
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
		} else if (!BLANK.equals(hid_from_id.getText().toString()) || !BLANK.equals(hid_carrier_id.getText().toString())) {
			String[] temp = new String[routeName.length];
			for (int i = 0; i < routeName.length; i++) {
				// The start port wins when it is set; the carrier is tested only otherwise.
				if (!BLANK.equals(hid_from_id.getText().toString())) {
					if (startPortId[i].equals(hid_from_id.getText().toString())) {
						temp[i] = routeName[i];
					}
				} else if (!BLANK.equals(hid_carrier_id.getText().toString())) {
					if (carrier[i].equals(hid_carrier_id.getText().toString())) {
						temp[i] = routeName[i];
					}
				}
			}
			List<String> toIndex = SaasUtil.getToPortIndex(temp);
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
	// 编辑时根据传入的运价信息设置画面值
	@SuppressWarnings("unchecked")
	private void setViewValue(Intent intent) {
		// Prefills every field from intent extras in edit mode; the four locked pickers receive
		// display names only.
		fromPortView.setText(intent.getStringExtra("f").toString());
		toPortView.setText(intent.getStringExtra("t"));
		carrierView.setText(intent.getStringExtra("c"));
		boxView.setText(intent.getStringExtra("b"));
		p20Edit.setText(intent.getStringExtra("m1"));
		p40Edit.setText(intent.getStringExtra("m2"));
		p40HqEdit.setText(intent.getStringExtra("m3"));
		p45Edit.setText(intent.getStringExtra("m4"));
		voyageEdit.setText(intent.getStringExtra("v"));
		transPortView.setText(intent.getStringExtra("tp"));
		scheduleView.setText(intent.getStringExtra("s"));
		effectiveDateFromView.setText(intent.getStringExtra("df"));
		effectiveDateToView.setText(intent.getStringExtra("dt"));
        //更新为多级运价start
        dj = (ArrayList) intent.getParcelableArrayListExtra("dj");
        if(dj != null){
             for(int i = 0; i < dj.size(); i++){
                   if(i==0){
                        // The views are looked up again by id rather than through the level
                        // fields; they are the same views initView bound.
                        LinearLayout l1 = (LinearLayout)findViewById(R.id.level1_pf);
                       l1.setVisibility(View.VISIBLE);
                       TextView tv1 = (TextView)findViewById(R.id.level1_text_pf);
                       tv1.setText(SaasUtil.nullToStr(dj.get(i).get("dn")));
                        EditText e1 = (EditText)findViewById(R.id.level1_20_text_pf);
                       e1.setText(SaasUtil.nullToStr(dj.get(i).get("m1")));
                        EditText e2 = (EditText)findViewById(R.id.level1_40_text_pf);
                       e2.setText(SaasUtil.nullToStr(dj.get(i).get("m2")));
                        EditText e3 = (EditText)findViewById(R.id.level1_40HQ_text_pf);
                       e3.setText(SaasUtil.nullToStr(dj.get(i).get("m3")));
                        EditText e4 = (EditText)findViewById(R.id.level1_45_text_pf);
                       e4.setText(SaasUtil.nullToStr(dj.get(i).get("m4")));


                   } else if(i==1){
                       LinearLayout l2 = (LinearLayout)findViewById(R.id.level2_pf);
                       l2.setVisibility(View.VISIBLE);
                       TextView tv2 = (TextView)findViewById(R.id.level2_text_pf);
                       tv2.setText(SaasUtil.nullToStr(dj.get(i).get("dn")));
                       EditText e5 = (EditText)findViewById(R.id.level2_20_text_pf);
                       e5.setText(SaasUtil.nullToStr(dj.get(i).get("m1")));
                       EditText e6 = (EditText)findViewById(R.id.level2_40_text_pf);
                       e6.setText(SaasUtil.nullToStr(dj.get(i).get("m2")));
                       EditText e7 = (EditText)findViewById(R.id.level2_40HQ_text_pf);
                       e7.setText(SaasUtil.nullToStr(dj.get(i).get("m3")));
                       EditText e8 = (EditText)findViewById(R.id.level2_45_text_pf);
                       e8.setText(SaasUtil.nullToStr(dj.get(i).get("m4")));

                   }else if(i==2){
                       LinearLayout l3 = (LinearLayout)findViewById(R.id.level3_pf);
                       l3.setVisibility(View.VISIBLE);
                       TextView tv3 = (TextView)findViewById(R.id.level3_text_pf);
                       tv3.setText(SaasUtil.nullToStr(dj.get(i).get("dn")));
                       EditText e9 = (EditText)findViewById(R.id.level3_20_text_pf);
                       e9.setText(SaasUtil.nullToStr(dj.get(i).get("m1")));
                       EditText e10 = (EditText)findViewById(R.id.level3_40_text_pf);
                       e10.setText(SaasUtil.nullToStr(dj.get(i).get("m2")));
                       EditText e11 = (EditText)findViewById(R.id.level3_40HQ_text_pf);
                       e11.setText(SaasUtil.nullToStr(dj.get(i).get("m3")));
                       EditText e12 = (EditText)findViewById(R.id.level3_45_text_pf);
                       e12.setText(SaasUtil.nullToStr(dj.get(i).get("m4")));

                   }else if(i ==3){
                       LinearLayout l4 = (LinearLayout)findViewById(R.id.level4_pf);
                       l4.setVisibility(View.VISIBLE);
                       TextView tv4 = (TextView)findViewById(R.id.level4_text_pf);
                       tv4.setText(SaasUtil.nullToStr(dj.get(i).get("dn")));
                       EditText e13 = (EditText)findViewById(R.id.level4_20_text_pf);
                       e13.setText(SaasUtil.nullToStr(dj.get(i).get("m1")));
                       EditText e14 = (EditText)findViewById(R.id.level4_40_text_pf);
                       e14.setText(SaasUtil.nullToStr(dj.get(i).get("m2")));
                       EditText e15 = (EditText)findViewById(R.id.level4_40HQ_text_pf);
                       e15.setText(SaasUtil.nullToStr(dj.get(i).get("m3")));
                       EditText e16 = (EditText)findViewById(R.id.level4_45_text_pf);
                       e16.setText(SaasUtil.nullToStr(dj.get(i).get("m4")));
                   }else if(i == 4){
                       LinearLayout l5 = (LinearLayout)findViewById(R.id.level5_pf);
                       l5.setVisibility(View.VISIBLE);
                       TextView tv5 = (TextView)findViewById(R.id.level5_text_pf);
                       tv5.setText(SaasUtil.nullToStr(dj.get(i).get("dn")));
                       EditText e17 = (EditText)findViewById(R.id.level5_20_text_pf);
                       e17.setText(SaasUtil.nullToStr(dj.get(i).get("m1")));
                       EditText e18 = (EditText)findViewById(R.id.level5_40_text_pf);
                       e18.setText(SaasUtil.nullToStr(dj.get(i).get("m2")));
                       EditText e19 = (EditText)findViewById(R.id.level5_40HQ_text_pf);
                       e19.setText(SaasUtil.nullToStr(dj.get(i).get("m3")));
                       EditText e20 = (EditText)findViewById(R.id.level5_45_text_pf);
                       e20.setText(SaasUtil.nullToStr(dj.get(i).get("m4")));
                   } else if(i == 5){
                       LinearLayout l6 = (LinearLayout)findViewById(R.id.level6_pf);
                       l6.setVisibility(View.VISIBLE);
                       TextView tv6 = (TextView)findViewById(R.id.level6_text_pf);
                       tv6.setText(SaasUtil.nullToStr(dj.get(i).get("dn")));
                       EditText e21 = (EditText)findViewById(R.id.level6_20_text_pf);
                       e21.setText(SaasUtil.nullToStr(dj.get(i).get("m1")));
                       EditText e22 = (EditText)findViewById(R.id.level6_40_text_pf);
                       e22.setText(SaasUtil.nullToStr(dj.get(i).get("m2")));
                       EditText e23 = (EditText)findViewById(R.id.level6_40HQ_text_pf);
                       e23.setText(SaasUtil.nullToStr(dj.get(i).get("m3")));
                       EditText e24 = (EditText)findViewById(R.id.level6_45_text_pf);
                       e24.setText(SaasUtil.nullToStr(dj.get(i).get("m4")));
                   }
             }
        }
        //更新为多级运价end
	}
	// 获取画面输入的运价信息
	private TariffsPublishParameter getEditeValue() {
	    //多级运价start
        dj=new ArrayList<Map<String, Object>>();
        //多级运价end

		params.setUi(myApp.getUi());
		// params is reused between submits, so the id is set on every call; otherwise a previous
		// value could carry over. Publish mode sends the empty id.
		if (!"".equals(SaasUtil.nullToStr(intent.getStringExtra("id")))) {
			params.setId(intent.getStringExtra("id"));
		} else {
			params.setId(BLANK);
		}
		// The ids come from the hidden fields and the names are not sent; the transit port
		// likewise uses hid_trans_id.
		params.setF(hid_from_id.getText().toString());
		params.setDf(effectiveDateFromView.getText().toString());
		params.setDt(effectiveDateToView.getText().toString());
		params.setT(hid_to_id.getText().toString());
		params.setC(hid_carrier_id.getText().toString());
		params.setB(hid_box_id.getText().toString());
		params.setM1(p20Edit.getText().toString());
		params.setM2(p40Edit.getText().toString());
		params.setM3(p40HqEdit.getText().toString());
		params.setM4(p45Edit.getText().toString());
		params.setV(voyageEdit.getText().toString());
		params.setTp(hid_trans_id.getText().toString());
		params.setS(scheduleView.getText().toString());

		// Edit mode fills dj from the named levels. Publish mode sends the fresh empty list
		// created above, so levels from an earlier call never reach params.
		if(!"".equals(SaasUtil.nullToStr(intent.getStringExtra("id")))){
		    getLevelPrice();
		    params.setDj(dj);
        }else{
            params.setDj(dj);
        }
		return params;
	}
	//多级运价
	private void getLevelPrice() {
	    // A level with a non-empty name is sent under keys dn and pr1 to pr4. A level with an
	    // empty name is hidden, which also drops it from the snapshot onSuccessAgain builds later.
	    // For example, names on levels 1 and 3 only give two entries and hide level 2.
	    if(!"".equals(level1_dn.getText().toString())){
	           Map<String,Object> item1 = new HashMap<String,Object>();
	           item1.put("dn",level1_dn.getText().toString());
                item1.put("pr1",level1_pr1.getText().toString());
                item1.put("pr2",level1_pr2.getText().toString());
                item1.put("pr3",level1_pr3.getText().toString());
                item1.put("pr4",level1_pr4.getText().toString());
                dj.add(item1);
	    } else{
		    level1_pf.setVisibility(View.GONE);
		}
		if(!"".equals(level2_dn.getText().toString())){
            Map<String,Object> item2 = new HashMap<String,Object>();
            item2.put("dn",level2_dn.getText().toString());
            item2.put("pr1",level2_pr1.getText().toString());
            item2.put("pr2",level2_pr2.getText().toString());
            item2.put("pr3",level2_pr3.getText().toString());
            item2.put("pr4",level2_pr4.getText().toString());
            dj.add(item2);
	    } else{
		   level2_pf.setVisibility(View.GONE);
		}
		if(!"".equals(level3_dn.getText().toString())){
		    Map<String,Object> item3 = new HashMap<String,Object>();
            item3.put("dn",level3_dn.getText().toString());
            item3.put("pr1",level3_pr1.getText().toString());
            item3.put("pr2",level3_pr2.getText().toString());
            item3.put("pr3",level3_pr3.getText().toString());
            item3.put("pr4",level3_pr4.getText().toString());
            dj.add(item3);
	    } else{
		   level3_pf.setVisibility(View.GONE);
		}
		if(!"".equals(level4_dn.getText().toString())){
		    Map<String,Object> item4 = new HashMap<String,Object>();
            item4.put("dn",level4_dn.getText().toString());
            item4.put("pr1",level4_pr1.getText().toString());
            item4.put("pr2",level4_pr2.getText().toString());
            item4.put("pr3",level4_pr3.getText().toString());
            item4.put("pr4",level4_pr4.getText().toString());
            dj.add(item4);
	    } else{
		   level4_pf.setVisibility(View.GONE);
		}
		if(!"".equals(level5_dn.getText().toString())){
		    Map<String,Object> item5 = new HashMap<String,Object>();
            item5.put("dn",level5_dn.getText().toString());
            item5.put("pr1",level5_pr1.getText().toString());
            item5.put("pr2",level5_pr2.getText().toString());
            item5.put("pr3",level5_pr3.getText().toString());
            item5.put("pr4",level5_pr4.getText().toString());
            dj.add(item5);
	    } else{
		    level5_pf.setVisibility(View.GONE);
		}
		if(!"".equals(level6_dn.getText().toString())){
            Map<String,Object> item6 = new HashMap<String,Object>();
            item6.put("dn",level6_dn.getText().toString());
            item6.put("pr1",level6_pr1.getText().toString());
            item6.put("pr2",level6_pr2.getText().toString());
            item6.put("pr3",level6_pr3.getText().toString());
            item6.put("pr4",level6_pr4.getText().toString());
            dj.add(item6);
        } else{
            level6_pf.setVisibility(View.GONE);
        }
     }
	// 验证各项必须变量
	private boolean checkData() {
        // Returns on the first failing rule and shows one warning. Publish mode first requires the
        // four picker names. Then, in either mode, the voyage, schedule and both dates must be
        // non-empty, at least one of the four prices must be present, the voyage must be a
        // positive integer, and the start date must not come after the end date.
        boolean flag = true;
		if ("".equals(SaasUtil.nullToStr(intent.getStringExtra("id")))) {
			if ("".equals(fromPortView.getText().toString())) {
				AlertErrorMessage.showWarningMessage(this, R.string.warning_dialog_fromPort);
				return false;
			}
			if ("".equals(toPortView.getText().toString())) {
				AlertErrorMessage.showWarningMessage(this, R.string.warning_dialog_toPort);
				return false;
			}
			if ("".equals(carrierView.getText().toString())) {
				AlertErrorMessage.showWarningMessage(this, R.string.warning_dialog_carrier);
				return false;
			}
			if ("".equals(boxView.getText().toString())) {
				AlertErrorMessage.showWarningMessage(this, R.string.warning_dialog_box);
				return false;
			}
		}
		// The else-if chain reports only the first problem: an empty voyage and an empty schedule
		// together give only the voyage warning.
		if ("".equals(voyageEdit.getText().toString())) {
			AlertErrorMessage.showWarningMessage(this, R.string.warning_dialog_voyage);
			flag = false;
		} else if ("".equals(scheduleView.getText().toString())) {
			AlertErrorMessage.showWarningMessage(this,R.string.warning_dialog_expected);
			flag = false;
		} else if ("".equals(effectiveDateFromView.getText().toString())) {
			AlertErrorMessage.showWarningMessage(this, R.string.warning_dialog_dateFrom);
			flag = false;
		} else if ("".equals(effectiveDateToView.getText().toString())) {
			AlertErrorMessage.showWarningMessage(this, R.string.warning_dialog_dateTo);
			flag = false;
		} else if ("".equals(p20Edit.getText().toString())
				&& "".equals(p40Edit.getText().toString())
				&& "".equals(p40HqEdit.getText().toString())
				&& "".equals(p45Edit.getText().toString())) {
			AlertErrorMessage.showWarningMessage(this, R.string.warning_dialog_tariffs);
			flag = false;
		} else if (Integer.valueOf(voyageEdit.getText().toString()) <= 0) {
			AlertErrorMessage.showWarningMessage(this, R.string.warning_dialog_hangcheng);
			flag = false;
		} else {
			// The same effective-date views, looked up again by id; a positive compareDate result
			// rejects the pair.
			String dateFrom = SaasUtil.nullToStr(((TextView) findViewById(R.id.EffectiveDateF_pf)).getText());
			String dateTo = SaasUtil.nullToStr(((TextView) findViewById(R.id.EffectiveDateT_pf)).getText());
			if (SaasUtil.compareDate(dateFrom, dateTo) > 0) {
				AlertErrorMessage.showWarningMessage(this, R.string.warning_dialog_date);
				return false;
			}
		}
		return flag;
	}
	// 清除所有填写数据
	private void clearData() {
		// Empties the form after a publish: the MyApplication start, destination and carrier
		// values, all hidden ids and every visible field. The weekday flags and selectedBoxIndex
		// are kept, so those dialogs reopen with the last choices.
		myApp.setFromChinaName("");
		myApp.setFromId("");
		myApp.setToChinaName("");
		myApp.setToId("");
		myApp.setCarrierChinaName("");
		myApp.setCarrierId("");
		hid_from_id.setText("");
		hid_to_id.setText("");
		hid_carrier_id.setText("");
		hid_trans_id.setText("");
		hid_box_id.setText("");

		fromPortView.setText("");
		toPortView.setText("");
		carrierView.setText("");
		boxView.setText("");
		p20Edit.setText("");
		p40Edit.setText("");
		p40HqEdit.setText("");
		p45Edit.setText("");
		voyageEdit.setText("");
		transPortView.setText("");
		scheduleView.setText("");
		effectiveDateFromView.setText("");
		effectiveDateToView.setText("");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back unregisters first; super then handles the key as usual, which closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			removeOwnActivity();
		}
		return super.onKeyDown(keyCode, event);
	}
    /**
        * 删除activity
    */
	private void removeOwnActivity() {
		// Walks runClass from the end, removes the last TariffsPublishFclActivity found and stops.
		// For example, [A, Fcl1, B, Fcl2] loses only Fcl2; an empty list removes nothing.
		ArrayList<Activity> runClass = myApp.getRunClass();
		for(int i = runClass.size();i>0;){
			if(runClass.get(i-1) instanceof TariffsPublishFclActivity){
				runClass.remove(i-1);
				break;
			}
			--i;
		}
	}
	 //更新为多级运价start
	private TextView level1_dn ;
	/**
	 * Level fields bound in initView: each dn view supplies the text sent under "dn", and pr1 to
	 * pr4 are that level's four price fields.
	 */
	private TextView level2_dn ;
	private TextView level3_dn ;
	private TextView level4_dn ;
	private TextView level5_dn ;
	private TextView level6_dn ;

	private EditText level1_pr1 ;
	private EditText level1_pr2 ;
	private EditText level1_pr3 ;
	private EditText level1_pr4 ;

	private EditText level2_pr1 ;
	private EditText level2_pr2 ;
	private EditText level2_pr3 ;
	private EditText level2_pr4 ;

	private EditText level3_pr1 ;
	private EditText level3_pr2 ;
	private EditText level3_pr3 ;
	private EditText level3_pr4 ;

	private EditText level4_pr1 ;
	private EditText level4_pr2 ;
	private EditText level4_pr3 ;
	private EditText level4_pr4 ;

	private EditText level5_pr1 ;
	private EditText level5_pr2 ;
	private EditText level5_pr3 ;
	private EditText level5_pr4 ;

	private EditText level6_pr1 ;
	private EditText level6_pr2 ;
	private EditText level6_pr3 ;
	private EditText level6_pr4 ;
   //更新为多级运价end
}
