/*
 * Shows a paged list of project entries fetched through ProjectDao, filtered by a category picked
 * with two buttons and an area picked from four panels. Each category, area or refresh tap writes
 * page, category and area into the shared paraMap and runs MyTask. MyTask's onPostExecute replaces
 * items_list and the adapter rows and records more_url. Pulling up for more sends the next page
 * number to more_url on a plain thread, and mHandler then appends the rows or steps curPage back.
 * A lone row titled 无数据可显示 serves as an empty-result placeholder, and several paths check for it.
 */
package com.elrabex.quickknow.fragment.project;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elrabex.quickknow.R;
import com.elrabex.quickknow.biz.BaseDao;
import com.elrabex.quickknow.biz.project.ProjectDao;
import com.elrabex.quickknow.config.Constants;
import com.elrabex.quickknow.config.RUrls;
import com.elrabex.quickknow.config.StaticPara;
import com.elrabex.quickknow.entity.project.ProjectCategoryListEntity;
import com.elrabex.quickknow.entity.project.ProjectContentItem;
import com.elrabex.quickknow.entity.project.ProjectMoreResponse;
import com.elrabex.quickknow.fragment.BaseListFragment;
import com.elrabex.quickknow.https.NetWorkHelper;
import com.elrabex.quickknow.wiget.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class ProjectFragment extends BaseListFragment {
	private MyAdapter mAdapter;
	/**
	 * Rows currently shown. Being a field, it outlives a destroyed view, so onCreateView can
	 * refill a new adapter from it without a request.
	 */
	private List<ProjectContentItem> items_list = new ArrayList<ProjectContentItem>();
	/**
	 * Sent as pageNum. It restarts at 1 for every new filter, is raised by onLoadMore, and is
	 * stepped back by mHandler when a page brings nothing.
	 */
	private int curPage = 1;
	ProjectCategoryListEntity homeResponseEntity = new ProjectCategoryListEntity();
	private LinearLayout loadLayout;
	private LinearLayout loadFaillayout;
	private Button RadioOne;
	private Button RadioTwo;
	private RelativeLayout ydRE;
	private RelativeLayout ltRE;
	private RelativeLayout dxRE;
	private RelativeLayout ttRE;
	private TextView ydTv;
	private TextView ltTv;
	private TextView dxTv;
	private TextView ttTv;
	private Button bn_refresh;
	/**
	 * Stays empty until a category is chosen, and the area panels ignore taps while it is empty.
	 */
	private String proName = "";
	private String area = "";
	private GradientDrawable bgShape1;
	private GradientDrawable bgShape2;

	// 翻页的Url
	private String more_url;
	/**
	 * Written by the loading thread before it sends message 0, and read only by mHandler when
	 * handling that message.
	 */
	private ProjectCategoryListEntity loadMoreEntity;
	int page;
	String text;
	/**
	 * Keys are only added or overwritten, never removed, so pageSize, the two dates, province and
	 * title set by the first automatic load go out with every later request.
	 */
	HashMap<String, String> paraMap = new HashMap<String, String>();

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.searchRadio1) {
				proName = ((String) RadioOne.getText()).trim();
				curPage = 1;
				bgShape1.setColor(0xff3D98D1);
				RadioOne.setTextColor(0xffffffff);
				bgShape2.setColor(0xffffffff);
				RadioTwo.setTextColor(0xff3D98D1);
				Toast.makeText(mActivity, "中标", Toast.LENGTH_SHORT).show();
			} else if (v.getId() == R.id.searchRadio2) {
				proName = ((String) RadioTwo.getText()).trim();
				curPage = 1;
				bgShape1.setColor(0xffffffff);
				RadioOne.setTextColor(0xff3D98D1);
				bgShape2.setColor(0xff3D98D1);
				RadioTwo.setTextColor(0xffffffff);
				Toast.makeText(mActivity, "招标", Toast.LENGTH_SHORT).show();
			} else if (v.getId() == R.id.bn_refresh) {
				paraMap.put("projectname", proName);
				paraMap.put("area", area);
				new MyTask(true, paraMap).execute(projectDao);
			} else if (v.getId() == R.id.ydRE) {
				area = (String) ydTv.getText();
				paraMap.put("projectname", proName);
				paraMap.put("area", area);
				new MyTask(true, paraMap).execute(projectDao);
			} else if (v.getId() == R.id.ltRE) {
				area = (String) ltTv.getText();
				paraMap.put("projectname", proName);
				paraMap.put("area", area);
				new MyTask(true, paraMap).execute(projectDao);
			} else if (v.getId() == R.id.dxRE) {
				area = (String) dxTv.getText();
				paraMap.put("projectname", proName);
				paraMap.put("area", area);
				new MyTask(true, paraMap).execute(projectDao);
			} else if (v.getId() == R.id.ttRE) {
				area = (String) ttTv.getText();
				paraMap.put("projectname", proName);
				paraMap.put("area", area);
				new MyTask(true, paraMap).execute(projectDao);
			}
		}
	};

	public Activity mActivity;
	ProjectDao projectDao;

	/**
	 * The system re-creates this fragment through this constructor; onCreate then binds it to
	 * its activity.
	 */
	public ProjectFragment() {
	}

	/**
	 * The activity is given through the constructor, not through arguments, and that is why
	 * ValidFragment lint is suppressed.
	 */
	public ProjectFragment(Activity activity) {
		projectDao = new ProjectDao(activity);
		this.mActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mActivity == null) {
			mActivity = getActivity();
			projectDao = new ProjectDao(mActivity);
		}
		Bundle args = getArguments();
		// Without arguments, text becomes the empty string instead of null.
		text = args != null ? args.getString("text") : "";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mAdapter = new MyAdapter();
		View view = LayoutInflater.from(this.getActivity()).inflate(R.layout.project_layout, null);
		listview = (XListView) view.findViewById(R.id.xlistview);
		listview.setPullLoadEnable(true);
		// Pull-to-refresh is off and onRefresh only calls onLoad, so fresh data comes only from
		// the buttons.
		listview.setPullRefreshEnable(false);
		listview.setXListViewListener(this);
		listview.setNetContext(mActivity);
		loadLayout = (LinearLayout) view.findViewById(R.id.view_loading);
		loadFaillayout = (LinearLayout) view.findViewById(R.id.view_load_fail);
		loadLayout.setVisibility(View.GONE);
		loadFaillayout.setVisibility(View.GONE);
		RadioOne = (Button) view.findViewById(R.id.searchRadio1);
		RadioTwo = (Button) view.findViewById(R.id.searchRadio2);
		// These casts assume both button backgrounds are GradientDrawable shapes. The selected
		// button gets a 0xff3D98D1 fill with white text, and the other gets a white fill with blue
		// text.
		bgShape1 = (GradientDrawable) RadioOne.getBackground();
		bgShape2 = (GradientDrawable) RadioTwo.getBackground();
		ydRE = (RelativeLayout) view.findViewById(R.id.ydRE);
		ltRE = (RelativeLayout) view.findViewById(R.id.ltRE);
		dxRE = (RelativeLayout) view.findViewById(R.id.dxRE);
		ttRE = (RelativeLayout) view.findViewById(R.id.ttRE);
		ydTv = (TextView) view.findViewById(R.id.ydTextview);
		ltTv = (TextView) view.findViewById(R.id.ltTextview);
		dxTv = (TextView) view.findViewById(R.id.dxTextview);
		ttTv = (TextView) view.findViewById(R.id.ttTextview);
		bn_refresh = (Button) view.findViewById(R.id.bn_refresh);
		RadioOne.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadLayout.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				// Both lists are emptied first because onPostExecute refills the adapter from
				// items_list, so a failed request leaves the list empty rather than showing the
				// old category.
				items_list.clear();
				mAdapter.mList.clear();
				// The category is the button text with a fixed prefix; for a button reading " A ",
				// proName becomes "运营商-A". The area is cleared so the new category starts
				// unfiltered.
				proName = "运营商-" + ((String) RadioOne.getText()).trim();
				area = "";
				curPage = 1;
				bgShape1.setColor(0xff3D98D1);
				RadioOne.setTextColor(0xffffffff);
				bgShape2.setColor(0xffffffff);
				RadioTwo.setTextColor(0xff3D98D1);
				paraMap.put("pageNum", String.valueOf(curPage));
				paraMap.put("projectname", proName);
				paraMap.put("area", area);
				new MyTask(true, paraMap).execute(projectDao);
			}
		});
		RadioTwo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadLayout.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				items_list.clear();
				mAdapter.mList.clear();
				proName = "运营商-" + ((String) RadioTwo.getText()).trim();
				area = "";
				curPage = 1;
				bgShape1.setColor(0xffffffff);
				RadioOne.setTextColor(0xff3D98D1);
				bgShape2.setColor(0xff3D98D1);
				RadioTwo.setTextColor(0xffffffff);
				paraMap.put("pageNum", String.valueOf(curPage));
				paraMap.put("projectname", proName);
				paraMap.put("area", "");
				new MyTask(true, paraMap).execute(projectDao);
			}
		});
		ydRE.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Area taps are ignored until a category button or the first automatic load has
				// set proName.
				if (!proName.isEmpty()) {

					items_list.clear();
					mAdapter.mList.clear();
					curPage = 1;
					area = (String) ydTv.getText();
					paraMap.put("pageNum", String.valueOf(curPage));
					paraMap.put("projectname", proName);
					paraMap.put("area", area);
					new MyTask(true, paraMap).execute(projectDao);// 根据url获取数据
				}
			}
		});
		ltRE.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!proName.isEmpty()) {
					items_list.clear();
					mAdapter.mList.clear();
					area = (String) ltTv.getText();
					curPage = 1;
					paraMap.put("pageNum", String.valueOf(curPage));
					paraMap.put("projectname", proName);
					paraMap.put("area", area);
					new MyTask(true, paraMap).execute(projectDao);// 根据url获取数据
				}
			}
		});
		dxRE.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!proName.isEmpty()) {
					items_list.clear();
					mAdapter.mList.clear();
					area = (String) dxTv.getText();
					curPage = 1;
					paraMap.put("pageNum", String.valueOf(curPage));
					paraMap.put("projectname", proName);
					paraMap.put("area", area);
					new MyTask(true, paraMap).execute(projectDao);
				}
			}
		});
		ttRE.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!proName.isEmpty()) {
					items_list.clear();
					mAdapter.mList.clear();
					area = (String) ttTv.getText();
					curPage = 1;
					paraMap.put("pageNum", String.valueOf(curPage));
					paraMap.put("projectname", proName);
					paraMap.put("area", area);
					new MyTask(true, paraMap).execute(projectDao);// 根据url获取数据
				}
			}
		});
		// Unlike the other handlers this keeps items_list, so if the request fails onPostExecute
		// puts those old rows back under the failure layout.
		bn_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				curPage = 1;
				paraMap.put("pageNum", String.valueOf(curPage));
				paraMap.put("projectname", proName);
				paraMap.put("area", area);
				new MyTask(true, paraMap).execute(projectDao);
			}
		});
		// Offline with nothing to show: the failure layout appears and no request is started.
		if (NetWorkHelper.isNetworkConnected(mActivity) == false && items_list.size() == 0) {
			loadFaillayout.setVisibility(View.VISIBLE);
		} else {
			// Rows left over from an earlier view go straight into the new adapter.
			if (items_list.size() != 0) {
				mAdapter.appendToList(items_list);
				listview.setAdapter(mAdapter);
			} else {
				loadLayout.setVisibility(View.VISIBLE);
			}
			// Projectflag is static. It is cleared here and set again when any MyTask finishes, so
			// the automatic first load starts only when no earlier one is still pending and no
			// rows are held.
			if (StaticPara.Projectflag && items_list.size() == 0) {
				StaticPara.Projectflag = false;
				bgShape1.setColor(0xff3D98D1);
				bgShape2.setColor(0xffffffff);
				curPage = 1;
				proName = "运营商-" + ((String) RadioOne.getText()).trim();
				paraMap.put("pageSize", Constants.Page.pagesize);
				paraMap.put("pageNum", String.valueOf(curPage));
				paraMap.put("projectname", proName);
				paraMap.put("catchtime1", "");
				paraMap.put("catchtime2", "");
				paraMap.put("province", "");
				paraMap.put("area", area);
				paraMap.put("title", "");
				new MyTask(true, paraMap).execute(projectDao);
			}
		}
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list position is one ahead of the adapter index, so position 1 reads mList
				// index 0.
				ProjectContentItem projectContentItem = (ProjectContentItem) mAdapter.getItem(position - 1);
				// Tapping the placeholder row opens nothing.
				if (!projectContentItem.getTitle().contains("无数据可显示")) {
					ProjectFragment.this.startDetailActivity(mActivity, projectContentItem.getUrl(), projectContentItem.getTitle());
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
		// With no more_url yet, no request is made. Message 1 decrements curPage and shows the
		// error toast, and more_url is then set to the search URL so the next pull sends a
		// request; for example, curPage goes 1 to 0, and the next pull asks for page 1.
		if (more_url == null || more_url.equals("")) {
			mHandler.sendEmptyMessage(1);
			more_url = RUrls.PROJECT_FIND_URL;
		} else {
			// When only the placeholder is shown, curPage drops to 0 so the increment below asks
			// for page 1 again; otherwise page 1 becomes 2, 2 becomes 3, and so on.
			if (mAdapter.getCount() == 1 && mAdapter.mList.get(0).getTitle().contains("无数据可显示")) {
				this.curPage = 0;
			}
			// curPage and paraMap change only on the main thread; the request runs on a plain
			// thread with its own copy of the map, and the results reach the UI only through
			// mHandler.
			curPage++;
			paraMap.put("pageNum", String.valueOf(curPage));
			paraMap.put("projectname", proName);
			paraMap.put("area", area);
			final HashMap<String, String> para = new HashMap<String, String>(paraMap);
			new Thread() {
				public void run() {
					// A new ProjectDao is built for this thread from mActivity.
					ProjectDao dao = new ProjectDao(mActivity);
					ProjectMoreResponse entity = dao.getMore(more_url, para);
					if (entity != null) {
						loadMoreEntity = entity.getResponse();// 获得数据列表
						mHandler.sendEmptyMessage(0);
					} else {
						mHandler.sendEmptyMessage(1);
					}

					super.run();
				}
			}.start();
		}
	}

	class MyAdapter extends BaseAdapter {
		List<ProjectContentItem> mList = new ArrayList<ProjectContentItem>();

		/**
		 * A null list is ignored. Otherwise the rows are appended and the list view is told to
		 * redraw.
		 */
		public void appendToList(List<ProjectContentItem> lists) {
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

			ProjectContentItem data = mList.get(position);
			ViewHolder holder;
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
			// Here the placeholder must be the only row and match exactly, whereas the other
			// checks accept any title that contains it.
			if (mList.size() == 1 && mList.get(0).getTitle().equals("无数据可显示")) {
				holder.title_.setText("                              " + data.getTitle());
				// Both branches set colour and size because a recycled row view may come from
				// either branch.
				holder.title_.setTextColor(mActivity.getResources().getColor(R.color.red));
				holder.title_.setTextSize(16f);
			} else {
				String title = data.getTitle();
				// Titles longer than 17 characters are cut to 16 plus "..."; a 20-character title
				// shows as 19 characters, and a 17-character one is kept whole.
				if (title.length() > 17) {
					title = title.subSequence(0, 16) + "...";
				}
				holder.title_.setText(title);
				holder.title_.setTextColor(mActivity.getResources().getColor(android.R.color.black));
				holder.title_.setTextSize(17f);
				holder.count_.setText(data.getSourcearea());
				holder.site_.setText(data.getSourcename());
				holder.pubdate_.setText(data.getInfodate());
			}
			return convertView;
		}
	}

	static class ViewHolder {
		public TextView title_;
		public TextView count_;
		public TextView site_;
		public TextView pubdate_;
	}

	public class MyTask extends AsyncTask<BaseDao, String, Map<String, Object>> {
		private boolean mUseCache;
		/**
		 * A copy of the fragment's shared map, so later clicks cannot change it while the task is
		 * still running.
		 */
		private HashMap<String, String> paraMap;

		public MyTask(boolean useCache, HashMap<String, String> para) {
			// Handed to mapperJson; every shown caller passes true.
			mUseCache = useCache;
			paraMap = new HashMap<String, String>(para);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The reset duplicates what every caller already does before execute.
			curPage = 1;
			loadLayout.setVisibility(View.VISIBLE);
			loadFaillayout.setVisibility(View.GONE);
		}

		@Override
		protected Map<String, Object> doInBackground(BaseDao... params) {
			// The argument only picks the branch, and the query itself goes through the fragment's
			// projectDao field. Any other dao type gives a null map.
			BaseDao dao = params[0];
			Map<String, Object> resultMap = new HashMap<String, Object>();
			if (dao instanceof ProjectDao) {
				// This runs off the main thread and writes homeResponseEntity there; onPostExecute
				// reads the result only from the returned map.
				homeResponseEntity = projectDao.mapperJson(mUseCache, paraMap);
				if (homeResponseEntity != null) {
					resultMap.put("list", homeResponseEntity);
				} else {
					resultMap.put("list", null);
				}
			} else {
				resultMap = null;
			}
			return resultMap;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
			ProjectCategoryListEntity data = (ProjectCategoryListEntity) result.get("list");
			// Missing or empty rows show the failure layout and leave items_list as its caller
			// left it.
			if (data == null || data.getRows() == null || data.getRows().size() == 0) {
				loadLayout.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.VISIBLE);
				StaticPara.Projectflag = true;
			} else {
				// Page 1 starts items_list again, and the adapter's own list is refilled from it
				// below, so no row is repeated.
				items_list.clear();
				items_list.addAll(data.getRows());
				// The next-page URL from this response is what onLoadMore will request.
				more_url = data.getMore_url();
				loadLayout.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				StaticPara.Projectflag = true;
			}
			// Whatever the outcome, the adapter is rebuilt from items_list and reattached.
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

	/**
	 * Created without a Looper, so it is bound to the thread that builds the fragment and
	 * handleMessage runs there. Message 0 means loadMoreEntity holds a page, and message 1 means
	 * failure.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				more_url = loadMoreEntity.getMore_url();
				// An empty page undoes the onLoadMore increment; after requesting page 3 and
				// getting nothing, curPage returns to 2, so the next pull asks for page 3 again.
				if (loadMoreEntity.getRows().size() == 0) {
					curPage--;
				} else {
					// The placeholder row is dropped from both lists before real rows are
					// appended, so it never sits above data.
					if (!mAdapter.mList.isEmpty() && mAdapter.mList.get(0).getTitle().contains("无数据可显示")) {
						mAdapter.mList.clear();
						items_list.clear();
					}
					mAdapter.appendToList(loadMoreEntity.getRows());
					items_list.addAll(loadMoreEntity.getRows());
				}
				break;
			case 1:
				// Failure also undoes the increment, so the same page is retried on the next pull.
				curPage--;
				Toast.makeText(mActivity, R.string.httpunormal, Toast.LENGTH_SHORT).show();
				break;
			}
			// onLoad runs after either message, whether rows arrived or not.
			onLoad();
		};
	};
}
