/*
 * Shows a modal dialog with a title, one or two bottom buttons and a switchable body: a list
 * backed by CaseAdpeter, a free-text tip, an input field, or customer and feedback sections.
 * Chained setters store the title and button texts in fields, and refreshView copies them onto the
 * views at creation and again after every show(). The body setters instead write straight to the
 * views found in initView. Those setters, setListMsg and the input getters therefore need onCreate
 * to have run first, because the view fields and the adapter are null until then. Button taps go
 * only to the OnClickBottomListener, and nothing here dismisses the dialog on a tap.
 */
package com.pelletro.power;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelletro.power.adpter.CaseAdpeter;
import com.pelletro.power.xmlbean.CaseBean;

import java.util.ArrayList;
import java.util.List;

public class CommonDialog extends Dialog {

    private Button negtiveBn, positiveBn;

    private TextView tfree_tips,agreement_tips,titleTv;

    private LinearLayout customer_layout,feedback_layout;

    public OnClickBottomListener onClickBottomListener;

    private String title, message;

    private String positive, negtive;

    private int imageResId = -1;

    private View columnLineView,line_view;

    private ListView dialog_list;

    /**
     * The adapter is built over this same list instance. For that reason setListMsg refills it in
     * place, and assigning a new list here would leave the adapter showing the old items.
     */
    private List<CaseBean> msglist=new ArrayList<>();

    private CaseAdpeter adpeter;

    private EditText sk_input,customer_input;

    private boolean isSingle = false, isShow = false;

    public CommonDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_dialog_layout);
        setCanceledOnTouchOutside(false);
        initView();
        // initView must come before refreshView, because refreshView dereferences the view fields
        // that initView assigns.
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
    }

    /**
     * Re-derives the views from the stored fields each time. An empty or null title hides the
     * title view, empty button texts fall back to the sure and cancel string resources, and single
     * mode hides the negative button together with the column divider.
     */
    private void refreshView() {
        if(!TextUtils.isEmpty(title)){
            titleTv.setText(title);
            titleTv.setVisibility(View.VISIBLE);
        } else{
            titleTv.setVisibility(View.GONE);
        }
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
            columnLineView.setVisibility(View.GONE);
            negtiveBn.setVisibility(View.GONE);
        } else{
            negtiveBn.setVisibility(View.VISIBLE);
            columnLineView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On the first call, Dialog.show runs onCreate before it returns, so refreshing afterwards
     * applies setTitle, setPositive, setNegtive or setSingle calls made after creation. It also
     * overwrites direct changes from setPositiveText or setTitleOnOrOff with the stored values.
     */
    @Override
    public void show() {
        super.show();
        refreshView();
    }

    private void initView() {
        negtiveBn = findViewById(R.id.negtive);
        positiveBn = findViewById(R.id.positive);
        titleTv = findViewById(R.id.title);
        line_view=findViewById(R.id.line_view);
        dialog_list=findViewById(R.id.dialog_list);
        adpeter=new CaseAdpeter(getContext(),msglist);
        sk_input=findViewById(R.id.sk_input);
        tfree_tips=findViewById(R.id.tfree_tips);
        agreement_tips=findViewById(R.id.agreement_tips);
        customer_layout=findViewById(R.id.customer_layout);
        customer_input=findViewById(R.id.customer_input);
        feedback_layout=findViewById(R.id.feedback_layout);
        dialog_list.setAdapter(adpeter);
        columnLineView=findViewById(R.id.column_line);
        agreement_tips.setVisibility(View.GONE);
        customer_layout.setVisibility(View.GONE);
        feedback_layout.setVisibility(View.GONE);
    }

    public CommonDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    public interface OnClickBottomListener {
        void onPositiveClick();
        void onNegtiveClick();
    }

    public String getMessage() {
        return message;
    }

    public CommonDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public String getEditString(){
        return sk_input.getText().toString();
    }

    public String getCustomerString(){
        return customer_input.getText().toString();
    }

    /**
     * Copies the caller's items into the dialog's own list, so later edits to the passed list stay
     * hidden until this is called again. The adapter is only created in onCreate, so this must run
     * after that.
     */
    public void setListMsg(List<CaseBean> msglist) {
        this.msglist.clear();
        this.msglist.addAll(msglist);
        adpeter.notifyDataSetChanged();
    }

    /**
     * Only stores the text, which reaches titleTv on the next refreshView. Because the parameter
     * is a String, a String argument selects this overload rather than Dialog's CharSequence one.
     */
    public CommonDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Takes effect at once but lasts only until the next show(), where refreshView again bases
     * visibility on whether a title is set.
     */
    public void setTitleOnOrOff(boolean visible){
        if (visible){
            titleTv.setVisibility(View.VISIBLE);
        }else{
            titleTv.setVisibility(View.GONE);
        }
    }

    /**
     * A non-empty text replaces the list and its divider with the tip view. If the text starts
     * with the Softwareversionnumber string, the version_desc string is added on a new line. An
     * empty or null text hides the tip but does not bring back a list that an earlier call hid.
     */
    public void setMsgText(String text){
        if(!TextUtils.isEmpty(text)){
            line_view.setVisibility(View.GONE);
            dialog_list.setVisibility(View.GONE);
            if(text.startsWith(getContext().getString(R.string.Softwareversionnumber))){
                text = text + "\n"+getContext().getString(R.string.version_desc);
            }
            tfree_tips.setText(text);
            tfree_tips.setVisibility(View.VISIBLE);
        }else {
            tfree_tips.setVisibility(View.GONE);
        }
    }

    public void setAgreementText(boolean visible){
        if (visible){
            agreement_tips.setVisibility(View.VISIBLE);
        }else {
            agreement_tips.setVisibility(View.GONE);
        }
    }

    /**
     * Showing the customer section hides the list, but hiding the section does not restore it.
     * setLayout(false) is the call that makes the list visible again.
     */
    public void setCustomerText(boolean visible){
        if (visible){
            customer_layout.setVisibility(View.VISIBLE);
            dialog_list.setVisibility(View.GONE);
        }else {
            customer_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike setPositive, this sets the text at once. The next show() resets it from the stored
     * positive field, or to the sure string if that field is empty.
     */
    public void setPositiveText(String text){
        if(!TextUtils.isEmpty(text)){
            positiveBn.setText(text);
        }else{
            positiveBn.setText(R.string.sure);
        }
    }

    public void setFeedbackText(boolean visible){
        if (visible){
            feedback_layout.setVisibility(View.VISIBLE);
            dialog_list.setVisibility(View.GONE);
        }else {
            feedback_layout.setVisibility(View.GONE);
        }
    }

    /**
     * true shows the text input and hides the list; false does the reverse.
     */
    public void setLayout(boolean isShow){
        this.isShow = isShow;
        if(!isShow){
            sk_input.setVisibility(View.GONE);
            dialog_list.setVisibility(View.VISIBLE);
        }else{
            sk_input.setVisibility(View.VISIBLE);
            dialog_list.setVisibility(View.GONE);
        }
    }

    public String getPositive() {
        return positive;
    }

    public CommonDialog setPositive(String positive) {
        this.positive = positive;
        return this;
    }


    public String getNegtive() {
        return negtive;
    }

    public CommonDialog setNegtive(String negtive) {
        this.negtive = negtive;
        return this;
    }

    public int getImageResId() {
        return imageResId;
    }

    public boolean isSingle() {
        return isSingle;
    }

    public CommonDialog setSingle(boolean single) {
        isSingle = single;
        return this;
    }

    public CommonDialog setImageResId(int imageResId) {
        this.imageResId = imageResId;
        return this;
    }

}
