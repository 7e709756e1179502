/*
 * Shared base for list screens. onCreateView inflates the pull-to-refresh list with load-more
 * turned on and keeps the inflater, root view and list for subclasses. Subclasses implement the
 * refresh and load-more callbacks of IXListViewListener and call onLoad when a request ends. The
 * two start methods open either a web detail page or a push detail page.
 */
package com.elrabex.quickknow.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrabex.quickknow.R;
import com.elrabex.quickknow.ui.PushSecondActivity;
import com.elrabex.quickknow.ui.WebDetailsActivity;
import com.elrabex.quickknow.wiget.XListView;
import com.elrabex.quickknow.wiget.XListView.IXListViewListener;

import java.util.Date;

/**
 * 列表Fragment基类：载入xlistview布局，停止刷新/加载，打开详情页
 */
public abstract class BaseListFragment extends Fragment implements IXListViewListener {

	protected XListView listview;
	protected View view;
	protected LayoutInflater mInflater;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		// Inflated with a null parent, so container is not used when the root view is created.
		view = inflater.inflate(R.layout.xlistview, null);
		listview = (XListView) view.findViewById(R.id.list_view);
		listview.setPullLoadEnable(true);
		return view;
	}

	/**
	 * 停止下拉刷新和加载更多，并记下刷新时间
	 */
	@SuppressWarnings("deprecation")
	protected void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
		// Date.toLocaleString is deprecated, which is why the warning is suppressed; the shown
		// time uses the device's default locale format.
		listview.setRefreshTime(new Date().toLocaleString());
	}

	/**
	 * 打开网页详情
	 */
	public void startDetailActivity(Activity activity, String url, String title) {
		Intent intent = new Intent(activity, WebDetailsActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		activity.startActivity(intent);
	}

	/**
	 * 打开推送详情
	 */
	public void startPushDetailActivity(Activity activity, String sendid) {
		// The extra keys here and in startDetailActivity are plain strings, so the receiving
		// screens must read exactly the same keys.
		Intent intent = new Intent(activity, PushSecondActivity.class);
		intent.putExtra("sendid", sendid);
		activity.startActivity(intent);
	}
}
