/*
 * Shows a country picker as a plain Dialog whose rows come from a JSON file, with a letter side
 * bar for jumping through the list and a cancel button. onCreate inflates the layout, fills the
 * list, then wires the side bar and row clicks. Picking a row sends the country name to the
 * listener's confirm and closes the dialog, using the Chinese or English name depending on the
 * stored language. Cancel calls the listener's cancel and closes the dialog.
 */
package com.pelletro.power.fm.common;

import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pelletro.power.R;
import com.pelletro.power.adpter.CountryAdapter;
import com.pelletro.power.callback.OnDialogClickListener;
import com.pelletro.power.databean.CountryBean;
import com.pelletro.power.utils.FileUtils;
import com.pelletro.power.utils.SPUtil;
import com.pelletro.power.utils.SideBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 选择国家的对话框
 */

public class CountrySelectDialogFragment extends Dialog implements IAlertDialogFragment, View.OnClickListener {
    public static final int MODE_SIZE_BIG = 1;
    public static final int MODE_SIZE_SMALL = 2;
    //取消按钮
    private Button cancelBtn;
    private ListView listV;
    private CountryAdapter adapter;
    //内容
    private String content;
    //内容Text
    private TextView contentText;
    /**
     * True unless the stored language is exactly "en"; this picks which name the adapter shows and
     * which one row clicks return.
     */
    private boolean isCN;
    private List<CountryBean> list;
    //对话框点击事件监听对象
    private OnDialogClickListener onDialogClickListener;
    //框大小模式
    private int sizMode;
    private SideBar sideBar;

    public CountrySelectDialogFragment(Context context) {
        super(context, R.style.MyDialog);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.country_dialog_fragment);
        // Back press cannot close the dialog, so only the cancel button or a row choice dismisses
        // it.
        setCancelable(false);
        sideBar = findViewById(R.id.sidebar);
        listV = findViewById(R.id.listV);
        cancelBtn = findViewById(R.id.cancelBtn);

        cancelBtn.setOnClickListener(this);
        initListView();
        initEvent();
    }

    private void initEvent() {
        sideBar.setOnStrSelectCallBack(new SideBar.ISideBarSelectCallBack() {
            @Override
            public void onSelectStr(int index, String selectStr) {
                // The list is null when the JSON parse returned null, and in that case a letter
                // tap does nothing.
                if (list == null) return;
                // Scans linearly for the first row whose first letter matches, ignoring case; for
                // example, tapping "c" on rows A, B, C, C scrolls to index 2. With no match the
                // list stays where it is.
                for (int i = 0; i < list.size(); i++) {
                    if (selectStr.equalsIgnoreCase(list.get(i).getFirstLetter())) {
                        listV.setSelection(i); // 选择到首字母出现的位置
                        return;
                    }
                }
            }
        });


        listV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes list directly, so the adapter must show rows in list order;
                // the chosen name also overwrites content.
                content = isCN ? list.get(i).getCn() : list.get(i).getEn();
                onDialogClickListener.confirm(content);
                dismiss();
            }
        });
    }

    private void initListView() {
        // Any stored value other than "en" selects Chinese names; "en" sets isCN to false, so
        // clicks return getEn.
        String lan = SPUtil.instance(null).get("language", "").toString();
        isCN = !lan.equals("en");
        list = getData();
        adapter = new CountryAdapter(getContext(), list, isCN);
        listV.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onClick(View v) {
        if (v == cancelBtn) {
            onDialogClickListener.cancel();
            dismiss();
        }
    }


    @Override
    public void showDialog(FragmentManager fragmentManager) {
    }

    @Override
    public IAlertDialogFragment setContent(String content) {
        this.content = content;
        return this;
    }

    @Override
    public IAlertDialogFragment setSizeMode(int sizMode) {
        this.sizMode = sizMode;
        return this;
    }

    @Override
    public IAlertDialogFragment hideCancelBtn(boolean isHideCancelBtn) {
        return this;
    }

    @Override
    public IAlertDialogFragment setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
        return this;
    }

    private List<CountryBean> getData() {
        String json = FileUtils.readJson(getContext());
        // The anonymous TypeToken subclass keeps the generic List<CountryBean> type that erasure
        // would drop, so Gson builds CountryBean elements instead of maps.
        return new Gson().fromJson(json, new TypeToken<List<CountryBean>>() {
        }.getType());
    }
}
