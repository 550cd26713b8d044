/*
 * Sends a broadcast with the push SDK's action and extras into the app, runs the main looper, and
 * checks that exactly one notification results, with its title, text and sub text taken from the
 * payload and a click that opens the login screen.
 */
package com.pelnolin.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class PushDemoReceiverTest {

	@Test
	public void pushedOrderMessageBecomesANotificationThatOpensTheLogin() {
		Context context = TestSupport.app();
		Intent push = new Intent("com.igexin.sdk.action.com.pelnolin.app");
		push.putExtra("action", 10001);
		push.putExtra("payload", "您有新订单了:DZ1000216".getBytes(StandardCharsets.UTF_8));
		push.putExtra("taskid", "task-1");
		push.putExtra("messageid", "message-1");
		context.sendBroadcast(push);
		// Robolectric queues the broadcast on the main looper, so without idling here the receiver
		// has not run yet and the notification list is still empty.
		shadowOf(Looper.getMainLooper()).idle();

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(manager).getAllNotifications().size());
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("时刻送管理员", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// The assertions expect the UTF-8 payload to be split around its colon: the part before it
		// is the text, and the order number after it becomes the sub text with "订单号：" in front.
		assertEquals("您有新订单了", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("订单号：DZ1000216", notification.extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString());
		assertEquals(Activity_LoginActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
