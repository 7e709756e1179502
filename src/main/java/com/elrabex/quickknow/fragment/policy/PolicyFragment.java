/*
 * Shows a pageable list of policy items in an XListView. The first page is loaded by the AsyncTask
 * MyTask, and further pages are loaded by onLoadMore on a worker thread that reports back through
 * mHandler. items_list keeps every row fetched so far on the fragment, so a recreated view shows
 * those rows again without a request. MyTask and load-more share curPage and more_url: the task
 * resets the counter and stores the next-page URL, and each load-more advances them. A single row
 * titled 无数据可显示 serves as a placeholder with its own styling, is ignored by clicks and is removed
 * by the first non-empty page.
 */
package com.elrabex.quickknow.fragment.policy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elrabex.quickknow.R;
import com.elrabex.quickknow.biz.BaseDao;
import com.elrabex.quickknow.biz.policy.PolicyDao;
import com.elrabex.quickknow.config.Constants;
import com.elrabex.quickknow.config.RUrls;
import com.elrabex.quickknow.config.StaticPara;
import com.elrabex.quickknow.entity.policy.PolicyCategoryListEntity;
import com.elrabex.quickknow.entity.policy.PolicyContentItem;
import com.elrabex.quickknow.entity.policy.PolicyMoreResponse;
import com.elrabex.quickknow.fragment.BaseListFragment;
import com.elrabex.quickknow.https.NetWorkHelper;
import com.elrabex.quickknow.wiget.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Takes the host activity in its constructor, which is why the ValidFragment lint check is
 * suppressed; the system recreates this fragment through the no-argument constructor.
 */
@SuppressLint("ValidFragment")
public class PolicyFragment extends BaseListFragment {

	/**
	 * Page counter shared by MyTask, which sets it to 1, and onLoadMore, which
	 * increments it before starting the request; failures and empty pages decrement it.
	 */
	private int curPage;
	/**
	 * Created in onCreateView; each first-page load refills its mList from items_list.
	 */
	private MyAdapter mAdapter;
	/**
	 * All rows fetched so far, kept on the fragment so they outlive the view.
	 */
	private List<PolicyContentItem> items_list = new ArrayList<PolicyContentItem>();
	/**
	 * URL for the next page as given by the last response; empty or null before any response has
	 * supplied one.
	 */
	private String more_url;
	private LinearLayout loadLayout;
	private LinearLayout loadFaillayout;
	private Button bn_refresh;
	/**
	 * Set on the load-more thread before message 0 is posted, then read in mHandler.
	 */
	private PolicyCategoryListEntity loadMoreEntity;
	PolicyCategoryListEntity homeResponseEntity=new PolicyCategoryListEntity();
	/**
	 * Used for the first page; every load-more creates a new PolicyDao.
	 */
	PolicyDao  policyDao;
	int page;
	public Activity mActivity;
	String text;
	public PolicyFragment() {
	}

	public PolicyFragment(Activity activity) {
		policyDao=new PolicyDao(activity);
		mActivity=activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mActivity is null only after the system has rebuilt the fragment with the no-argument
		// constructor, so the activity and DAO are set up here.
		if (mActivity == null) {
			mActivity = getActivity();
			policyDao = new PolicyDao(mActivity);
		}
		Bundle arguments = getArguments();
	    // No arguments give an empty string, while a Bundle without the key gives null.
	    text = arguments != null ? arguments.getString("text") : "";
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.xlistview, null);
		listview = (XListView) view.findViewById(R.id.list_view);
		// Pulling up loads more; pull-to-refresh is disabled, and onRefresh only calls onLoad.
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(false);
		
		listview.setXListViewListener(this);
		listview.setNetContext(mActivity);
		mAdapter = new MyAdapter();
		loadLayout= (LinearLayout) view.findViewById(R.id.view_loading);
		loadFaillayout= (LinearLayout) view.findViewById(R.id.view_load_fail);
		loadLayout.setVisibility(View.GONE);
		loadFaillayout.setVisibility(View.GONE);

		bn_refresh = (Button) view.findViewById(R.id.bn_refresh);
		bn_refresh.setOnClickListener(new View.OnClickListener() {
//刷新按钮监听
			@Override
			public void onClick(View v) {
				// Restarts paging at 1 and replaces every loaded row with a new first page.
				new MyTask(true).execute(policyDao);
			}
		});
		
//打开listview或页面自动触发
		
		if(!NetWorkHelper.isNetworkConnected(mActivity)&&items_list.size()==0){
			// Offline and empty: only the failure view and its refresh button show, and nothing is
			// requested.
			loadFaillayout.setVisibility(View.VISIBLE);
		}else{
			if( items_list.size()!=0){
				// Rows kept from an earlier view are shown again without fetching.
				mAdapter.appendToList(items_list);
				listview.setAdapter(mAdapter);}else{
					loadLayout.setVisibility(View.VISIBLE);
				}
			
			// Policyflag stops duplicate automatic loads: it is cleared before the request and
			// restored when MyTask completes, whether or not it found rows.
			if (StaticPara.Policyflag && items_list.size() == 0) {
				StaticPara.Policyflag = false;
				new MyTask(true).execute(policyDao);

			}
		}
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				
				// the list header takes position 0
				PolicyContentItem item = (PolicyContentItem) mAdapter
						.getItem(position -1);
				// Clicking the placeholder does nothing.
				if (!item.getTitle().contains("无数据可显示")) {
					startDetailActivity(mActivity, item.getUrl(),item.getTitle());

				}
			}
		});
		
		return view;
	}

	@Override
	public void onRefresh() {
		onLoad();
	}

	@Override
	public void onLoadMore() {
		// If no next-page URL is known, message 1 rolls curPage back and shows the error toast,
		// and the fallback URL is kept for the next pull.
		if (more_url == null || more_url.equals("")) {
			mHandler.sendEmptyMessage(1);
			more_url = RUrls.POLICY_FIND_ALL;
			return;
		}
		// When the placeholder is the only row, paging starts over, so the increment below asks
		// for page 1.
		if (mAdapter.getCount() == 1 && mAdapter.mList.get(0).getTitle().contains("无数据可显示")) {
			curPage = 0;
		}
		// curPage changes only on the main thread; the thread asks for the page counted here.
		final int page = ++curPage;
		// The blocking DAO call runs on this thread; the UI changes only inside mHandler.
		new Thread() {
			@Override
			public void run() {
				PolicyMoreResponse response = new PolicyDao(mActivity)
						.getMore(more_url,page);
				if (response != null) {
					loadMoreEntity = response.getResponse();
					mHandler.sendEmptyMessage(0);
				} else {
					mHandler.sendEmptyMessage(1);
				}
				super.run();
			}

		}.start();
	}
	
	/**
	 * Has no explicit Looper, so it uses the looper of the thread that constructs the fragment,
	 * and handleMessage runs there, where views and curPage are updated.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// The URL is taken from the response even when it carries no rows.
				more_url = loadMoreEntity.getMore_url();
				if (loadMoreEntity.getRows().size() == 0) {
					// With no rows the counter returns to the last good page: if page 4 is empty,
					// curPage goes back to 3 and the next pull asks for 4 again.
					curPage--;
				} else {
					// Real rows displace the placeholder in both lists before being appended.
					if (!mAdapter.mList.isEmpty() && mAdapter.mList.get(0).getTitle().contains("无数据可显示")) {
						mAdapter.mList.clear();
						items_list.clear();
					}
					mAdapter.appendToList(loadMoreEntity.getRows());
					items_list.addAll(loadMoreEntity.getRows());
				}
				break;
			case 1:
				// Reverses onLoadMore's increment so the failed page is requested again next time.
				curPage--;
				Toast.makeText(mActivity, R.string.httpunormal,
						Toast.LENGTH_SHORT).show();
				break;
			}
			// Called after either message so the list can end its loading-more state.
			onLoad();
		}
	};
	
	class MyAdapter extends BaseAdapter {
		List<PolicyContentItem> mList = new ArrayList<PolicyContentItem>();

		public MyAdapter() {

		}

		/**
		 * Null input is ignored; otherwise rows are appended and the list is notified.
		 */
		public void appendToList(List<PolicyContentItem> lists) {
			if (lists == null) {
				return;
			}
			mList.addAll(lists);
			notifyDataSetChanged();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			PolicyContentItem item = mList.get(position);
			ViewHolder holder = null;
			// The ViewHolder is stored in the row's tag, so the four lookups run only when a row
			// view is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.news_item_layout, null);
				holder.title_ = (TextView) convertView
						.findViewById(R.id.news_title);

				holder.count_=(TextView) convertView.findViewById(R.id.news_count);
				holder.site_ = (TextView) convertView
						.findViewById(R.id.news_site);
				holder.pubdate_ = (TextView) convertView
						.findViewById(R.id.news_pubdate);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The placeholder style is used only when it is the single entry: spaces indent it and
			// it turns red at 16, with the other fields left unchanged.
			if (mList.size() == 1 && mList.get(0).getTitle().equals("无数据可显示")) {

				holder.title_.setText("                              " +item.getTitle());
				holder.title_.setTextColor(mActivity.getResources().getColor(R.color.red));
				holder.title_.setTextSize(16);
			}else {
				String title = item.getTitle();
				// Titles longer than 18 characters are shortened: a 25-character title shows its
				// first 18 characters followed by "...".
				if (title.length() > 18) {
					title = new StringBuffer().append(title.subSequence(0, 18)).append("...").toString();
				}
				holder.title_.setText(title);
				// Colour and size are restored on each bind because a reused view may have shown
				// the placeholder.
				holder.title_.setTextColor(mActivity.getResources().getColor(android.R.color.black));
				holder.title_.setTextSize(17);
				// The three text fields show source area, source name and info date.
				holder.count_.setText(item.getSourcearea());
				holder.site_.setText(item.getSourcename());
				holder.pubdate_.setText(item.getInfodate());

			}

			return convertView;
		}
	}

	static class ViewHolder{
		public TextView title_;
		public TextView count_;

		public TextView site_;
		public TextView pubdate_;
		
	}
	/**
	 * Fetches page 1 and makes it the whole list; its single argument must be a PolicyDao, or the
	 * result map is null.
	 */
	public class MyTask extends AsyncTask<BaseDao,String,Map<String,Object>>{
		private boolean mUseCache;

		private Map<String,Object> map;

		public Map<String, Object> getMap() {
			return map;
		}

		public void setMap(Map<String, Object> map) {
			this.map = map;
		}

		public MyTask(boolean useCache){
			mUseCache=useCache;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Set on the main thread before doInBackground runs, so the request below asks for
			// page 1.
			curPage=1;
			loadLayout.setVisibility(View.VISIBLE);
			loadFaillayout.setVisibility(View.GONE);

		}
		@Override
		protected Map<String,Object> doInBackground(BaseDao... params) {
			BaseDao  baseDao=params[0];
			Map<String,String> paraMap =new HashMap<>();
			// Only pageSize and pageNum carry values; each filter key is sent as an empty string.
			paraMap.put("pageSize",Constants.Page.pagesize );
			paraMap.put("pageNum",String.valueOf(curPage));
			paraMap.put("title","" );
			paraMap.put("catchtime1","" );
			paraMap.put("catchtime2","" );
			paraMap.put("province","" );
			paraMap.put("area","" );

			Map<String,Object>  resultMap= new HashMap<String, Object>();
			if(baseDao instanceof PolicyDao){
				// The fragment's policyDao field performs the request, with mUseCache as the first
				// argument.
				homeResponseEntity=policyDao.mapperJson(mUseCache,paraMap);
				if(homeResponseEntity!=null){
					resultMap.put("list", homeResponseEntity);
				}else{
					resultMap.put("list",null);
				}
			}else{
				resultMap=null;
			}
			return resultMap;
		}
		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
			PolicyCategoryListEntity weblist = (PolicyCategoryListEntity) result.get("list");
			// Success means at least one row; then items_list is replaced and the next-page URL is
			// stored.
			if (weblist != null && weblist.getRows() != null && weblist.getRows().size() != 0) {
				items_list.clear();
				items_list.addAll(weblist.getRows());
				more_url = weblist.getMore_url();
				loadLayout.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				StaticPara.Policyflag=true;
			} else {
				loadLayout.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.VISIBLE);
				// Restored on failure as well, so a later view created with no rows loads again on
				// its own.
				StaticPara.Policyflag=true;

			}


			// The adapter is refilled from items_list, so a repeat success shows each row once.
			mAdapter.mList.clear();
			mAdapter.appendToList(items_list);
			listview.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();


		}
		@Override
		protected void onCancelled() {
			super.onCancelled();

		}
	}
}
