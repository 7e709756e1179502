/*
 * Shows one model's stored push messages for one user, grouped by push date, and offers a button
 * into that model. onCreate reads the "modelname" and "userid" extras, binds the views, and sets
 * the title and button text. It then creates PushMegDao, fills Resultlist through handleData, and
 * gives that list to PushMegAdapter. The enter button opens MainActivity with "ishome" false and
 * the model name, finishes this screen, and sends the "finish" broadcast.
 */
package com.elrabex.quickknow.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elrabex.quickknow.R;
import com.elrabex.quickknow.adapter.PushMegAdapter;
import com.elrabex.quickknow.app.AppApplication;
import com.elrabex.quickknow.base.BaseActivity;
import com.elrabex.quickknow.biz.pushMeg.PushMegDao;
import com.elrabex.quickknow.entity.pushMeg.PushMegContentItem;
import com.elrabex.quickknow.entity.pushMeg.PushMegModelData;
import com.elrabex.quickknow.entity.yuqing.YuqingCategoryListEntity;
import com.elrabex.quickknow.entity.yuqing.YuqingData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息推送二级详细内容页
 */
public class PushMegSecActivity extends BaseActivity{
    private TextView title;
    private TextView goback;
    private ListView mListView;
    private LinearLayout enterModel;
    private Button enter_btn;
    private String modelName;
    private PushMegDao pushMegDao;
    private int userid;
    Map<String, YuqingCategoryListEntity> homeResponseEntity = new LinkedHashMap<String, YuqingCategoryListEntity>();
    private List<YuqingData> items_list = new ArrayList<YuqingData>();
    private PushMegAdapter listAdapter;
    private List<PushMegModelData> Resultlist=new ArrayList<PushMegModelData>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.psg_home);
        Intent intent = getIntent();
        modelName = intent.getStringExtra("modelname");
        // The "userid" extra must be a decimal integer string, as PushMegActivity sends it; any
        // other value makes the parse throw.
        userid = Integer.valueOf(intent.getStringExtra("userid"));
        initclass();
        initcontrol();
        // Must be created before handleData, which queries it.
        pushMegDao = new PushMegDao(AppApplication.getApp().getSQLHelper().getContext());
        handleData();
        listAdapter = new PushMegAdapter(this);
        // Resultlist is already complete here, because handleData reads synchronously.
        listAdapter.appendToList(Resultlist);
        mListView.setAdapter(listAdapter);
    }

    /**
     * Groups runs of consecutive rows that share a trimmed push date, in the order the DAO returns
     * them. Dates A, A, B, A give three groups of 2, 1 and 1 rows, so equal dates merge only when
     * they are adjacent.
     */
    public void handleData( ){
        List<PushMegContentItem> tableData= pushMegDao.findAllData("userid=? and modelName=?", new String[]{String.valueOf(userid),modelName});
        // No stored rows leaves Resultlist empty.
        if(tableData.size() == 0){
            return;
        }
        //创建存储子集合
        List<PushMegContentItem> list = new ArrayList<PushMegContentItem>();
        // The first row opens the first group, so the loop starts at index 1.
        list.add(tableData.get(0));
        String curTime=tableData.get(0).getPushDate().trim();
        for(int i=1;i<tableData.size();i++){
            // A new date closes the current group into a PushMegModelData and starts a fresh list
            // with this row.
            if(!curTime.equals(tableData.get(i).getPushDate().trim())){
                PushMegModelData classify=new PushMegModelData();
                classify.setPushDate(curTime);
                classify.setList(list);
                Resultlist.add(classify);
                list = new ArrayList<PushMegContentItem>();
                list.add(tableData.get(i));
                curTime=tableData.get(i).getPushDate().trim();
            }else{
                list.add(tableData.get(i));
            }
        }
        // The loop only closes a group when the date changes, so the last group is added here.
        if(list.size() > 0){
            PushMegModelData classify=new PushMegModelData();
            classify.setPushDate(curTime);
            classify.setList(list);
            Resultlist.add(classify);
        }
    }

    /* 与资源绑定 */
    public void initclass() {
        title = (TextView) findViewById(R.id.title);
        goback = (TextView) findViewById(R.id.pmg_back);
        mListView = (ListView) findViewById(R.id.pmg_lv);
        enterModel = (LinearLayout) findViewById(R.id.enter_model);
        enter_btn = (Button) findViewById(R.id.enter_btn);
    }
    /* 进入相应到引擎 */
    public void enterMainModel(View v) {
        Intent i = new Intent();
        i.setClass(this, MainActivity.class);
        i.putExtra("ishome", false);
        i.putExtra("modelName", modelName);
        startActivity(i);
        finish();
    }
    /* 控件处理 */
    public void initcontrol() {
        title.setText(modelName+"推送");
        enter_btn.setText("进入"+modelName);
        mListView.setCacheColorHint(0);
        /* 控件监听事件 */
        goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PushMegSecActivity.this.finish();
            }
        });
        enter_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(PushMegSecActivity.this, MainActivity.class);
                i.putExtra("ishome", false);
                i.putExtra("modelName", modelName);
                startActivity(i);
                finish();
                // Sent after this screen finishes, to any receivers registered for the "finish"
                // action.
                getApplicationContext().sendBroadcast(new Intent("finish"));
            }
        });
    }
}
