/*
 * Loads the detail list for one push, identified by the "sendid" extra, and opens each item's URL
 * in WebDetailsActivity. onCreate binds the views, then starts MyTask, an AsyncTask that calls
 * PushDetailDao.mapperJson with the parameter map on a background thread while the loading view
 * shows. On success the items are appended to PushListAdapter and attached to the list. On a null
 * result the failure view appears, and the refresh button runs a new task with the same
 * parameters.
 */
package com.elrabex.quickknow.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elrabex.quickknow.R;
import com.elrabex.quickknow.adapter.PushListAdapter;
import com.elrabex.quickknow.base.BaseActivity;
import com.elrabex.quickknow.biz.BaseDao;
import com.elrabex.quickknow.biz.pushdetail.PushDetailDao;
import com.elrabex.quickknow.entity.pushdetail.PushDetailContentItem;
import com.elrabex.quickknow.entity.pushdetail.PushDetailItemListEntity;
import com.elrabex.quickknow.utils.IntentUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class PushSecondActivity extends BaseActivity{
	private static final String Tag = "PushSecondActivity";
	private PushDetailDao pushDetailDao;
	private ListView listview ;
	private TextView titleView;
	private PushListAdapter listAdapter;
	private Button bn_refresh;
    MyTask task;
    private LinearLayout loadLayout;// 加载布局
	private LinearLayout loadFaillayout;// 加载失败布局
	/**
	 * Request parameters for mapperJson; onCreate puts only "sendid" into it.
	 */
	private Map<String, String> paraMap= new HashMap<String, String>();
	PushDetailItemListEntity homeResponseEntity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_detail_main);
		String sendid = getIntent().getStringExtra("sendid");
        // String.valueOf turns a missing extra into the text "null".
        paraMap.put("sendid",String.valueOf(sendid));
		listview = (ListView)findViewById(R.id.pushlistView);
		listview.setCacheColorHint(0);
		listAdapter =new PushListAdapter(this);
        pushDetailDao = new PushDetailDao(this);
        loadLayout = (LinearLayout) findViewById(R.id.view_loading);
		loadFaillayout = (LinearLayout) findViewById(R.id.view_load_fail);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(getResources().getString(R.string.push_details));
		bn_refresh = (Button) findViewById(R.id.bn_refresh);
       
        // Executed with the DAO as its only argument, which doInBackground reads as params[0].
        task = new MyTask(true);
        task.setParaMap(paraMap);
        task.execute(pushDetailDao);
        
    	listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Any failure while opening the item is printed, and the click is otherwise
					// ignored.
					try{
						PushDetailContentItem item = (PushDetailContentItem)listAdapter.getItem(position);
						IntentUtil.start_activity(PushSecondActivity.this, WebDetailsActivity.class, new BasicNameValuePair("url",item.getUrl()));
				}catch(Exception e){
					System.out.println(e.getMessage());
		
				}
			}
    	});
    	 /**
         * 重新加载数据
         */
        bn_refresh.setOnClickListener(new View.OnClickListener() {
        	@Override
			public void onClick(View v) {
        		// An AsyncTask can execute only once, so each refresh builds a new task.
        		MyTask taskfresh = new MyTask(true);
            	taskfresh.setParaMap(paraMap);
            	taskfresh.execute(pushDetailDao);
			}
		});
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
    }
    public class MyTask extends AsyncTask<BaseDao, String, Map<String, Object>> {
		/**
		 * Passed to mapperJson; both callers here pass true.
		 */
		private boolean mUseCache;

		public Map<String, String> getParaMap() {
			return paraMap;
		}

		public void setParaMap(Map<String, String> paraMap) {
			this.paraMap = paraMap;
		}

		private Map<String, String> paraMap;

		public MyTask(boolean useCache) {
			mUseCache = useCache;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the loading view and hides any earlier failure view before the background work
			// starts.
			loadLayout.setVisibility(View.VISIBLE);
			loadFaillayout.setVisibility(View.GONE);
		}

		@Override
		protected Map<String, Object> doInBackground(BaseDao... params) {
			BaseDao dao = params[0];
			Map<String, Object> resultMap = new HashMap<String, Object>();
			if (dao instanceof PushDetailDao) {
				// Runs off the main thread; the result is also stored in the activity field
				// homeResponseEntity.
				homeResponseEntity = pushDetailDao.mapperJson(mUseCache, paraMap);
				// A null entity or a null list yields a null map, which onPostExecute treats as
				// failure; a dao that is not a PushDetailDao leaves the map empty.
				if (homeResponseEntity == null
						|| homeResponseEntity.getList() == null) {
					resultMap = null;
				}else{

					resultMap.put("list", homeResponseEntity);
				}
			} 	  	 			
			return resultMap;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
			try{
				if (result != null) {
					PushDetailItemListEntity weblist = (PushDetailItemListEntity) result
							.get("list");       	
						    // Appends to whatever the adapter already holds, then sets it as the
						    // list's adapter.
						    listAdapter.appendToList(weblist.getList());		  
					        listview.setAdapter(listAdapter);
				        	loadLayout.setVisibility(View.GONE);
				    		loadFaillayout.setVisibility(View.GONE);
				        	Log.i(Tag, "数据加载成功");
				} else {
					// Hides the loading view and shows the failure layout.
					loadLayout.setVisibility(View.GONE);
		    		loadFaillayout.setVisibility(View.VISIBLE);
					Log.i(Tag, "请求数据异常");
				}

			}catch(Exception e){
				// Exceptions during this UI update are logged, not rethrown.
				Log.e(Tag, e.getMessage());
			}
		}
	}

}
