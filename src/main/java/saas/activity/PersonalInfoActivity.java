/*
 * Shows the signed-in user's contact name and telephone number for editing, with an optional
 * password change. On creation the screen adds itself to the application's run list, sets the
 * upload button from the ut value and starts PersonalInfoTask; onSuccess fills the two fields from
 * the returned map. The Save title button checks input with itemCheck and starts
 * PersonalInfoAgainTask, whose success comes back through onSuccessAgain. The Cancel button, the
 * back key and the success dialog's OK button each take this instance out of the run list before
 * it closes.
 */
package saas.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.Map;

import saas.dto.PersonalInfoParameter;
import saas.menu.TitleBarAndOptionsMenuSupport;
import saas.model.UtilResult;
import saas.task.AsyncTaskDelegate;
import saas.task.AsyncTaskDelegateAgain;
import saas.task.PersonalInfoAgainTask;
import saas.task.PersonalInfoTask;
import saas.util.AlertErrorMessage;
import saas.util.SaasCommon;
import saas.util.SaasUtil;

/**
 * Implements both delegate interfaces so that the load task and the save task can report to
 * separate success callbacks, onSuccess and onSuccessAgain.
 */
public class PersonalInfoActivity extends TitleBarAndOptionsMenuSupport implements
		View.OnClickListener, AsyncTaskDelegate<UtilResult> ,AsyncTaskDelegateAgain<UtilResult>{

	/**
	 * Created fresh in willStart; the two success callbacks check it for null before cancelling
	 * it.
	 */
	private ProgressDialog progressDialog;

	private MyApplication myApp;
	/**
	 * Filled from the load result; only the keys "p" (contact name) and "t" (telephone) are read.
	 */
	Map<String, Object> personInfo;
	private EditText personName, telephonNum;
	private EditText passwordOld, passwordNew1, passwordNew2;
	private Button upLoad;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d("Baidu Mobstat", "PersonalInfoActivity.OnCreate()");
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		this.setContentView(R.layout.activity_personal_info);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_bar);
		// windowLoad must run before loadFootMenu, because it assigns myApp and loadFootMenu reads
		// myApp.getUt(); with the order swapped, myApp would still be null there.
		windowLoad();//页面显示信息加载
		initTitleBar();
		loadFootMenu();
	}
	@Override
	public void onResume(){
		Log.w("Baidu Mobstat", "PersonalInfoActivity.OnResume()");
		super.onResume();
		StatService.onResume(this);
	}
	
	@Override
    public void onPause(){
        Log.w("Baidu Mobstat", "PersonalInfoActivity.onPause()");
        super.onPause();
        StatService.onPause(this);
    }
	
	// 页面显示信息加载
	private void windowLoad() {

		myApp = (MyApplication) getApplication();
		// Registered in the shared run list; removeOwnActivity takes it out again when it closes.
		myApp.getRunClass().add(this);

		upLoad = (Button) findViewById(R.id.upload);
		// A ut of "1" hides the upload button and "2" shows it; any other value leaves the
		// visibility the layout gives it.
		if ("1".equals(myApp.getUt())) {
			upLoad.setVisibility(View.GONE);
		}
		if ("2".equals(myApp.getUt())) {
			upLoad.setVisibility(View.VISIBLE);
		}

		// The load request carries only the user id taken from the application; the returned map
		// reaches onSuccess.
		PersonalInfoParameter plPara = new PersonalInfoParameter();

		plPara.setUi(myApp.getUi());

		PersonalInfoTask task = new PersonalInfoTask(PersonalInfoActivity.this,
				PersonalInfoActivity.this);
		task.execute(plPara);
	}

	private void initTitleBar() {
		// as usual, set the title bar label
		setTitleBarLabel(R.string.user_info);

		Button leftButton = getButton(R.id.title_bar_left_button);
		leftButton.setText(R.string.cancle);
		leftButton.setTextColor(Color.WHITE);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setBackgroundResource(R.drawable.normal);
		leftButton.setOnClickListener(this);
		Button rightButton = getButton(R.id.title_bar_right_button);
		rightButton.setText(R.string.save);
		rightButton.setTextColor(Color.WHITE);
		rightButton.setBackgroundResource(R.drawable.normal);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(this);
	}
	
	/*
	 * 加载底部菜单栏
	 * */
	private void loadFootMenu(){
		LayoutInflater inflater = LayoutInflater.from(PersonalInfoActivity.this);
		LinearLayout ll = (LinearLayout)this.findViewById(R.id.footLayout);
		View view = inflater.inflate(R.layout.menu_foot, null);

		RelativeLayout rLayout = (RelativeLayout) view.findViewById(R.id.menu_bottom);
		// Only the menu_bottom view from the inflated footer is attached to footLayout; after this
		// its ids can be found through this activity's findViewById.
		ll.addView(rLayout);
		
		// For ut "1" the footer also shows the xunpandan item and relabels the zhuangjia item.
		if("1".equals(myApp.getUt())){
			((LinearLayout)findViewById(R.id.foot_xunpandan)).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.menu_foot_zhuangjia)).setText(R.string.zhuangjia);
		}
		// This must come after the footer is added, because it looks up the footer images through
		// findViewById.
		setFootMenuBackGroundPic();
	}
	/*
	 * 底部菜单栏点击事件
	 * */
	public void onClickFootMenu(View v){
    	// Each case stores its footer number (1 to 5) in the shared SaasCommon.footMenuFlg before
    	// starting the target screen, so the footer of the next screen highlights the matching
    	// icon. For example, foot_haiwai stores 4, which setFootMenuBackGroundPic maps to
    	// daili_clicked. This activity is not finished here and stays in the run list.
    	int id = v.getId();
    	Intent intent = null;
    	switch(id){
    		case R.id.foot_zhuangjia:
    			SaasCommon.footMenuFlg = 1;
    			intent = new Intent();
    			intent.setClass(PersonalInfoActivity.this, MainActivity.class);
    			startActivity(intent);      			
    			break;
    		case R.id.foot_yunjia:
    			SaasCommon.footMenuFlg = 2;
    			intent = new Intent();
    			intent.setClass(PersonalInfoActivity.this, TariffsActivity.class);
    			startActivity(intent); 
    			break; 
    		case R.id.foot_xunpandan:
    			SaasCommon.footMenuFlg = 3;
    			intent = new Intent();
    			intent.setClass(PersonalInfoActivity.this, PalletDistributionListActivity.class);
    			startActivity(intent); 
    			break;
    		case R.id.foot_haiwai:
    			SaasCommon.footMenuFlg = 4;
    			intent = new Intent();
    			intent.setClass(PersonalInfoActivity.this, AbroadTaxListActivity.class);
    			startActivity(intent);
    			break;    			
    		case R.id.foot_gongju:
    			SaasCommon.footMenuFlg = 5;
    			intent = new Intent();
    			intent.setClass(PersonalInfoActivity.this, ToolSearchActivity.class);
    			startActivity(intent);
    			break;
    		default:
    			break;	
    	}
    }
	/*
	 * 底部图片统一处理，按当前选中的底部菜单设置点击后的图片
	 */
	private void setFootMenuBackGroundPic() {
		// Every icon first gets its normal background. Then only the icon for the current
		// footMenuFlg gets its clicked drawable set as the image on top. A flag of 0, or any value
		// outside 1 to 5, leaves every icon unhighlighted.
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
	
	@Override
	public void willStart(AsyncTask<?, ?, ?> asyncTask) {
		// The spinner cannot be cancelled by the user, so the screen stays blocked until a
		// callback closes it.
		progressDialog = new ProgressDialog(PersonalInfoActivity.this);
		progressDialog.setMessage(getResources().getString(
				R.string.json_loading_message));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	@Override
	public void onSuccess(AsyncTask<?, ?, ?> asyncTask,
			UtilResult personInfoLoadResult) {
		// The fields are looked up here, not in windowLoad, so onClick looks them up again before
		// it reads them.
		personInfo = personInfoLoadResult.getMapResult();
		personName = (EditText) findViewById(R.id.contact_person_name_edit);
		telephonNum = (EditText) findViewById(R.id.telephon_num_edit);

		personName.setText(SaasUtil.getPrice(personInfo.get("p")));
		telephonNum.setText(SaasUtil.getPrice(personInfo.get("t")));

		// The dialog is closed only after both fields are filled.
		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}
	@Override
	public void onSuccessAgain(AsyncTask<?, ?, ?> asyncTask, UtilResult result) {
		// The OK button of the confirmation both removes this instance from the run list and
		// finishes the screen. The progress dialog is cancelled right after the confirmation is
		// shown.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				PersonalInfoActivity.this);
		builder.setMessage("修改成功");
		builder.setPositiveButton(R.string.OK,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						removeOwnActivity();
						finish();
					}
				});
		builder.show();

		if (progressDialog != null) {
			progressDialog.cancel();
		}

	}

	@Override
	public void onFailed(AsyncTask<?, ?, ?> asyncTask, Throwable t,
			Integer errorId) {
		// A null errorId falls back to error code 1 in AlertErrorMessage.
		progressDialog.cancel();
		AlertErrorMessage
				.showErrorMessage(
						PersonalInfoActivity.this,
						errorId == null ? 1
								: errorId.intValue());	
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.title_bar_left_button:
			removeOwnActivity();
			this.finish();
			break;
		case R.id.title_bar_right_button:
			// All five fields are looked up here because itemCheck reads every one of them, and
			// the password fields are assigned nowhere else.
			personName = (EditText) findViewById(R.id.contact_person_name_edit);
			telephonNum = (EditText) findViewById(R.id.telephon_num_edit);
			passwordOld = (EditText) findViewById(R.id.password_old_edit);
			passwordNew1 = (EditText) findViewById(R.id.password_new1_edit);
			passwordNew2 = (EditText) findViewById(R.id.password_new2_edit);

			// The request is built only when validation passes. All three password texts are sent
			// as they are, so they are empty strings when the user changes only the name or the
			// telephone.
			if (itemCheck()) {
				myApp = (MyApplication) getApplication();
				PersonalInfoParameter plPara = new PersonalInfoParameter();
				plPara.setUi(myApp.getUi());
				plPara.setP(personName.getText().toString());
				plPara.setT(telephonNum.getText().toString());
				plPara.setPw(passwordOld.getText().toString());
				plPara.setPn(passwordNew1.getText().toString());
				plPara.setPe(passwordNew2.getText().toString());
				PersonalInfoAgainTask task = new PersonalInfoAgainTask(PersonalInfoActivity.this,
						PersonalInfoActivity.this);
				task.execute(plPara);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Checks the fields in a fixed order: name, then telephone, then the password group. It stops
	 * at the first failure, shows one dialog whose button moves focus to the field at fault, and
	 * returns false. For example, a name of "A", a telephone of "1", an empty old password and a
	 * new password of "x" get past the first two checks and enter the password group, which then
	 * asks for the old password.
	 */
	private Boolean itemCheck() {
		boolean success = true;

		if (personName.length() == 0) {
			new AlertDialog.Builder(PersonalInfoActivity.this)
					.setMessage(R.string.contact_person_name_hint)
					.setPositiveButton(R.string.done,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									personName.requestFocus();
								}
							}).show();
			success = false;
		} else if (telephonNum.length() == 0) {
			new AlertDialog.Builder(PersonalInfoActivity.this)
					.setMessage(R.string.telephon_num_hint)
					.setPositiveButton(R.string.done,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									telephonNum.requestFocus();
								}
							}).show();
			success = false;
		} else if (passwordOld.length() != 0 || passwordNew1.length() != 0
				|| passwordNew2.length() != 0) {
			// This is reached only when at least one password field has text. All three are then
			// required, checked in the order old, new, repeat.
			if (passwordOld.length() == 0) {
				new AlertDialog.Builder(PersonalInfoActivity.this)
						.setMessage(R.string.password_old_hint)
						.setPositiveButton(R.string.done,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										passwordOld.requestFocus();
									}
								}).show();
				return false;
			}
			if (passwordNew1.length() == 0) {
				new AlertDialog.Builder(PersonalInfoActivity.this)
						.setMessage(R.string.password_new1_hint)
						.setPositiveButton(R.string.done,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										passwordNew1.requestFocus();
									}
								}).show();
				return false;
			}
			if (passwordNew2.length() == 0) {
				new AlertDialog.Builder(PersonalInfoActivity.this)
						.setMessage(R.string.password_new2_hint)
						.setPositiveButton(R.string.done,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										passwordNew2.requestFocus();
									}
								}).show();
				return false;
			}
			// The match is an exact, case-sensitive String.equals with no trimming. A new password
			// of "abc" with a repeat of "abd" shows promptInfoDif and moves focus to the first
			// new-password field.
			if (!passwordNew1.getText().toString()
					.equals(passwordNew2.getText().toString())) {
				new AlertDialog.Builder(PersonalInfoActivity.this)
						.setMessage(R.string.promptInfoDif)
						.setPositiveButton(R.string.done,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										passwordNew1.requestFocus();
									}
								}).show();
				return false;
			}
		}
		return success;
	}
	
	/**
	 * The certificate upload screen opens on top of this one, which is neither finished nor
	 * removed from the run list.
	 */
	public void onClickUpLoad(View v){
		Intent intent = new Intent();
		intent.setClass(PersonalInfoActivity.this, UploadCertificate.class);
		startActivity(intent);
	}

	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event){
		 // Back closes the screen, so it leaves the run list before the default handling.
		 if (keyCode == KeyEvent.KEYCODE_BACK)
			 removeOwnActivity();
		 return super.onKeyDown(keyCode, event);
	 }
	 
	 /**
	  * The match uses reference equality, so other PersonalInfoActivity instances in the list are
	  * kept, and the list is unchanged if this instance is absent. The method depends on myApp,
	  * which windowLoad assigns.
	  */
	 private void removeOwnActivity(){
		 ArrayList<Activity> runClass = myApp.getRunClass();
		 // Scans from the end and removes this instance only, at most one entry.
		 for(int index = runClass.size();index > 0;index--){
			 if(runClass.get(index - 1) == this){
				 runClass.remove(index - 1);
				 break;
			 }
		 }
	 }

}
