/*
 * Shows push messages grouped by date. Each outer row holds a date title and a nested ListView,
 * and each bind fills that nested list with a new PushMegTwoAdapter built from the group's item
 * list. Groups are only ever added, through appendToList. Each bind also sets a click listener
 * that reads the tapped item from the same group list and opens WebDetailsActivity with its url
 * and title. Finally it hands the nested list to Utility for sizing.
 */
package com.elrabex.quickknow.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elrabex.quickknow.R;
import com.elrabex.quickknow.entity.pushMeg.PushMegContentItem;
import com.elrabex.quickknow.entity.pushMeg.PushMegModelData;
import com.elrabex.quickknow.ui.WebDetailsActivity;
import com.elrabex.quickknow.utils.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送消息按推送日期分组：每组一个日期标题，下面用PushMegTwoAdapter列出该日期的消息，点击打开详情页
 */
public class PushMegAdapter extends BaseAdapter
{
    /**
     * Groups in display order; the position passed to getView and getItem indexes straight into
     * this list.
     */
    private List<PushMegModelData> mList = new ArrayList<PushMegModelData>();
    private Context mContext;
    private LayoutInflater mInflater;

    public PushMegAdapter(Context context)
    {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Null input is ignored. Otherwise the groups go after the existing ones, so passing the same
     * list twice shows its groups twice.
     */
    public void appendToList(List<PushMegModelData> lists) {
        if (lists == null) {
            return;
        }
        mList.addAll(lists);
        notifyDataSetChanged();
    }

    public int getCount()
    {
        return mList.size();
    }

    public PushMegModelData getItem(int position)
    {
        return mList.get(position);
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        final PushMegModelData data = mList.get(position);
        ViewHolder holder;
        if (convertView == null)
        {
            holder = new ViewHolder();
            // Inflated with a null parent, so the outer list is not used as the parent when the
            // row is created.
            convertView = mInflater.inflate(R.layout.nestlistview_item_list, null);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.lv_contain = (ListView) convertView.findViewById(R.id.lv_contain);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_title.setText(data.getPushDate());
        // 每次绑定新建子适配器，复用的行不会留着上一组的消息
        PushMegTwoAdapter twoAdapter = new PushMegTwoAdapter(mContext, R.layout.news_item_layout);
        twoAdapter.appendToList(data.getList());
        holder.lv_contain.setAdapter(twoAdapter);
        holder.lv_contain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The nested position maps one to one onto data.getList() because the child
                // adapter was filled from that same list. data is captured as final, so each row's
                // listener reads its own group.
                PushMegContentItem item = data.getList().get(position);
                Intent intent = new Intent(mContext, WebDetailsActivity.class);
                intent.putExtra("url", item.getUrl());
                intent.putExtra("title", item.getTitle());
                mContext.startActivity(intent);
            }
        });
        // Runs after setAdapter so the helper sees the rows of the new child adapter rather than
        // an old one.
        Utility.setListViewHeightBasedOnChildren(holder.lv_contain);
        return convertView;
    }

    static class ViewHolder
    {
        TextView tv_title;
        ListView lv_contain;
    }
}
