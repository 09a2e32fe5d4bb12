/*
 * Fills a list of country rows, showing each CountryBean's Chinese or English name according to
 * the flag given at construction. getView inflates a row only when no recycled view is passed, and
 * it caches the row's two text views in a ViewHodler tag. A row shows a letter header only when
 * getPositionForSection finds that it is the first item with that first letter. updateListView
 * swaps in a new list and redraws.
 */
package com.pelletro.power.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelletro.power.R;
import com.pelletro.power.databean.CountryBean;

import java.util.List;

public class CountryAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<CountryBean> list;
	/**
	 * Set once in the constructor: true shows getCn, false shows getEn.
	 */
	private boolean isCN;

	public CountryAdapter(Context context, List<CountryBean> list,boolean isCN) {
		this.list = list;
		inflater = LayoutInflater.from(context);
		this.isCN = isCN;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler viewHodler;
		if (convertView == null) {
			viewHodler = new ViewHodler();
			convertView = inflater.inflate(R.layout.list_item, null);
			viewHodler.index = convertView.findViewById(R.id.item_index);
			viewHodler.name = convertView.findViewById(R.id.item_name);
			
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHodler) convertView.getTag();
		}
		CountryBean countryBean = list.get(position);
		viewHodler.name.setText(isCN ? countryBean.getCn() : countryBean.getEn());
		//根据position获取分类的首字母
		String section = list.get(position).getFirstLetter();
        //如果当前位置等于该分类首字母的位置 ，则认为是第一次出现
        int i = getPositionForSection(section);
        // Headers act as group breaks only when the list is sorted by first letter. For the
        // letters a, A, b, positions 0 and 2 show "A" and "B". Position 1 hides its header because
        // the case-insensitive search matches position 0 for it.
        if(position == i)
        {
        	viewHodler.index.setVisibility(View.VISIBLE);
        	viewHodler.index.setText(list.get(position).getFirstLetter().toUpperCase());
        }else{
        	viewHodler.index.setVisibility(View.GONE);
        }
		return convertView;
	}
	
	/**
    * 返回首字母为section的第一项的位置，没有则返回-1
    */
   private int getPositionForSection(String section) {
       // Scans from the start on every call, so each row walks the list up to the first item of
       // its group.
       for (int i = 0; i < getCount(); i++) {
        CountryBean bean	= 	list.get(i);
           String sortStr = bean.getFirstLetter();
           if(section.equalsIgnoreCase(sortStr))
           {
        	   return i;
           }
       }

       return -1;
   }

	class ViewHodler {
		TextView index;
		TextView name;
	}

	public void updateListView(List<CountryBean> alist){
        this.list = alist;
        notifyDataSetChanged();
    }


}
