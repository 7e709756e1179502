/*
 * Lists categories. Each outer row shows a category title and a nested ListView, filled on every
 * bind by a new YQTwoItemAdapter. A category whose item list is null or empty gets a single
 * placeholder item carrying the no-data title, and taps on that placeholder do nothing. Taps on
 * other items open WebDetailsActivity with the item's url and title. Categories are only ever
 * added, through appendToList, which also refreshes the list.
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
import com.elrabex.quickknow.entity.yuqing.YuqingContentItem;
import com.elrabex.quickknow.entity.yuqing.YuqingData;
import com.elrabex.quickknow.ui.WebDetailsActivity;
import com.elrabex.quickknow.utils.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * 舆情分类列表：每个分类一个标题，下面用YQTwoItemAdapter列出该分类的舆情，点击打开详情页
 */
public class YuqingAdapter extends BaseAdapter
{
    /**
     * Categories in display order, changed in place: getView may swap an empty item list for the
     * one-item placeholder list.
     */
    private List<YuqingData> mList = new ArrayList<YuqingData>();
    private Context mContext;
    private LayoutInflater mInflater;

    public YuqingAdapter(Context context)
    {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Null input is ignored. Otherwise the categories go after the existing ones and the list
     * redraws.
     */
    public void appendToList(List<YuqingData> lists) {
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

    public Object getItem(int position)
    {
        return mList.get(position);
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        final YuqingData yqdata = mList.get(position);
        ViewHolder holder;
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.nestlistview_item_list, null);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.lv_contain = (ListView) convertView.findViewById(R.id.lv_contain);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_title.setText(yqdata.getTitle());
        // 每次绑定新建子适配器，复用的行不会留着上一个分类的舆情
        YQTwoItemAdapter twoItemAdapter = new YQTwoItemAdapter(mContext, R.layout.news_item_layout);
        // 没有数据(或加载失败)的分类放一条"没有相关信息"，写回yqdata，之后的绑定不再重复
        if (yqdata.getList() == null || yqdata.getList().size() == 0) {
            List<YuqingContentItem> nodata = new ArrayList<YuqingContentItem>();
            YuqingContentItem yc = new YuqingContentItem();
            yc.setTitle("没有相关信息");
            nodata.add(yc);
            yqdata.setList(nodata);
        }
        // After the check above getList() is never null or empty, so the child adapter always has
        // at least one row.
        twoItemAdapter.appendToList(yqdata.getList());
        holder.lv_contain.setAdapter(twoItemAdapter);
        holder.lv_contain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same list the child adapter was given, which in the no-data
                // case is the placeholder list.
                YuqingContentItem data = yqdata.getList().get(position);
                // This is a substring test on the title, so the placeholder inserted above is
                // never opened, and neither is any item whose title contains that text.
                if (!data.getTitle().contains("没有相关信息")) {
                    Intent intent = new Intent(mContext, WebDetailsActivity.class);
                    intent.putExtra("url", data.getUrl());
                    intent.putExtra("title", data.getTitle());
                    mContext.startActivity(intent);
                }
            }
        });
        // Runs after setAdapter so the helper sees the rows of the new child adapter.
        Utility.setListViewHeightBasedOnChildren(holder.lv_contain);
        return convertView;
    }

    static class ViewHolder
    {
        TextView tv_title;
        ListView lv_contain;
    }
}
