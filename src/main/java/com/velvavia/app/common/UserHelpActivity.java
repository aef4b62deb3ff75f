/*
 * Shows a help screen of question rows and, when a row is tapped, opens a dialog with the image
 * for that question. After initView sets the title and back button, initV binds the rows and makes
 * this activity their click listener. onClick passes the tapped row's id to showMethrd, which
 * builds a new dialog, picks the image by that id and shows it. The dialog, questions and
 * dismisDialog fields are replaced on each call, so they always refer to the latest dialog.
 */
package com.velvavia.app.common;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velvavia.app.R;
import com.xilada.xldutils.activitys.TitleBarActivity;

import org.json.JSONException;

/**
 * The activity is its own click listener, so one onClick method serves every question row.
 */
public class UserHelpActivity extends TitleBarActivity implements View.OnClickListener{

    LinearLayout activityUserHelp;
    RelativeLayout question1;
    RelativeLayout question2;
    RelativeLayout question3;
    RelativeLayout question4;
    RelativeLayout question5;
    RelativeLayout question6;
    RelativeLayout question7;
    RelativeLayout question8;
    RelativeLayout question9;
    RelativeLayout question10;
    /**
     * The dismiss listener reads this field when it runs, so it closes whichever dialog was built
     * most recently.
     */
    private Dialog dialog;
    private ImageView questions;
    private LinearLayout dismisDialog;
    @Override
    protected int setContentLayout() {
        return R.layout.activity_user_help;
    }

    @Override
    protected void initView() throws JSONException, IllegalAccessException {
        setTitle("使用帮助");
        // The back button has an empty label and the back drawable, and it only finishes the
        // activity.
        setLeftButton("", getResources().getDrawable(R.mipmap.new_back), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Rows are bound only after the title bar is set up, at the end of initView.
        initV();
    }

    private void initV() {
        // Each cast expects the layout element with this id to be a RelativeLayout; any other type
        // throws ClassCastException here.
        question1 = (RelativeLayout)bind(R.id.question_1);
        question2 = (RelativeLayout)bind(R.id.question_2);
        question3 = (RelativeLayout)bind(R.id.question_3);
        question4 = (RelativeLayout)bind(R.id.question_4);
        question5 = (RelativeLayout)bind(R.id.question_5);
        question6 = (RelativeLayout)bind(R.id.question_6);
        question7 = (RelativeLayout)bind(R.id.question_7);
        question8 = (RelativeLayout)bind(R.id.question_8);
        question9 = (RelativeLayout)bind(R.id.question_9);
        question10 = (RelativeLayout)bind(R.id.question_10);
        // Every row registers the same listener, and onClick tells them apart by view id.
        question1.setOnClickListener(this);
        question2.setOnClickListener(this);
        question3.setOnClickListener(this);
        question4.setOnClickListener(this);
        question5.setOnClickListener(this);
        question6.setOnClickListener(this);
        question7.setOnClickListener(this);
        question8.setOnClickListener(this);
        question9.setOnClickListener(this);
        question10.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // An id with no matching case is ignored, so no dialog opens.
        switch (view.getId()){
            case R.id.question_1:
                // The row id is passed on as is, and showMethrd switches on the same R.id
                // constants to choose the image.
                showMethrd(R.id.question_1);
                break;
            case R.id.question_2:
                showMethrd(R.id.question_2);
                break;
            case R.id.question_3:
                showMethrd(R.id.question_3);
                break;
            case R.id.question_4:
                showMethrd(R.id.question_4);
                break;
            case R.id.question_5:
                showMethrd(R.id.question_5);
                break;
            case R.id.question_6:
                showMethrd(R.id.question_6);
                break;
            case R.id.question_7:
                showMethrd(R.id.question_7);
                break;
            case R.id.question_8:
                showMethrd(R.id.question_8);
                break;
            case R.id.question_9:
                showMethrd(R.id.question_9);
                break;


        }
    }

    private void showMethrd(int question_1) {
        // A new styled dialog is built on each tap instead of reusing the previous one.
        dialog = new Dialog(this, R.style.report_dialog);
        // With a null root, the layout attributes on the inflated root are ignored; the dialog
        // sizes the view when setContentView is called.
        View v1 = LayoutInflater.from(this).inflate(R.layout.userhelpdialog, null, false);
        // Both the back key and a touch outside close the dialog, as well as the dismisDialog
        // area.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        questions = (ImageView)v1.findViewById(R.id.questions);
        dismisDialog = (LinearLayout)v1.findViewById(R.id.dismisDialog);
        dismisDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // The image is chosen from the id passed in, for example question_2 shows
        // machine_can_not_be_charged; an unmatched id leaves the image that the layout defines.
        switch (question_1){
            case R.id.question_1:
                questions.setImageResource(R.mipmap.not_open);
                break;
            case R.id.question_2:
                questions.setImageResource(R.mipmap.machine_can_not_be_charged);
                break;
            case R.id.question_3:
                questions.setImageResource(R.mipmap.screen_flashesing);
                break;
            case R.id.question_4:
                questions.setImageResource(R.mipmap.screen_is_dim);
                break;
            case R.id.question_5:
                questions.setImageResource(R.mipmap.boot_carriage_has_no_action);
                break;
            case R.id.question_6:
                questions.setImageResource(R.mipmap.machine_start_check_error);
                break;
            case R.id.question_7:
                questions.setImageResource(R.mipmap.test_error_34);
                break;
            case R.id.question_8:
                questions.setImageResource(R.mipmap.test_is_not_accurate_copy);
                break;
            case R.id.question_9:
                questions.setImageResource(R.mipmap.can_not_upload_data);
                break;

        }
        // The content is set only after the image is chosen, so the dialog opens already showing
        // the right picture.
        dialog.setContentView(v1);
        dialog.show();
    }
}
