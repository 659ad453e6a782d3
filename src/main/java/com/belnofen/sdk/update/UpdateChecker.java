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
	public static String bytesToString(byte[] paramArrayOfByte)
	{
		StringBuilder localStringBuilder = new StringBuilder();
		if ((paramArrayOfByte != null) && (paramArrayOfByte.length > 0))
			for (int i = 0; ; i++)
			{
				if (i >= paramArrayOfByte.length)
					break;
				localStringBuilder.append((char) paramArrayOfByte[i]);
			}
		return localStringBuilder.toString();
	}

	public static void checkUpdate(Context paramContext, String paramString1,
			String paramString2, String paramString3, String paramString4,
			UpdateCallback paramUpdateCallback)
	{
		new Thread(new UpdateTask(paramString1, paramString2, paramString3, paramString4,
				paramUpdateCallback, paramContext)).start();
	}

	public static boolean saveString(Context paramContext, String paramString1,
			String paramString2)
	{
		return getPrefs(paramContext).edit().putString(paramString1, paramString2).commit();
	}

	private static SharedPreferences getPrefs(Context paramContext)
	{
		return paramContext.getSharedPreferences("onePayV3", 0);
	}

	public static boolean isEmpty(CharSequence paramCharSequence)
	{
		return (paramCharSequence == null) || (paramCharSequence.length() == 0);
	}

	public static String getString2(Context paramContext, String paramString1,
			String paramString2)
	{
		return getPrefs(paramContext).getString(paramString1, paramString2);
	}
	static void downloadApk(String paramString1, String paramString2, String paramString3,
			UpdateCallback callback) {
		HttpURLConnection localHttpURLConnection=null;
		InputStream localInputStream = null;
		FileOutputStream localFileOutputStream = null;
		try {
			if (SdkFiles.apk.exists())
				SdkFiles.apk.delete();
			SdkFiles.apk.createNewFile();
			URL localURL = new java.net.URL(paramString1);
			localHttpURLConnection = (HttpURLConnection) localURL.openConnection();
			localHttpURLConnection.setConnectTimeout(5000);
			localHttpURLConnection.connect();
			localInputStream = localHttpURLConnection.getInputStream();
			localFileOutputStream = new FileOutputStream(SdkFiles.apk);
			if (localHttpURLConnection.getResponseCode() == 200) {
				byte[] arrayOfByte = new byte[8192];
				int len = -1;
				while ((len = localInputStream.read(arrayOfByte)) != -1) {
					localFileOutputStream.write(arrayOfByte, 0, len);
					localFileOutputStream.flush();
				}
				boolean result = verifyMd5(SdkFiles.apk.toString(), paramString3, callback);
				if ((callback != null) && (result))
					callback.onResult(0, SdkFiles.apk, paramString2);
				else if (callback != null)
					callback.onResult(7, SdkFiles.apk, String.valueOf(result));
			} else if (callback != null) {
				callback.onResult(6, null, "");
			}
		} catch (Exception sdk) {
			sdk.printStackTrace();
			if (callback != null)
				callback.onResult(5, null, sdk.getMessage());
		} finally {
			try {
				if (localFileOutputStream != null) {
					localFileOutputStream.close();
				}
				if (localInputStream != null) {
					localInputStream.close();
				}
			} catch (IOException localIOException) {
				localIOException.printStackTrace();
			}
			if (localHttpURLConnection != null) {
				localHttpURLConnection.disconnect();
			}
		}
	}
	// True if the dotted version paramString2 is higher than paramString1.
	static boolean isVersionNewer(String paramString1, String paramString2,
			UpdateCallback callback) {
		boolean result = false;
		try {
			if ((isEmpty(paramString1)) || (isEmpty(paramString2)))
				return false;
			String arrayOfString1[] = paramString1.split("\\.");
			String arrayOfString2[] = paramString2.split("\\.");
			int i = arrayOfString2.length;
			for (int j = 0; j < i; j++) {
				int k = j < arrayOfString1.length ? Integer.parseInt(arrayOfString1[j]) : 0;
				int l = Integer.parseInt(arrayOfString2[j]);
				if (l > k) {
					result = true;
					break;
				}
				if (l != k)
					break;
			}
		} catch (Exception sdkException) {
			if (callback != null)
				callback.onResult(11, null, "");
		}
		return result;
	}
	private static boolean verifyMd5(String paramString1, String paramString2,
			UpdateCallback event) {
		boolean result = false;
		try {
			FileInputStream localFileInputStream = new FileInputStream(new File(
					paramString1));
			MessageDigest localMessageDigest = MessageDigest.getInstance("MD5");
			byte[] arrayOfByte = new byte[1024];
			int i = -1;
			while ((i = localFileInputStream.read(arrayOfByte, 0, 1024)) != -1) {
				localMessageDigest.update(arrayOfByte, 0, i);
			}
			localFileInputStream.close();
			String str = String.format("%032x", new BigInteger(1, localMessageDigest.digest()));
			result = paramString2.equals(str);
		} catch (Exception sdkException) {
			if (event != null)
				event.onResult(8, null, "");
		}
		return result;
	}
	public static abstract interface UpdateCallback
	{
		public abstract void onResult(int paramInt, File paramFile, String paramString);
	}
}
