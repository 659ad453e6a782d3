/*
 * Drives the app's "more" settings screen: initData writes a share image to the cache, shows the
 * installed version, asks the update server for version data, shows the cache size and wires the
 * row click listeners. Answers from the Volley callback and from the download thread are posted to
 * handler with what codes 1, 3 and 6, and getMessage switches on these codes to change the UI on
 * its side. mData is the shared state that links the update check to the update button, so that
 * button does nothing until code 3 has arrived. The share, update and clear-cache dialogs all
 * reuse mBuilder and mDialog.
 */
package com.zenbetia.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AlertDialog.Builder;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenbetia.R;
import com.zenbetia.activity.Act_About_Me;
import com.zenbetia.activity.Act_App_Set;
import com.zenbetia.activity.Act_Suggest;
import com.zenbetia.data.VersionData;
import com.zenbetia.utils.ClearCache;
import com.zenbetia.utils.SharePopupWindow;
import com.smoothframe.base.BaseFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MoreFragment extends BaseFragment implements OnClickListener{
	
	private String log = MoreFragment.class.getSimpleName();
	/** 分享按钮 */
	private RelativeLayout mShare;
	/** 建议按钮 */
	private RelativeLayout mSuggestion;
	/** 连接按钮 */
	private RelativeLayout mConnection;
	/** 更新按钮 */
	private RelativeLayout mUpdate;
	/** 清理按钮 */
	private RelativeLayout mClear;
	/** 显示版本号 */
	private TextView mTv_version;
	/** 显示缓存 */
	private TextView mTv_cache;
	
	/** Volley网络请求地址 */
	private String LoadUrl;
	/** 清理缓存对象 */
	private ClearCache mClearCache;
	/** PopupWindow的分享内容 */
	SharePopupWindow sharePopupWindow = null;
	/** 更新的版本对象 */
	private VersionData mData;
	/**
	 * Anchor view: the share popup is shown at the bottom of this layout.
	 */
	private LinearLayout mLinear_boot;
	/** 设置按钮 */
	private RelativeLayout mSetApp;
	private View baseView;
	/** Dialog的构建类 */
	private Builder mBuilder;
	/** 更换版本的展示框 */
	private AlertDialog mDialog;
	
	/**
	 * Re-reads the cache size each time the lazy load runs, so the label follows changes made
	 * elsewhere.
	 */
	@Override
	protected void lazyLoad() {
		getCache();
	}

	@Override
	protected void getMessage(Message msg) {
		// Code 1 reports download progress, code 3 carries the parsed update data, and code 6
		// marks the end of a download attempt.
		switch (msg.what) {
		case 1:
			int size = msg.arg1;
			int progress = msg.arg2;
			// arg1 is the content length and arg2 is the number of bytes read so far, so the
			// version label shows text like "512 KB / 1.0 MB" while the download runs.
			mTv_version.setText(Formatter.formatFileSize(getActivity(), progress) + " / " + Formatter.formatFileSize(getActivity(), size));
			break;
		case 3:/* 网络请求成功 */
			// Stored for the update button; if this message never comes, that button stays inert.
			mData = (VersionData)msg.obj;
			break;
		case 6:
			// Puts back the version label that the progress messages overwrote, on success and on
			// failure alike.
			mTv_version.setText(getPackageVersion() + ".0");
			// A null obj means the response was not 200 or an exception stopped the copy.
			if (msg.obj == null) {
				showToast("下载失败");
				break;
			}
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			// Hands the downloaded file to the system installer through ACTION_VIEW with the APK
			// MIME type.
			intent.setDataAndType(Uri.fromFile((File)msg.obj), "application/vnd.android.package-archive");
			startActivity(intent);
			break;
		}
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.fm_more;
	}

	@Override
	protected void initView(View view) {
		baseView = view;
		mShare = (RelativeLayout) view.findViewById(R.id.share);
		mSuggestion = (RelativeLayout) view.findViewById(R.id.suggestion);
		mConnection = (RelativeLayout) view.findViewById(R.id.connection);
		mUpdate = (RelativeLayout) view.findViewById(R.id.update);
		mClear = (RelativeLayout) view.findViewById(R.id.clear);
		mTv_version = (TextView) view.findViewById(R.id.version);
		mTv_cache = (TextView) view.findViewById(R.id.cache);
		mLinear_boot = (LinearLayout) view.findViewById(R.id.linear_boot);
		mSetApp = (RelativeLayout) view.findViewById(R.id.setting);
	}

	@Override
	protected void initData() {
		// initImagePath runs first so testImage is ready before any share click, the version is
		// read before LoadUrl because the query carries it, and listeners are attached last.
		initImagePath();
		mClearCache = new ClearCache();
		String version = getPackageVersion();
		mTv_version.setText(version + ".0");
		// For versionName "2.1" the label and query both become "2.1.0"; a null version yields
		// "null.0".
		LoadUrl = "http://api.wallpaper.example/w/checkUpdate2.do?v=" + version + ".0";
		request();
		getCache();
		initEvent();
	}
	
	/**
	 * Any failure while measuring is printed and ignored, and the label keeps its previous text.
	 */
	private void getCache(){
		try {
			long size;
			size = mClearCache.getCacheSize(getActivity());
			String cacheSize = Formatter.formatFileSize(getActivity(), size);
			mTv_cache.setText(cacheSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initEvent(){
		mShare.setOnClickListener(this);
		mSuggestion.setOnClickListener(this);
		mConnection.setOnClickListener(this);
		mUpdate.setOnClickListener(this);
		mClear.setOnClickListener(this);
		mSetApp.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share:
			// The popup and its share parameters are built only on the first click and then
			// reused; testImage may be null if writing the image failed.
			if (sharePopupWindow == null) {
				ShareSDK.initSDK(getActivity());
				Platform.ShareParams mShareParams = new Platform.ShareParams();
				mShareParams.setTitle("示例壁纸库");
				mShareParams.setText("极佳的视觉体验,专一,强大的壁纸功能,让您的桌面更精彩......http://www.wallpaper.example/");
				mShareParams.setImagePath(testImage);
				mShareParams.setTitleUrl("http://www.wallpaper.example/");
				mShareParams.setUrl("http://www.wallpaper.example/");
				mShareParams.setSite("示例壁纸库");
				mShareParams.setSiteUrl("http://www.wallpaper.example/");
				mShareParams.setShareType(4);

				sharePopupWindow = new SharePopupWindow(getActivity(),testImage,getActivity(),mShareParams);
				sharePopupWindow.showAtLocation(mLinear_boot, Gravity.BOTTOM, 0, 0);
			}else{
				sharePopupWindow.showAtLocation(mLinear_boot, Gravity.BOTTOM, 0, 0);
			}
			// Dims the activity window to half opacity while the popup is shown.
			WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
			lp.alpha = 0.5f;
			getActivity().getWindow().setAttributes(lp);
			break;
		case R.id.suggestion:
			Intent intentSuggest = new Intent(getActivity(), Act_Suggest.class);
			startActivity(intentSuggest);
			// 转场动画
			getActivity().overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
			break;
		case R.id.connection:
			Intent aboutIntent = new Intent(getActivity(), Act_About_Me.class);
			startActivity(aboutIntent);
			// 转场动画
			getActivity().overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
			break;
		case R.id.update:
			// 版本信息尚未获取到
			if (mData == null || mData.body == null) {
				break;
			}
			int level = mData.body.level;
			// Level 1 shows a notice only, levels 2 and 3 offer the download, and any other level
			// does nothing.
			switch (level) {
			case 1:
				showNewAlert();
				break;

			case 2:
			case 3:
				showLoadVersion();
				break;
			}
			break;
		case R.id.clear:
			showClearCache();
			break;
		case R.id.setting:
			Intent intent = new Intent(getActivity(), Act_App_Set.class);
			startActivity(intent);
			break;
		}
	}
	
	private void showLoadVersion(){
		// The dialog is not cancelable, so only its two buttons close it; the listeners read
		// mDialog when clicked, after show() has assigned it.
		mBuilder = new Builder(getActivity());
		View view = View.inflate(getActivity(), R.layout.alert_load_version, null);
		mBuilder.setView(view);
		mBuilder.setCancelable(false);
		TextView tv_cacle = (TextView) view.findViewById(R.id.cancle);
		TextView tv_load = (TextView) view.findViewById(R.id.load);
		TextView tv_code = (TextView) view.findViewById(R.id.version_code);
		TextView tv_desc = (TextView) view.findViewById(R.id.version_desc);
		tv_code.setText("最新版本为: " + mData.body.version);
		tv_desc.setText(mData.body.about);
		tv_cacle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		tv_load.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				// The download runs on a new thread because network I/O must stay off the main
				// thread; results reach the UI only through handler messages.
				new Thread(new Runnable() {
					@Override
					public void run() {
						File file = null;
						try {
							URL url = new URL(mData.body.appleUrl);
							HttpURLConnection conn = (HttpURLConnection) url.openConnection();
							conn.setReadTimeout(5000);
							// getResponseCode sends the request; the 5000 ms read timeout applies
							// to each read.
							int code = conn.getResponseCode();
							int mSize = conn.getContentLength();
							int progress = 0;
							String FILE_NAME = "示例壁纸库.apk";
							// Always the same fixed name at the external storage root, so each
							// download overwrites the previous file.
							File apk = new File(Environment.getExternalStorageDirectory(), FILE_NAME);
							if(code == 200){
								InputStream is = conn.getInputStream();
								FileOutputStream op = new FileOutputStream(apk);
								// One progress message per chunk of up to 1024 bytes: a 3000-byte
								// body sends arg2 values 1024, 2048 and 3000.
								byte[] bytes = new byte[1024];
								int len = 0;
								while(true){
									len = is.read(bytes);
									if(-1 == len){
										break;
									}
									op.write(bytes, 0, len);
									op.flush();
									progress += len;
									
									Message msg = Message.obtain();
									msg.what = 1;
									msg.arg1 = mSize;
									msg.arg2 = progress;
									handler.sendMessage(msg);
								}
								op.close();
								is.close();
								// file is set only after the full copy and both closes, so an
								// exception partway leaves it null.
								file = apk;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Sent once per attempt whatever the outcome, which lets getMessage
						// restore the label and report failure.
						Message msg = Message.obtain();
						msg.obj = file;
						msg.what = 6;
						handler.sendMessage(msg);
					}
				}).start();
			}
		});
		mDialog = mBuilder.show();
		mDialog.getWindow().setWindowAnimations(R.style.dialog_Animation); //对话框动画
	}
	
	@SuppressLint("InflateParams")
	private void showNewAlert() {
		mBuilder = new Builder(getActivity());
		View view = View.inflate(getActivity(), R.layout.alert_version, null);
		mBuilder.setView(view);
		mBuilder.setCancelable(false);
		TextView tv_cacle = (TextView) view.findViewById(R.id.ok);
		tv_cacle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		mDialog = mBuilder.show();
		mDialog.getWindow().setWindowAnimations(R.style.dialog_Animation); //对话框动画
	}
	
	/**
	 * Writes the logo as a JPEG into the share SDK cache directory only when the file is missing,
	 * so an existing file is kept unchanged; any Throwable clears testImage.
	 */
	private void initImagePath() {
		try {
			String cachePath = com.mob.tools.utils.R.getCachePath(getActivity(), null);
			// FILE_NAME begins with a slash, so it is joined directly to the cache path.
			testImage = cachePath + FILE_NAME;
			File file = new File(testImage);
			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
				FileOutputStream fos = new FileOutputStream(file);
				pic.compress(CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch (Throwable t) {
			t.printStackTrace();
			testImage = null;
		}
	}
	
	/**
	 * Instance field initializers run before any method call, so FILE_NAME is set when
	 * initImagePath reads it, even though it is declared further down.
	 */
	private final String FILE_NAME = "/share_icon.jpg";
	private String testImage;
	/** 清理缓存 */
	private void showClearCache() {
		mBuilder = new Builder(getActivity());
		View view = View.inflate(getActivity(), R.layout.alert_clear_cache, null);
		mBuilder.setView(view);
		mBuilder.setCancelable(false);
		TextView tv_cacle = (TextView) view.findViewById(R.id.cancle);
		TextView tv_clean = (TextView) view.findViewById(R.id.clean);
		tv_cacle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		tv_clean.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mClearCache.clearCache(getActivity());
				mDialog.dismiss();
				// The label is set to zero directly rather than measured again after clearing.
				mTv_cache.setText("0.00B");
				showToast("清理成功");
			}
		});
		mDialog = mBuilder.show();
		mDialog.getWindow().setWindowAnimations(R.style.dialog_Animation); //对话框动画
	}

	/**
	 * 获取当前版本名称
	 * @return 错误返回null,正确返回版本名称
	 */
	public String getPackageVersion(){
		// Returns null when the package lookup throws NameNotFoundException, and callers then show
		// "null.0".
		String versionName = null;
		try {
			PackageManager pm = getActivity().getPackageManager();
			PackageInfo packinfo = pm.getPackageInfo(getActivity().getPackageName(), 0);
			int versionCode = packinfo.versionCode;
			versionName = packinfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
	
	/**
	 * 请求网络检查更新，Volley GET请求没有参数
	 */
	private void request(){
		// A successful response is forwarded as message 3; errors are dropped, so mData stays null
		// and the update button stays inert.
		httpHelper.NetObject(Method.GET,LoadUrl,null, VersionData.class, 
			new Response.Listener() {
				@Override
				public void onResponse(Object response) {
					Message msg = handler.obtainMessage();
					msg.what = 3;
					msg.obj = response;
					handler.sendMessage(msg);
				}
			},
			new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
				}
			});
	}
	
}
