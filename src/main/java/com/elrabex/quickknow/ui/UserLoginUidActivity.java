package com.elrabex.quickknow.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.elrabex.quickknow.R;
import com.elrabex.quickknow.base.BaseActivity;
import com.elrabex.quickknow.config.Configs;
import com.elrabex.quickknow.config.RUrls;
import com.elrabex.quickknow.config.StaticPara;
import com.elrabex.quickknow.https.CustomHttpUtils;

import org.codehaus.jackson.map.ObjectMapper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 用户登录：成功后保存账号并进入业务模块主界面
 */
public class UserLoginUidActivity extends BaseActivity {
	private EditText username;
	private EditText pwd;
	private CheckBox remember;
	private SharedPreferences share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_login_uid);
		username = (EditText) findViewById(R.id.edittext_user_username);
		pwd = (EditText) findViewById(R.id.edittext_user_pwd);
		remember = (CheckBox) findViewById(R.id.password_tip);
		share = getSharedPreferences(Configs.SharedName, MODE_PRIVATE);
		// 从设置里“切换账号”(isAccout)进来时输入框留空，否则填上保存的账号和记住的密码
		if (!getIntent().getBooleanExtra("isAccout", false)) {
			username.setText(share.getString("uid", ""));
			pwd.setText(share.getString("pwd", ""));
			remember.setChecked(pwd.length() > 0);
		}
		findViewById(R.id.button_user_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = username.getText().toString().trim();
				String password = pwd.getText().toString();
				if (name.isEmpty()) {
					Toast.makeText(UserLoginUidActivity.this, R.string.user_user_empty, Toast.LENGTH_SHORT).show();
				} else if (password.isEmpty()) {
					Toast.makeText(UserLoginUidActivity.this, R.string.user_pwd_empty, Toast.LENGTH_SHORT).show();
				} else {
					new LoginTask().execute(name, password);
				}
			}
		});
	}

	private class LoginTask extends AsyncTask<String, Void, String> {
		private String name;
		private String password;

		@Override
		protected String doInBackground(String... params) {
			name = params[0];
			password = params[1];
			Map<String, String> map = new HashMap<String, String>();
			map.put("username", name);
			map.put("password", password);
			return CustomHttpUtils.responseHttpURLConnection(null, UserLoginUidActivity.this, "POST", RUrls.loginUrl, map);
		}

		@Override
		protected void onPostExecute(String result) {
			if (result == null) {
				Toast.makeText(UserLoginUidActivity.this, R.string.httpunormal, Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				// 服务器答 {"result":"success","userid":8} 或 {"result":"failure"}
				Map<?, ?> answer = new ObjectMapper().readValue(result, Map.class);
				if ("success".equals(answer.get("result"))) {
					share.edit().putString("uid", name)
							.putString("pwd", remember.isChecked() ? password : "")
							.putInt("userid", ((Number) answer.get("userid")).intValue()).commit();
					// 已登录（有用户名，没退出），见HomeFragment
					StaticPara.ISONE = false;
					Intent intent = new Intent(UserLoginUidActivity.this, MainActivity.class);
					intent.putExtra("ishome", false);
					startActivity(intent);
					finish();
					return;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			Toast.makeText(UserLoginUidActivity.this, R.string.user_pwd_error, Toast.LENGTH_SHORT).show();
		}
	}
}
