package com.elrabex.quickknow.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.elrabex.quickknow.R;
import com.elrabex.quickknow.base.BaseActivity;
import com.elrabex.quickknow.config.RUrls;
import com.elrabex.quickknow.https.CustomHttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈界面：提交反馈内容和联系方式
 */
public class FeedbackActivity extends BaseActivity {
	private EditText contentEdit;
	private EditText contactEdit;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Toast.makeText(FeedbackActivity.this, "提交成功，谢谢您的反馈", Toast.LENGTH_SHORT).show();
				finish();
			} else if (msg.what == 0) {
				Toast.makeText(FeedbackActivity.this, "提交失败，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qz_feedback);
		contentEdit = (EditText) findViewById(R.id.feedback_content_edit);
		contactEdit = (EditText) findViewById(R.id.feedback_contact_edit);
		findViewById(R.id.submit_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
	}

	/**
	 * 后台提交反馈，内容为空时只提示
	 */
	private void send() {
		final String content = contentEdit.getText().toString().trim();
		if (content.length() == 0) {
			Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
			return;
		}
		final Map<String, String> params = new HashMap<String, String>();
		params.put("content", content);
		params.put("contact", contactEdit.getText().toString().trim());
		new Thread() {
			public void run() {
				String result = CustomHttpUtils.responseHttpURLConnection(handler, FeedbackActivity.this,
						"POST", RUrls.FK_SEND, params);
				handler.sendEmptyMessage(result != null && result.contains("success") ? 1 : 0);
			}
		}.start();
	}
}
