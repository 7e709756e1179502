/*
 * Shows a paged list of news items for one channel, named by the "text" argument, and lets the
 * user mark an item as liked or disliked. The first page loads through MyTask, an AsyncTask that
 * calls HomeDao.mapperJson and then, on the main thread, replaces items_list and the adapter
 * contents. Later pages load on plain threads in onLoadMore and return through mHandler, which
 * appends them and corrects curPage. Static channel flags in StaticPara stop a second first-page
 * load from starting while one is running. The like and dislike choices open a popup from each
 * row's icon, post to RUrls.FAVOR_URL on a worker thread and report back through the same Handler.
 */
package com.elrabex.quickknow.fragment.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elrabex.quickknow.R;
import com.elrabex.quickknow.biz.BaseDao;
import com.elrabex.quickknow.biz.home.HomeDao;
import com.elrabex.quickknow.config.Constants;
import com.elrabex.quickknow.config.RUrls;
import com.elrabex.quickknow.config.StaticPara;
import com.elrabex.quickknow.entity.home.HomeContentItem;
import com.elrabex.quickknow.entity.home.HomeContentItemListEntity;
import com.elrabex.quickknow.entity.home.HomeMoreResponse;
import com.elrabex.quickknow.fragment.BaseListFragment;
import com.elrabex.quickknow.https.CustomHttpUtils;
import com.elrabex.quickknow.https.NetWorkHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页新闻Fragment
 */
@SuppressLint("ValidFragment")
public class HomeFragment extends BaseListFragment {

	int page;
	/**
	 * Channel name from the arguments, or "" when there are none; it is sent as the request type
	 * and picks which StaticPara flag is tested and reset.
	 */
	String text;
	private LayoutInflater inflater = null;
	private SharedPreferences share = null;
	private LinearLayout loadLayout;
	private LinearLayout loadFaillayout;
	private Button bn_refresh = null;
	public Activity mActivity;
	/**
	 * Items loaded so far, kept by the fragment instance, so a recreated view re-attaches them
	 * instead of loading again; a first-page load replaces them and load-more appends to them.
	 */
	private List<HomeContentItem> items_list = new ArrayList<HomeContentItem>();
	/**
	 * onLoadMore sets this to RUrls.HOME_NEWS_URL before each request; responses also store their
	 * more_url here.
	 */
	private String more_url;
	/**
	 * Index of the last page asked for: MyTask resets it to 0, onLoadMore increments it before a
	 * request, and the handler decrements it when that page fails or comes back empty, so the same
	 * page is asked for again. Example: at 0, load-more asks for page 1; on failure it drops back
	 * to 0 and the next try asks for page 1 again.
	 */
	private int curPage = 0;
	HomeContentItemListEntity homeResponseEntity = new HomeContentItemListEntity();
	HomeDao homeDao;
	/**
	 * Written by the load-more thread just before it sends message 0, which the handler reads in
	 * case 0.
	 */
	private HomeContentItemListEntity loadMoreEntity;
	private MyAdapter mAdapter;
	private PopupWindow popupWindow;
	private TextView likeView, dlikeView;
	private String username;
	private String pwd;
	private String imei;
	/**
	 * Row of the most recently opened popup, set by showPop; -99 until a popup is shown.
	 */
	public static int curPos = -99;

	/**
	 * The system re-creates a fragment through this constructor; onCreate then binds it to its
	 * Activity as the constructor below does.
	 */
	public HomeFragment() {
	}

	/**
	 * When the fragment is built here, mActivity is non-null, so onCreate skips its own setup.
	 */
	public HomeFragment(Activity mActivity) {
		homeDao = new HomeDao(mActivity);
		this.mActivity = mActivity;
		inflater = LayoutInflater.from(mActivity);
		share = mActivity.getSharedPreferences("login", Activity.MODE_PRIVATE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getActivity() is non-null here, because a fragment is attached before onCreate runs;
		// share must be set before it is read below.
		if (mActivity == null) {
			mActivity = getActivity();
			homeDao = new HomeDao(mActivity);
			inflater = LayoutInflater.from(mActivity);
			share = mActivity.getSharedPreferences("login", Activity.MODE_PRIVATE);
		}
		Bundle bundle = getArguments();
		text = bundle != null ? bundle.getString("text") : "";
		// Read once per onCreate and trimmed, so missing values become ""; these two values pick
		// login_status in the like and dislike requests.
		username = share.getString("uid", "").trim();
		pwd = share.getString("pwd", "").trim();
		// imei is "" if the lookup throws, and otherwise whatever getDeviceId returns.
		imei = getLocalNumber();
		// initPopWindow needs inflater, which is set above on both paths.
		initPopWindow();
	}

	// 获取当前手机的IMEI
	public String getLocalNumber() {
		// Any exception leaves the result as "".
		String m_szImei = "";
		try {
			TelephonyManager TelephonyMgr = (TelephonyManager) mActivity
					.getSystemService(Context.TELEPHONY_SERVICE);
			m_szImei = TelephonyMgr.getDeviceId();
		} catch (Exception e) {
			System.out.println("****");
		}
		return m_szImei;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// 更多加载监听,下拉刷新监听
		listview.setXListViewListener(this);
		listview.setNetContext(mActivity);
		mAdapter = new MyAdapter();
		loadLayout = (LinearLayout) view.findViewById(R.id.view_loading);
		loadFaillayout = (LinearLayout) view
				.findViewById(R.id.view_load_fail);
		loadLayout.setVisibility(View.GONE);
		loadFaillayout.setVisibility(View.GONE);
		bn_refresh = (Button) view.findViewById(R.id.bn_refresh);
		// Retries the first page; MyTask hides the failure view in onPreExecute and shows the
		// loading view.
		bn_refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new MyTask(false).execute(homeDao);
			}
		});
		// The failure view appears only when the device is offline and nothing is loaded yet;
		// items already loaded are shown even when offline.
		if (!NetWorkHelper.isNetworkConnected(mActivity)
				&& items_list.size() == 0) {
			loadFaillayout.setVisibility(View.VISIBLE);
		} else {
			if (items_list.size() != 0) {
				mAdapter.appendToList(items_list);
				listview.setAdapter(mAdapter);
			} else {
				// The loading view stays until MyTask.onPostExecute hides it.
				loadLayout.setVisibility(View.VISIBLE);
			}
			// 每个频道首次显示且无数据时加载
			if (text.equals("科技") && StaticPara.Kejiflag
					&& items_list.size() == 0) {
				// The flag is cleared before the task starts, so another onCreateView for this
				// channel during the load starts no second task. A text outside these five names
				// starts no load here.
				StaticPara.Kejiflag = false;
				new MyTask(false).execute(homeDao);
			} else if (text.equals("财经") && StaticPara.Caijingflag
					&& items_list.size() == 0) {
				StaticPara.Caijingflag = false;
				new MyTask(false).execute(homeDao);
			} else if (text.equals("通信") && StaticPara.Tongxinflag
					&& items_list.size() == 0) {
				StaticPara.Tongxinflag = false;
				new MyTask(false).execute(homeDao);
			} else if (text.equals("电子") && StaticPara.Dianziflag
					&& items_list.size() == 0) {
				StaticPara.Dianziflag = false;
				new MyTask(false).execute(homeDao);
			} else if (text.equals("新闻") && StaticPara.Newsflag
					&& items_list.size() == 0) {
				StaticPara.Newsflag = false;
				new MyTask(false).execute(homeDao);
			}
		}
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 列表带有头部，位置需减一
				HomeContentItem item = (HomeContentItem) mAdapter
						.getItem(position - 1);
				// Example: the first news row below the header arrives as position 1 and maps to
				// adapter item 0.
				startDetailActivity(mActivity, item.getUrl(), item.getSite());
			}

		});
		return view;
	}

	private void initPopWindow() {
		// One popup per fragment, reused for every row; showPop binds new click listeners each
		// time it opens.
		View view = inflater.inflate(R.layout.favorite_news, null);
		popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// A transparent background is set because PopupWindow needs a background for outside
		// touches to dismiss it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setAnimationStyle(R.style.PopMenuAnimation);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		likeView = (TextView) view.findViewById(R.id.homelike_tv);
		dlikeView = (TextView) view.findViewById(R.id.homedislike_tv);
	}

	// 在点击位置附近显示喜欢/不喜欢弹窗
	public void showPop(View parent, int x, int y, int postion) {
		// Together with popAction's shift of 40, the popup's left edge sits 140 px left of the
		// icon; for example, an icon at screen x 600 puts the popup at x 460.
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x - 100, y);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		curPos = postion;
		// postion indexes mList directly, without the header offset, because it comes from
		// getView; the item is captured now, so both listeners act on the row that was tapped.
		final HomeContentItem item = mAdapter.mList.get(postion);
		// 喜欢
		likeView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// The request runs off the main thread, and the outcome is posted to mHandler for
				// the UI.
				new Thread() {
					@Override
					public void run() {
						Map<String, String> parameters = new HashMap<String, String>();
						// 设置请求的内容
						parameters.put("id", String.valueOf(item.getId()));
						parameters.put("data_type", "2");
						parameters.put("interest", "1");
						// Example: with no username and no password, the request sends username
						// "", the imei and login_status 1. With a username and ISONE false, it
						// sends imei "" and status -1 without a password, or 0 with one. If the
						// password is set but the username is empty, no branch matches, and
						// username, imei and login_status are left out.
						if (username.isEmpty() && pwd.isEmpty()) {
							// 两个都为空
							parameters.put("username", "");
							parameters.put("imei", imei);
							parameters.put("login_status", "1");
						} else if (!username.isEmpty() && !StaticPara.ISONE) {
							// 有用户名，没退出
							parameters.put("username", username);
							parameters.put("imei", "");
							if (pwd.isEmpty()) {
								// 无密码
								parameters.put("login_status", "-1");
							} else {
								// 有密码
								parameters.put("login_status", "0");
							}
						} else if (!username.isEmpty() && StaticPara.ISONE) {
							// 有用户名，退出还没登录
							parameters.put("username", username);
							parameters.put("imei", imei);
							if (pwd.isEmpty()) {
								// 无密码
								parameters.put("login_status", "-1");
							} else {
								// 有密码
								parameters.put("login_status", "0");
							}
							// Cleared after one request, so later requests take the branch above
							// and send imei "".
							StaticPara.ISONE = false;
						}
						String result = CustomHttpUtils
								.responseHttpURLConnection(mHandler,
										mActivity, "POST", RUrls.FAVOR_URL,
										parameters);
						// A null reply, or any reply without the substring "success", counts as
						// failure.
						if (result != null && result.contains("success")) {
							mHandler.sendEmptyMessage(StaticPara.SUCCESS);
						} else {
							mHandler.sendEmptyMessage(StaticPara.FAIL);
						}
					}
				}.start();
			}
		});

		// 不喜欢
		dlikeView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				new Thread() {
					@Override
					public void run() {
						Map<String, String> parameters = new HashMap<String, String>();
						// 设置请求的内容
						parameters.put("id", String.valueOf(item.getId()));
						parameters.put("data_type", "2");
						// Same as the like request except for interest -1; the login branches
						// below match it.
						parameters.put("interest", "-1");
						if (username.isEmpty() && pwd.isEmpty()) {
							// 两个都为空
							parameters.put("username", "");
							parameters.put("imei", imei);
							parameters.put("login_status", "1");
						} else if (!username.isEmpty() && !StaticPara.ISONE) {
							// 有用户名，没退出
							parameters.put("username", username);
							parameters.put("imei", "");
							if (pwd.isEmpty()) {
								// 无密码
								parameters.put("login_status", "-1");
							} else {
								// 有密码
								parameters.put("login_status", "0");
							}
						} else if (!username.isEmpty() && StaticPara.ISONE) {
							// 有用户名，退出还没登录
							parameters.put("username", username);
							parameters.put("imei", imei);
							if (pwd.isEmpty()) {
								// 无密码
								parameters.put("login_status", "-1");
							} else {
								// 有密码
								parameters.put("login_status", "0");
							}
							StaticPara.ISONE = false;
						}
						String result = CustomHttpUtils
								.responseHttpURLConnection(mHandler,
										mActivity, "POST", RUrls.FAVOR_URL,
										parameters);
						if (result != null && result.contains("success")) {
							// The item goes along as msg.obj, so the handler removes that exact
							// object from the adapter.
							mHandler.obtainMessage(StaticPara.DILKSUCCESS, item).sendToTarget();
						} else {
							mHandler.sendEmptyMessage(StaticPara.DILKFAIL);
						}
					}
				}.start();
			}
		});
	}

	@Override
	public void onRefresh() {
		onLoad();
	}

	@Override
	public void onLoadMore() {
		more_url = RUrls.HOME_NEWS_URL;
		if (more_url == null || more_url.equals("")) {
			// Reports failure through message 1 without sending a request.
			mHandler.sendEmptyMessage(1);
		} else {
			// With an empty adapter, curPage is set to -1 so that the increment below requests
			// page 0 first.
			if (mAdapter.getCount() == 0) {
				curPage = -1;
			}
			// curPage changes only on the main thread; the thread asks for the page counted here.
			final int page = ++curPage;
			new Thread() {
				@Override
				public void run() {
					HomeDao homeDao1 = new HomeDao(mActivity);
					// getMore runs on this worker thread; only the result code and loadMoreEntity
					// are handed back to the main thread.
					HomeMoreResponse list = homeDao1.getMore(more_url, text,
							page, imei);
					// A null response is treated as a failed page.
					if (list != null) {
						loadMoreEntity = list.getResponse();
						mHandler.sendEmptyMessage(0);
					} else {
						mHandler.sendEmptyMessage(1);
					}
					super.run();
				}
			}.start();
		}
	}

	/**
	 * Created when the fragment is constructed on the main thread, so worker threads post result
	 * codes here and all UI changes run on the main thread. Codes: 0 and 1 are load-more success
	 * and failure, SUCCESS/FAIL are "like" success and failure, DILKSUCCESS/DILKFAIL are "dislike"
	 * success and failure.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// An empty page moves curPage back so that the same page is asked for next time.
				// Example: a request for page 3 returns nothing, so curPage goes from 3 to 2.
				more_url = loadMoreEntity.getMore_url();
				if (loadMoreEntity.getList().size() == 0) {
					curPage--;
				} else {
					// New items go into both the adapter and items_list, so a recreated view shows
					// them too.
					mAdapter.appendToList(loadMoreEntity.getList());
					items_list.addAll(loadMoreEntity.getList());
				}
				break;
			case 1:
				// Undoes the increment made in onLoadMore for the failed page.
				curPage--;
				Toast.makeText(mActivity, R.string.httpunormal,
						Toast.LENGTH_SHORT).show();
				break;
			case StaticPara.SUCCESS:
				Toast.makeText(mActivity, "标记成功", Toast.LENGTH_SHORT).show();
				popupWindow.dismiss();
				break;
			case StaticPara.FAIL:
				Toast.makeText(mActivity, "标记失败", Toast.LENGTH_SHORT).show();
				popupWindow.dismiss();
				break;
			case StaticPara.DILKSUCCESS:
				Toast.makeText(mActivity, "标记成功", Toast.LENGTH_SHORT).show();
				// Removes the disliked item, which the message carries. It disappears from the
				// adapter only after the server reply contains "success".
				mAdapter.mList.remove(msg.obj);
				mAdapter.notifyDataSetChanged();
				popupWindow.dismiss();
				break;
			case StaticPara.DILKFAIL:
				Toast.makeText(mActivity, "标记失败", Toast.LENGTH_SHORT).show();
				popupWindow.dismiss();
				break;
			}
			// onLoad runs after every message code, including the like and dislike results.
			onLoad();
		}
	};

	/**
	 * 适配器
	 */
	class MyAdapter extends BaseAdapter {

		/**
		 * The adapter's own list, separate from items_list; a dislike removes the item only from
		 * this list.
		 */
		List<HomeContentItem> mList;

		public MyAdapter() {
			mList = new ArrayList<HomeContentItem>();
		}

		/**
		 * A null list is ignored.
		 */
		public void appendToList(List<HomeContentItem> lists) {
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
			// The row id is its position.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			HomeContentItem item = mList.get(position);
			// Rows are inflated once and then reused through the ViewHolder kept in the view's
			// tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.news_item_layout, null);
				holder.title_ = (TextView) convertView
						.findViewById(R.id.news_title);
				holder.count_ = (TextView) convertView
						.findViewById(R.id.news_count);
				holder.site_ = (TextView) convertView
						.findViewById(R.id.news_site);
				holder.pubdate_ = (TextView) convertView
						.findViewById(R.id.news_pubdate);
				holder.popicon = (ImageView) convertView
						.findViewById(R.id.news_favorite);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String trimTitle = item.getTitle();
			// Example: a 25-character title shows as its first 18 characters followed by "...", 21
			// characters in all.
			if (trimTitle.length() > 18) {
				trimTitle = new StringBuffer()
						.append(trimTitle.subSequence(0, 18)).append("...")
						.toString();
			}
			holder.title_.setText(trimTitle);
			holder.site_.setText(item.getSite());
			holder.pubdate_.setText(item.getPubdate());
			holder.popicon.setVisibility(View.VISIBLE);
			// A new listener is bound on each call, so a recycled row reports its current
			// position.
			holder.popicon.setOnClickListener(new popAction(position));
			return convertView;
		}
	}

	/**
	 * Loads page 0 for the channel; the flag passed in goes to mapperJson as its cache switch.
	 */
	public class MyTask extends AsyncTask<BaseDao, String, Map<String, Object>> {

		private boolean mUseCache;
		private Map<String, Object> map;
		
		public Map<String, Object> getMap() {
			return map;
		}

		public void setMap(Map<String, Object> map) {
			this.map = map;
		}

		public MyTask(boolean useCache) {
			mUseCache = useCache;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the main thread before doInBackground reads curPage, so this request always
			// asks for page 0.
			curPage = 0;
			loadLayout.setVisibility(View.VISIBLE);
			loadFaillayout.setVisibility(View.GONE);
		}

		@Override
		protected Map<String, Object> doInBackground(BaseDao... params) {
			// For any dao other than a HomeDao the result map is null; for a HomeDao, mapperJson
			// is called on the fragment's homeDao field.
			BaseDao dao = params[0];
			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("type", text);
			paramMap.put("page", String.valueOf(curPage));
			paramMap.put("num", Constants.Page.pagesize);
			paramMap.put("imei", imei);
			Map<String, Object> map = new HashMap<String, Object>();
			if (dao instanceof HomeDao) {
				homeResponseEntity = homeDao.mapperJson(mUseCache, paramMap);
				if (homeResponseEntity != null) {
					map.put("list", homeResponseEntity);
				} else {
					// A null entry sends onPostExecute down the failure branch.
					map.put("list", null);
				}
			} else {
				map = null;
			}
			return map;
		}

		@Override
		protected void onPostExecute(Map<String, Object> map) {
			super.onPostExecute(map);
			HomeContentItemListEntity weblist = (HomeContentItemListEntity) map
					.get("list");
			// An empty or missing list counts as a failure, and the failure view is shown.
			if (weblist == null || weblist.getList() == null
					|| weblist.getList().size() == 0) {
				// The list is left as it was; the adapter is still refilled below from items_list.
				loadLayout.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.VISIBLE);
			} else {
				// Page 0 starts the list again.
				items_list.clear();
				items_list.addAll(weblist.getList());
				more_url = weblist.getMore_url();
				loadLayout.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
			}
			// Either way the load has ended: the channel flag is set again, so that the next
			// onCreateView, or a new fragment of this channel, loads when its list is empty.
			if (text.equals("科技")) {
				StaticPara.Kejiflag = true;
			} else if (text.equals("财经")) {
				StaticPara.Caijingflag = true;
			} else if (text.equals("通信")) {
				StaticPara.Tongxinflag = true;
			} else if (text.equals("电子")) {
				StaticPara.Dianziflag = true;
			} else if (text.equals("新闻")) {
				StaticPara.Newsflag = true;
			}
			// The adapter shows items_list in full, in place of what it held.
			mAdapter.mList.clear();
			mAdapter.appendToList(items_list);
			// The adapter is attached again on every load, which also covers the first load.
			listview.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	/**
	 * Holds a row's child views, so getView skips findViewById on recycled rows.
	 */
	static class ViewHolder {
		public TextView title_;
		public TextView count_;
		public TextView site_;
		public TextView pubdate_;
		public ImageView popicon;
	}

	public class popAction implements OnClickListener {
		int position;

		public popAction(int position) {
			super();
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			int location[] = new int[2];
			v.getLocationOnScreen(location);
			// The x position moves 40 px left here, and showPop moves it another 100 px.
			int x = location[0] - 40;
			int y = location[1];
			showPop(v, x, y, position);
		}

	}
}
