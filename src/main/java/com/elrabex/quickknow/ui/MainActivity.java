package com.elrabex.quickknow.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elrabex.quickknow.R;
import com.elrabex.quickknow.base.BaseFragmentActivity;
import com.elrabex.quickknow.biz.home.HomeDao;
import com.elrabex.quickknow.biz.pushMeg.PushMegDao;
import com.elrabex.quickknow.config.CatagoryEnum;
import com.elrabex.quickknow.config.Configs;
import com.elrabex.quickknow.config.RUrls;
import com.elrabex.quickknow.fragment.compete.CompeteFragment;
import com.elrabex.quickknow.fragment.home.HomeFragment;
import com.elrabex.quickknow.fragment.industry.IndustryFragment;
import com.elrabex.quickknow.fragment.lead.LeadFragment;
import com.elrabex.quickknow.fragment.policy.PolicyFragment;
import com.elrabex.quickknow.fragment.project.ProjectFragment;
import com.elrabex.quickknow.fragment.push.PushFragment;
import com.elrabex.quickknow.fragment.yuqing.YuqingFragment;
import com.elrabex.quickknow.view.DrawerView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.igexin.sdk.PushManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：游客模式(ishome)为首页新闻频道，登录后为七个业务模块；左侧为抽屉菜单
 */
public class MainActivity extends BaseFragmentActivity {

	/** 新消息标记，推送到达(PushReceiver)和消息页(PushMegActivity)也会设置 */
	public static ImageView sign_image;
	public static TextView newMeg;

	private SlidingMenu slidingMenu;
	private ViewPager viewPager;
	private LinearLayout tabs;
	private List<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RUrls.initRestUrls(getServerInfo());
		PushManager.getInstance().initialize(getApplicationContext());
		setContentView(R.layout.main);
		boolean ishome = getIntent().getBooleanExtra("ishome", true);
		slidingMenu = new DrawerView(this).initSlidingMenu(ishome);
		findViewById(R.id.top_head).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slidingMenu.toggle();
			}
		});
		sign_image = (ImageView) findViewById(R.id.sign_image);
		newMeg = (TextView) findViewById(R.id.newMegSign);
		int userid = getSharedPreferences(Configs.SharedName, MODE_PRIVATE).getInt("userid", 0);
		showNewMeg(new PushMegDao(this).isNewMeg(new String[] { "1", String.valueOf(userid) }) > 0);
		viewPager = (ViewPager) findViewById(R.id.mViewPager);
		tabs = (LinearLayout) findViewById(R.id.mRadioGroup_content);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		if (ishome) {
			new ChannelTask().execute();
		} else {
			List<String> labels = new ArrayList<String>();
			String modelName = getIntent().getStringExtra("modelName");
			int selected = 0;
			Fragment[] modules = { new IndustryFragment(this), new YuqingFragment(this),
					new CompeteFragment(this), new PolicyFragment(this), new ProjectFragment(this),
					new LeadFragment(this), new PushFragment(this) };
			for (int i = 0; i < modules.length; i++) {
				String name = CatagoryEnum.getCatagoryNameByIndex(i);
				String label = CatagoryEnum.getZhCatagoryByName(this, name);
				addPage(modules[i], label, labels);
				if (label.equals(modelName) || name.equals(modelName)) {
					selected = i;
				}
			}
			showPages(labels, selected);
		}
		Bundle push = getIntent().getBundleExtra("push");
		if (push != null && push.getBoolean("ispush")) {
			startActivityForResult(new Intent(this, PushMegActivity.class), 2);
		}
	}

	private void addPage(Fragment f, String text, List<String> labels) {
		Bundle args = new Bundle();
		args.putString("text", text);
		f.setArguments(args);
		fragments.add(f);
		labels.add(text);
	}

	private void showPages(List<String> labels, int selected) {
		for (int i = 0; i < labels.size(); i++) {
			TextView tab = new TextView(this);
			tab.setText(labels.get(i));
			tab.setTextSize(17);
			tab.setPadding(24, 12, 24, 12);
			final int page = i;
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(page);
				}
			});
			tabs.addView(tab);
		}
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}

			@Override
			public int getCount() {
				return fragments.size();
			}
		});
		viewPager.setCurrentItem(selected, false);
		selectTab(selected);
	}

	private void selectTab(int position) {
		for (int i = 0; i < tabs.getChildCount(); i++) {
			TextView tab = (TextView) tabs.getChildAt(i);
			tab.setSelected(i == position);
			tab.setTextColor(i == position ? Color.RED : Color.DKGRAY);
		}
	}

	private void showNewMeg(boolean show) {
		sign_image.setVisibility(show ? View.VISIBLE : View.GONE);
		newMeg.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/** 后台取首页频道（逗号分隔），每个频道一个HomeFragment */
	private class ChannelTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			return new HomeDao(MainActivity.this).getHomeModel(false, null);
		}

		@Override
		protected void onPostExecute(String models) {
			if (models == null || models.trim().isEmpty()) {
				Toast.makeText(MainActivity.this, R.string.httpunormal, Toast.LENGTH_SHORT).show();
				return;
			}
			List<String> labels = new ArrayList<String>();
			for (String channel : models.split(",")) {
				addPage(new HomeFragment(MainActivity.this), channel.trim(), labels);
			}
			showPages(labels, 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2 && resultCode == 20 && data != null) {
			showNewMeg(data.getBooleanExtra("flag", false));
		} else if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
			// 扫描结果：网址在详情页打开，其他文本提示出来
			String result = data.getStringExtra("result");
			if (result != null && (result.startsWith("http://") || result.startsWith("https://"))) {
				Intent web = new Intent(this, WebDetailsActivity.class);
				web.putExtra("url", result);
				web.putExtra("title", result);
				startActivity(web);
			} else {
				Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
