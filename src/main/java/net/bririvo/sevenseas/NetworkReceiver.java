/*
 * Reacts to each broadcast it receives by reading the current network state (0 none, 1 Wi-Fi, 2
 * other) and passing it to native code.
 */
package net.bririvo.sevenseas;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NetworkReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		int netState = Sevenseas.getNetworkInfo();
		Log.d("onReceive", "network changed!!!" + netState);
		Sevenseas.notifyNetworkChanged(netState);
	}
}
