/*
 * Builds a labelled drop-down that shows a parameter's named cases and reports the value of the
 * chosen case. setCurValue should come before setPara, which turns the case list into an ordered
 * text-to-value map, fills the spinner and preselects the case whose value equals the current
 * value. setOnItemSelectedListener makes this view the spinner's listener, so every selection
 * passes through onItemSelected. That method skips the first callback and then hands the parameter
 * and the selected value to the outside listener.
 */
package com.pelletro.power.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actia.diaglogging.LogManager;
import com.actia.diaglogging.Logger;
import com.pelletro.power.R;
import com.pelletro.power.adpter.ItemSelectSpinnerAdapter;
import com.pelletro.power.fm.common.OnItemSpinnerSelectListener;
import com.pelletro.power.xmlbean.ConfigedDid;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 配置动作参数界面的自定义组件
 */

public class TextSpinner extends LinearLayout implements
        AdapterView.OnItemSelectedListener {

    private static Logger logger = LogManager.getLogger(TextSpinner.class);

    private TextView paraName;//参数名字

    private OnItemSpinnerSelectListener onItemSelectedListener;

    private ReSpinner paraSpinner;//参数可选值

    /**
     * Maps case text to case value in list order; the spinner shows the keys.
     */
    private Map<String, String> nameValueMap;

    /**
     * Holds the keys of nameValueMap in the same order, so a spinner index picks the text whose
     * value is reported.
     */
    private List<String> itemList;

    private ConfigedDid.Para para;

    /**
     * Only setPara reads this, so it has to be set first to affect the preselection.
     */
    private String curValue;

    /**
     * Index that setPara preselects; it starts at 0 and is not reset, so a later setPara with no
     * matching value keeps the earlier index.
     */
    private int position;

    /**
     * True from construction until the first selection callback, which onItemSelected then
     * swallows.
     */
    private boolean isInit;

    public TextSpinner(Context context) {
        super(context);
        initView(context);
    }

    public TextSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.text_spinner_view, this, true);
        this.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        params.setLayoutDirection(HORIZONTAL);
        params.topMargin = getContext().getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        setLayoutParams(params);
        paraName = findViewById(R.id.paraName);
        paraSpinner = findViewById(R.id.paraSpinner);
        isInit = true;
    }


    public void setParaName(String name) {
        this.paraName.setText(getLocalValue(name));
    }

    public void setCurValue(String curValue) {
        this.curValue = curValue;
    }

    public void setPara(ConfigedDid.Para dataBean) {
        this.para = dataBean;
        ConfigedDid.CaseListBean caseListBean = dataBean.getCaseListBean();
        // With no case list the method returns before building the map or setting an adapter, so
        // the spinner stays empty.
        if (caseListBean == null)
            return;
        List<ConfigedDid.CaseEntity> caseEntities = caseListBean.getCaseList();
        if (caseEntities == null || caseEntities.size() == 0)
            return;
        nameValueMap = new LinkedHashMap<>();
        for (int i = 0; i < caseEntities.size(); i++) {
            ConfigedDid.CaseEntity entity = caseEntities.get(i);
            String name = entity.getText();
            String value = entity.getJcase();
            // A repeated text keeps its first place in the map but takes the last value.
            nameValueMap.put(name, value);
            // If several cases carry the current value, the last one's index wins; for example,
            // values A, B, B with current value B give position 2.
            if (!TextUtils.isEmpty(curValue) && curValue.equals(value)) {
                position = i;
            }
        }

        ItemSelectSpinnerAdapter spinnerAdapter = new ItemSelectSpinnerAdapter(getContext(), getItemList(nameValueMap));
        paraSpinner.setAdapter(spinnerAdapter);
        paraSpinner.setSelectionDefault(position);
    }

    private List<String> getItemList(Map<String, String> nameMap) {
        itemList = new LinkedList<>();
        for (String key : nameMap.keySet()) {
            itemList.add(key);
        }
        return itemList;
    }

    public void setOnItemSelectedListener(OnItemSpinnerSelectListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
        // The spinner reports to this view, not straight to the outside listener, so the
        // first-callback skip applies.
        paraSpinner.setOnItemSelectedListener(this);
    }


    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // 忽略初始化时的首次选中回调
        if (isInit) {
            isInit = false;
            return;
        }
        if (onItemSelectedListener != null) {
            // Index i goes through itemList to a text, then through nameValueMap to the case
            // value; for example, index 1 in [Off, On] reports the value of On.
            String key = itemList.get(i);
            onItemSelectedListener.onItemSelected(para, nameValueMap.get(key));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    public String getLocalValue(String txt) {
        // Passes the text through DataStaticClass.getLangugeShowString before it is shown.
        return DataStaticClass.getLangugeShowString(txt);
    }
}
