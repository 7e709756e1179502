/*
 * Shows a paged list of push records in a pull-to-load XListView, with separate loading and
 * failure panels. A MyTask AsyncTask fetches page 1 through PushDao, fills items_list and rebuilds
 * the adapter from it. onLoadMore then fetches later pages on a plain thread from more_url and
 * posts the outcome to mHandler, which appends rows or rolls curPage back. curPage, more_url and
 * items_list are shared by these paths, and the static StaticPara.Pushflag decides when
 * onCreateView starts the first fetch. Clicking a row passes its send id to
 * startPushDetailActivity, except for the marker row whose subject holds the no-data text.
 */
package com.elrabex.quickknow.fragment.push;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elrabex.quickknow.R;
import com.elrabex.quickknow.biz.BaseDao;
import com.elrabex.quickknow.biz.push.PushDao;
import com.elrabex.quickknow.config.Constants;
import com.elrabex.quickknow.config.RUrls;
import com.elrabex.quickknow.config.StaticPara;
import com.elrabex.quickknow.entity.push.PushCategoryListEntity;
import com.elrabex.quickknow.entity.push.PushContentItem;
import com.elrabex.quickknow.entity.push.PushMoreResponse;
import com.elrabex.quickknow.fragment.BaseListFragment;
import com.elrabex.quickknow.https.NetWorkHelper;
import com.elrabex.quickknow.wiget.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class PushFragment extends BaseListFragment {
     /**
      * Written by the load-more thread just before it posts message 0, and read by the handler on
      * the main thread in that case.
      */
     private PushCategoryListEntity loadMoreEntity;
     /**
      * Rows held for the list; the field outlives view re-creation, so onCreateView can refill a
      * new adapter without fetching again.
      */
     private List<PushContentItem> items_list = new ArrayList<PushContentItem>();
    /**
     * Next-page URL taken from the last response; when null or empty, onLoadMore posts a failure
     * and stores RUrls.PUSH_HOME_LIST for the next pull.
     */
    private String more_url;
    /**
     * Page number last requested: MyTask resets it to 1, onLoadMore increments it before each
     * fetch.
     */
    private int curPage = 1;
    private LinearLayout loadLayout;
    private LinearLayout loadFaillayout;
    private Button bn_refresh;
    private MyAdapter mAdapter;

    String text;
    /**
     * Receives load-more results on the main thread: what 0 means a response arrived, what 1 means
     * failure; both cases end in onLoad to stop the list's loading state.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    more_url = loadMoreEntity.getMore_url();

                    // An empty page leaves the list as it is and undoes the increment, so the next
                    // pull asks for the same page; for example curPage 3 drops back to 2.
                    if (loadMoreEntity.getRows().size() == 0) { // 没有更多的数据
                        curPage--;

                    } else {
                        // If the first row is the marker row, both lists are emptied so the real
                        // rows replace it rather than follow it.
                        if(!mAdapter.mList.isEmpty() && mAdapter.mList.get(0).getSubject().contains("无数据可显示"))
                        {
                            mAdapter.mList.clear();
                            items_list.clear();
                        }
                        // The adapter list and items_list get the same rows, keeping them in step
                        // for a later view re-creation.
                        mAdapter.appendToList(loadMoreEntity.getRows());
                        items_list.addAll(loadMoreEntity.getRows());
                    }
                    break;
                case 1:
                    // A failed fetch undoes the increment made in onLoadMore, keeping
                    // curPage at the last page that actually loaded.
                    curPage--;
                    Toast.makeText(mActivity, R.string.httpunormal, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }

            onLoad();// 停止加载
        }

    };
    int page;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only when the no-argument constructor was used are the activity and DAO taken here;
        // values from the other constructor are kept.
        if (mActivity == null) {
            mActivity = getActivity();
            pushDao = new PushDao(mActivity);
        }
        Bundle arg = getArguments();
        text = arg != null ? arg.getString("text") : "";
    }

/**
 * The framework re-creates this fragment through this constructor; onCreate then takes the DAO
 * and activity from the fragment's activity.
 */
public PushFragment() {
}

/**
 * The DAO and activity are taken from the constructor.
 */
public PushFragment(Activity activity) {
    pushDao= new PushDao(activity);
    mActivity=activity;
}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.xlistview, null);

        listview = (XListView) view.findViewById(R.id.list_view);
        // Only pull-up loading is enabled; pulling down does not refresh, and onRefresh merely
        // ends the loading state.
        listview.setPullLoadEnable(true);
        listview.setPullRefreshEnable(false);
        listview.setXListViewListener(this);
        listview.setNetContext(mActivity);
        mAdapter = new MyAdapter();
        loadLayout = (LinearLayout) view.findViewById(R.id.view_loading);
        loadFaillayout = (LinearLayout) view.findViewById(R.id.view_load_fail);
        loadLayout.setVisibility(View.GONE);
        loadFaillayout.setVisibility(View.GONE);
        /**
         * 加载失败的刷新
         */
        bn_refresh= (Button) view.findViewById(R.id.bn_refresh);
        bn_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry reruns the first-page task with the cache flag set; its onPreExecute
                // swaps the failure panel for the loading panel.
                MyTask task = new MyTask(true);
                task.execute(pushDao);

            }
        });
        // With no network and no rows held, only the failure panel is shown and no fetch starts.
        if (!NetWorkHelper.isNetworkConnected(mActivity) && items_list.size() == 0 )
        {//没网又无缓存
            loadFaillayout.setVisibility(View.VISIBLE);
        }else
        {
            // Rows kept from an earlier view are shown at once; with none, the loading panel stays
            // up until the first fetch ends.
            if (items_list.size() != 0) {
                mAdapter.appendToList(items_list);
                listview.setAdapter(mAdapter);
            } else
                loadLayout.setVisibility(View.VISIBLE);

             // Pushflag gates the first fetch. It is cleared here and set again when a load ends,
             // so a later view of this fragment retries only after a failure.
             if (StaticPara.Pushflag== true && items_list.size() == 0) {
                 StaticPara.Pushflag= false;
                MyTask task = new MyTask(true);
                task.execute(pushDao);
            }
        }
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The XListView position is one past the adapter index, hence position - 1.
                PushContentItem item = (PushContentItem) mAdapter.getItem(position - 1);
                // Clicks on the marker row are ignored.
                if(!item.getSubject().contains("无数据可显示")) {
                    startPushDetailActivity(mActivity,item.getSendid());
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
        if (more_url != null && !more_url.equals("")) {

            // When only the marker row is shown, curPage is set to 0 so the increment below
            // requests page 1.
            if (mAdapter.getCount() == 1 && mAdapter.mList.get(0).getSubject().contains("无数据可显示")){
                curPage =0;
            }
            // The increment happens here on the main thread, like the roll-backs in handler
            // cases 0 and 1; the thread asks for the page counted here.
            final int page = ++curPage;
            // The network call runs off the main thread, and the result goes back through mHandler
            // because the adapter and views are changed only on the main thread.
            new Thread() {
                public void run() {
                    PushDao homeDao = new PushDao(mActivity);
                    PushMoreResponse homeMoreResponse = homeDao.getMore(
                            more_url, page);
                    if (homeMoreResponse != null) {
                        loadMoreEntity = homeMoreResponse.getResponse();
                        mHandler.sendEmptyMessage(0);
                    } else {
                        mHandler.sendEmptyMessage(1);
                    }
                    super.run();
                }

            }.start();
        } else {
            // Without a next-page URL the handler's failure case runs, showing the error toast and
            // ending the loading state; the home list URL is then stored so the next pull has one.
            mHandler.sendEmptyMessage(1);
            more_url = RUrls.PUSH_HOME_LIST;
        }
    }


    PushDao pushDao;


    /**
     * Last page-1 response, replaced by each MyTask.doInBackground and null when the DAO returns
     * nothing.
     */
    PushCategoryListEntity homeResponseEntity = new PushCategoryListEntity();
    public Activity mActivity;


/**
 * Keeps its own row list in mList; callers clear mList directly and refill it through
 * appendToList, which skips null.
 */
class MyAdapter extends BaseAdapter {
    List<PushContentItem> mList = new ArrayList<PushContentItem>();

    public MyAdapter() {
    }

    public void appendToList(List<PushContentItem> lists) {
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

        PushContentItem item = mList.get(position);
        final ViewHolder holder;
        if (convertView == null) {
            holder =new ViewHolder();
            convertView = mInflater.inflate(R.layout.news_item_layout, null);
            holder.title_ = (TextView) convertView.findViewById(R.id.news_title);
            holder.count_ = (TextView) convertView.findViewById(R.id.news_count);
            holder.site_ = (TextView) convertView.findViewById(R.id.news_site);
            holder.pubdate_ = (TextView) convertView.findViewById(R.id.news_pubdate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A lone marker row gets only its title set, padded and drawn red at size 16.
        if (mList.size() == 1 && mList.get(0).getSubject().equals("无数据可显示")){
            holder.title_.setText("                              " + item.getSubject());
            holder.title_.setTextColor(mActivity.getResources().getColor(R.color.red));
            holder.title_.setTextSize(16);
        } else {
            String titile = item.getSubject();
            // Titles over 18 characters are cut to 18 and end with "...", so a 20-character
            // subject shows its first 18 plus the dots.
            if (titile.length() > 18) {
                titile = new StringBuffer().append(titile.subSequence(0, 18))
                        .append("...").toString();
            }
            holder.title_.setText(titile);
            holder.title_.setTextColor(mActivity.getResources().getColor(android.R.color.black));
            holder.title_.setTextSize(17);
            holder.count_.setText(item.getSendstate());
            holder.site_.setText(item.getSendadress());
            holder.pubdate_.setText("  " + item.getSendtime());
        }
        return convertView;
    }

}

    /**
     * Loads page 1 through the DAO passed to execute; the constructor's flag tells mapperJson
     * whether it may use its cache, and the response comes back in a map under the key "list".
     */
    public class MyTask extends AsyncTask<BaseDao, String, Map<String, Object>> {

        private Map<String, Object> map;
        private boolean mUseCache;

        public Map<String, Object> getMap() {
            return map;
        }

        public void setMap(Map<String, Object> map) {
            this.map = map;
        }

        public MyTask(boolean useCache) {
            this.mUseCache = useCache;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Each run restarts paging, so doInBackground always asks for pageNum 1.
            curPage = 1;

            loadLayout.setVisibility(View.VISIBLE);
            loadFaillayout.setVisibility(View.GONE);
        }

        @Override
        protected Map<String, Object> doInBackground(BaseDao... params) {
            BaseDao dao = params[0];
            // The filter fields go out empty, so the request is not narrowed by subject, address,
            // state or catch time.
            HashMap<String, String> paraMap = new HashMap<String, String>();
            paraMap.put("pageSize", Constants.Page.pagesize);
            paraMap.put("pageNum", String.valueOf(curPage));
            paraMap.put("subject", "");
            paraMap.put("sendadress", "");
            paraMap.put("sendstate", "");
            paraMap.put("catchtime1", "");
            paraMap.put("catchtime2", "");
            Map<String, Object> map = new HashMap<String, Object>();
            // Only a PushDao is handled, and the call goes through the pushDao field rather than
            // the parameter.
            if (dao instanceof PushDao) {
                homeResponseEntity = pushDao.mapperJson(mUseCache,
                        paraMap);
                if (homeResponseEntity != null) {
                    map.put("list", homeResponseEntity);
                } else {
                    map.put("list", null);
                }
                return map;

            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            super.onPostExecute(result);
            PushCategoryListEntity weblist = (PushCategoryListEntity) result
                    .get("list");
            // A null response, null rows or zero rows all show the failure panel; in every case
            // Pushflag is set again so a later view may fetch.
            if (weblist != null&&weblist.getRows()!=null&&weblist.getRows().size() != 0) {
                // Page 1 starts items_list again, and the adapter is refilled from it below, so a
                // repeated load shows each row once.
                items_list.clear();
                items_list.addAll(weblist.getRows());
                more_url=weblist.getMore_url();
                loadLayout.setVisibility(View.GONE);
                loadFaillayout.setVisibility(View.GONE);
                StaticPara.Pushflag=true;
            } else {
                loadLayout.setVisibility(View.GONE);
                loadFaillayout.setVisibility(View.VISIBLE);
                StaticPara.Pushflag=true;
            }
            // The adapter is emptied and refilled from items_list, so after a failure it shows
            // whatever rows were held before.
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
 * Caches a row's child views in its tag so getView looks them up once per inflated row.
 */
static class ViewHolder {
    public TextView pubdate_;
    public TextView site_;
    public TextView count_;
    public TextView title_;
    public ImageView btnDel;
}
}
