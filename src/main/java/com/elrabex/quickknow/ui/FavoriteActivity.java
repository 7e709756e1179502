/*
 * Lists the logged-in user's saved favorites and lets them be deleted. onCreate reads the user ID
 * from the "login" preferences, loads that user's rows through FavoritelDao into MyAdapter, and
 * installs the delete handler. Tapping a row asks for confirmation; on Yes the row is deleted by
 * URL and user ID, and the list is reloaded from the database into the same adapter. Tapping a
 * row's title instead opens WebDetailsActivity with that item's URL and title. The loading,
 * failure and refresh views are all hidden.
 */
package com.elrabex.quickknow.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elrabex.quickknow.R;
import com.elrabex.quickknow.app.AppApplication;
import com.elrabex.quickknow.base.BaseActivity;
import com.elrabex.quickknow.biz.favorite.FavoritelDao;
import com.elrabex.quickknow.entity.base.FavoriteItem;
import com.elrabex.quickknow.utils.IntentUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 收藏列表界面
 *
 *
 */
public class FavoriteActivity extends BaseActivity {
    private TextView goback;
    private MyAdapter listAdapter;
    private ListView mListView;
    private Button bn_refresh;
    private LinearLayout loadLayout;
    private LinearLayout loadFaillayout;
    private FavoritelDao likeDao;
    private int userid;
    private List<FavoriteItem> items_list;
    private SharedPreferences share = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favorite_home);
        share = getApplication().getSharedPreferences("login", MODE_PRIVATE);
        // Defaults to 0 when no userid is stored, and the query then matches rows saved under user
        // ID 0.
        userid = share.getInt("userid", 0);
        initclass();
        initcontrol();
        likeDao = new FavoritelDao(AppApplication.getApp().getSQLHelper().getContext());
        // findAllData takes a selection with ? placeholders plus its arguments, here limiting the
        // rows to the current user.
        items_list = likeDao.findAllData("userid= ?", new String[]{String.valueOf(userid)});
        listAdapter = new MyAdapter(this);
        listAdapter.appendToList(items_list);
        mListView.setAdapter(listAdapter);
        delete();
    }

    // 收藏删除
    public void delete() {
        // One Builder serves every tap; each tap sets its message and both buttons again before
        // create(), so each dialog acts on the id of the row just tapped.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, final long id) {
                builder.setMessage("真的要删除吗").setPositiveButton(
                        "是",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // id comes from getItemId, which returns the position, and after
                                // each load items_list and the adapter's list hold the same rows
                                // in the same order, so id indexes items_list directly.
                                FavoriteItem item = items_list.get((int) id);
                                // The delete matches the stored item's own userid together with
                                // its URL, not the logged-in user's ID.
                                boolean f = likeDao.deleteData(" url=? and userid=? ", new String[]{item.getUrl(), String.valueOf(item.getUserid())});
                                if (f) {
                                    // The adapter's list is cleared first because appendToList
                                    // only adds; without this, the old rows would stay next to the
                                    // reloaded ones.
                                    listAdapter.mList.clear();
                                    items_list = likeDao.findAllData("userid= ?", new String[]{String.valueOf(userid)});
                                    listAdapter.appendToList(items_list);
                                    mListView.setAdapter(listAdapter);
                                    dialog.dismiss();
                                }
                            }
                        }).setNegativeButton("否",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog ad = builder.create();
                ad.show();
            }
        });
    }

    public void initclass() {
        goback = (TextView) findViewById(R.id.yq_back);
        mListView = (ListView) findViewById(R.id.duishou_lv);
        bn_refresh = (Button) findViewById(R.id.bn_refresh);
        loadLayout = (LinearLayout) findViewById(R.id.view_loading);
        loadFaillayout = (LinearLayout) findViewById(R.id.view_load_fail);
    }

    public void initcontrol() {
        mListView.setCacheColorHint(0);
        loadLayout.setVisibility(View.GONE);
        loadFaillayout.setVisibility(View.GONE);
        bn_refresh.setVisibility(View.GONE);
        goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    // 收藏列表的适配器
    class MyAdapter extends BaseAdapter {
        /**
         * The rows shown; this list only grows through appendToList, so a reload must clear it
         * first.
         */
        List<FavoriteItem> mList = new ArrayList<FavoriteItem>();
        Activity mActivity;
        LayoutInflater mInflater;

        public MyAdapter(Activity activity) {
            mActivity = activity;
            mInflater = LayoutInflater.from(mActivity);
        }

        /**
         * A null list is ignored; otherwise the rows are added after the existing ones and the
         * view is told to redraw.
         */
        public void appendToList(List<FavoriteItem> lists) {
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
            // The position serves as the row id, and the delete handler uses it as an index into
            // items_list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            final FavoriteItem item = mList.get(position);
            // A recycled row reuses the holder kept in its tag, so the findViewById lookups run
            // only once per inflated row.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.news_item_layout,
                        null);
                // 获取控件实例
                holder.title_ = (TextView) convertView.findViewById(R.id.news_title);
                holder.count_ = (TextView) convertView.findViewById(R.id.news_count);
                holder.site_ = (TextView) convertView.findViewById(R.id.news_site);
                holder.pubdate_ = (TextView) convertView.findViewById(R.id.news_pubdate);
                holder.popicon = (ImageView) convertView.findViewById(R.id.news_favorite);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // 向控件赋值
            if (mList.size() == 1 && mList.get(0).getTitle().equals("无数据可显示")) {
                holder.title_.setText("                              " + item.getTitle());
                holder.title_.setTextColor(getResources().getColor(
                        R.color.red));
                holder.title_.setTextSize(16);
            } else {
                String title = item.getTitle();
                // Titles longer than 18 characters are cut: a 25-character title shows its first
                // 18 characters plus "...", 21 characters in all.
                if (title.length() > 18) {
                    title = new StringBuffer().append(title.subSequence(0, 18)).append("...").toString();
                }
                holder.title_.setText(title);
                holder.count_.setText("[" + item.getCommon() + "]    ");
                holder.site_.setText(item.getSource());
                holder.pubdate_.setText(item.getPubdate());
            }
            // The listener captures this row's item and is set again on every getView, so a
            // recycled view always opens its current item.
            holder.title_.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtil.start_activity(mActivity, WebDetailsActivity.class, 
							new BasicNameValuePair("url", item.getUrl())
							,new BasicNameValuePair("title", item.getTitle())
							);
                }
            });
            // The favorite icon is hidden on every row of this list.
            holder.popicon.setVisibility(View.GONE);
            return convertView;
        }
    }

    /**
     * Caches one row's child views; it is stored as that row view's tag and read back when the
     * view is recycled.
     */
    static class ViewHolder {
        public TextView count_;
        public TextView title_;
        public TextView site_;
        public TextView pubdate_;
        public ImageView btnDel;
        public ImageView popicon;
    }

}
