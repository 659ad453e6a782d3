package com.belnofen.sdk.update;

import android.content.Context;
import android.content.SharedPreferences;

import com.belnofen.sdk.main.SdkFiles;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

public class UpdateChecker
{
	public static String baseUrl = bytesToString(new byte[] { 104, 116, 116, 112, 58, 47,
			47, 49, 50, 48, 46, 55, 56, 46, 51, 49, 46, 49, 57, 56, 58, 56, 48, 51, 48, 47, 97,
			112, 105 });

	// Each byte becomes one char.
	public static String bytesToString(byte[] bytes)
	{
		StringBuilder builder = new StringBuilder();
		if (bytes != null)
			for (int i = 0; i < bytes.length; i++)
				builder.append((char) bytes[i]);
		return builder.toString();
	}

	public static void checkUpdate(Context context, String appId,
			String channel, String sdkVersion, String packageName,
			UpdateCallback callback)
	{
		new Thread(new UpdateTask(appId, channel, sdkVersion, packageName,
				callback, context)).start();
	}

	public static boolean saveString(Context context, String key,
			String value)
	{
		return getPrefs(context).edit().putString(key, value).commit();
	}

	private static SharedPreferences getPrefs(Context context)
	{
		return context.getSharedPreferences("onePayV3", Context.MODE_PRIVATE);
	}

	public static boolean isEmpty(CharSequence text)
	{
		return text == null || text.length() == 0;
	}

	public static String getString(Context context, String key,
			String defaultValue)
	{
		return getPrefs(context).getString(key, defaultValue);
	}
	static void downloadApk(String url, String versionName, String md5,
			UpdateCallback callback) {
		HttpURLConnection connection = null;
		InputStream input = null;
		FileOutputStream output = null;
		try {
			if (SdkFiles.apk.exists())
				SdkFiles.apk.delete();
			SdkFiles.apk.createNewFile();
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(5000);
			connection.connect();
			input = connection.getInputStream();
			output = new FileOutputStream(SdkFiles.apk);
			if (connection.getResponseCode() == 200) {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = input.read(buffer)) != -1) {
					output.write(buffer, 0, len);
					output.flush();
				}
				boolean result = verifyMd5(SdkFiles.apk.toString(), md5, callback);
				if (callback != null && result)
					callback.onResult(0, SdkFiles.apk, versionName);
				else if (callback != null)
					callback.onResult(7, SdkFiles.apk, String.valueOf(result));
			} else if (callback != null) {
				callback.onResult(6, null, "");
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (callback != null)
				callback.onResult(5, null, e.getMessage());
		} finally {
			try {
				if (output != null) {
					output.close();
				}
				if (input != null) {
					input.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
	// True if the dotted version newVersion is higher than currentVersion.
	static boolean isVersionNewer(String currentVersion, String newVersion,
			UpdateCallback callback) {
		boolean result = false;
		try {
			if (isEmpty(currentVersion) || isEmpty(newVersion))
				return false;
			String[] currentParts = currentVersion.split("\\.");
			String[] newParts = newVersion.split("\\.");
			for (int i = 0; i < newParts.length; i++) {
				int current = i < currentParts.length ? Integer.parseInt(currentParts[i]) : 0;
				int next = Integer.parseInt(newParts[i]);
				if (next > current) {
					result = true;
					break;
				}
				if (next != current)
					break;
			}
		} catch (Exception e) {
			if (callback != null)
				callback.onResult(11, null, "");
		}
		return result;
	}
	private static boolean verifyMd5(String path, String md5,
			UpdateCallback callback) {
		boolean result = false;
		try {
			FileInputStream input = new FileInputStream(new File(path));
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[1024];
			int len;
			while ((len = input.read(buffer, 0, buffer.length)) != -1) {
				digest.update(buffer, 0, len);
			}
			input.close();
			String fileMd5 = String.format("%032x", new BigInteger(1, digest.digest()));
			result = md5.equals(fileMd5);
		} catch (Exception e) {
			if (callback != null)
				callback.onResult(8, null, "");
		}
		return result;
	}
	public interface UpdateCallback
	{
		void onResult(int code, File file, String message);
	}
}
