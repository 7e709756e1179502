/*
 * Backs a list view with push detail items. Callers add batches through appendToList, which
 * appends them and asks the view to redraw. getView then fills a new or recycled row from the item
 * at that position, showing a shortened title, the source name and the info date.
 */
package com.elrabex.quickknow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrabex.quickknow.R;
import com.elrabex.quickknow.entity.pushdetail.PushDetailContentItem;

import java.util.ArrayList;
import java.util.List;

public class PushListAdapter extends BaseAdapter {
	@SuppressWarnings("unused")
	private static final String tag = "HolderAdapter";

	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Only grows, because nothing in this class removes items, so a position counted by getCount
	 * stays valid in getView.
	 */
	private List<PushDetailContentItem> data;

	public PushListAdapter(Context context) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		data = new ArrayList<PushDetailContentItem>();
	}

	/**
	 * A null batch is ignored with no redraw, while an empty batch still triggers
	 * notifyDataSetChanged.
	 */
	public void appendToList(List<PushDetailContentItem> lists) {
		if (lists == null) {
			return;
		}
		data.addAll(lists);
		notifyDataSetChanged();
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	/**
	 * Each row's position doubles as its id.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		PushDetailContentItem pushDetailContentItem = data.get(position);
		// Only a new row is inflated and searched for its four text views; a recycled row carries
		// its holder in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.news_item_layout, null);
			holder.title_ = (TextView) convertView.findViewById(R.id.news_title);
			holder.count_ = (TextView) convertView.findViewById(R.id.news_count);
			holder.site_ = (TextView) convertView.findViewById(R.id.news_site);
			holder.pubdate_ = (TextView) convertView.findViewById(R.id.news_pubdate);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String data = pushDetailContentItem.getTitle();
		// Titles longer than 19 characters keep their first 18 plus an ellipsis, so a 25-character
		// title becomes 18 characters and "...", 21 in all, while one of exactly 19 is shown
		// whole.
		if (data.length() > 19) {
			StringBuffer sb = new StringBuffer();
			data = sb.append(data.subSequence(0, 18)).append("...").toString();
		}
		holder.title_.setText(data);
		holder.site_.setText(pushDetailContentItem.getSourcename());
		holder.pubdate_.setText(pushDetailContentItem.getInfodate());

		return convertView;
	}

	static class ViewHolder {
		public TextView title_;
		public TextView count_;
		public TextView site_;
		public TextView pubdate_;
	}
}
