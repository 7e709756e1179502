package com.elrabex.quickknow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrabex.quickknow.R;
import com.elrabex.quickknow.entity.compete.CompeteContentItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists compete items, binding each row's title, type, site and publish date into the four text
 * views of news_item_layout. Items come in one at a time through addItem or in batches through
 * appendToList. Only the batch path notifies the list view, and clear empties the list without
 * notifying it. Row views are reused through a holder kept in each view's tag.
 */
public class TwoItemAdapter extends BaseAdapter
{
    private List<CompeteContentItem> list;
    private int mRowLayout;
    private LayoutInflater mInflater;

    public TwoItemAdapter(Context context, int rowLayout)
    {
        mRowLayout = rowLayout;
        mInflater = LayoutInflater.from(context);
        list = new ArrayList<CompeteContentItem>();
    }
    
    public void addItem(CompeteContentItem info)
    {
    	list.add(info);
    } 
    
    /**
     * A null batch is skipped, and any other batch, even an empty one, is appended and followed by
     * a redraw.
     */
    public void appendToList(List<CompeteContentItem> lists) {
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

    public CompeteContentItem getItem(int position)
    {
        return list.get(position);
    }
    
    public void clear(){
    	list.clear();
    }
    
    /**
     * Every row reports id 0, whatever its position.
     */
    public long getItemId(int position)
    {
    	return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
    	CompeteContentItem competeContentItem = list.get(position);
    	
        ViewHolder holder;
        // A null convertView means a fresh row, so it is inflated and its text view lookups are
        // cached in a holder set as its tag, letting recycled rows skip findViewById.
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
        
        String data = competeContentItem.getTitle();
        // Above 15 characters the title keeps its first 13 plus an ellipsis, so a 16-character
        // title becomes 13 characters and "...", 16 in all, while one of exactly 15 stays whole.
        if (data.length() > 15) {  // 截断标题
			StringBuffer sb = new StringBuffer();
			data = sb.append(data.subSequence(0, 13)).append("...").toString();
		}
        
        holder.title_.setText(data);
        // The item's type text goes into the view that the other adapters use for a count.
        holder.count_.setText(competeContentItem.getType());
        holder.site_.setText(competeContentItem.getSite());
        holder.pubdate_.setText(competeContentItem.getPubdate());
		
        return convertView;
    }

    class ViewHolder
    {
        public TextView title_;
        public TextView count_;
        public TextView site_;
        public TextView pubdate_;
        public ImageView btnDel;
    }
}
