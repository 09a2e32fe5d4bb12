/*
 * Dialog with two text fields, a user name and a mailbox, whose bottom button taps are forwarded
 * to an OnClickBottomListener. The close icon dismisses it directly without telling the listener.
 * Button texts and single-button mode are stored by chained setters and applied by refreshView at
 * creation and after each show(). getUserName and getMailBox read the fields, so they need
 * onCreate to have run.
 */
package com.pelletro.power;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class FindPwdDialog extends Dialog {

    private Button negtiveBn, positiveBn;

    private ImageView close;

    private TextView userNameEditText,mailBoxEditText;

    public OnClickBottomListener onClickBottomListener;

    private String positive, negtive;

    private int imageResId = -1;

    private boolean isSingle = false, isShow = false;

    public FindPwdDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.findpwd_dialog_layout);
        setCanceledOnTouchOutside(false);
        initView();
        refreshView();
        initEvent();
    }

    private void initEvent() {
        positiveBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onPositiveClick();
                }
            }
        });
        negtiveBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onNegtiveClick();
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Empty texts fall back to the sure and cancel string resources; single mode hides only the
     * negative button.
     */
    private void refreshView() {

        if(!TextUtils.isEmpty(positive)){
            positiveBn.setText(positive);
        } else{
            positiveBn.setText(R.string.sure);
        }
        if(!TextUtils.isEmpty(negtive)){
            negtiveBn.setText(negtive);
        } else{
            negtiveBn.setText(R.string.cancel);
        }
        if(isSingle){
            negtiveBn.setVisibility(View.GONE);
        } else{
            negtiveBn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dialog.show runs onCreate on the first call, so refreshing afterwards applies setter calls
     * made after creation.
     */
    @Override
    public void show() {
        super.show();
        refreshView();
    }

    private void initView() {
        negtiveBn = findViewById(R.id.negtive);
        positiveBn = findViewById(R.id.positive);
        close = findViewById(R.id.close);
        userNameEditText = findViewById(R.id.userNameEditText);
        mailBoxEditText = findViewById(R.id.mailBoxEditText);
    }

    public FindPwdDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    public interface OnClickBottomListener {
        void onPositiveClick();
        void onNegtiveClick();
    }

    /**
     * Surrounding whitespace is removed, so a field holding only spaces returns an empty string.
     */
    public String getUserName(){
        return userNameEditText.getText().toString().trim();
    }

    public String getMailBox(){
        return mailBoxEditText.getText().toString().trim();
    }

    public String getPositive() {
        return positive;
    }

    public FindPwdDialog setPositive(String positive) {
        this.positive = positive;
        return this;
    }


    public String getNegtive() {
        return negtive;
    }

    public FindPwdDialog setNegtive(String negtive) {
        this.negtive = negtive;
        return this;
    }

    public int getImageResId() {
        return imageResId;
    }

    public boolean isSingle() {
        return isSingle;
    }

    public FindPwdDialog setSingle(boolean single) {
        isSingle = single;
        return this;
    }

    public FindPwdDialog setImageResId(int imageResId) {
        this.imageResId = imageResId;
        return this;
    }

}
