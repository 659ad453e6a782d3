package com.belnofen.sdk.update;

import android.content.Context;

import org.json.JSONObject;

final class UpdateTask implements Runnable {
	final Context context;
	final String packageName;
	final String sdkVersion;
	final String channel;
	final String appId;
	final UpdateChecker.UpdateCallback callback;

	UpdateTask(String appId, String channel, String sdkVersion, String packageName,
			UpdateChecker.UpdateCallback callback, Context context) {
		this.appId = appId;
		this.channel = channel;
		this.sdkVersion = sdkVersion;
		this.packageName = packageName;
		this.callback = callback;
		this.context = context;
	}

	public final void run() {
		JSONObject request = new JSONObject();
		try {
			request.put("appid",
					this.appId.substring(8, this.appId.length()));
			request.put("channel", this.channel);
			request.put("sdkVersion", this.sdkVersion);
			request.put("packageName", this.packageName);
			String response = HttpUtil.request(UpdateChecker.baseUrl + "/payment/updateinit_v2",
					request.toString(), this.callback);
			if (response != null && response.length() > 0) {
				JSONObject answer = new JSONObject(response);
				if (answer.has("resultCode")
						&& answer.getInt("resultCode") == 200) {
					String sdkUrl = "";
					String versionName = "";
					String md5 = "";
					String updatePackageName = "";
					try {
						JSONObject sdkUpdate = answer
								.getJSONObject("sdkUpdate");
						sdkUrl = sdkUpdate.getString("sdk_url");
						versionName = sdkUpdate.getString("version_name");
						md5 = sdkUpdate.getString("md5");
						updatePackageName = sdkUpdate.getString("packageName");
					} catch (Exception ignored) {
					}
					if (UpdateChecker.getString(context, "", "0").equals(versionName)) {
						if (this.callback != null)
							this.callback.onResult(200, null, "");
					} else {
						boolean result = UpdateChecker.isVersionNewer(this.sdkVersion,
								versionName, this.callback);
						if (result && updatePackageName.equals(this.packageName))
							UpdateChecker.downloadApk(sdkUrl, versionName, md5, this.callback);
						else if (this.callback != null)
							this.callback.onResult(100, null, "");
					}
				} else if (this.callback != null) {
					this.callback.onResult(3, null, "");
				}
			} else if (this.callback != null) {
				this.callback.onResult(2, null, "");
			}
		} catch (Exception e) {
			if (this.callback != null)
				this.callback.onResult(1, null, e.getMessage());
		}
	}
}
