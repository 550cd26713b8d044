/*
 * Shows dialogs for one Activity: two kinds of loading box and one- and two-button prompts that
 * report the choice to a DialogInterface. Each method inflates a new layout into a new MyDialog
 * and stores it in the one dialog field, which replaces the earlier reference without dismissing
 * that dialog.
 */
package com.pelnolin.app.utils;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelnolin.app.R;
import com.pelnolin.app.interfaceUtils.DialogInterface;

/**
 * dialog 显示工具
 * <p/>
 * 加载提示框（dialogShow、dialogShowT）以及单按钮、双按钮对话框
 */
public class DialogShow {
    private Activity activity;
    /**
     * Holds only the last dialog created; an earlier one still on screen can no longer be reached
     * from here.
     */
    private MyDialog dialog;


    /**
     * @param activity Activity 上下文
     */
    public DialogShow(Activity activity) {
        this.activity = activity;
    }

    /**
     * dialog 点外面不消失，按返回也不消失的方式显示
     *
     * @param content 显示的内容
     */
    public void dialogShow(String content) {
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_loding, null);
        TextView title = view.findViewById(R.id.tv_loding_text);
        title.setText(content);
        // Width and height of 0 keep the layout's own size, because MyDialog applies them only
        // when both are above 0; gravity 0 centres the window.
        dialog = new MyDialog(activity, 0, 0, view, R.style.dialog, 0);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        // Neither an outside tap nor Back closes it, so it stays until dialogDiss is called.
        dialog.setCancelable(false);
    }


    /**
     * dialog 可点外面消失 ，按返回消失的方式显示
     *
     * @param content 显示的内容
     */
    public void dialogShowT(String content) {
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_loding, null);
        TextView title = view.findViewById(R.id.tv_loding_text);
        title.setText(content);
        dialog = new MyDialog(activity, 0, 0, view, R.style.dialog, 0);
        dialog.show();
        // Here an outside tap or Back closes it, and no callback tells the caller.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
    }



    /**
     * 两个按钮显示的对话框
     *
     * @param content         显示内容
     * @param btnText         按钮显示内容
     * @param type            请求类型，确认时回传给 SuccessDialog
     * @param dialogInterface 回调方法
     */
    public void dialogShowTwoBtn(String content, String btnText, final int type, final DialogInterface dialogInterface) {
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_two_btn, null);
        TextView tv_dialog_content = view.findViewById(R.id.tv_dialog_content);
        Button btn_cache_clear = view.findViewById(R.id.btn_cache_clear);
        Button btn_cache_no = view.findViewById(R.id.btn_cache_no);
        btn_cache_clear.setText(btnText);
        tv_dialog_content.setText(content);
        btn_cache_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before the dismiss, and the dismiss goes through the field, so
                // it closes whichever dialog this helper created last.
                dialogInterface.SuccessDialog(type);
                dialog.dismiss();

            }
        });
        btn_cache_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FailedDialog carries no tag, so a caller with several prompts cannot tell them
                // apart on cancel.
                dialogInterface.FailedDialog();
                dialog.dismiss();

            }
        });
        dialog = new MyDialog(activity, 0, 0, view, R.style.dialog, 0);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }


    /**
     * 单个按钮显示的对话框
     *
     * @param content         显示内容
     * @param btnText         标题内容
     * @param type            请求类型，点击时回传给 SuccessDialog
     * @param dialogInterface 回调方法
     */
    public void dialogShowOneBtn(String content, String btnText, final int type, final DialogInterface dialogInterface) {
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_one_btn, null);
        TextView tv_dialog_content = view.findViewById(R.id.tv_dialog_content);
        tv_dialog_content.setText(content);
        TextView tv_dialog_title = view.findViewById(R.id.tv_dialog_title);
        // btnText goes into the title view; the button keeps whatever text its layout gives it.
        tv_dialog_title.setText(btnText);
        Button btn_loding_no = view.findViewById(R.id.btn_loding_no);
        btn_loding_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Since this dialog ignores outside taps and Back, this button and dialogDiss are
                // the only ways to close it.
                dialogInterface.SuccessDialog(type);
                dialog.dismiss();
            }
        });
        dialog = new MyDialog(activity, 0, 0, view, R.style.dialog, 0);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }


    /**
     * dialog 消失
     */
    public void dialogDiss() {
        // The field stays null until a show method runs, and this check covers that case.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
