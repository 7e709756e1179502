/*
 * Shows a list of titled sections, each holding a nested list of items that a CompeteDao loads in
 * a background AsyncTask. onCreateView shows a failure view when offline with no data, reuses rows
 * already in items_list, or starts MyTask when StaticPara.Competeflag allows a load. MyTask turns
 * the DAO's map into one CompeteData row per key, in key order, and MyAdapter renders these rows.
 * Each row hosts an inner ListView backed by a TwoItemAdapter and sized to its full content
 * height. Tapping an inner item opens a detail screen, except for the placeholder shown for an
 * empty section.
 */
package com.elrabex.quickknow.fragment.compete;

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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elrabex.quickknow.R;
import com.elrabex.quickknow.adapter.TwoItemAdapter;
import com.elrabex.quickknow.biz.BaseDao;
import com.elrabex.quickknow.biz.compete.CompeteDao;
import com.elrabex.quickknow.config.StaticPara;
import com.elrabex.quickknow.entity.compete.CompeteCategoryListEntity;
import com.elrabex.quickknow.entity.compete.CompeteContentItem;
import com.elrabex.quickknow.entity.compete.CompeteData;
import com.elrabex.quickknow.entity.push.PushCategoryListEntity;
import com.elrabex.quickknow.fragment.BaseListFragment;
import com.elrabex.quickknow.https.NetWorkHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class CompeteFragment extends BaseListFragment {

    /**
     * Title bar of the layout, hidden as soon as the view is built.
     */
    private RelativeLayout dstitle;

    private PushCategoryListEntity loadMoreEntity;

    private MyAdapter mAdapter;
    /**
     * Rows built by MyTask; as a fragment field it outlives the view, so a recreated view shows
     * these rows instead of loading again.
     */
    private List<CompeteData> items_list = new ArrayList<CompeteData>();
    private ListView mListView;
    String text;
    private LinearLayout loadLayout, loadFaillayout;
    private Button bn_refresh;
    public Activity mActivity;
    /**
     * Replaced by the DAO's result in doInBackground; the initial empty map is only a default.
     */
    private Map<String, CompeteCategoryListEntity> homeResponseEntity = new LinkedHashMap<String, CompeteCategoryListEntity>();

    private TwoItemAdapter twoItemAdapter;// 每个子项的适配器
    CompeteDao competeDao;

    int page;


    /**
     * Used when the system recreates the fragment; onCreate then fills mActivity and competeDao
     * from the host activity.
     */
    public CompeteFragment() {
    }

    /**
     * Builds the DAO eagerly from the given activity, which lets onCreate skip its own setup.
     */
    public CompeteFragment(Activity activity) {
        competeDao = new CompeteDao(activity);
        mActivity = activity;

    }

    // 首先重写onCreate方法获取传递过来的文字信息
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null mActivity means the no-arg constructor was used, so the activity and DAO must be
        // obtained here, before any load can run.
        if (mActivity == null) {
            mActivity = getActivity();
            competeDao = new CompeteDao(mActivity);
        }
        Bundle bundle = getArguments();
        // Missing arguments leave text as an empty string rather than null.
        text = bundle != null ? bundle.getString("text") : "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        LayoutInflater inflate = LayoutInflater.from(getActivity());
        View view = inflate.inflate(R.layout.duishou_home, null);
        mListView = (ListView) view.findViewById(R.id.duishou_lv);
        dstitle = (RelativeLayout) view.findViewById(R.id.cptitle);
        dstitle.setVisibility(View.GONE);
        mAdapter = new MyAdapter();
        loadLayout = (LinearLayout) view.findViewById(R.id.view_loading);
        loadFaillayout = (LinearLayout) view.findViewById(R.id.view_load_fail);
        loadLayout.setVisibility(View.GONE);
        loadFaillayout.setVisibility(View.GONE);
        bn_refresh = (Button) view.findViewById(R.id.bn_refresh);
        // 加载失败后点击重新加载
        bn_refresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry uses the same cache flag as the first load and shows the spinner again
                // through onPreExecute.
                MyTask taskfresh = new MyTask(true);
                taskfresh.execute(competeDao);
            }
        });
        // Offline with nothing loaded shows only the failure view, and no load is started on this
        // path.
        if (!NetWorkHelper.isNetworkConnected(mActivity) && items_list.size() == 0) {
            loadFaillayout.setVisibility(View.VISIBLE);
        } else {
            // mAdapter is new for each view, so appending the kept rows here adds them once.
            if (items_list.size() != 0) {
                mAdapter.appendToList(items_list);
                mListView.setAdapter(mAdapter);
            } else {
                loadLayout.setVisibility(View.VISIBLE);
            }
            // 尚无数据且允许加载时启动加载任务
            if (StaticPara.Competeflag && items_list.size() == 0) {
                // Clearing the flag before starting keeps a recreated view from launching a second
                // load; the load sets it back to true when it ends.
                StaticPara.Competeflag = false;
                MyTask taskfresh = new MyTask(true);
                taskfresh.execute(competeDao);
            }

        }
        return view;
    }

    //动态计算ListView的高度
    private void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter there is nothing to measure and the height stays unchanged.
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // A measure spec of 0 is UNSPECIFIED, so each row reports its natural height; each row
            // view is inflated fresh because convertView is null.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of rows, e.g. 3 rows of 100px with a 2px divider give
        // 300 + 2*2 = 304px. Lists from getView always have at least one row because empty
        // sections get a placeholder.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));// listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh only delegates to onLoad and does not start MyTask.
        onLoad();
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Outer adapter; each CompeteData becomes one section row with a title and an inner list.
     */
    class MyAdapter extends BaseAdapter {

        List<CompeteData> mList;

        public MyAdapter() {
            mList = new ArrayList<CompeteData>();
        }

        /**
         * Appends rather than replaces, and ignores a null list.
         */
        public void appendToList(List<CompeteData> lists) {
            if (lists == null) {
                return;
            }
            mList.addAll(lists);
            notifyDataSetChanged();
        }

        public int getCount() {
            return mList.size();
        }

        public Object getItem(int position) {
            return mList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final CompeteData comdata = mList.get(position);
            ViewHolder viewHolder;
            // Inflates and caches the views only for a new row; recycled rows reuse the holder
            // stored in the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.nestlistview_item_list, null);
                viewHolder.tv_title = (TextView) convertView
                        .findViewById(R.id.tv_title);
                viewHolder.lv_contain = (ListView) convertView
                        .findViewById(R.id.lv_contain);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv_title.setText(comdata.getTitle());
            // A new inner adapter per bind keeps a recycled row from showing another section's
            // items; the field only keeps the most recently bound one.
            twoItemAdapter = new TwoItemAdapter(mActivity, R.layout.news_item_layout);
            // An empty section gets one placeholder item, written back into comdata so later binds
            // and the click handler see the same list.
            if (comdata.getList().size() == 0) {
                List<CompeteContentItem> nodata = new ArrayList<CompeteContentItem>();
                CompeteContentItem yc = new CompeteContentItem();
                yc.setTitle("没有相关信息");
                nodata.add(yc);
                comdata.setList(nodata);
            }
            twoItemAdapter.appendToList(comdata.getList());
            viewHolder.lv_contain.setAdapter(twoItemAdapter);
            viewHolder.lv_contain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // position here is the inner list's index, which matches comdata's list
                    // because that list is what the inner adapter was given.
                    CompeteContentItem data = comdata.getList().get(position);
                    // Rows whose title contains the placeholder text do not open a detail screen,
                    // so real items with that text do not open one either.
                    if (!data.getTitle().contains("没有相关信息")) {
                        startDetailActivity(mActivity, data.getUrl(),
                                data.getTitle());
                    }
                }
            });
            // Must run after setAdapter because it measures through the adapter; the fixed height
            // lets the inner list show all of its rows inside the outer row.
            setListViewHeightBasedOnChildren(viewHolder.lv_contain);
            return convertView;
        }

    }

    //自定义类ViewHolder，用于对findViewById调用次数的优化
    static class ViewHolder {
        TextView tv_title;
        ListView lv_contain;
    }

    /**
     * Loads on a background thread and updates the views in onPostExecute on the UI thread.
     */
    public class MyTask extends AsyncTask<BaseDao, String, Map<String, Object>> {

        /**
         * Passed to mapperJson as its cache flag; every call shown passes true.
         */
        private boolean mUseCache;
        private Map<String, Object> map;

        public Map<String, Object> getMap() {
            return map;
        }

        public void setMap(Map<String, Object> map) {
            this.map = map;
        }

        public MyTask(boolean UseCache) {
            super();
            mUseCache = UseCache;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the spinner and hides any earlier failure view before the background work
            // starts.
            loadLayout.setVisibility(View.VISIBLE);
            loadFaillayout.setVisibility(View.GONE);
        }

        @Override
        protected Map<String, Object> doInBackground(BaseDao... params) {
            BaseDao dao = params[0];
            Map<String, Object> resultMap = new HashMap<String, Object>();
            // Any other DAO type yields an empty map, which onPostExecute treats as a failure
            // because "list" is then absent.
            if (dao instanceof CompeteDao) {
                // Calls the fragment's competeDao, not params[0]; every execute shown passes that
                // same object.
                homeResponseEntity = competeDao.mapperJson(mUseCache);
                if (homeResponseEntity != null) {
                    resultMap.put("list", homeResponseEntity);
                } else {
                    // An explicit null also leads onPostExecute into the failure branch.
                    resultMap.put("list", null);
                }
            }
            return resultMap;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(Map<String, Object> result) {
            super.onPostExecute(result);
            LinkedHashMap<String, CompeteCategoryListEntity> weblist = (LinkedHashMap<String, CompeteCategoryListEntity>) result
                    .get("list");
            // Success needs at least one key and a non-null value for every key, e.g. 3 keys with
            // one null value give keynum 3, valueNum 2, so the failure view shows and no rows are
            // added.
            int keynum = 0;
            int valueNum = 0;
            if (weblist != null) {
                keynum = weblist.keySet().size();
                for (String key : weblist.keySet()) {
                    if (weblist.get(key) != null) {
                        valueNum++;
                    }
                }
            }
            if (weblist != null && weblist.keySet().size() != 0
                    && keynum == valueNum) {
                // LinkedHashMap keeps insertion order, so sections appear in the order the DAO
                // inserted them.
                for (String key : weblist.keySet()) {
                    CompeteData cd = new CompeteData();
                    cd.setTitle(key);
                    cd.setList(weblist.get(key).getList());
                    items_list.add(cd);
                }
                loadLayout.setVisibility(View.GONE);
                loadFaillayout.setVisibility(View.GONE);
                // Both outcomes set Competeflag back to true so a later view can start another
                // load.
                StaticPara.Competeflag = true;
            } else {
                loadLayout.setVisibility(View.GONE);
                loadFaillayout.setVisibility(View.VISIBLE);
                StaticPara.Competeflag = true;
            }
            // Runs on both outcomes; after a failure it appends whatever rows items_list already
            // held.
            mAdapter.appendToList(items_list);
            mListView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Message 1 shows a network error toast, 0 and other values show nothing, and every message
     * then calls onLoad.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    break;
                case 1:
                    Toast.makeText(mActivity, R.string.httpunormal,
                            Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            onLoad();
        }

    };
}
