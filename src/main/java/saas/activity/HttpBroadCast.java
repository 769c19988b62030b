/*
 * Reacts to a received broadcast by asking ConnectivityManager for the mobile and Wi-Fi network
 * states. It starts MessageService with an "openHttp" extra of "true" when either network is
 * connected, and stops it otherwise.
 */
package saas.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * This class will capture the network status changing broadcast
 * and give response action.
 * 
 */
public class HttpBroadCast extends BroadcastReceiver {

	/**
	 * receive intent from broadcast
	 * 
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// 这个监听wifi的连接状态
		// 得到ConnectivityManager对象
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 取得移动网络state
		NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// 取得wifistate
		NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// 如果wifi或mobile已连接
		if ((mobNetInfo != null && mobNetInfo.isConnected()) ||
				(wifiNetInfo != null && wifiNetInfo.isConnected())) {
			// When mobile info exists, its type name is logged even if only Wi-Fi is connected.
			// Reaching this branch with null mobile info means Wi-Fi passed the check, so the
			// fallback cannot be null.
			Log.d("name", mobNetInfo != null ? mobNetInfo.getTypeName() : wifiNetInfo.getTypeName());
			Intent intent_service = new Intent();
			intent_service.putExtra("openHttp", "true");
			intent_service.setClass(context, MessageService.class);
			context.startService(intent_service);
		} else {
			// Stopping identifies the service by its class; stopService does not deliver the
			// "openHttp" extra to the service.
			Intent intent_service = new Intent();
			intent_service.putExtra("openHttp", "false");
			intent_service.setClass(context, MessageService.class);
			context.stopService(intent_service);
		}
	}

}
