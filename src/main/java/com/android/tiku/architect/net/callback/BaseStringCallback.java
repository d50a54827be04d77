/*
 * Reads an OkHttp response body as a string and passes it to the subclass's onStr through a
 * Handler. A missing, empty or unreadable body goes to onResponseFailure with code 0 instead.
 */
package com.android.tiku.architect.net.callback;

import android.os.Handler;

import com.android.tiku.architect.utils.StringUtils;

import java.io.IOException;

import okhttp3.Response;

public abstract class BaseStringCallback extends BaseCallback{
	
	/**
	 * Created with no Looper argument, so it binds to the Looper of the thread that builds the
	 * callback; onStr runs on that thread.
	 */
	private Handler mHandler = new Handler();

	/**
	 * 发送成功时调用
	 */
	public void onResponseSuccessful(Response response) {
		// A null response, an empty or unreadable body is reported as a failure with code 0.
		if (response == null) {
			onResponseFailure(response, 0);
		} else {
			try {
				String str = response.body().string();

				if (StringUtils.isEmpty(str)) {
					onResponseFailure(response, 0);
				} else {
					final String finalStr = str;
					// Runs on the calling thread before onStr is queued, so subclasses can do work
					// on the raw string there; the default does nothing.
					beforePostToUIThread(finalStr);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							onStr(finalStr);
						}
					});
				}
			} catch (IOException e) {
				e.printStackTrace();
				onResponseFailure(response, 0);
			}
		}
	}
	
	public void beforePostToUIThread(String str){
		
	}

	/**
	 * 网络请求失败时调用
	 */
	public void onResponseFailure(Response response, int yyCode) {
		super.onResponseFailure(response, yyCode);
	}
	
	public abstract void onStr(String str);
	
}
