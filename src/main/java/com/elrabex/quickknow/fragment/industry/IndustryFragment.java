/*
 * Shows the industry news list, with a popup on each row to like, dislike or save the item as a
 * favorite. MyTask loads the first page through IndustryNewsDao into items_list, and MyAdapter is
 * refilled from that list. onLoadMore fetches the page at more_url on a plain thread and hands the
 * result to mHandler, which replaces the rows shown. A row's icon runs popAction, which opens
 * showPop at the icon's screen position. The popup actions post to the favorites URL on worker
 * threads and report back through mHandler message codes, while the static StaticPara.Industryflag
 * decides whether creating the view starts an initial load.
 */
package com.elrabex.quickknow.fragment.industry;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elrabex.quickknow.R;
import com.elrabex.quickknow.app.AppApplication;
import com.elrabex.quickknow.biz.BaseDao;
import com.elrabex.quickknow.biz.favorite.FavoritelDao;
import com.elrabex.quickknow.biz.industry.IndustryNewsDao;
import com.elrabex.quickknow.config.RUrls;
import com.elrabex.quickknow.config.StaticPara;
import com.elrabex.quickknow.entity.base.FavoriteItem;
import com.elrabex.quickknow.entity.industry.IndusContentItem;
import com.elrabex.quickknow.entity.industry.IndusContentItemListEntity;
import com.elrabex.quickknow.entity.industry.IndusMoreResponse;
import com.elrabex.quickknow.fragment.BaseListFragment;
import com.elrabex.quickknow.https.CustomHttpUtils;
import com.elrabex.quickknow.https.NetWorkHelper;
import com.elrabex.quickknow.wiget.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The lint suppression covers the constructor that takes an Activity; the empty constructor is
 * kept beside it.
 */
@SuppressLint("ValidFragment")
public class IndustryFragment extends BaseListFragment {
    /**
     * Rows last loaded by MyTask or by a more-page load. The list outlives the view, so
     * onCreateView can show it again without loading, and MyAdapter.mList is always refilled from
     * it.
     */
    private List<IndusContentItem> items_list = new ArrayList<IndusContentItem>();
    private LinearLayout loadFaillayout, loadLayout;
    private IndustryNewsDao industNewsDao;
    private FavoritelDao likeDao;
    private PopupWindow popupWindow;
    private TextView likeView, favorView, dlikeView;
    /**
     * Static, so the value is shared by every instance; it stays -99 until showPop first stores a
     * row position.
     */
    public static int curpos = -99;
    /**
     * Read from the "login" preferences and defaulting to 0 when absent; sent with every favorite
     * lookup.
     */
    private int userid;
    /**
     * more_url holds the next page address from the last load; null or empty makes onLoadMore fall
     * back to the home list URL.
     */
    private String more_url, username, imei;
    private Button bn_refresh;
    /**
     * Overwritten on a background thread by doInBackground in both MyTask and MyFresh.
     */
    IndusContentItemListEntity indusListEntity = new IndusContentItemListEntity();
    /**
     * Written by the onLoadMore thread just before it sends message 0, and read by handler case 0.
     */
    private IndusContentItemListEntity loadMoreEntity;
    private MyAdapter mAdapter;
    private SharedPreferences share = null;
    private LayoutInflater inflater = null;
    int page;
    String text;
    public Activity mActivity;

    /**
     * The system re-creates a fragment through this constructor; onCreate then reads the same
     * values from its Activity.
     */
    public IndustryFragment() {
    }

    /**
     * Fills the DAO, inflater and login values at once, so onCreate skips its own setup when this
     * constructor was used.
     */
    public IndustryFragment(Activity activity) {
        super();
        industNewsDao = new IndustryNewsDao(activity);
        mActivity = activity;
        inflater = LayoutInflater.from(mActivity);
        share = mActivity.getSharedPreferences("login", Context.MODE_PRIVATE);
        username = share.getString("uid", "").trim();
        userid = share.getInt("userid", 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null mActivity means the empty constructor ran. The same values are then built from
        // getActivity(), before initPopWindow needs the inflater.
        if (mActivity == null) {
            mActivity = getActivity();
            industNewsDao = new IndustryNewsDao(mActivity);
            inflater = LayoutInflater.from(mActivity);
            share = mActivity.getSharedPreferences("login", Context.MODE_PRIVATE);
            username = share.getString("uid", "").trim();
            userid = share.getInt("userid", 0);
        }
        Bundle args = getArguments();
        // Falls back to "" when no arguments were set.
        text = args != null ? args.getString("text") : "";
        likeDao = new FavoritelDao(AppApplication.getApp().getSQLHelper()
                .getContext());
        // The popup is built once per fragment and reused by every row.
        initPopWindow();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = LayoutInflater.from(getActivity()).inflate(
                R.layout.xlistview, null);
        listview = (XListView) rootView.findViewById(R.id.list_view);
        // Pull-to-load is on and pull-to-refresh is off, which is why onRefresh can stay empty.
        listview.setPullLoadEnable(true);
        listview.setPullRefreshEnable(false);
        listview.setXListViewListener(this);
        listview.setNetContext(mActivity);
        mAdapter = new MyAdapter();
        loadLayout = (LinearLayout) rootView.findViewById(R.id.view_loading);
        loadFaillayout = (LinearLayout) rootView.findViewById(R.id.view_load_fail);
        loadLayout.setVisibility(View.GONE);// 加载层
        loadFaillayout.setVisibility(View.GONE);// 加载失败层
        bn_refresh = (Button) rootView.findViewById(R.id.bn_refresh);
        bn_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new MyTask(true).execute(industNewsDao);

            }
        });
        // There are three cases: offline with no rows shows the fail layer; stored rows are
        // attached at once; online with no rows shows the loading layer.
        if (!NetWorkHelper.isNetworkConnected(mActivity)
                && items_list.size() == 0) {
            loadFaillayout.setVisibility(View.VISIBLE);
        } else {
            if (items_list.size() != 0) {
                mAdapter.appendToList(items_list);
                listview.setAdapter(mAdapter);

            } else {
                loadLayout.setVisibility(View.VISIBLE);
            }
            // The flag is cleared before the load starts, so a second view creation does not start
            // a duplicate load. MyTask sets the flag again when its load ends.
            if (StaticPara.Industryflag) {
                // A load starts only when no rows are held, so returning to a filled fragment
                // reuses items_list.
                if (items_list.size() == 0) {
                    StaticPara.Industryflag = false;
                    new MyTask(true).execute(industNewsDao);

                }
            }
        }
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The list position is one ahead of the adapter index, so list position 1 reads
                // adapter item 0.
                IndusContentItem item = (IndusContentItem) mAdapter.getItem(position - 1);
                // The placeholder row carries no detail page and is ignored.
                if (!item.getTitle().contains("无数据可显示")) {
                    startDetailActivity(mActivity, item.getUrl(),
                            item.getSite());
                }
            }
        });

        return rootView;
    }

    /**
     * Builds the popup from favorite_pop and keeps its three action views for showPop to rewire on
     * each opening.
     */
    private void initPopWindow() {
        View popView = inflater.inflate(R.layout.favorite_pop, null);
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent background goes with focusable and outside-touchable, so a touch outside
        // the popup can close it.
        popupWindow
                .setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setAnimationStyle(R.style.PopMenuAnimation);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        likeView = (TextView) popView.findViewById(R.id.like_tv);
        favorView = (TextView) popView.findViewById(R.id.favor_tv);
        dlikeView = (TextView) popView.findViewById(R.id.dislike_tv);
    }

    public void showPop(View parent, int x, int y, final int postion) {
        // NO_GRAVITY places the popup at absolute screen coordinates, which popAction reads from
        // the icon's on-screen location.
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();

        // 保存当前选中的记录位置信息
        IndustryFragment.curpos = postion;


        // postion indexes mAdapter.mList directly, not the list view.
        final IndusContentItem item = mAdapter.mList.get(postion);
        // Looks the item up in the local favorites by URL and user id; only a hit with a non-null
        // title counts as saved.
        FavoriteItem fItem = likeDao.findOne(new String[]{item.getUrl(),
                String.valueOf(userid)});
        if (fItem != null && fItem.getTitle() != null) {
            item.setFlag(true);
        } else {
            item.setFlag(false);
        }
        // Puts the same object back after its flag was updated, keeping mList in step.
        mAdapter.mList.set(postion, item);

        // The label reflects the saved state read above, and the click handler below keys off this
        // label.
        if (item.isFlag()) {
            favorView.setText("已收藏");
        } else {
            favorView.setText("收藏");
        }
        favorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check compares the label, so tapping while it reads "已收藏" does nothing.
                if (favorView.getText().equals("收藏")) {
                    final FavoriteItem itemf = new FavoriteItem(item.getUrl(), item.getTitle(), String.valueOf(item.getCount()),
                            item.getSite(), String.valueOf(userid), item.getPubdate());
                    // The local insert happens only when online. The upload thread below starts
                    // either way and reports its result through SUCCESS and FAIL.
                    if (NetWorkHelper.isNetworkConnected(mActivity)) {
                        if (likeDao.insertData(itemf)) {
                            item.setFlag(true);
                            mAdapter.mList.set(postion, item);
                            mAdapter.notifyDataSetChanged();
                            popupWindow.dismiss();
                        }
                    }

                    // 添加到本地数据库之后，上传收藏信息给服务器
                    new Thread() {
                        @Override
                        public void run() {
                            // Only id and username vary; imei is sent empty and login_status as
                            // "0". An interest of "0" marks this request as a favorite.
                            Map<String, String> para = new HashMap<String, String>();
                            para.put("id", item.getSimid());
                            para.put("username", username);
                            para.put("imei", "");
                            para.put("data_type", "1");
                            para.put("interest", "0");
                            para.put("login_status", "0");
                            String json = CustomHttpUtils.responseHttpURLConnection(
                                    mHandler, mActivity, "POST",
                                    RUrls.FAVOR_URL, para);
                            // A null reply or one lacking the substring "success" is reported as
                            // failure.
                            if (json != null && json.contains("success")) {
                                mHandler.sendEmptyMessage(StaticPara.SUCCESS);
                            } else {
                                mHandler.sendEmptyMessage(StaticPara.FAIL);
                            }
                        }
                    }.start();
                }
            }
        });

        dlikeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes before the request, so the result only shows as a toast.
                popupWindow.dismiss();
                new Thread() {
                    @Override
                    public void run() {
                        Map<String, String> para = new HashMap<String, String>();
                        para.put("id", item.getSimid());
                        para.put("username", username);
                        para.put("imei", "");
                        para.put("data_type", "1");
                        para.put("interest", "-1");
                        para.put("login_status", "0");
                        String json = CustomHttpUtils
                                .responseHttpURLConnection(mHandler, mActivity,
                                        "POST", RUrls.FAVOR_URL, para);
                        // On success the item object itself goes to the handler as msg.obj, for
                        // removal by identity rather than by position.
                        if (json != null && json.contains("success")) {
                            mHandler.obtainMessage(StaticPara.DILKSUCCESS, item).sendToTarget();
                        } else {
                            mHandler.sendEmptyMessage(StaticPara.DILKFAIL);
                        }
                    }
                }.start();
            }
        });

        likeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same request as dislike but with interest "1". Its result uses the shared
                // SUCCESS and FAIL codes, so the list is unchanged.
                popupWindow.dismiss();
                // 赞 -1 不喜欢 0 收藏 1 赞，顶
                new Thread() {
                    @Override
                    public void run() {
                        Map<String, String> para = new HashMap<String, String>();
                        para.put("id", item.getSimid());
                        para.put("username", username);
                        para.put("imei", "");
                        para.put("data_type", "1");
                        para.put("interest", "1");
                        para.put("login_status", "0");
                        String json = CustomHttpUtils
                                .responseHttpURLConnection(mHandler, mActivity,
                                        "POST", RUrls.FAVOR_URL, para);
                        if (json != null && json.contains("success")) {
                            mHandler.sendEmptyMessage(StaticPara.SUCCESS);
                        } else {
                            mHandler.sendEmptyMessage(StaticPara.FAIL);
                        }
                    }
                }.start();
            }
        });
    }

    /**
     * Pull-to-refresh is disabled in onCreateView, so nothing triggers this.
     */
    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // An empty or null more_url skips the network and goes to the else branch.
        if (more_url != null && !more_url.equals("")) {
            new Thread() {
                @Override
                public void run() {
                    // A new DAO is built on each call rather than reusing industNewsDao.
                    IndusMoreResponse moreJsonModel = new IndustryNewsDao(
                            mActivity).getMore(more_url);
                    if (moreJsonModel != null) {
                        loadMoreEntity = moreJsonModel.getResponse();
                        mHandler.sendEmptyMessage(0);
                    } else {
                        mHandler.sendEmptyMessage(1);
                    }
                    super.run();
                }
            }.start();
        } else {
            // Shows the network-error toast, then points more_url at the home list, so the next
            // pull fetches that list.
            mHandler.sendEmptyMessage(1);
            more_url = RUrls.INDUSTRY_HOME_LIST;
        }
    }

    /**
     * Codes 0 and 1 come from onLoadMore; the StaticPara codes come from the popup threads. Every
     * message ends in onLoad().
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    // The fetched page replaces the shown rows rather than adding to them. With 20
                    // rows shown and a page of 15, 15 remain.
                    more_url = loadMoreEntity.getMore_url();
                    mAdapter.mList.clear();
                    items_list.clear();
                    mAdapter.appendToList(loadMoreEntity.getItems());
                    items_list.addAll(loadMoreEntity.getItems());
                    mAdapter.notifyDataSetChanged();
                    break;
                }
                // Also sent when more_url was empty, not only on a failed fetch.
                case 1: {
                    Toast.makeText(mActivity, R.string.httpunormal,
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                case StaticPara.SUCCESS: {
                    Toast.makeText(mActivity, "标记成功", Toast.LENGTH_SHORT).show();
                    popupWindow.dismiss();
                    break;
                }
                case StaticPara.FAIL: {
                    Toast.makeText(mActivity, "标记失败", Toast.LENGTH_SHORT).show();
                    popupWindow.dismiss();
                    break;
                }
                case StaticPara.DILKSUCCESS: {
                    // 不喜欢之后，该新闻不在出现在列表中
                    Toast.makeText(mActivity, "标记成功", Toast.LENGTH_SHORT).show();
                    // Removes the disliked item, which the message carries, wherever it now is.
                    mAdapter.mList.remove(msg.obj);
                    mAdapter.notifyDataSetChanged();
                    popupWindow.dismiss();
                    break;
                }
                case StaticPara.DILKFAIL: {
                    Toast.makeText(mActivity, "标记失败", Toast.LENGTH_SHORT).show();
                    popupWindow.dismiss();
                    break;
                }
            }
            // Runs for every message code, including the like and favorite results.
            onLoad();
        }
    };

    /**
     * mList is what the view shows; outside code clears and refills it and then calls
     * notifyDataSetChanged.
     */
    class MyAdapter extends BaseAdapter {
        List<IndusContentItem> mList = new ArrayList<>();

        public MyAdapter() {
        }

        /**
         * Null input is ignored; otherwise rows are added to the end and the view is told to
         * redraw.
         */
        public void appendToList(List<IndusContentItem> lists) {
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
            // The row position serves as the id, so ids shift when rows are removed.
            return position;
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            final IndusContentItem item = mList.get(position);
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflated rows are tagged with a ViewHolder, so recycled views skip the lookups
                // below.
                convertView = mInflater.inflate(R.layout.news_item_layout, null);
                holder.title_ = (TextView) convertView
                        .findViewById(R.id.news_title);
                holder.count_ = (TextView) convertView
                        .findViewById(R.id.news_count);
                holder.site_ = (TextView) convertView
                        .findViewById(R.id.news_site);
                holder.pubdate_ = (TextView) convertView
                        .findViewById(R.id.news_pubdate);
                holder.popicon = (ImageView) convertView.findViewById(R.id.news_favorite);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // When the only row is the placeholder, its title is padded with spaces and shown in
            // red at a larger size. Other rows set their text, its colour and size, and their icon
            // in the else branch.
            if (mList.size() == 1
                    && mList.get(0).getTitle().equals("无数据可显示")) {
                holder.title_.setText("                              "
                        + item.getTitle());
                holder.title_.setTextColor(mActivity.getResources().getColor(
                        R.color.red));
                holder.title_.setTextSize(16);
            } else {
                String title = item.getTitle();
                // Titles over 18 characters keep their first 16 plus "...". A 20-character title
                // becomes 19 characters, while one of exactly 18 is unchanged.
                if (title.length() > 18) {
                    title = new StringBuffer().append(title.subSequence(0, 16))
                            .append("...").toString();
                }
                holder.title_.setText(title);
                holder.title_.setTextColor(mActivity.getResources().getColor(android.R.color.black));
                holder.title_.setTextSize(17);
                // A count of 7 shows as "[7] ".
                holder.count_.setText("[" + item.getCount() + "] ");

                holder.site_.setText(item.getSite());
                holder.pubdate_.setText(item.getPubdate());
                holder.popicon.setVisibility(View.VISIBLE);
                // A fresh listener on each bind captures this row's position, so a recycled view
                // never opens the popup for its old row.
                holder.popicon.setOnClickListener(new popAction(position));
            }
            return convertView;
        }
    }

    /****
     * 上下选择弹出窗口
     */
    public class popAction implements View.OnClickListener {
        /**
         * The position is fixed when the row is bound and is used by showPop as an index into
         * mAdapter.mList.
         */
        int position;

        public popAction(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            int location[] = new int[2];
            // Screen coordinates, matching showPop's NO_GRAVITY placement, so the popup opens at
            // the icon's top-left corner.
            v.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];

            showPop(v, x, y, this.position);
        }
    }

    /**
     * Holds the row views found once per inflated row and reused when the row is recycled.
     */
    static class ViewHolder {
        public TextView title_, count_, site_, pubdate_;
        public ImageView  popicon;

    }

    /**
     * Loads the first page of industry news. The boolean is passed straight to
     * IndustryNewsDao.mapperJson as its cache choice, and every caller shown passes true.
     */
    public class MyTask extends
            AsyncTask<BaseDao, String, Map<String, Object>> {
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
            // The loading layer shows and the fail layer hides while the request runs, so a retry
            // from bn_refresh clears the error view.
            loadLayout.setVisibility(View.VISIBLE);
            loadFaillayout.setVisibility(View.GONE);
        }

        @Override
        protected Map<String, Object> doInBackground(BaseDao... params) {
            BaseDao dao = params[0];
            Map<String, Object> resultMap = new HashMap<String, Object>();
            // Only an IndustryNewsDao argument yields a map; it reads through the fragment's
            // industNewsDao, not the argument.
            if (dao instanceof IndustryNewsDao) {
                indusListEntity = industNewsDao.mapperJson(mUseCache);
                if (indusListEntity != null) {
                    // A missing result is stored as a null value under "list", which onPostExecute
                    // treats like an empty page.
                    resultMap.put("list", indusListEntity);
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
            IndusContentItemListEntity weblist = (IndusContentItemListEntity) result.get("list");
            if (weblist == null
                    || weblist.getItems() == null
                    || weblist.getItems().size() == 0) {
                loadLayout.setVisibility(View.GONE);
                loadFaillayout.setVisibility(View.VISIBLE);
                // The flag is set again on failure too, so a later view creation may retry when no
                // rows are held.
                StaticPara.Industryflag = true;
            } else {
                // On success the previous rows are replaced, not merged, and more_url takes the
                // new page's next address.
                items_list.clear();
                items_list.addAll(weblist.getItems());
                more_url = weblist.getMore_url();
                loadLayout.setVisibility(View.GONE);
                loadFaillayout.setVisibility(View.GONE);
                StaticPara.Industryflag = true;
            }
            // Runs on both success and failure. mAdapter.mList is refilled from items_list, and
            // the adapter is attached again.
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
     * Refreshes by putting newly arrived items in front of the current rows. It loads the same way
     * as MyTask but shows no loading layer.
     */
    public class MyFresh extends AsyncTask<BaseDao, String, Map<String, Object>> {
        private boolean mUseCache;
        private Map<String, Object> map;

        public Map<String, Object> getMap() {
            return map;
        }

        public void setMap(Map<String, Object> map) {
            this.map = map;
        }

        public MyFresh(boolean useCache) {
            mUseCache = useCache;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Map<String, Object> doInBackground(BaseDao... params) {
            BaseDao dao = params[0];
            Map<String, Object> resultMap = new HashMap<String, Object>();
            if (dao instanceof IndustryNewsDao) {
                indusListEntity = industNewsDao.mapperJson(mUseCache);
                if (indusListEntity != null) {
                    resultMap.put("list", indusListEntity);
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
            IndusContentItemListEntity weblist = (IndusContentItemListEntity) result.get("list");
            if (weblist == null || weblist.getItems() == null || weblist.getItems().size() == 0) {
                // On an empty or failed load the rows are left untouched and only the refresh
                // indicator stops.
                Toast.makeText(mActivity, R.string.httpunormal, Toast.LENGTH_SHORT).show();
                listview.stopRefresh();
            } else {
                List<IndusContentItem> newlist = weblist.getItems();
                // num ends at the index of the first new item matching the current top row by
                // title or URL. With new items A, B, C and top row B, num is 1, so only A is put
                // in front.
                int num = -1;
                for (IndusContentItem wi : newlist) {
                    num++;
                    // Requires items_list to hold at least one row. If no item matches, num ends
                    // at size − 1, so all new items but the last go in front.
                    if (wi.getTitle().trim().equals(items_list.get(0).getTitle().trim()) || wi.getUrl().trim().equals(items_list.get(0).getUrl().trim())) {
                        break;// 数据不需要刷新
                    }
                }
                // 需要刷新num个数据，从头部插入
                List<IndusContentItem> data = new ArrayList<IndusContentItem>();
                for (int i = 0; i < num; i++) {
                    data.add(newlist.get(i));
                }
                // The old rows follow the new ones, and items_list is replaced by this combined
                // list.
                data.addAll(items_list);
                items_list.clear();
                items_list = data;

                mAdapter.mList.clear();
                // appendToList calls notifyDataSetChanged, so the refilled rows appear without a
                // separate call.
                mAdapter.appendToList(items_list);
                listview.stopRefresh();
                listview.stopLoadMore();
                // The time shown is the device's local time at the moment the refresh ends.
                listview.setRefreshTime(new Date().toLocaleString());
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

    }
}
