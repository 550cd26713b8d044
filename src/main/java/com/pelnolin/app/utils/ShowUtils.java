/*
 * Shows toasts built from the shared toast layout and writes log lines under the tag "SKS". Each
 * toast call makes a new Toast and stores it in one static field, replacing the earlier reference.
 */
package com.pelnolin.app.utils;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnolin.app.R;

public class ShowUtils {

    private static Toast toast;

    public static void Toast(Context context, String text) {
        toast = new Toast(context);
        // The toast sits near the top, centred across the screen and moved 70 pixels down.
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 70);
        View view = View.inflate(context, R.layout.toast, null);
        TextView tView = view.findViewById(R.id.tv_toast_content);
        tView.setText(text);
        toast.setView(view);
        toast.show();
    }

    public static void ToastCenter(Context context, String text) {
        toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        View view = View.inflate(context, R.layout.toast, null);
        TextView tView = view.findViewById(R.id.tv_toast_content);
        tView.setText(text);
        toast.setView(view);
        toast.show();
    }


    public static void Toast(Context context, String text, int isbottom) {
        // No gravity is set here, so this toast appears wherever the platform places toasts by
        // default.
        toast = new Toast(context);
        View view = View.inflate(context, R.layout.toast, null);
        TextView tView = view.findViewById(R.id.tv_toast_content);
        tView.setText(text);
        toast.setView(view);
        toast.show();
    }

    /**
     * Log 打印
     *
     * @param msg  打印值
     * @param type 打印类型 0 error，1 info
     */
    public static void Log(String msg, int type) {
        // Types other than 0 and 1 match no case, so the message is dropped silently.
        switch (type) {
            case 0:
                Log.e("SKS", msg);
                break;

            case 1:
                Log.i("SKS", msg);
                break;

        }
    }
}
