/*
 * Lists, per message model, how many unread push messages the current user has, and lets the user
 * open one model's messages. onCreate resolves the user id from the "login" preferences and builds
 * one PushMesData per model name through PushMegDao. It hands that list to MyAdapter, whose own
 * list holds the same objects. A row click clears that model's new flag in the database, zeroes
 * its count in place, and opens PushMegSecActivity with the model name and user id. Leaving by the
 * back button or the back key sets MainActivity's static unread indicators from whether any count
 * is still nonzero, and returns result code 20 with that state as "flag".
 */
package com.elrabex.quickknow.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elrabex.quickknow.R;
import com.elrabex.quickknow.app.AppApplication;
import com.elrabex.quickknow.base.BaseActivity;
import com.elrabex.quickknow.biz.pushMeg.PushMegDao;
import com.elrabex.quickknow.config.StaticPara;
import com.elrabex.quickknow.entity.pushMeg.PushMegContentList;
import com.elrabex.quickknow.entity.pushMeg.PushMesData;
import com.elrabex.quickknow.utils.IntentUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 消息推送第一级Activity
 */
public class PushMegActivity extends BaseActivity{
    private TextView title;
    private TextView goback;
    private ListView mListView;
    private Button bn_refresh;
    private LinearLayout loadLayout;// 加载布局
    private LinearLayout loadFaillayout;// 加载失败布局
    private List<PushMegContentList> itemsData;
    private PushMegDao pushMegDao;
    private SharedPreferences share;
    private int userid;
    private PushMesData modelData = new PushMesData();
    /**
     * One entry per model name, filled by initData; a row position in the list view indexes
     * straight into this list.
     */
    private List<PushMesData> resultList = new ArrayList<PushMesData>();
    private MyAdapter listAdapter;
    /**
     * Set to true when leaving if any model still has unread messages, and sent back to
     * MainActivity as the "flag" extra.
     */
    private boolean flag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favorite_home);
        share=getApplication().getSharedPreferences("login",MODE_PRIVATE);
        userid=share.getInt("userid",0);
        // A stored id of 0 is treated as absent: the session's StaticPara.curUserid is used
        // instead and saved, so later visits read it from preferences.
        if(userid==0){
            SharedPreferences.Editor editor=share.edit();
            editor.putInt("userid", StaticPara.curUserid);
            editor.commit();
            userid=StaticPara.curUserid;
        }
        // Created before initData, which needs it for every query.
        pushMegDao = new PushMegDao(AppApplication.getApp().getSQLHelper().getContext());
        initData();
        // initclass binds the views that initcontrol and the adapter setup below use, so this
        // order is required.
        initclass();
        initcontrol();
        listAdapter=new MyAdapter(this);
        // appendToList copies the references into the adapter's own list, so each model's
        // PushMesData object is shared between resultList and mList.
        listAdapter.appendToList(resultList);
        mListView.setAdapter(listAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final PushMesData pm= resultList.get(position);
                // Only models with unread messages touch the database; a model whose count is 0
                // goes straight to the detail screen.
                if(pm.getNewCount()!=0) {
                    // Values for the where-clause below, in its order: model name, isNew equal to
                    // "1", and the user id.
                    String args[] = {pm.getModelName(),"1",String.valueOf(userid)};
                    // Passes 0 to updateMegFlag for rows matching this model, isNew 1 and this
                    // user. On failure the count stays as it was and a toast asks the user to look
                    // again, but navigation still happens.
                    if (!pushMegDao.updateMegFlag(0, "modelName=? and isNew=? and userid=?", args)) {
                        Toast.makeText(PushMegActivity.this, "更新数据失败,请重新查看新数据", Toast.LENGTH_SHORT).show();
                    }else{
                        // Zeroing the shared object hides this row's badge on redraw; for example,
                        // a model showing 3 now shows no badge.
                        pm.setNewCount(0L);
                        resultList.set(position, pm);
                        listAdapter.mList.set(position,pm);
                        listAdapter.notifyDataSetChanged();
                    }
                }
                // Extras are passed as string pairs; PushMegSecActivity parses "userid" back to an
                // int.
                IntentUtil.start_activity(PushMegActivity.this, PushMegSecActivity.class, new BasicNameValuePair("modelname",pm.getModelName()),new BasicNameValuePair("userid",String.valueOf(userid)));
            }
        });
    }

    private void initData(){
        // Each model name stored for this user becomes one row, in the order the DAO returns the
        // names.
        List<String> modelNames=pushMegDao.findModelName("userid=?",new String[]{String.valueOf(userid)});
        for(String name : modelNames){
            PushMesData pmd=new PushMesData();
            // Unread count for this model and user, with arguments given in the order "1", model
            // name, user id.
            long count=pushMegDao.getNewMegCount(new String[]{"1",name,String.valueOf(userid)});
            pmd.setModelName(name);
            pmd.setNewCount(count);
            pmd.setUserid(userid);
            resultList.add(pmd);
        }
    }

    /* 与资源绑定 */
    public void initclass() {
        title = (TextView) findViewById(R.id.title);
        goback = (TextView) findViewById(R.id.yq_back);
        mListView = (ListView) findViewById(R.id.duishou_lv);
        bn_refresh = (Button) findViewById(R.id.bn_refresh);
        loadLayout = (LinearLayout) findViewById(R.id.view_loading);
        loadFaillayout = (LinearLayout) findViewById(R.id.view_load_fail);
    }
    /* 控件处理 */
    public void initcontrol() {
        title.setText("详细信息");
        // A cache color hint of 0 lets the list draw over a transparent background while
        // scrolling.
        mListView.setCacheColorHint(0);
        // Rows are read synchronously from the local database before this runs, so the loading,
        // failure and refresh views stay hidden on this screen.
        loadLayout.setVisibility(View.GONE);
        loadFaillayout.setVisibility(View.GONE);
        bn_refresh.setVisibility(View.GONE);
        /* 控件监听事件 */
        goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at the first model whose count is still nonzero.
                for(PushMesData ps : resultList) {
                    if (ps.getNewCount()!=0) {
                        flag = true;
                        break;
                    }
                }
                // MainActivity exposes these indicator views statically, so they are updated
                // directly before this screen returns.
                if(flag){
                    MainActivity.sign_image.setVisibility(View.VISIBLE);
                    MainActivity.newMeg.setVisibility(View.VISIBLE);
                }else{
                    MainActivity.sign_image.setVisibility(View.GONE);
                    MainActivity.newMeg.setVisibility(View.GONE);
                }
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("flag", flag);
                // Result code 20 carries the "flag" extra back to the activity that started this
                // one for a result.
                setResult(20, intent);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key repeats the back button's handling and reports the event as consumed; every
        // other key gets the default handling.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            for(PushMesData ps : resultList) {
                if (ps.getNewCount() != 0) {
                    flag = true;
                    break;
                }
            }
            if(flag){
                MainActivity.sign_image.setVisibility(View.VISIBLE);
                MainActivity.newMeg.setVisibility(View.VISIBLE);
            }else{
                MainActivity.sign_image.setVisibility(View.GONE);
                MainActivity.newMeg.setVisibility(View.GONE);
            }
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.putExtra("flag", flag);
            setResult(20, intent);
            finish();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Row adapter over its own copy of the PushMesData references; row views are recycled through
     * ViewHolder tags.
     */
    class MyAdapter extends BaseAdapter {
        // 维护一个ArrayList数组
        List<PushMesData> mList = new ArrayList<PushMesData>();
        Activity mActivity;
        LayoutInflater mInflater;
        public MyAdapter(Activity activity)
        {
            mActivity = activity;
            mInflater = LayoutInflater.from(mActivity);
        }
        public void appendToList(List<PushMesData> message)
        {
            // A null list is ignored; otherwise items are appended, not replaced, and the list
            // view is told to redraw.
            if (message != null)
            {
                mList.addAll(message);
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
            // The position doubles as the id, since the rows have no stable key.
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PushMesData item = mList.get(position);
            ViewHolder holder;
            // A new row inflates push_item_layout and caches its two text views in the tag; a
            // recycled row reuses them.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.push_item_layout, null);
                holder.modelName = (TextView) convertView.findViewById(R.id.pushModel);
                holder.count_ = (TextView) convertView.findViewById(R.id.ps_count);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            //手动设置每一个item的数据
            holder.modelName.setText(item.getModelName());
            // A count of 0 hides the badge; a count of 5, for example, shows the text "5".
            if(item.getNewCount()==0L){
                holder.count_.setVisibility(View.GONE);
            }else {
                holder.count_.setVisibility(View.VISIBLE);
                holder.count_.setText(item.getNewCount() + "");
            }
            return convertView;
        }
    }

    /**
     * Item对应的数据存放类
     */
    static class ViewHolder {
        /**
         * Looked up once per inflated row and reused whenever that row view is recycled.
         */
        public TextView modelName;
        public TextView count_;
    }
}
