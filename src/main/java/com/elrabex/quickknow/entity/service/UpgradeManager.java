/*
 * Runs an in-app update. showNoticeDialog asks the user, and the confirm button opens a progress
 * dialog and starts a thread that streams the package from RUrls.BUSINESS_URL into a file under
 * the SD card path. The thread shares progress, cancelUpdate and mSavePath with the UI side and
 * reports back only through messages to mHandler. DOWNLOAD updates the bar. DOWNLOAD_FINISH closes
 * the dialog and launches the installer. DOWNLOAD_FAIL closes it and shows a toast. A cancelled
 * download sends no result message.
 */
package com.elrabex.quickknow.entity.service;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.elrabex.quickknow.R;
import com.elrabex.quickknow.config.Configs;
import com.elrabex.quickknow.config.Constants;
import com.elrabex.quickknow.config.RUrls;
import com.elrabex.quickknow.entity.update.VersionContentItem;
import com.elrabex.quickknow.utils.SDCardUtil;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 软件更新：提示框、下载新版本安装包并启动安装
 */
public class UpgradeManager {
	private static final int DOWNLOAD = 1; // 下载中
	private static final int DOWNLOAD_FINISH = 2; // 下载完成
	private static final int DOWNLOAD_FAIL = 3; // 下载失败

	private Context mContext;
	private VersionContentItem vc;
	private String mSavePath; // 下载保存目录
	/**
	 * Last whole percent of the content length reported to the bar; the download thread writes it
	 * just before posting DOWNLOAD.
	 */
	private int progress; // 下载进度
	/**
	 * Set by the cancel button on the UI thread and read by the download thread. Once it is true,
	 * the stream reports end of data and run returns without a result message.
	 */
	private boolean cancelUpdate = false;
	private ProgressBar mProgress;
	private Dialog mDownloadDialog;

	/**
	 * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
	 * creates this UpgradeManager.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				mProgress.setProgress(progress);
				break;
			case DOWNLOAD_FINISH:
				mDownloadDialog.dismiss();
				installApk();
				break;
			case DOWNLOAD_FAIL:
				mDownloadDialog.dismiss();
				Toast.makeText(mContext, "新版本下载失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	public UpgradeManager(Context context, VersionContentItem vc) {
		this.mContext = context;
		this.vc = vc;
	}

	/**
	 * 显示软件更新对话框
	 */
	public void showNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		// The versionName placeholder inside the title phrase is replaced with the server's
		// version name.
		builder.setTitle(Constants.Phrases.softUpdateTitle.replace(Constants.Phrases.versionName, vc.getVersionName()));
		builder.setPositiveButton(R.string.soft_update_current, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showDownloadDialog();
			}
		});
		builder.setNegativeButton(R.string.soft_update_later, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * 显示下载进度对话框并开始下载
	 */
	private void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.soft_updating);
		View v = LayoutInflater.from(mContext).inflate(R.layout.softupdate_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		builder.setView(v);
		builder.setNegativeButton(R.string.soft_update_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				cancelUpdate = true;
			}
		});
		mDownloadDialog = builder.create();
		mDownloadDialog.show();
		// Started only after mDownloadDialog and mProgress are assigned, because the handler uses
		// both when messages arrive.
		new Thread(new DownloadApkThread()).start();
	}

	private class DownloadApkThread implements Runnable {
		@Override
		public void run() {
			mSavePath = SDCardUtil.getSDcardPath() + Configs.FileRoot;
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(RUrls.BUSINESS_URL).openConnection();
				conn.connect();
				// getContentLength returns -1 when the server sends no length; the length > 0 test
				// below then skips every progress update.
				final int length = conn.getContentLength();
				// 边写文件边计算进度
				InputStream is = new FilterInputStream(conn.getInputStream()) {
					int count = 0;

					@Override
					public int read() throws IOException {
						// Returning -1 makes a cancelled stream look finished, so the writer stops
						// reading.
						if (cancelUpdate)
							return -1;
						int data = super.read();
						// Counts only bytes that pass through this single-byte read(). A message
						// is posted only when the whole percent rises. With length 2000, byte 20
						// gives 20*100/2000 = 1 > 0 and posts once; bytes 21 to 39 still give 1
						// and post nothing. The long multiply keeps count*100 from overflowing int
						// for files over about 21 MB.
						if (data != -1 && length > 0 && (++count * 100L / length) > progress) {
							progress = (int) (count * 100L / length);
							mHandler.sendEmptyMessage(DOWNLOAD);
						}
						return data;
					}
				};
				boolean ok = SDCardUtil.writeDataIntoSDCard(mSavePath + Constants.FileType.BUSINESS_FILE_NAME, is);
				conn.disconnect();
				// A cancelled download posts neither result, so no installer starts; the cancel
				// button has already dismissed the dialog.
				if (cancelUpdate)
					return;
				mHandler.sendEmptyMessage(ok ? DOWNLOAD_FINISH : DOWNLOAD_FAIL);
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
			}
		}
	}

	/**
	 * 安装下载的新版本
	 */
	private void installApk() {
		// Same directory and file name the download thread wrote to; mSavePath was set before
		// DOWNLOAD_FINISH was posted.
		File apkfile = new File(mSavePath, Constants.FileType.BUSINESS_FILE_NAME);
		Intent i = new Intent(Intent.ACTION_VIEW);
		// The package-archive MIME type asks the system to open this file with its package
		// installer.
		i.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
		mContext.startActivity(i);
	}
}
