/*
 * Runs a started Android service that polls the server for new messages and turns them into local
 * files and status-bar notifications. onStart loads the saved login record (or creates an empty
 * one) and restarts a single-thread scheduler that runs update immediately and then every 3000
 * seconds. Each run asks the server for messages newer than the stored id, uses isLatest to decide
 * whether anything is new, and uses spliceMessage to turn the list into three "%%"-separated
 * groups while raising and saving the id. It then prepends each group to its message file and
 * posts a summary notification, plus an update notification when the server reports a download
 * address. The fields are shared state between onStart and the scheduler thread.
 */
package saas.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import saas.def.ServerDefinition;
import saas.http.ServerStub;
import saas.http.ServerStubImpl;
import saas.service.FileService;
import saas.util.SaasUtil;

/**
 * 消息提醒服务类
 */
public class MessageService extends Service{
	// 定时器
	private ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor();
	/**
	 * id is the highest message id seen so far as a decimal string; it is sent to the server and
	 * rewritten into the user info file by spliceMessage.
	 */
	private String userName, passWord, ui, fileInfo, id, versionName, newViersion, upd_uri;
	private boolean checked;
	// 保存服务器数据
	private Map<String, Object> serverMap;
	/**
	 * Server message list taken from the "msg" key; each entry is a map whose "cf" value selects
	 * its group and whose "id" value is numeric text.
	 */
	private ArrayList<Map<String, Object>> serverMsgList;
	// 字符串资源
	Resources resources;
	// 读取文件服务
	FileService fileService = new FileService(this);
	private String strMessage, strPallets,  strSys;
	
	/**
	 * Binding is not supported; the service is only used through start intents.
	 */
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	/**
	 * 每次服务开始运行都会走这个方法
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		try {
			// "false" stops polling, "true" leaves the running schedule untouched, and any other
			// value, including a missing extra, reloads the user record and restarts polling.
			if("false".equals(intent.getStringExtra("openHttp"))){
				// 如果前台发消息停止服务，就停止后台数据更新服务
				onDestroy();
			}else if(!"true".equals(intent.getStringExtra("openHttp"))){
				userName = intent.getStringExtra("userName");
				try {
					PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
					versionName = pi.versionName;
				} catch (PackageManager.NameNotFoundException e) {				
					e.printStackTrace();
				}

				// The saved record is "##"-separated in the order user name, password, ui, checked
				// flag, id, so the indexes below must match that order in FileService.saveInfo.
				if(fileService.isExistsFile()){
					fileInfo = fileService.read("userinfofile.txt");
					userName = fileInfo.split("##")[0];
					passWord = fileInfo.split("##")[1];
					ui = fileInfo.split("##")[2];
					checked = Boolean.valueOf(fileInfo.split("##")[3]);
					id = fileInfo.split("##")[4];

				}else{
					// The first run writes an empty record whose id is "0", so this poll and later
					// reads of the file give a number to compare against.
					fileService.saveInfo("", "", "", false, "0");
					id = "0";
				}
				
				// The old executor is shut down and replaced so repeated start intents never leave
				// two polling loops running.
				service.shutdown();
				service = Executors.newSingleThreadScheduledExecutor();
				// 第二个参数为首次执行的延时时间，第三个参数为定时执行的间隔时间
				service.scheduleAtFixedRate(update, 0, 3000, TimeUnit.SECONDS);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		super.onStart(intent, startId);
	}

	/**
	 * 销毁当前服务
	 */
	@Override
	public void onDestroy() {
		System.out.println("信息提醒服务停止");
		if(service != null){
			service.shutdown();
		}
		super.onDestroy();
	}

	Handler handler = new Handler();
	// 线程
	Runnable update = new Runnable() {
		@Override
		public void run() {
			// The runnable runs on the scheduler thread, not the main thread, so resources and the
			// shared fields are read and written from there.
			resources = getResources();
			// 初始化数据接口
			ServerStub serverStub = new ServerStubImpl(resources.getString(R.string.api_base_url));
			
			// A missing or empty ui falls back to the guest value, which also later limits the run
			// to system messages.
			if("".equals(ui) || ui == null){
				ui = resources.getString(R.string.default_guest);
			}

			// 获取消息
			serverMap = serverStub.getMessage(ui, id, versionName);
			// null: the request failed or was refused; the next scheduled run tries again.
			if(serverMap == null){
				return;
			}
			serverMsgList = (ArrayList<Map<String, Object>>) serverMap.get("msg");
			
			// An empty "adr" marks the installed version as current; otherwise upd_uri keeps the
			// download address for the update notification below.
			if("".equals(SaasUtil.nullToStr(serverMap.get("adr")))){
				newViersion = versionName;
			}else{
				upd_uri = SaasUtil.nullToStr(serverMap.get("adr"));
			}
			
			// isLatest must run before spliceMessage, because spliceMessage raises id to the
			// newest id in the list.
			if(isLatest(id, serverMsgList)){// 判断有没有最新的消息
				System.out.println("ui:" + ui + "id:" + id);
				if(serverMsgList.size() > 0){
					// 拼接返回的消息
					String[] messageGroup = null, 
							msg = null, 
							msgPallets = null, 
							sysMsg = null;
					// The limit -1 keeps empty groups, so all three files are written back below.
					messageGroup = spliceMessage(serverMsgList).split("%%", -1);

					// A group that is empty leaves its array null; otherwise the array length is
					// the record count, for example "A\r\nB\r\n" splits into 2, since trailing
					// empty strings are dropped.
					for (int i = 0; i < messageGroup.length; i++) {
						if(i == 0){
							if(!"".equals(messageGroup[0]))
								msg = messageGroup[0].split("\r\n");
						}else if(i == 1){
							if(!"".equals(messageGroup[1]))
								msgPallets = messageGroup[1].split("\r\n");
						}else if(i == 2){
							if(!"".equals(messageGroup[2]))
								sysMsg = messageGroup[2].split("\r\n");
						}
					}

					// 更新消息
					try {
						// 判断文件是否存在，存在则读取后删除
						if(!resources.getString(R.string.default_guest).equals(ui)){
							if(fileService.isExistsMsgFile()){
								strMessage = fileService.read("messagefile.txt");
								deleteFile("messagefile.txt");
							}
							if(fileService.isExistsPalletsFile()){
								strPallets = fileService.read("palletsfile.txt");
								deleteFile("palletsfile.txt");
							}
						}
						
						// 保存系统消息
						if(fileService.isExistsSysMsgFile()){
							strSys = fileService.read("systemmsgfile.txt");
							deleteFile("systemmsgfile.txt");
						}
						
						// New records are placed before the old file contents, so the newest
						// messages come first; replaceAll removes the "null" text produced when an
						// old-content field is still null, and each field is reset to "" after
						// use.
						for (int i = 0; i < messageGroup.length; i++) {
							if(i == 0){
								fileService.saveMessage((messageGroup[0] + strMessage).replaceAll("null", ""));
								strMessage = "";
							}else if(i == 1){
								fileService.savePalletsInfo((messageGroup[1] + strPallets).replaceAll("null", ""));
								strPallets = "";
							}else if(i == 2){
								fileService.saveSystemMessage((messageGroup[2] + strSys).replaceAll("null", ""));
								strSys = "";
							}

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					// The summary text adds one count sentence per group, using the record counts
					// found above.
					String not_content = "你有";
					if(!"".equals(SaasUtil.nullToStr(msg)))
						not_content = not_content + msg.length + "条未读留言；";
					if(!"".equals(SaasUtil.nullToStr(msgPallets)))
						not_content = not_content + msgPallets.length + "条货盘信息；";
					if(!"".equals(SaasUtil.nullToStr(sysMsg)))
						not_content = not_content + sysMsg.length + "条平台公告。";
					
					
				    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
					
					
					Intent startintent = new Intent(MessageService.this, LoginActivity.class);
					startintent.putExtra("notification", "notification");
					// Tapping the summary opens LoginActivity with the "notification" extra so the
					// login screen can tell it was started from here.
					PendingIntent contentIntent = PendingIntent.getActivity(MessageService.this, 0, startintent, 0);
					Notification notification = new Notification(R.drawable.ic_launcher, not_content, System.currentTimeMillis());
					notification.setLatestEventInfo(MessageService.this, resources.getString(R.string.app_name), not_content, contentIntent);
					// Id 0 is reused, so each new summary replaces the previous one instead of
					// stacking.
					notificationManager.notify(0, notification);
					
					// newViersion is only set when "adr" is empty; while it differs from
					// versionName, including while it is still null, the update notification with
					// id 1 is posted and links to UpdateActivity with the download address.
					if(!versionName.equals(newViersion)){//检查是否更新
						// The download folder is only created when external storage is available.
						if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
							new File(ServerDefinition.BaseConst.SD_DOWNLOAD_URL).mkdir();
						
						Notification version_notification = new Notification(R.drawable.ic_launcher,"有新版本", System.currentTimeMillis());
						version_notification.defaults = Notification.DEFAULT_VIBRATE;
						
						Intent intent = new Intent(MessageService.this,UpdateActivity.class);
						intent.putExtra("uri", upd_uri);
						
						PendingIntent pendingIntent = PendingIntent.getActivity(MessageService.this, 0, intent, 0);
						version_notification.setLatestEventInfo(MessageService.this,"更新消息", "有新版本", pendingIntent);
						
						notificationManager.notify(1, version_notification);
					}

				}


				
			}
		}
	};
	
	/**
	 * 返回服务器端数据是否为最新的
	 * @param clientId
	 * @param serverIdList
	 */
	private boolean isLatest(String clientId, ArrayList<Map<String, Object>> serverIdList){
		// 没有消息时不算最新
		if(serverIdList.isEmpty()){
			return false;
		}
		// Only the last entry's id is compared, so the server list is expected in ascending id
		// order; for example a client id of "5" and a last id of "7" gives true, and equal ids
		// give false.
		if(Integer.valueOf(clientId) < Integer.valueOf((String) serverIdList.get(serverIdList.size() - 1).get("id"))){
			return true;
		}
		return false;
	}
	
	/**
	 * 拼接消息：<br>
	 * 普通消息、货盘消息、系统消息，以%%隔开
	 */
	private String spliceMessage(ArrayList<Map<String, Object>> msgList){
		// 保存消息
		StringBuffer messageTemp = new StringBuffer();
		// One buffer per group; each record is one line ending in "\r\n" with its fields separated
		// by "##".
		StringBuffer palletsTemp = new StringBuffer();
		StringBuffer sysTemp = new StringBuffer(); 
		
		for(int i = 0; i < msgList.size(); i++){
			// Line breaks inside the message text become "@@@@" so a record never spans lines, and
			// dashes in the time become slashes.
			if("1".equals(msgList.get(i).get("cf"))){// 普通消息，用##隔开
				messageTemp.append(userName).append("##")
				.append("0").append("##")
				.append(msgList.get(i).get("m").toString().replaceAll("\r\n", "@@@@").replaceAll("\r", "@@@@").replaceAll("\n", "@@@@")).append("##")
				.append(msgList.get(i).get("ti").toString().replaceAll("-", "/")).append("##")
				.append(msgList.get(i).get("p")).append("##")
				.append(msgList.get(i).get("c")).append("##")
				.append(msgList.get(i).get("f")).append("##")
				.append(msgList.get(i).get("t")).append("##")
				.append(msgList.get(i).get("yr")).append("##")
				.append(msgList.get(i).get("yj")).append("##")
				.append(msgList.get(i).get("ut")).append("##")
				.append(msgList.get(i).get("tn")).append("##")
				.append(msgList.get(i).get("o")).append("\r\n");
			}else if("2".equals(msgList.get(i).get("cf"))){// 货盘消息
				palletsTemp.append(userName).append("##")
				.append("0").append("##")
				.append(msgList.get(i).get("m").toString().replaceAll("\r\n", "@@@@").replaceAll("\r", "@@@@").replaceAll("\n", "@@@@")).append("##")
				.append(msgList.get(i).get("ti").toString().replaceAll("-", "/")).append("##")
				.append(msgList.get(i).get("p")).append("##")
				.append(msgList.get(i).get("c")).append("##")
				.append(msgList.get(i).get("f")).append("##")
				.append(msgList.get(i).get("t")).append("##")
				.append(msgList.get(i).get("na")).append("##")
				.append(msgList.get(i).get("gp")).append("##")
				.append(msgList.get(i).get("ut")).append("##")
				.append(msgList.get(i).get("tn")).append("##")
				.append(msgList.get(i).get("o")).append("##")
				.append(msgList.get(i).get("aid")).append("\r\n");
			}else if("3".equals(msgList.get(i).get("cf"))){// 系统消息
				sysTemp.append(userName).append("##")
				.append("0").append("##")
				.append(msgList.get(i).get("m").toString().replaceAll("\r\n", "@@@@").replaceAll("\r", "@@@@").replaceAll("\n", "@@@@")).append("##")
				.append(msgList.get(i).get("ti").toString().replaceAll("-", "/")).append("\r\n");				
			}

			// 保存id
			if(Integer.valueOf(id) < Integer.valueOf((String) msgList.get(i).get("id")))
				id = (String) msgList.get(i).get("id");
		}
		
		// The raised id is persisted so the next poll only asks for newer messages; if the user
		// file is missing, an empty record with id "0" is written instead.
		try {
			if(fileService.isExistsFile()){
				fileService.saveInfo(userName, passWord, ui, checked, id);
			}else{
				fileService.saveInfo("", "", "", false, "0");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Both separators are always present, so the result always splits into exactly three
		// groups even when some are empty.
		return messageTemp.toString() + "%%" + palletsTemp.toString()+ "%%" + sysTemp.toString();
	}
}
