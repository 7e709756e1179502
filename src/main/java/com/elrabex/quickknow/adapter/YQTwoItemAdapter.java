package com.elrabex.quickknow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrabex.quickknow.R;
import com.elrabex.quickknow.entity.yuqing.YuqingContentItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists items in news_item_layout rows with two display modes, chosen on every bind from the first
 * item in the list. In placeholder mode a row carries its title alone. Otherwise a row shows a
 * shortened title, a bracketed count, the site and the date. Data enters through addItem or
 * appendToList; only the latter redraws, and clear empties the list without a redraw.
 */
public class YQTwoItemAdapter extends BaseAdapter
{
	private List<YuqingContentItem> list;
    private LayoutInflater mInflater;

    /**
     * rowLayout is accepted but not kept, so rows always use news_item_layout.
     */
    public YQTwoItemAdapter(Context context, int rowLayout)
    {
        mInflater = LayoutInflater.from(context);
        list = new ArrayList<YuqingContentItem>();
        list.clear();
    }
    
    public void addItem(YuqingContentItem info) {
    	list.add(info);
    } 
    
    public void appendToList(List<YuqingContentItem> lists) {
		if (lists == null) {
			return;
		}
		list.addAll(lists);
		notifyDataSetChanged();
	}

    public int getCount()
    {
        return list.size();
    }

    public YuqingContentItem getItem(int position)
    {
        return list.get(position);
    }
    
    public void clear(){
    	list.clear();
    }
    
    /**
     * Every row reports id 0.
     */
    public long getItemId(int position)
    {
    	return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.news_item_layout, null);
            holder.title_ = (TextView)convertView.findViewById(R.id.news_title);
            holder.count_ = (TextView)convertView.findViewById(R.id.news_count);
            holder.site_ = (TextView)convertView.findViewById(R.id.news_site);
            holder.pubdate_ = (TextView)convertView.findViewById(R.id.news_pubdate);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        // The mode check reads index 0 on every bind; this holds because the list view asks for
        // rows only below getCount, which is the list size, so a drawn row implies a non-empty
        // list.
        YuqingContentItem item = list.get(position);
        // If the first item's title is the placeholder text, every row shows its full title only.
        // The count, site and date views are emptied, so a recycled row keeps none of its old item.
        if (list.get(0).getTitle().equals("没有相关信息")) {
			holder.title_.setText(item.getTitle());
			holder.count_.setText("");
			holder.site_.setText("");
			holder.pubdate_.setText("");
		} else 
		{
			String data = item.getTitle();
			// Titles longer than 16 characters keep their first 16 plus an ellipsis, so a
			// 20-character title shows as 19 characters, while one of exactly 16 is shown whole.
			if (data.length() > 16) {
				StringBuffer sb = new StringBuffer();
				data = sb.append(data.subSequence(0, 16)).append("...").toString();
			}
        	holder.title_.setText(data);
			// The count is wrapped in brackets, so a count of 7 shows as "[7]".
			holder.count_.setText("[" + item.getCount() + "]");
			holder.site_.setText(item.getSite());
			holder.pubdate_.setText(item.getPubdate());
		}
        
        return convertView;
    }

    class ViewHolder
    {
        public TextView title_;
        public TextView count_;
        public TextView site_;
        public TextView pubdate_;
    }
}
