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
		JSONObject localJSONObject1 = new JSONObject();
		try {
			String str2;
			String str3;
			String str4;
			String str5;
			localJSONObject1.put("appid",
					this.appId.substring(8, this.appId.length()));
			localJSONObject1.put("channel", this.channel);
			localJSONObject1.put("sdkVersion", this.sdkVersion);
			localJSONObject1.put("packageName", this.packageName);
			String str1 = HttpUtil.request(UpdateChecker.baseUrl + "/payment/updateinit_v2",
					localJSONObject1.toString(), this.callback);
			if ((str1 != null) && (str1.length() > 0)) {
				JSONObject localJSONObject2 = new JSONObject(str1);
				if ((localJSONObject2.has("resultCode"))
						&& (localJSONObject2.getInt("resultCode") == 200)) {
					str2 = "";
					str3 = "";
					str4 = "";
					str5 = "";
					try {
						JSONObject localJSONObject3 = localJSONObject2
								.getJSONObject("sdkUpdate");
						str2 = localJSONObject3.getString("sdk_url");
						str3 = localJSONObject3.getString("version_name");
						str4 = localJSONObject3.getString("md5");
						str5 = localJSONObject3.getString("packageName");
					} catch (Exception localException) {
					}
					if (UpdateChecker.getString2(context, "", "0").equals(str3)) {
						if (this.callback != null)
							this.callback.onResult(200, null, "");
					} else {
						boolean result = UpdateChecker.isVersionNewer(this.sdkVersion,
								str3, this.callback);
						if (result && str5.equals(this.packageName))
							UpdateChecker.downloadApk(str2, str3, str4, this.callback);
						else if (this.callback != null)
							this.callback.onResult(100, null, "");
					}
				} else if (this.callback != null) {
					this.callback.onResult(3, null, "");
				}
			} else if (this.callback != null) {
				this.callback.onResult(2, null, "");
			}
		} catch (Exception sdkException) {
			if (this.callback != null)
				this.callback.onResult(1, null, sdkException.getMessage());
		}
	}
}
