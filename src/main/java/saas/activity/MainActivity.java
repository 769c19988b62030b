/*
 * Shows the logged-in user's message centre. A radio tab bar picks one of several local text
 * files, whose ##-separated records are parsed into MsgParameter items and shown in a ListView.
 * The user type from MyApplication decides which tabs exist, the title label and the foot menu
 * entries. Checking a tab runs onCheckedChanged, which calls showDetailMessage, which calls
 * readFile, and readFile picks its parsing rule from the checked radio button. Taps and long
 * presses map a list row back to its file line through adapterList, update or delete that line
 * through FileService, then reload.
 */
package saas.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.List;

import saas.adapter.MessageAdapter;
import saas.dto.MsgParameter;
import saas.menu.TitleBarAndOptionsMenuSupport;
import saas.service.FileService;
import saas.util.SaasCommon;

public class MainActivity extends TitleBarAndOptionsMenuSupport implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	/**
	 * User-type code compared with myApp.getUt(); any other value, PEER included, takes the peer
	 * layout and behaviour.
	 */
	private final String MAKERS = "1";
	private final String PEER = "2";
	/**
	 * Foot menu label used for every user type other than MAKERS.
	 */
	private final String TONG_HANG = "同行";// 用于显示同行与装家
	/**
	 * Status field value that marks a record as not yet viewed; the unread and pallets tabs list
	 * only records with this status.
	 */
	private final String UNREAD_MSG = "0";// 未看信息状态

	/**
	 * The rows currently shown, rebuilt by each readFile call; onItemClick and onItemLongClick
	 * index into it, so it must match the adapter on screen.
	 */
	private List<MsgParameter> adapterList;
	/**
	 * Built at field initialisation with this activity as its context.
	 */
	private final FileService fileService = new FileService(this);// 文件操作
	private MyApplication myApp;
	RadioGroup radioGroup = null;
	RadioButton unread = null;// 未读消息
	RadioButton leavemsg = null;// 留言消息
	RadioButton sendmsg = null;// 已发消息
	RadioButton palletsmsg = null;// 货盘消息
	RadioButton systemmsg = null;// 系统消息
	ListView list = null;
	/**
	 * Reused scratch field: readFile assigns a fresh MsgParameter to it for every record line.
	 */
	private MsgParameter parameter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d("Baidu Mobstat", "MainActivity.OnCreate()");
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_bar);
		myApp = (MyApplication) getApplication();
		// Registering in the shared run list lets closeAllActivity finish this screen and
		// removeOwnActivity find it again.
		myApp.getRunClass().add(this);
		radioGroup = (RadioGroup) findViewById(R.id.msg_tab);
		unread = (RadioButton) findViewById(R.id.unread);
		leavemsg = (RadioButton) findViewById(R.id.leave_msg);
		sendmsg = (RadioButton) findViewById(R.id.send_msg);
		palletsmsg = (RadioButton) findViewById(R.id.pallets_msg);
		systemmsg = (RadioButton) findViewById(R.id.system_msg);
		// The listener is attached before the role check below, so the setChecked calls there
		// already fire onCheckedChanged and load a tab.
		radioGroup.setOnCheckedChangeListener(this);
		list = (ListView) findViewById(R.id.messageList);
		list.setOnItemClickListener(this);
		list.setOnItemLongClickListener(this);
		
		try {
			// For MAKERS, checking unread triggers the listener, which loads the unread list; the
			// sent tab is hidden.
			if (MAKERS.equals(myApp.getUt())) {
				unread.setChecked(true);
				sendmsg.setVisibility(View.GONE);

			} else {
				// Peers keep only the sent and system tabs; the system tab gets its own background
				// drawable.
				unread.setVisibility(View.GONE);
				leavemsg.setVisibility(View.GONE);
				palletsmsg.setVisibility(View.GONE);
				systemmsg.setBackgroundResource(R.drawable.peer_system_radio);

				systemmsg.setChecked(true);

				// Loads the system list again after the listener has already handled the checked
				// change.
				showDetailMessage(PEER, R.id.system_msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		initTitleBar();
		loadFootMenu();
	}


	  @Override 
	  public void onPause() {
		  Log.w("Baidu Mobstat", "MainActivity.onPause()"); 
		  super.onPause();
		  StatService.onPause(this);
	  }
	
	/**
	 * Reloads whichever tab is checked so the list shows the files as they are after returning
	 * from a detail screen. MAKERS users reload unread, leave or pallets; other users reload sent.
	 * The system tab is then reloaded for either type.
	 */
	@Override
	protected void onResume() {
		Log.w("Baidu Mobstat", "MainActivity.OnResume()");
		super.onResume();
		StatService.onResume(this);
		try {
			if (MAKERS.equals(myApp.getUt())) {
				if (unread.isChecked()) {
					showDetailMessage(MAKERS, R.id.unread);
				} else if (leavemsg.isChecked()) {
					showDetailMessage(MAKERS, R.id.leave_msg);
				} else if (palletsmsg.isChecked()) {
					showDetailMessage(MAKERS, R.id.pallets_msg);
				}
			} else {
				if (sendmsg.isChecked()) {
					showDetailMessage(PEER, R.id.send_msg);
				}
			}
			if (systemmsg.isChecked()) {
				showDetailMessage(MAKERS, R.id.system_msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Title text depends on the user type. The left button offers switching user and the right
	 * button opens personal info; both route to onClick.
	 */
	private void initTitleBar() {
		if (MAKERS.equals(myApp.getUt())) {
			setTitleBarLabel(R.string.title_makers_main);
		} else {
			setTitleBarLabel(R.string.title_peer_main);
		}

		Button leftButton = getButton(R.id.title_bar_left_button);
		leftButton.setText(R.string.left_canceled);
		leftButton.setTextColor(Color.WHITE);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setBackgroundResource(R.drawable.normal);
		leftButton.setOnClickListener(this);

		Button rightButton = getButton(R.id.title_bar_right_button);
		rightButton.setText(R.string.user_info);
		rightButton.setTextColor(Color.WHITE);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setBackgroundResource(R.drawable.normal);
		rightButton.setOnClickListener(this);
	}
	/********** footMenu Operate *************/
	/** load footMenu **/
	private void loadFootMenu() {
		// The inflated foot menu's menu_bottom layout is added into footLayout. Only MAKERS users
		// see the foot_xunpandan entry, and other users get the TONG_HANG label in place of the
		// zhuangjia string.
		LayoutInflater inflater3 = LayoutInflater.from(MainActivity.this);
		LinearLayout contain3 = (LinearLayout) findViewById(R.id.footLayout);
		View footMenuView3 = inflater3.inflate(R.layout.menu_foot, null);
		RelativeLayout body3 = (RelativeLayout) footMenuView3
				.findViewById(R.id.menu_bottom);
		contain3.addView(body3);
		if (MAKERS.equals(myApp.getUt())) {
			((LinearLayout) findViewById(R.id.foot_xunpandan))
					.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.menu_foot_zhuangjia))
					.setText(R.string.zhuangjia);
		} else {
			((TextView) findViewById(R.id.menu_foot_zhuangjia)).setText(TONG_HANG);
		}
		// Must run after the foot menu has been added, since it looks up the menu's images by id.
		setFootMenuBackGroundPic();
	}

	/** onClick Operate **/
	public void onClickFootMenu(View view) {
		// Each entry stores its number in the static SaasCommon.footMenuFlg before starting the
		// target screen, so the next screen's setFootMenuBackGroundPic highlights it.
		// foot_zhuangjia opens a new MainActivity.
		int componentId = view.getId();
		switch (componentId) {
		case R.id.foot_zhuangjia:/* 装家 */
			SaasCommon.footMenuFlg = 1;
			Intent intentZj = new Intent();
			intentZj.setClass(MainActivity.this, MainActivity.class);
			startActivity(intentZj);

			break;
		case R.id.foot_yunjia:
			SaasCommon.footMenuFlg = 2;
			Intent intentYj = new Intent();
			intentYj.setClass(MainActivity.this, TariffsActivity.class);
			startActivity(intentYj);
			break;
		case R.id.foot_xunpandan:
			SaasCommon.footMenuFlg = 3;
			Intent intentXp = new Intent();
			intentXp.setClass(MainActivity.this,
					PalletDistributionListActivity.class);
			startActivity(intentXp);
			break;
		case R.id.foot_haiwai:
			SaasCommon.footMenuFlg = 4;
			Intent intentHw = new Intent();
			intentHw.setClass(MainActivity.this, AbroadTaxListActivity.class);
			startActivity(intentHw);
			break;

		case R.id.foot_gongju:
			SaasCommon.footMenuFlg = 5;
			Intent intentGj = new Intent();
			intentGj.setClass(MainActivity.this, ToolSearchActivity.class);
			startActivity(intentGj);
			break;
		default:
			break;
		}
	}

	/** registor onclick backGround pic **/
	private void setFootMenuBackGroundPic() {
		// Every entry first gets its normal background. Then SaasCommon.footMenuFlg picks the one
		// image drawn in its clicked state. For example, flag 4, which foot_haiwai sets,
		// highlights the daili image, and a flag outside 1 to 5 highlights nothing.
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
	/******************************************** End FootMenu Operate ============================================================**/
	// 头部按钮：左侧切换用户，右侧查看个人信息
	@Override
	public void onClick(View v) {
		int componentId = v.getId();
		// Declared final so the anonymous dialog listener can fill in and start the same Intent.
		final Intent intent = new Intent();
		switch (componentId) {
		case R.id.title_bar_left_button:
			new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage("是否切换用户？")
					.setPositiveButton(R.string.done,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialog, int which) {
									// The login screen is started with the extra "switch" set to
									// "switchUser". Every activity in the run list is then
									// finished, this one included, and finish() closes this screen
									// too.
									intent.putExtra("switch", "switchUser");
									intent.setClass(MainActivity.this, LoginActivity.class);
									startActivity(intent);
									closeAllActivity();
									finish();
								}
							})
					.setNegativeButton(R.string.cancle,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface paramDialogInterface,
										int paramInt) {
								}
							}).show();

			break;
		// Opens the personal info screen, then falls through to the empty default case.
		case R.id.title_bar_right_button:
			intent.setClass(this, PersonalInfoActivity.class);
			startActivity(intent);
		default:
			break;
		}
	}

	// 关闭所有Activity
	private void closeAllActivity() {
		// Finishes each activity in the application's run list in order; the list itself is not
		// emptied here.
		ArrayList<Activity> runClass = myApp.getRunClass();
		for (int i = 0; i < runClass.size(); i++) {
			Activity activity = runClass.get(i);
			activity.finish();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		try {
			// The list is made visible first because an earlier empty tab may have hidden it.
			list.setVisibility(View.VISIBLE);
			// Each tab checks that its file exists before loading, and otherwise hides the list
			// and shows a short "no messages" toast. The unread and leave tabs share
			// messagefile.txt.
			if (R.id.unread == checkedId) {
				unread.setChecked(true);
				// 判断是否存在消息文件

				if (fileService.isExistsMsgFile()) {
					showDetailMessage(MAKERS, checkedId);
				} else {
					list.setVisibility(View.GONE);
					Toast.makeText(this, "没有要查看的消息", Toast.LENGTH_SHORT)
							.show();
				}
			} else if (R.id.leave_msg == checkedId) {
				leavemsg.setChecked(true);
				// 判断是否存在消息文件
				if (fileService.isExistsMsgFile()) {
					showDetailMessage(MAKERS, checkedId);
				} else {
					list.setVisibility(View.GONE);
					Toast.makeText(this, "没有要查看的消息", Toast.LENGTH_SHORT)
							.show();
				}

			} else if (R.id.send_msg == checkedId) {
				sendmsg.setChecked(true);
				if (fileService.isExistSendMsgFile()) {
					showDetailMessage(PEER, checkedId);
				} else {
					list.setVisibility(View.GONE);
					Toast.makeText(this, "没有要查看的消息", Toast.LENGTH_SHORT)
							.show();
				}

			} else if (R.id.pallets_msg == checkedId) {
				palletsmsg.setChecked(true);
				if (fileService.isExistsPalletsFile()) {
					showDetailMessage(MAKERS, checkedId);
				} else {
					list.setVisibility(View.GONE);
					Toast.makeText(this, "没有要查看的消息", Toast.LENGTH_SHORT)
							.show();
				}

			}

			else if (R.id.system_msg == checkedId) {
				systemmsg.setChecked(true);
				// 判断是否存在消息文件
				if (fileService.isExistsSysMsgFile()) {
					showDetailMessage(MAKERS, checkedId);
				} else {
					list.setVisibility(View.GONE);
					Toast.makeText(this, "没有要查看的消息", Toast.LENGTH_SHORT)
							.show();
				}

			}
		} catch (Exception e) {
			list.setVisibility(View.GONE);
			Toast.makeText(this, "没有要查看的消息", Toast.LENGTH_SHORT).show();
		}
	}

	// 显示文件信息
	private void showDetailMessage(String ut, int checkedId) throws Exception {
		// A fresh adapter is built on every call. If the tab's file is missing, nothing is set and
		// the list keeps its previous adapter. Exceptions from readFile pass up to the caller's
		// catch.
		MessageAdapter adapter = new MessageAdapter(this);
		switch (checkedId) {
		case R.id.unread:
		case R.id.leave_msg:
			if (fileService.isExistsMsgFile()) {

				// 判断用户是否是已登录的用户
				adapter.setUnreadList(readFile("messagefile.txt"));
				if (checkedId == R.id.unread) {
					// Only the unread tab sets a tab name; leave messages read the same file with
					// no tab name.
					adapter.setTabName("unread");
				}
				// An empty filtered result hides the list and shows a long toast, so the old rows
				// do not remain visible.
				if (adapter.getUnreadList().size() > 0) {
					list.setAdapter(adapter);
				} else {
					list.setVisibility(View.GONE);
					Toast.makeText(this, "没有要查看的消息", Toast.LENGTH_LONG).show();
				}
			}
			break;

		case R.id.pallets_msg:
			if (fileService.isExistsPalletsFile()) {
				adapter.setUnreadList(readFile("palletsfile.txt"));
				if (checkedId == R.id.pallets_msg) {
					adapter.setTabName("pallets");
				}
				if (adapter.getUnreadList().size() > 0) {
					list.setAdapter(adapter);
				} else {
					list.setVisibility(View.GONE);
					Toast.makeText(this, "没有要查看的消息", Toast.LENGTH_LONG).show();
				}
			}
			break;

		case R.id.system_msg:
			if (fileService.isExistsSysMsgFile()) {
				adapter.setUnreadList(readFile("systemmsgfile.txt"));
				if (adapter.getUnreadList().size() > 0) {
					list.setAdapter(adapter);
				} else {
					list.setVisibility(View.GONE);
					Toast.makeText(this, "没有要查看的消息", Toast.LENGTH_LONG).show();
				}
			}
			break;

		case R.id.send_msg:
			if (fileService.isExistSendMsgFile()) {

				adapter.setUnreadList(readFile("sendmessagefile.txt"));
				if (adapter.getUnreadList().size() > 0) {
					list.setAdapter(adapter);
				} else {
					list.setVisibility(View.GONE);
					Toast.makeText(this, "没有要查看的消息", Toast.LENGTH_LONG).show();
				}

			}
			break;

		default:
			break;
		}

	}

	// 读取消息文件内容，将内容放到List中返回
	private List<MsgParameter> readFile(String filename) throws Exception {
		// The current user name is the first ## field of userinfofile.txt. Without that file
		// userName stays null.
		String userName = null;// 用户名
		if (fileService.isExistsFile()) {
			String userinfo = fileService.read("userinfofile.txt");
			String[] userinfos = userinfo.split("##");

			userName = userinfos[0];// 用户名
		}
		// The file is split into records on CRLF and each record into fields on "##". Field 0 is
		// the owner, 1 the status, 2 the content, 3 the time, and pallet records also use field 13
		// as the aid. An empty file gives an empty array, not one blank record.
		adapterList = new ArrayList<MsgParameter>();
		List<MsgParameter> readList = new ArrayList<MsgParameter>();
		String fileresult = fileService.read(filename);
		// 循环 将字符串进行分割之后在封装到VO中
		String[] fileresults = "".equals(fileresult) ? new String[0] : fileresult.split("\\r\n");
		for (int i = 0; i < fileresults.length; i++) {
			parameter = new MsgParameter();
			String[] result = fileresults[i].split("##");
			// The parsing rule depends on which radio button is checked, not on the filename
			// passed in, so the tab must be checked before reading. System records are kept for
			// every user and every status.
			if (systemmsg.isChecked()) {
				parameter.setPosition(i);
				parameter.setStatus(result[1]);
				// "@@@@" is replaced before "@@@" so four @ become CRLF. With "a@@@@b", this order
				// gives "a\r\nb", while the reverse order would give "a\r@b".
				parameter.setMsgContent(result[2].replaceAll(
						"@@@@", "\r\n").replaceAll("@@@", "\r"));
				parameter.setMsgTime(result[3]);
				readList.add(parameter);
			} else if (unread.isChecked()) {
				// The unread tab keeps only this user's records whose status is UNREAD_MSG.
				if (userName.equals(result[0])) {
					parameter.setPosition(i);
					parameter.setStatus(result[1]);
					parameter.setMsgContent(result[2].replaceAll(
							"@@@@", "\r\n").replaceAll("@@@", "\r"));
					parameter.setMsgTime(result[3]);
					if (UNREAD_MSG.equals(result[1])) {
						readList.add(parameter);
					}
				}
			} else if (palletsmsg.isChecked()) {
				if (userName.equals(result[0])) {
					parameter.setPosition(i);
					parameter.setStatus(result[1]);
					// Pallet rows show fixed text in place of field 2 and carry field 13 as the
					// aid for the detail screen.
					parameter.setMsgContent("未读货盘信息");
					parameter.setMsgTime(result[3]);
					parameter.setAid(result[13]);
					if (UNREAD_MSG.equals(result[1])) {
						readList.add(parameter);
					}
				}
			} else {
				// The remaining tabs, leave and sent, keep every record of this user whatever its
				// status.
				if (userName.equals(result[0])) {
					parameter.setPosition(i);
					parameter.setStatus(result[1]);
					parameter.setMsgContent(result[2].replaceAll(
							"@@@@", "\r\n").replaceAll("@@@", "\r"));
					parameter.setMsgTime(result[3]);
					readList.add(parameter);
				}
			}
		}
		// 将List封装到链表中
		adapterList = readList;
		return adapterList;
	}

	@Override
	public void onItemClick(AdapterView<?> paramAdapterView, View paramView,
			int paramInt, long paramLong) {
		try {
			// The tapped row is looked up in adapterList, and its stored file line index is what
			// FileService and the detail screens receive.
			int position = paramInt;
			Intent intent = new Intent();
			if (unread.isChecked() || leavemsg.isChecked()) {
				intent.putExtra("name", "messagefile.txt");
				// For unread and leave messages, a status of "2" skips the operating_unmsgfile
				// update of that line.
				if (!"2".equals(adapterList.get(position)
						.getStatus())) {
					if (fileService.isExistsMsgFile()) {
						// 操作未读消息文件
						fileService.operating_unmsgfile(
								"messagefile.txt", adapterList
										.get(position).getPosition());
					} else {
						// 操作未读消息文件
						fileService.operating_unmsgfile(
								"messagefile.txt", adapterList
										.get(position).getPosition());
					}
				}
			}
			// Pallet taps always update their line and also pass the record's aid as "id".
			if (palletsmsg.isChecked()) {
				intent.putExtra("name", "palletsfile.txt");
				intent.putExtra("id", adapterList.get(position).getAid());
				if (fileService.isExistsPalletsFile()) {
					// 操作未读消息文件
					fileService.operating_unmsgfile(
							"palletsfile.txt",
							adapterList.get(position).getPosition());
				} else {
					// 操作未读消息文件
					fileService.operating_unmsgfile(
							"palletsfile.txt",
							adapterList.get(position).getPosition());
				}
			}
			if (systemmsg.isChecked()) {
				intent.putExtra("name", "systemmsgfile.txt");
				if (fileService.isExistsSysMsgFile()) {
					// 操作未读消息文件
					fileService.operating_unmsgfile(
							"systemmsgfile.txt", adapterList
									.get(position).getPosition());
				} else {
					// 操作未读消息文件
					fileService.operating_unmsgfile(
							"systemmsgfile.txt", adapterList
									.get(position).getPosition());
				}
			}
			if (sendmsg.isChecked()) {
				intent.putExtra("name", "sendmessagefile.txt");
			}

			// Pallet records open the pallet detail screen; every other tab opens the message
			// detail screen with the file name and line position.
			if (palletsmsg.isChecked()) {
				intent.putExtra("position", adapterList.get(position)
						.getPosition());
				intent.setClass(this, PalletDistributionDetailsActivity.class);
				startActivity(intent);
			} else {
				intent.putExtra("position", adapterList.get(position)
						.getPosition());
				intent.setClass(this, MassageDetailActivity.class);
				startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 长按弹出框进行删除信息文件
	@Override
	public boolean onItemLongClick(AdapterView<?> paramAdapterView,
			View paramView, int paramInt, long paramLong) {
		// Captured as final so the dialog's confirm handler can still find the pressed row after
		// the long-press callback has returned.
		final int positionInt = paramInt;
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("你确定要删除这条消息吗？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface paramDialogInterface,
									int paramInt) {
								// After each delete the tab is reloaded. This rebuilds
								// adapterList, whose stored positions may now be stale because the
								// file lines shifted. Both branches of each isExistsPalletsFile
								// check make the same deleteMessage call.
								if (unread.isChecked() || leavemsg.isChecked()) {
									try {
										if (fileService.isExistsPalletsFile()) {
											// 删除未看信息文件
											fileService
													.deleteMessage(
															"messagefile.txt",
															adapterList.get(
																	positionInt)
																	.getPosition());
										} else {
											// 删除未看信息文件
											fileService
													.deleteMessage(
															"messagefile.txt",
															adapterList.get(
																	positionInt)
																	.getPosition());
										}
										// Reloads whichever of the two tabs sharing
										// messagefile.txt is checked.
										if (unread.isChecked()) {
											showDetailMessage(MAKERS,
													R.id.unread);
										} else if (leavemsg.isChecked()) {
											showDetailMessage(MAKERS,
													R.id.leave_msg);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								if (sendmsg.isChecked()) {
									try {
										if (fileService.isExistsPalletsFile()) {
											fileService
													.deleteMessage(
															"sendmessagefile.txt",
															adapterList.get(
																	positionInt)
																	.getPosition());
										} else {
											fileService
													.deleteMessage(
															"sendmessagefile.txt",
															adapterList.get(
																	positionInt)
																	.getPosition());
										}
										showDetailMessage(PEER, R.id.send_msg);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								if (palletsmsg.isChecked()) {
									try {
										if (fileService.isExistsPalletsFile()) {
											// 删除未看信息文件
											fileService
													.deleteMessage(
															"palletsfile.txt",
															adapterList.get(
																	positionInt)
																	.getPosition());
										} else {
											// 删除未看信息文件
											fileService
													.deleteMessage(
															"palletsfile.txt",
															adapterList.get(
																	positionInt)
																	.getPosition());
										}
										showDetailMessage(MAKERS,
												R.id.pallets_msg);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								if (systemmsg.isChecked()) {
									try {
										if (fileService.isExistsPalletsFile()) {
											// 删除未看信息文件
											fileService
													.deleteMessage(
															"systemmsgfile.txt",
															adapterList.get(
																	positionInt)
																	.getPosition());
										} else {
											// 删除未看信息文件
											fileService
													.deleteMessage(
															"systemmsgfile.txt",
															adapterList.get(
																	positionInt)
																	.getPosition());
										}
										showDetailMessage(MAKERS,
												R.id.system_msg);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface paramDialogInterface,
									int paramInt) {
							}
						}).show();

		// Returning true consumes the long press, so the confirmation dialog is not followed by an
		// item click.
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen, so it leaves the run list before the default key handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			removeOwnActivity();
		// The default handling still runs, so Back closes the screen as usual.
		return super.onKeyDown(keyCode, event);
	}

	private void removeOwnActivity() {
		ArrayList<Activity> runClass = myApp.getRunClass();
		// Only this instance is removed; other message centres stay registered.
		for (int i = runClass.size(); i > 0; i--) {
			if (runClass.get(i - 1) == this) {
				runClass.remove(i - 1);
				break;
			}
		}
	}
}
