/*
 * Shows one module's data as titled sections. onCreate reads the module name from the "modelname"
 * extra and starts MyTask. In the background, MyTask fetches YuqingDao's categories, picks that
 * module's title list and maps it into sections keyed by title. Back on the UI thread, it turns
 * each section into a YuqingData row, installs a new adapter and switches between the loading,
 * failure and list views. The refresh button reruns the same task, and both runs pass true for the
 * cache flag.
 */
package com.elrabex.quickknow.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elrabex.quickknow.R;
import com.elrabex.quickknow.adapter.YuqingAdapter;
import com.elrabex.quickknow.base.BaseActivity;
import com.elrabex.quickknow.biz.BaseDao;
import com.elrabex.quickknow.biz.yuqing.YuqingDao;
import com.elrabex.quickknow.entity.base.TitleEntity;
import com.elrabex.quickknow.entity.yuqing.YuqingCategoryListEntity;
import com.elrabex.quickknow.entity.yuqing.YuqingData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 竞争对手
 *
 */
public class CompanyYqActivity extends BaseActivity {
     private TextView goback;
	private YuqingAdapter listAdapter;
	private ListView mListView;
	private Button bn_refresh;
	private TextView titleView;
	
	String name;  // 模块名
	private List<YuqingData> items_list;
	/**
	 * Written by doInBackground on the worker thread; onPostExecute reads the sections from the
	 * result map, not from this field.
	 */
	Map<String, YuqingCategoryListEntity> homeResponseEntity = new LinkedHashMap<String, YuqingCategoryListEntity>();
	private YuqingDao yuqingDao;
	private LinearLayout loadLayout;
	private LinearLayout loadFaillayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.duishou_home);	
		items_list = new ArrayList<YuqingData>();
		name = getIntent().getStringExtra("modelname");			
		listAdapter = new YuqingAdapter(this);		
		initclass();
		initcontrol();	
		yuqingDao = new YuqingDao(this);	
		new MyTask(true, name).execute(yuqingDao);
	}
	
	public void initclass() {
		goback = (TextView) findViewById(R.id.yq_back);
		mListView = (ListView) findViewById(R.id.duishou_lv);
		bn_refresh = (Button) findViewById(R.id.bn_refresh);
		loadLayout = (LinearLayout) findViewById(R.id.view_loading);
		loadFaillayout = (LinearLayout) findViewById(R.id.view_load_fail);
	}

	public void initcontrol() {
		// A cache color hint of 0 (transparent) stops the list drawing a solid background behind
		// rows while it scrolls.
		mListView.setCacheColorHint(0);		
		loadLayout.setVisibility(View.GONE);
		loadFaillayout.setVisibility(View.GONE);
		bn_refresh.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// A refresh that succeeds replaces the sections shown, in onPostExecute.
				MyTask taskfresh = new MyTask(true,name);		
				taskfresh.execute(yuqingDao);		
			}				
		});		
		goback.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
               finish();
            }       
        }); 
		
	}
	public class MyTask extends AsyncTask<BaseDao, String, Map<String, Object>>
	{
		
		/**
		 * Passed both to getCatagorys and to mapperJson, so one flag controls both lookups.
		 */
		private boolean mUseCache;
		private String name;

		public MyTask(boolean useCache,String name) {
			this.mUseCache= useCache;
			this.name= name;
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
		protected Map<String, Object>doInBackground(BaseDao... params) {
			BaseDao dao = params[0];
			Map<String, Object> resultMap = new HashMap<String, Object>();

				if (dao instanceof YuqingDao) {
					Map<String, List<TitleEntity>> resultModel = yuqingDao.getCatagorys(mUseCache);
					// resultMap becomes null when the categories are missing or the module has no
					// titles, and onPostExecute then shows the failure view.
					if (resultModel != null) {
						List<TitleEntity> list = resultModel.get(name);
						if ((list != null) && (list.size() > 0)) {
							homeResponseEntity = yuqingDao.mapperJson(mUseCache, list);
							resultMap.put("list", homeResponseEntity);
						} else {
							resultMap = null;
						}
					}else {
						resultMap = null;
					}
				}
			return resultMap;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result)
		{
			super.onPostExecute(result);
			if(result == null)
			{
				
				loadLayout.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.VISIBLE);
			}
			else
			{
				// The cast requires the map from mapperJson to be a LinkedHashMap; its insertion
				// order becomes the order of the rows.
				LinkedHashMap<String, YuqingCategoryListEntity> weblist = (LinkedHashMap<String, YuqingCategoryListEntity>) result
						.get("list");
				if (weblist.values().size() == weblist.keySet().size()) {
					// items_list is cleared first, so a refresh rebuilds the rows instead of
					// adding to the previous run's rows.
					items_list.clear();
					for (String key : weblist.keySet()) {							
						YuqingData cd = new YuqingData();
						cd.setTitle(key);
						cd.setList(weblist.get(key).getList());
						items_list.add(cd);							
					}
					
					// Each successful run builds a fresh adapter from the rebuilt items_list, sets
					// it on the list and hides both status views.
					listAdapter = new YuqingAdapter(CompanyYqActivity.this);
					listAdapter.appendToList(items_list);
					mListView.setAdapter(listAdapter);
					listAdapter.notifyDataSetChanged();					
					loadLayout.setVisibility(View.GONE);
					loadFaillayout.setVisibility(View.GONE);
					
				}else {
					loadLayout.setVisibility(View.GONE);
					loadFaillayout.setVisibility(View.VISIBLE);
					return;
					}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
   
}
