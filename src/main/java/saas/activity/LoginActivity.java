/*
 * Shows a login form and, once both fields are filled, runs a LoginTask in the background with
 * this activity as its delegate. willStart opens a blocking spinner, and onSuccess or onFailed
 * later close it, so both callbacks expect willStart to have run first. On success, the
 * comma-separated result supplies the ui and ut values, which are stored on the application
 * object. The credentials are then written to a file, MessageService is started, the footer menu
 * flag is set to 2, and control moves to TariffsActivity. On creation the activity also cancels
 * notification 0, starts MessageService and deletes any leftover saas.apk.
 */
package saas.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import saas.model.UtilResult;
import saas.service.FileService;
import saas.task.AsyncTaskDelegate;
import saas.task.LoginTask;
import saas.util.AlertErrorMessage;
import saas.util.SaasCommon;

/**
 * LoginTask calls back willStart, onSuccess and onFailed on this instance, typed with UtilResult
 * as the result.
 */
public class LoginActivity extends Activity implements AsyncTaskDelegate<UtilResult> {
	
    EditText name= null,pass= null;
    CheckBox checkBox= null;
    TextView mTextView= null;
    WebView mWebView= null;
    
    private ProgressDialog progressDialog;
	/**
	 * nameText and passText are refilled by isNameOrPasswordEmpty on every button press, then
	 * passed to LoginTask and later written by saveUserInfo.
	 */
	private String nameText;
	private String passText;
	private MyApplication myApp;
	
	/**
	 * Built as a field initializer bound to this activity; it handles both the apk cleanup and the
	 * user-info file.
	 */
	private final FileService fileService = new FileService(this);
	
	/**
	 * Set in onSuccess before saveUserInfo runs, because that method writes this value to the
	 * file.
	 */
	private String returnUi;
	Resources resources;
	
	public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
        getIntent();
        NotificationManager nm = (NotificationManager)  getSystemService(NOTIFICATION_SERVICE);  
        // Clears the notification with id 0 whenever the login screen is created.
        nm.cancel(0);  
		
		name = (EditText) findViewById(R.id.user_name_edit);
		pass = (EditText) findViewById(R.id.password_edit);
		checkBox = (CheckBox)findViewById(R.id.checkBox);
		
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton rb,
					boolean ischeck) {
				checkBox.setChecked(ischeck);
			}
			
		});
		    
  
	    myApp = (MyApplication)getApplication(); // 获取应用程序存储信息对象实例
	    
	    Intent intent_service = new Intent();
		intent_service.setClass(LoginActivity.this, MessageService.class); 
		startService(intent_service);
		
		// The SD-card copy is deleted only while external storage is mounted.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			/* 删除安装包 */
			fileService.deleteSDFile("saas.apk");
		}
		
		// Any exception from deleteApk is printed and ignored, so onCreate still finishes.
		if (fileService.isExistsApkFile()) {
			try {
			fileService.deleteApk("saas.apk");
			} catch (Exception e) {
			e.printStackTrace();
			} 
		}
    }
	
	/**
     * 点击登录按钮，验证参数
     * @param view
     */
    public void pushLoginButton(View view){
		if(this.isNameOrPasswordEmpty()){
        	 new AlertDialog.Builder(this).setTitle("提示").setMessage("请输入用户名和密码")
    			.setPositiveButton("确定",new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int which) {}
    	         }).show();
       }else{
    	  // Each press builds a new task, since an AsyncTask instance can be executed only once.
    	  LoginTask task = new LoginTask(this, this);
	      // Arguments go in the order name, then password.
	      task.execute(nameText, passText);   
       }
	}
    
    /**
     * 弹出登录进度对话框
     */
    @Override
	public void willStart(AsyncTask<?, ?, ?> asyncTask) {
    	progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(this.getResources().getString(R.string.login_loading_message));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Not cancelable, so the user can't dismiss the spinner; only onSuccess or onFailed closes
		// it.
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

    /**
     * 后台请求成功后，加载数据和结果
     */
	@Override
	public void onSuccess(AsyncTask<?, ?, ?> asyncTask, UtilResult result) {
		Log.d("success", "登录成功");
		// The result must hold at least two comma-separated fields, for example "123,1" gives ui
		// "123" and ut "1".
		returnUi = result.getStrResult().split(",")[0];
		String returnUt = result.getStrResult().split(",")[1];
		myApp.setUi(returnUi);
		myApp.setUt(returnUt);
		
		Intent intent_activity = new Intent(); //跳转到TariffsActivity
		// Runs after returnUi is set so the file receives the new ui value.
		saveUserInfo(checkBox.isChecked());
		
		
		Intent intent_service = new Intent();
		intent_service.setClass(LoginActivity.this, MessageService.class); //启动服务
		startService(intent_service);
		
		     progressDialog.cancel(); //释放进度条Ui组件作用
			   // Value 2 matches case 2 in setFootMenuBackGroundPic, which highlights the yunjia
			   // entry.
			   SaasCommon.footMenuFlg = 2; //设定菜单选中标志位
		   intent_activity.setClass(LoginActivity.this, TariffsActivity.class);
		   startActivity(intent_activity);
		   // Finishing removes the login screen from the back stack, so Back won't return to it.
		   finish();
	}

	@Override
	public void onFailed(AsyncTask<?, ?, ?> asyncTask, Throwable t, Integer errorId) {
		progressDialog.cancel();
		// A null errorId falls back to message id 1.
		AlertErrorMessage.showErrorMessage(this, errorId == null ? 1 : errorId);
	}

    /**
     * 验证是否为空
     */
    private boolean isNameOrPasswordEmpty() {
		// Copies the current field text into the fields as a side effect, even when the method
		// then returns true.
		nameText = name.getText().toString();
		passText = pass.getText().toString();
		if("".equals(nameText)||"".equals(passText)||nameText==null||passText==null){
			return true;
		}
		return false;
	}
	
	/**
	 * 将用户信息保存到文件
	 * @param isEnaleSave
	 */
	private void saveUserInfo(boolean isEnaleSave) {
		try {
			// With no file yet, the last argument is "0"; otherwise the fifth "##"-separated field
			// of userinfofile.txt is carried over, so that setting survives a new login. Failures
			// are only logged, and login continues.
			if(!fileService.isExistsFile()){
				fileService.saveInfo(nameText, passText, returnUi, isEnaleSave,"0");
			}else {
				//查找“是否配置”
				String fileInfo = fileService.read("userinfofile.txt");
				fileService.saveInfo(nameText, passText, returnUi, isEnaleSave,fileInfo.split("##")[4]);
			}
		} catch (Exception e) {
			Log.d(fileService.TAG, "read file error?!");
		}
	}
	
	private void initTitleBar(int label) {
		setTitleBarLabel(label);
	}
    
    /**
     * 动态加载底部菜单栏
     */
    private void loadFootMenu(){
		LayoutInflater inflater3 = LayoutInflater.from(this);
		LinearLayout contain3 = (LinearLayout) findViewById(R.id.footLayout);
		// Inflates menu_foot without a parent, takes its menu_bottom child and appends it to
		// footLayout.
		RelativeLayout body3 = (RelativeLayout) (inflater3.inflate( R.layout.menu_foot, null)).findViewById(R.id.menu_bottom);
		contain3.addView(body3);
		//当ut为1时，加载装家按钮
		if("1".equals(myApp.getUt())){
			LinearLayout zhuangjia = (LinearLayout)findViewById(R.id.foot_xunpandan);
			zhuangjia.setVisibility(View.VISIBLE);
			TextView tx = (TextView)findViewById(R.id.menu_foot_zhuangjia);
			tx.setText(R.string.zhuangjia);
		}
		//加载底部菜单栏图片背景
		setFootMenuBackGroundPic();
	}
    
	/**
	 * 加载底部菜单图片背景
	 */
	private void setFootMenuBackGroundPic(){
		// Resets all five backgrounds first, then the switch sets the clicked image only for
		// footMenuFlg 1 to 5; any other value leaves no entry highlighted.
		ImageView  zhuang_tong = (ImageView) findViewById(R.id.zhuangjia_tonghang_pic);
		zhuang_tong.setBackgroundResource(R.drawable.zhuangjia_tonghang);
		ImageView  yunjia = (ImageView) findViewById(R.id.yunjia_pic);
		yunjia.setBackgroundResource(R.drawable.yunjia);
		ImageView  xunpandan = (ImageView) findViewById(R.id.xunpandan_pic);
		xunpandan.setBackgroundResource(R.drawable.xunpandan);
		ImageView  daili = (ImageView) findViewById(R.id.daili_pic);
		daili.setBackgroundResource(R.drawable.daili);
		ImageView  gongju = (ImageView) findViewById(R.id.gongju_pic);
		gongju.setBackgroundResource(R.drawable.gongju);
		switch (SaasCommon.footMenuFlg) {
		case 1:
			zhuang_tong.setImageDrawable(this.getResources().getDrawable(R.drawable.zhuangjia_tonghang_clicked));
			break;
		case 2:
			yunjia.setImageDrawable(this.getResources().getDrawable(R.drawable.yunjia_clicked));
			break;
		case 3:
			xunpandan.setImageDrawable(this.getResources().getDrawable(R.drawable.xunpandan_clicked));
			break;
		case 4:
			daili.setImageDrawable(this.getResources().getDrawable(R.drawable.daili_clicked));
			break;
		case 5:
			gongju.setImageDrawable(this.getResources().getDrawable(R.drawable.gongju_clicked));
			break;

		default:
			break;
		}
	}
	
	/**
	 * Set title bar label
	 */
	protected void setTitleBarLabel(int titleLabelResourceId) {
		TextView textView = (TextView) findViewById(R.id.title_bar_label);
		textView.setText(titleLabelResourceId);
	}
	
	/** ut为1时显示运价发布和运价管理 */
	private void windowLoad() {
		// 界面装配
		String ut = myApp.getUt();
		// When ut is "1" the four fare publishing and management views are shown; otherwise they
		// keep their layout visibility.
		if("1".equals(ut))
		{
			TextView yunjia_fabu = (TextView) findViewById(R.id.yunjia_fabu);
			LinearLayout fabu_LinearLayout = (LinearLayout) findViewById(R.id.fabu_LinearLayout);
			TextView tariffsmanagement_lable = (TextView) findViewById(R.id.tariffsmanagement_lable);
			LinearLayout tariffs_management = (LinearLayout) findViewById(R.id.tariffs_management);
			yunjia_fabu.setVisibility(View.VISIBLE);
			fabu_LinearLayout.setVisibility(View.VISIBLE);
			tariffsmanagement_lable.setVisibility(View.VISIBLE);
			tariffs_management.setVisibility(View.VISIBLE);
		}
		
	}
}
