/*
 * Renders one row per TIocDid parameter so its value can be set: a LINEAR row shows a seek bar
 * scaled by the parameter's factor and offset, and a TEXTTABLE row shows one radio button per
 * entry of its JSON table. The constructor builds one M_TIocDid per row, pairing it with the did
 * string at the same index, and stores the same objects in valuelist and in the static list from
 * DataStaticClass, so edits are seen through both. getView draws a row and writes the user's input
 * back into that row's M_TIocDid. recordlist remembers which button each table row had checked.
 * setImplement(true) makes slider callbacks keep their stored progress until a bar is next
 * touched.
 */
package com.pelletro.power.adpter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cfmoto.db.po.TIocDid;
import com.pelletro.power.R;
import com.pelletro.power.databean.M_TIocDid;
import com.pelletro.power.utils.DataStaticClass;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 执行器详细数据列表适配器
 */
public class ZhixiingqiDetileListAdpeter extends BaseAdapter {
    /**
     * The parameter rows to show; position i in this list, in did and in valuelist all refer to
     * the same row.
     */
    List<TIocDid> list;
    Context context;
    List<String> did;
    int Checked;
    /**
     * Holds one M_TIocDid per row, filled in the constructor; getView reads and writes it by
     * position, and getValuelist hands out this same list.
     */
    List<M_TIocDid> valuelist = new ArrayList<M_TIocDid>();
    boolean status = false;
    /**
     * While true, every progress callback replaces the bar's progress with the one stored for its
     * row; cleared as soon as the user starts dragging any bar.
     */
    boolean implementstatus;
    public ZhixiingqiDetileListAdpeter(Context context, List<TIocDid>list,List<String> did){
        this.context = context;
        this.list = list;
        this.did = did;
        valuelist.clear();
        // The static list is emptied first, so after construction it holds exactly this adapter's
        // rows, in row order.
        DataStaticClass.getEcuM_TIocDidList().clear();
        for(int i=0;i<this.list.size();i++){
            Log.e("TIocDid","min:"+this.list.get(i).getMinValue()+"name:"+this.list.get(i).getParaName());
            M_TIocDid tIocDid = new M_TIocDid();
            tIocDid.setGroupId(this.list.get(i).getGroupId());
            // did is indexed by the same i, so it must hold at least as many entries as list.
            tIocDid.setDid(this.did.get(i));
            tIocDid.setParaName(this.list.get(i).getParaName());
            // A status of -1 matches neither 1 nor 2 in getView, so the result text is left alone
            // until a test result is stored.
            tIocDid.setStatus(-1);
            valuelist.add(tIocDid);
            DataStaticClass.getEcuM_TIocDidList().add(tIocDid);
            // Each record is "checkedIndex-position"; starting at 0 makes a table row check its
            // first key and take that key as its value when first drawn, e.g. row 3 starts as
            // "0-3".
            String record = 0+"-"+i;
            recordlist.add(record);
        }
        status = true;
        Log.e("DetileListAdpeter","size:"+this.list.size());
        Log.e("NotifyDataSetChanged","vlaue："+valuelist.size());
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
    /**
     * Returns the live list itself, so a caller sees the values the rows keep writing.
     */
    public List<M_TIocDid> getValuelist(){
        return valuelist;
    }

    /**
     * Binds one row: reuses a recycled view's holder, shows the test result, name and unit,
     * attaches a seek bar listener bound to this position, then fills either the slider or the
     * radio group according to the parameter type.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.e("Zhixingqi", "valuelist-getView:" + DataStaticClass.getEcuM_TIocDidList().size()
                + "value:" + DataStaticClass.getEcuM_TIocDidList().get(position).getValue());
        ViewHolder holder;
        Log.e("getView","list:"+list.size());
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.zhixingiqt_shuju_dtile_items,null);
            holder.paraname_did = convertView.findViewById(R.id.paraname_did);
            holder.unit_did = convertView.findViewById(R.id.unit_did);
            holder.value_did = convertView.findViewById(R.id.value_did);
            holder.mSeekBar = convertView.findViewById(R.id.seekBar_did);
            holder.radiogroup_did = convertView.findViewById(R.id.radiogroup_did);
            holder.seekBar_linear = convertView.findViewById(R.id.seekBar_linear);
            holder.seekBar_value = convertView.findViewById(R.id.seekBar_value);
            holder.paraname_did.setTag(position);
            holder.unit_did.setTag(position);
            holder.value_did.setTag(position);
            holder.mSeekBar.setTag(position);
            holder.radiogroup_did.setTag(position);
            holder.seekBar_linear.setTag(position);
            holder.seekBar_value.setTag(position);
            convertView.setTag(holder);
        }else {
            // A recycled view keeps its holder in its tag, so the child views are not looked up
            // again.
            holder = (ViewHolder) convertView.getTag();
            holder.paraname_did.setTag(position);
            holder.unit_did.setTag(position);
            holder.value_did.setTag(position);
            holder.mSeekBar.setTag(position);
            holder.radiogroup_did.setTag(position);
            holder.seekBar_linear.setTag(position);
            holder.seekBar_value.setTag(position);
        }
        final TIocDid bean = list.get(position);
        /**
         * 测试结果是否可用
         */
        if(valuelist.get(position).getStatus() == 2){
            holder.value_did.setText(R.string.testfailed);
        }else if(valuelist.get(position).getStatus() == 1){
            holder.value_did.setText(R.string.testsuccess);
        }
        // Trims the name and removes every carriage return and line feed before looking up its
        // display text, so a name split over lines shows as one line.
        String paraName = bean.getParaName().trim().replaceAll("(\\\r\\\n|\\\r|\\\n|\\\n\\\r)", "");
        holder.paraname_did.setText(DataStaticClass.getLangugeShowString(paraName ));
        if(bean.getUnit()!=null && bean.getUnit().length()>0){
            holder.unit_did.setText(bean.getUnit());
        }else
            holder.unit_did.setText("---");
        final ViewHolder finalHolder = holder;
        // A new listener is set on each bind, replacing the one a recycled bar had for another
        // row, so callbacks write to this position.
        holder.mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.e("onTouch","onProgressChanged"+seekBar.getProgress());
                Log.e("onStopTrackingTouch","getProgress:"+seekBar.getProgress());
                Log.e("progress","progres11s:"+progress);
                // While the flag is set, changes not made by dragging, such as those from setMax
                // or setProgress below, cannot move the stored progress.
                if(implementstatus){
                    progress = valuelist.get(position).getProgess();
                    Log.e("onProgressChanged","implementstatus:"+progress);
                }
                    int min_value = 0;
                    int max_value = 100;
                    // Bounds default to 0 and 100 when blank; a non-integer string makes
                    // Integer.parseInt throw NumberFormatException.
                    if(bean.getMinValue()!=null && bean.getMinValue().length()>0){
                        min_value = Integer.parseInt(bean.getMinValue());
                    }
                    if(bean.getMaxValue()!=null && bean.getMaxValue().length()>0){
                        max_value = Integer.parseInt(bean.getMaxValue());
                    }
                    Log.e("onProgressChanged","onProgressChanged111:"+valuelist.get(position).getProgess());
                    // The raw bar progress is stored before the offset is added, so a redraw can
                    // put the bar back where it was.
                    valuelist.get(position).setProgess(progress);
                    int seekbar_progress = 0;//进度条进度
                    int seekbar_value = 0;//进度条初始值
                    // seekbar_value is the scaled minimum: min times factor, then plus offset,
                    // each step rounded down, the same lower end the LINEAR branch computes for
                    // the bar.
                    if(bean.getMinValue()!=null && bean.getMinValue().length()>0){
                        seekbar_value = Integer.parseInt(bean.getMinValue());
                    }
                    if(bean.getFactor()!=null && bean.getFactor().length()>0){
                        double factor = Double.parseDouble(bean.getFactor());
                        seekbar_value = (int) Math.floor(seekbar_value * factor);
                    }
                    if(bean.getVoffset()!=null && bean.getVoffset().length()>0){
                        double Voffset = Double.parseDouble(bean.getVoffset());
                        seekbar_value = (int) Math.floor(seekbar_value + Voffset);
                    }
                    // Example: min 10, factor 2, offset 5 give 25; progress 6 shows 31, and the
                    // raw value below becomes (31-5)/2 = 13.
                    seekbar_progress = progress+seekbar_value;
                    valuelist.get(position).setShowValue(seekbar_progress);
                    finalHolder.seekBar_value.setText(String.valueOf(seekbar_progress));
                    Log.e("seekBar_value","seekBar_value33:"+String.valueOf(seekbar_progress)+"min_value:"+min_value);
                    // Maps the shown value back: subtract Voffset, then divide by Factor,
                    // truncating toward zero. It is then clamped to the unscaled min/max. Example:
                    // 25 / 2 gives 12, which lies inside [10, 50].
                    int did_value = seekbar_progress;
                    if(bean.getVoffset()!=null && bean.getVoffset().length()>0){
                        did_value = (int) (did_value - Double.parseDouble(bean.getVoffset()));
                    }
                    if(bean.getFactor()!=null && bean.getFactor().length()>0){
                        did_value = (int) (did_value /Double.parseDouble(bean.getFactor()));
                    }
                    did_value = did_value < min_value ? min_value : did_value;
                    did_value = did_value > max_value ? max_value : did_value;
                    Log.e("progress","progress:"+did_value);
                    valuelist.get(position).setValue(String.valueOf(did_value));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Log.e("onTouch","onStartTrackingTouch"+seekBar.getProgress());
                // Touching any bar clears the flag, so from then on progress comes from the bar
                // itself.
                implementstatus = false;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.e("onTouch","onStopTrackingTouch"+seekBar.getProgress());
            }
        });
        // Shows the slider and hides the radio group, since the same recycled row may have shown
        // either type before.
        if(bean.getType().equals("LINEAR")){
            holder.radiogroup_did.setVisibility(View.GONE);
            holder.seekBar_linear.setVisibility(View.VISIBLE);
            int min_value = 0;
            int max_value = 100;
            if(bean.getMinValue()!=null && bean.getMinValue().length()>0){
                min_value = Integer.parseInt(bean.getMinValue());
                Log.e("LINEAR","getMinValue:"+min_value);
            }
            if(bean.getMaxValue()!=null && bean.getMaxValue().length()>0){
                max_value = Integer.parseInt(bean.getMaxValue());
                Log.e("LINEAR","getMaxValue:"+max_value);
            }
            // The bar spans the scaled range, lower end rounded down and upper end up. Example:
            // min 10, max 50, factor 2, offset 5 give 25 and 105, so the bar max is 80.
            if(bean.getFactor()!=null && bean.getFactor().length()>0){
                double getFactor = Double.parseDouble(bean.getFactor());
                min_value = (int)Math.floor(min_value*getFactor);
                max_value = (int)Math.ceil(max_value*getFactor);
                Log.e("LINEAR","max_value_1:"+max_value+"min_value_:"+min_value+"getFactor:"+bean.getFactor());
            }
            if(bean.getVoffset()!=null && bean.getVoffset().length()>0){
                double Voffset = Double.parseDouble(bean.getVoffset());
                min_value = (int)Math.floor(min_value+Voffset);
                max_value = (int)Math.ceil(max_value+Voffset);
                Log.e("LINEAR","max_value_2:"+max_value+"min_value_:"+min_value+"getVoffset:"+bean.getVoffset());
            }
            Log.e("LINEAR","max_value_3:"+max_value+"min_value_:"+min_value);
            // A changed max fires the listener for this position with the bar's progress, clamped
            // to the new max, which on a recycled bar is another row's; so this row's own progress
            // is read before.
            int progess = valuelist.get(position).getProgess();
            holder.mSeekBar.setMax(max_value - min_value);
            holder.mSeekBar.setProgress(progess);
            // A show value of -1 means nothing was dragged for this row, so the scaled minimum is
            // shown instead.
            if(valuelist.get(position).getShowValue() == -1){
                holder.seekBar_value.setText(String.valueOf(min_value));
                Log.e("seekBar_value","seekBar_value11:"+min_value);
            }else {
                holder.seekBar_value.setText(String.valueOf(valuelist.get(position).getShowValue()));
                Log.e("seekBar_value","seekBar_value22:"+String.valueOf(valuelist.get(position).getShowValue()));
            }
            // Maps the scaled minimum back to a raw value and clamps it as the listener does; with
            // the example above, (25-5)/2 = 10, the raw minimum.
            int did_value = min_value;
            if(bean.getVoffset()!=null && bean.getVoffset().length()>0){
                did_value = (int) (did_value - Double.parseDouble(bean.getVoffset()));
            }
            if(bean.getFactor()!=null && bean.getFactor().length()>0){
                did_value = (int) (did_value /Double.parseDouble(bean.getFactor()));
            }
            int min_value_ = 0;
            int max_value_ = 100;
            if(bean.getMinValue()!=null && bean.getMinValue().length()>0){
                min_value_ = Integer.parseInt(bean.getMinValue());
            }
            if(bean.getMaxValue()!=null && bean.getMaxValue().length()>0){
                max_value_ = Integer.parseInt(bean.getMaxValue());
            }
            did_value = did_value < min_value_ ? min_value_ : did_value;
            did_value = did_value > max_value_ ? max_value_ : did_value;
            Log.e("LINEAR","LINEAR22");
            // Only a value still at "-1" gets this default, so a value already written by the
            // slider survives a redraw.
            if(valuelist.get(position).getValue().equals("-1")){
                valuelist.get(position).setValue(String.valueOf(did_value));
            }
        }else if(bean.getType().equals("TEXTTABLE")){
            holder.radiogroup_did.setVisibility(View.VISIBLE);
            holder.seekBar_linear.setVisibility(View.GONE);
            try {
                if(bean.getPrase()!=null && bean.getPrase().length()>0){
                    JSONObject object = new JSONObject(bean.getPrase());
                    Iterator<String> iterator = object.keys();
                    // Old buttons are removed first because a recycled row still holds the buttons
                    // of the row it showed before.
                    holder.radiogroup_did.removeAllViews();
                    // recordStr[0] is the checked index and recordStr[1] the row it belongs to.
                    String[] recordStr = recordlist.get(position).split("-");
                    int index = 0;
                    while(iterator.hasNext()){
                        String key = iterator.next();
                        String value = object.getString(key);
                        int zxqtimes = (int) System.currentTimeMillis();
                        RadioButton button = new RadioButton(context);
                        button.setPadding(30,15,0,15);
                        button.setText(DataStaticClass.getLangugeShowString(value));
                        // The id is the key's index in iteration order, so the click handler can
                        // find the key again by counting.
                        button.setId(index);
                        zxqmap.put(""+zxqtimes,key);
                        button.setButtonDrawable(R.drawable.radio_group_selector);
                        // Checks the remembered button and stores its key as the row's value; the
                        // initial record "0-i" thus selects and stores the first key.
                        if(position == Integer.parseInt(recordStr[1])){
                            if(index == Integer.parseInt(recordStr[0])){
                                button.setChecked(true);
                                valuelist.get(position).setValue(key);
                            }
                        }
                        index++;
                        holder.radiogroup_did.addView(button,RadioGroup.LayoutParams.MATCH_PARENT,RadioGroup.LayoutParams.WRAP_CONTENT);
                        // The tapped button's id is its key index, also when it was already
                        // checked and no check event updated Checked.
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // The same string is parsed again, giving keys in the same
                                    // order, so counting up to the button id reaches its key.
                                    JSONObject object = new JSONObject(bean.getPrase());
                                    Iterator<String> iterator = object.keys();
                                    int index = 0;
                                    while(iterator.hasNext()){
                                        String key = iterator.next();
                                        if(index == v.getId()){
                                            if(!valuelist.get(position).getValue().equals(key)){
                                                valuelist.get(position).setValue(key);
                                                String[] recordStr = recordlist.get(position).split("-");
                                                // Rewrites the record as "index-position"; for
                                                // example, row 3 at "0-3" with the third button
                                                // tapped becomes "2-3", which the next redraw
                                                // checks.
                                                recordStr[0] = index+"-";
                                                recordlist.remove(position);
                                                recordlist.add(position,recordStr[0]+recordStr[1]);
                                                for(int i = 0;i<recordlist.size();i++){
                                                }
                                            }
                                        }
                                        index++;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                    final View finalConvertView = convertView;
                    holder.radiogroup_did.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            RadioButton button = finalConvertView.findViewById(checkedId);
                            Checked = checkedId;
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return convertView;
    }
    Map<String,String> zxqmap = new LinkedHashMap<String, String>();
    /**
     * Like all field initialisers, this runs before the constructor body, so the constructor can
     * fill it although it is declared below.
     */
    List<String> recordlist = new ArrayList<String>();
    /**
     * Only assigns the flag; it takes effect the next time a bar reports progress, such as during
     * the setProgress calls of a redraw.
     */
    public void setImplement(boolean implementstatus){
        this.implementstatus = implementstatus;
    }
    /**
     * Clears status and asks the list to redraw the visible rows through getView.
     */
    public void NotifyDataSetChanged(){
        status = false;
        notifyDataSetChanged();
    }
    /**
     * Caches one row's child views so a recycled row skips findViewById.
     */
    class ViewHolder{
        private TextView paraname_did;
        private TextView unit_did;
        private TextView value_did;
        private SeekBar mSeekBar;
        private LinearLayout seekBar_linear;
        private TextView seekBar_value;
        private RadioGroup radiogroup_did;
    }
    long lastMill = 0L;
    long nowMill = 0L;
}
