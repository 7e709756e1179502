/*
 * Shows a fixed menu built from the YuqingEnum constants, each drawn with an icon looked up by its
 * text, and opens CompanyYqActivity for the tapped entry. onCreateView fills items_list once from
 * the enum, hands it to a new adapter, and sends the tapped entry's text as the "modelname" extra.
 * The refresh and load-more callbacks do nothing, as nothing is fetched.
 */
package com.elrabex.quickknow.fragment.yuqing;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrabex.quickknow.R;
import com.elrabex.quickknow.config.YuqingEnum;
import com.elrabex.quickknow.fragment.BaseListFragment;
import com.elrabex.quickknow.ui.CompanyYqActivity;
import com.elrabex.quickknow.utils.IntentUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

@SuppressLint("ValidFragment")
public class YuqingFragment extends BaseListFragment {
    /**
     * Built once and kept across view re-creation, so the enum is read only the first time and
     * each new adapter copies it.
     */
    private List<String> items_list = new ArrayList<String>();
    private MyAdapter mAdapter;

    public Activity mActivity;
/**
 * The system re-creates this fragment through this constructor; onCreate then takes the activity.
 */
public YuqingFragment() {
}

public YuqingFragment(Activity activity) {
    mActivity=activity;
}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only filled here when the no-argument constructor was used.
        if (mActivity == null) {
            mActivity = getActivity();
        }
        Bundle arg = getArguments();
        text = arg != null ? arg.getString("text") : "";
    }
    ListView mListView;
    String text;

    public void initData(){
    // Each constant's toString text becomes one entry, in declaration order; that same text later
    // picks the icon and is sent as modelname.
    for(YuqingEnum yuqingType:YuqingEnum.values())
    {
        items_list.add(yuqingType.toString());
    }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.yuqing_home, null);

        mListView = (ListView) view.findViewById(R.id.yuqing_lv);

        mAdapter = new MyAdapter();

        // The size check keeps a second onCreateView from adding the constants twice.
        if(items_list.size()==0) {
            initData();
        }
        mAdapter.appendToList(items_list);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header is added to this ListView, so position indexes items_list directly.
                IntentUtil.start_activity(mActivity, CompanyYqActivity.class,
                        new BasicNameValuePair("modelname", items_list.get(position)));
            }
        });

        return view;
    }

    /**
     * Empty because this menu has no remote data to refresh or page.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }


    /**
     * Keeps its own copy of the entries; appendToList adds to it and skips null.
     */
    class MyAdapter extends BaseAdapter {
        List<String> mList = new ArrayList<String>();

        public MyAdapter() {
        }

        public void appendToList(List<String> lists) {
            if (lists != null) {
                mList.addAll(lists);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            String data = mList.get(position);
            final ViewHolder holder;

            if (convertView == null) {
                holder =new ViewHolder();
                convertView = mInflater.inflate(R.layout.yuqing_item_layout, null);
                holder.yq_image= (ImageView) convertView.findViewById(R.id.yuqing_image);
                holder.yq_title= (TextView) convertView.findViewById(R.id.yuqing_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The icon is looked up from the entry's text with the activity as context.
            holder.yq_image.setImageDrawable(YuqingEnum.getYuqingImageByName(mActivity,data));
            holder.yq_title.setText(data);
            return convertView;
        }

    }

    /**
     * Holds a row's icon and title views in the row's tag so recycled rows skip findViewById.
     */
    static class ViewHolder {
        ImageView yq_image;
        TextView yq_title;
    }
}
