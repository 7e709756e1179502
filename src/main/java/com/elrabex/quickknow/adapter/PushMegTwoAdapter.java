/*
 * Feeds a list view with push message items, each row showing only a shortened title in black.
 * Items enter one at a time through addItem, which does not redraw, or in batches through
 * appendToList, which does. clear empties the list without a redraw, so changes made through
 * addItem or clear reach the list view only after a later notifyDataSetChanged.
 */
package com.elrabex.quickknow.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrabex.quickknow.R;
import com.elrabex.quickknow.entity.pushMeg.PushMegContentItem;

import java.util.ArrayList;
import java.util.List;

public class PushMegTwoAdapter extends BaseAdapter
{
    private List<PushMegContentItem> list;
    private LayoutInflater mInflater;

    /**
     * The rowLayout argument is not kept; every row inflates news_item_layout.
     */
    public PushMegTwoAdapter(Context context, int rowLayout)
    {
        mInflater = LayoutInflater.from(context);
        list = new ArrayList<PushMegContentItem>();
        list.clear();
    }
    
    public void addItem(PushMegContentItem info)
    {
    	list.add(info);
    } 
    
    public void appendToList(List<PushMegContentItem> lists) {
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

    public PushMegContentItem getItem(int position)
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
        // A null convertView means a fresh row, so the view lookups are cached in a holder stored
        // as the row's tag, and recycled rows skip findViewById.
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
        PushMegContentItem item = list.get(position);
        String data = item.getTitle();
        // Titles over 19 characters are cut to 16 plus an ellipsis, so a 20-character title
        // becomes 16 characters and "...", 19 in all.
        if (data.length() > 19) {
			StringBuffer sb = new StringBuffer();
			data = sb.append(data.subSequence(0, 16)).append("...").toString();
		}
        holder.title_.setText(data);
        // Color and visibility are set on every bind, so a recycled row always shows only the
        // title in black, with the count, site and date views hidden and taking no space.
        holder.title_.setTextColor(Color.BLACK);
        holder.count_.setVisibility(View.GONE);
        holder.site_.setVisibility(View.GONE);
        holder.pubdate_.setVisibility(View.GONE);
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
