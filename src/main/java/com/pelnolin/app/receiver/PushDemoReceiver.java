/*
 * Handles push broadcasts from the com.igexin SDK, choosing the work by the int "action" in the
 * extras. For the payload action it prints the payload, sends a feedback receipt through
 * PushManager, posts a sounding notification that opens the login screen when tapped, and appends
 * the text to a shared buffer. For the client-id action it only reads the id.
 */
package com.pelnolin.app.receiver;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.igexin.sdk.PushManager;
import com.pelnolin.app.Activity_LoginActivity;
import com.pelnolin.app.R;

public class PushDemoReceiver extends BroadcastReceiver {

    /**
     * This buffer lives for the whole process, so it grows across broadcasts, with each payload
     * followed by a newline.
     */
    public static StringBuilder payloadData = new StringBuilder();
    /**
     * Starts at 1 and is raised after each notification, so every notification gets a new id and
     * does not replace the earlier ones.
     */
    private static int label = 1;

    @SuppressLint("NewApi")
    @Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();

		switch (bundle.getInt("action")) {
		case 10001:
			// 获取透传数据
			byte[] payload = bundle.getByteArray("payload");
			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");
			// 发送有效数据回执
			System.out.println(new String(payload));

			// The returned flag is only printed, and a failed receipt does not stop the
			// notification below.
			boolean result = PushManager.getInstance().sendFeedbackMessage(
					context, taskid, messageid, 90001);
			System.out.println("第三方回执接口调用"
					+ (result ? "成功" : "失败"));

			if (payload != null) {
				try {
					String data = new String(payload);

                    PendingIntent pendingIntent = PendingIntent.getActivity(
                            context, 0, new Intent(context,
                                    Activity_LoginActivity.class), 0);
                    // The payload is split by position: for "ABCDEF#123456" the title and ticker
                    // show "ABCDEF", the char at index 6 is skipped, and the subtext is the
                    // order-number label followed by "123456". A payload shorter than 7 chars
                    // throws StringIndexOutOfBoundsException, which the catch below handles, so
                    // that payload gets neither a notification nor a buffer entry.
                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                            context).setSmallIcon(R.drawable.icon)
                            .setContentTitle("时刻送管理员")
                            .setContentText(data.substring(0, 6))
                            .setSubText("订单号：" + data.substring(7, data.length()))
                            .setTicker(data.substring(0, 6)).setAutoCancel(true)
                            .setContentIntent(pendingIntent);

                    // 设置提示音
                    mBuilder.setDefaults(Notification.DEFAULT_SOUND);

                    NotificationManager mNotifiManager = (NotificationManager) context
                            .getSystemService(Context.NOTIFICATION_SERVICE);

                    // The post-increment passes the current label and then raises it for the next
                    // message.
                    mNotifiManager.notify(label++, mBuilder.build());


					Log.d("GetuiSdkDemo", "receiver payload : " + data);
					payloadData.append(data);
					payloadData.append("\n");

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			break;

		case 10002:
			// 获取ClientID(CID)
			String cid = bundle.getString("clientid");
            break;

		default:
			break;
		}
	}
}
