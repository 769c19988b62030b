/*
 * Shows a freight rate's company, ports, carrier and price, taken from the launching intent, and
 * lets the user edit a contact name and a message. The right title button sends both to the server
 * through LeaveMessageTask, with this activity as the task's AsyncTaskDelegate. willStart creates
 * the progress dialog that onSuccess and onFailed close. On success the message is also put at the
 * front of a local file as one "##"-separated record, and a dialog then lets the user close the
 * screen. windowLoad registers the screen in the application's running-activity list, and the
 * screen removes itself on back or cancel.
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
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import saas.dto.LeaveMessageParameter;
import saas.menu.TitleBarAndOptionsMenuSupport;
import saas.model.UtilResult;
import saas.service.FileService;
import saas.task.AsyncTaskDelegate;
import saas.task.LeaveMessageTask;
import saas.util.AlertErrorMessage;
import saas.util.SaasUtil;

/**
 * 对运价留言的编辑画面
 * 
 */
public class LeaveMessageActivity extends TitleBarAndOptionsMenuSupport implements
		android.view.View.OnClickListener, AsyncTaskDelegate<UtilResult> {

	/**
	 * 运价 Id
	 */
	private String id;

	/**
	 * 运价公司
	 */
	private String co;

	/**
	 * 出发港
	 */
	private String sp;

	/**
	 * 到达港
	 */
	private String ep;

	/**
	 * 承运人
	 */
	private String cyr;

	/**
	 * 运价
	 */
	private String yj;
	
	/**
	 * 联系人
	 */
	private String lxr;

	// common class
	private MyApplication myApp;

	// ProgressDialog
	private ProgressDialog progressDialog;
	
	/**
	 * Built with this activity as context when the instance is created; onSuccess uses it to read
	 * the user info file and to save the outgoing record.
	 */
	FileService fileService = new FileService(LeaveMessageActivity.this);
	
	/**
	 * Contact-name field, prefilled from "lxr". Its text goes into the local record, while the
	 * request reads the same view again by id.
	 */
	EditText detail_pi;
	
	/**
	 * Holds the earlier content of the send-message file, which is appended after the new record.
	 */
	private String peer_message;

	/**
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	public void onCreate(Bundle savedInstanceState) {
		Log.d("Baidu Mobstat", "LeaveMessageActivity.OnCreate()");
		super.onCreate(savedInstanceState);
		// The custom title feature must be requested before setContentView, or Android rejects the
		// request.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		
		// 表示画面
		setContentView(R.layout.leave_message);
		
		// 画面会社名称布局
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_bar);
		//获得父画面传递的参数
		Intent intent = this.getIntent();
		//定价ID
		id = intent.getStringExtra("id");
		//运价公司
		co = intent.getStringExtra("co");
		//出发港
		sp = intent.getStringExtra("sp");
		//到达港
		ep = intent.getStringExtra("ep");
		//承运人
		cyr = intent.getStringExtra("cyr");
		//运价
		yj = intent.getStringExtra("yj");
		//详细联系人信息
		lxr = intent.getStringExtra("lxr");
		
		// 会社名称栏（返回按钮&title）
		initTitleBar();
		
		// 画面初期化
		windowLoad();
	}	
	
	/**
	 * 会社名称栏 的初期化
	 */
	private void initTitleBar() {
		//页面title
		setTitleBarLabel(R.string.edit_message);
		// 左边的Button（取消Button）
		Button leftButton = getButton(R.id.title_bar_left_button);
		// The left button cancels and the right button sends; both dispatch through onClick by
		// view id.
		leftButton.setText(R.string.cancle);
		leftButton.setTextColor(Color.WHITE);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setBackgroundResource(R.drawable.normal);
		leftButton.setOnClickListener(this);
		
		// 右边按钮（发送Button）
		Button rightButton = getButton(R.id.title_bar_right_button);
		rightButton.setText(R.string.send_message);
		rightButton.setTextColor(Color.WHITE);// 字体颜色
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setBackgroundResource(R.drawable.normal);
		rightButton.setOnClickListener(this);
	}
	
	/**
	 * 画面初期化（AsyncTask类参数）
	 */
	private void windowLoad() {

		// myApp is first set here, and removeOwnActivity relies on it. windowLoad therefore has to
		// run in onCreate before any button or back key is handled.
		myApp = (MyApplication) getApplication();
		// 把自己添加到会社管理类
		myApp.getRunClass().add(this);
		
		//画面控件取得
		TextView touch_cm=(TextView)findViewById(R.id.company);
		TextView touch_f=(TextView)findViewById(R.id.se_port);
		TextView touch_c=(TextView)findViewById(R.id.message_carrier);
		TextView touch_yj=(TextView)findViewById(R.id.message_tariff);
		detail_pi=(EditText)findViewById(R.id.editName);
		
		//各控件的内容设定
		touch_cm.setText(SaasUtil.nullToStr(co));
		// Shown as "start-end", with each missing port turned into text by nullToStr.
		touch_f.setText(SaasUtil.nullToStr(sp)+"-"+SaasUtil.nullToStr(ep));
		touch_c.setText(SaasUtil.nullToStr(cyr));
		touch_yj.setText(SaasUtil.getPrice(yj));
		detail_pi.setText(SaasUtil.nullToStr(lxr));
		}

	/**
	 * before the task, show the progress dialog
	 */
	@Override
	public void willStart(AsyncTask<?, ?, ?> asyncTask) {
		// The dialog cannot be cancelled, so it stays up until onSuccess or onFailed closes it.
		this.progressDialog = new ProgressDialog(this);
		this.progressDialog.setMessage(getResources().getString(
				R.string.json_loading_leavemessage));
		this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		this.progressDialog.setCancelable(false);
		this.progressDialog.show();
	}

	/** 
	 * the result function 
	 */

	 public void onSuccess(AsyncTask<?, ?, ?> asyncTask, UtilResult result) {

		// 取消messageloading
		this.progressDialog.cancel();

		// 将发送的内容追加到本地的文件——发送messagelist中
		String userName = null;
		if (fileService.isExistsFile()) {
			try {
				// The user name is the first "##" field of the user info file. It stays null (an
				// empty field in the record) if the file is missing or the read fails.
				userName = fileService.read("userinfofile.txt").split("##")[0];
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The send time is formatted with dashes, which are replaced by slashes when the record is
		// built.
		Calendar sendtime_call = Calendar.getInstance();
		SimpleDateFormat ft2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String sendtime = ft2.format(sendtime_call.getTime());
		// Field order: user name, a literal "2", the message with CRLF replaced by "@@@@" so the
		// record stays on one line, time, contact, company, start port, end port, carrier, rate,
		// three single-space fields, then CRLF.
		StringBuffer temp = new StringBuffer();
		temp.append(SaasUtil.nullToStr(userName))
			.append("##")
			.append("2")
			.append("##")
			.append(((EditText)findViewById(R.id.editText1)).getText().toString().replaceAll("\r\n", "@@@@"))
			.append("##")
			.append(sendtime.replaceAll("-", "/"))
			.append("##")
			.append(detail_pi.getText().toString())
			.append("##")
			.append(co)
			.append("##")
			.append(sp)
			.append("##")
			.append(ep)
			.append("##")
			.append(cyr)
			.append("##")
			.append(yj)
			.append("##")
			.append(" ").append("##").append(" ").append("##").append(" ")
			.append("\r\n");
		// One try block covers both branches. A read or write failure is only printed, and the
		// success dialog is still shown.
		try {
			// 装家帐号
			if ("1".equals(myApp.getUt())) {
				// For user type "1", the old content is read and the file is deleted, then the new
				// record is written in front. A file holding records A and B ends up as new, A, B,
				// newest first.
				String makers_message = fileService.isExistsMsgFile() ? fileService.read("messagefile.txt") : "";
				deleteFile("messagefile.txt");
				fileService.saveMessage(temp.toString() + makers_message);
			} else {
				//代理是-》发送信息列表
				if(fileService.isExistSendMsgFile()){
					// If the send-message file does not exist, `peer_message` stays null and adds
					// nothing below.
					peer_message = fileService.read("sendmessagefile.txt");
					deleteFile("sendmessagefile.txt");
				}
				// Other user types get the same newest-first layout in the send-message file.
				fileService.saveSendMessage(temp.toString() + SaasUtil.nullToStr(peer_message));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		//提示发送成功并返回上级画面
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The screen is not closed until the user presses OK in this dialog.
		builder.setTitle(R.string.send_message_success);
		builder.setMessage(R.string.send_message_success);
		builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {						
				removeOwnActivity();
				LeaveMessageActivity.this.finish();
			}
		});
		
		builder.show();
	}
	
	/**
	 * 出错时处理
	 */
	public void onFailed(AsyncTask<?, ?, ?> asyncTask, Throwable t, Integer errorId) {
		
		// The screen stays open with its input kept, so the user can press send again. A null
		// error id falls back to 1.
		this.progressDialog.cancel();
		
		AlertErrorMessage.showErrorMessage(this, (errorId == null) ? 1 : errorId);
	}

	/**
	 * 设定Title的ButtonClick(String AsyncTask)
	 */
	public void onClick(View v) {

		switch (v.getId()) {

		// left button
		case R.id.title_bar_left_button:
			removeOwnActivity();
			finish();
			break;
			// right button
		case R.id.title_bar_right_button:
			
			myApp = (MyApplication) getApplication();
			
			// The request carries the user id, the rate id, and the raw field texts. CRLF is
			// replaced only in the local record, not here.
			LeaveMessageParameter plPara = new LeaveMessageParameter();
			plPara.setUi(myApp.getUi());
			plPara.setId(id);
			plPara.setUn(((EditText)findViewById(R.id.editName)).getText().toString());
			plPara.setNr(((EditText)findViewById(R.id.editText1)).getText().toString());
			
			// 向server发送留言请求（AsyncTask）
			LeaveMessageTask task = new LeaveMessageTask(this,LeaveMessageActivity.this);
			task.execute(plPara);
			
		}
	}

	

	/**
	 * 返回上级画面
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// backクリック時の処理
		if (keyCode == KeyEvent.KEYCODE_BACK)
			removeOwnActivity();

		// Back first drops this screen from the shared list, then default handling finishes it.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 移除自己的activity
	 */
	private void removeOwnActivity() {
		// activityを取得
		ArrayList<Activity> runClass = myApp.getRunClass();
		// 自分のactivityを削除
		for (int i = runClass.size(); i > 0; i--) {
			// 自分のactivity発見
			if (runClass.get(i - 1) == this) {
				// Removes only this instance of the screen from the shared list.
				runClass.remove(i - 1);

				// Stops at the first match found from the end, leaving any other entries
				// untouched.
				break;
			}
		}
	}

	
	/**
	 * app is on under resume status
	 */
	public void onResume() {
		Log.w("Baidu Mobstat", "LeaveMessageActivity.OnResume()");
		super.onResume();
		
		// Pairs with StatService.onPause so the Baidu statistics library can track time on this
		// screen.
		StatService.onResume(this);
	}

	/**
	 * App is on pause status
	 */
	public void onPause() {
		Log.w("Baidu Mobstat", "LeaveMessageActivity.onPause()");
		super.onPause();
		
		StatService.onPause(this);
	}
}
