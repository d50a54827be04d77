package com.android.tiku.architect.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.android.tiku.architect.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide singleton that drives one download progress notification.
 */
public class MessageNotificationUtils
{
	private static MessageNotificationUtils mMessageNotificationUtils;
	private int mMessageCount = 0;
	private final Bitmap mLargeIcon;
	private Map<String,Integer> mConversationList = new HashMap<String,Integer>();
	private NotificationManager mNotificationManager;
	private Notification mNotification;
	private Context mContext;
	private NotificationCompat.Builder mBuilder;

	private MessageNotificationUtils(Context context)
	{
		mContext = context;
		mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mBuilder = new NotificationCompat.Builder(context);
		mLargeIcon = BitmapFactory.decodeResource(context.getResources(),
				R.mipmap.logo);
	}

	/**
	 * Only the first context passed is kept. Contexts from later calls are ignored.
	 */
	public static MessageNotificationUtils get(Context context)
	{
		if (mMessageNotificationUtils == null)
		{
			mMessageNotificationUtils = new MessageNotificationUtils(context);
		}
		return mMessageNotificationUtils;
	}

	/**
	 * 文件下载通知栏显示
	 */
	public void showDownloadNotification(String title){
		// The builder is shared, so later updates keep this title and change only the progress and
		// text; a new download clears the last one's text. Ongoing means the user cannot swipe it
		// away before cancelNotification.
		mBuilder
				.setSmallIcon(R.mipmap.logo)
				.setContentTitle(title)
				.setContentText(null)
				.setPriority(Notification.PRIORITY_DEFAULT)
				.setOngoing(true)
				.setProgress(100, 0, false);
		// All three methods use id 101, so updates replace this notification and cancel removes
		// it.
		mNotificationManager.notify(101, mBuilder.build());
	}

	/**
	 * 下载完成，删除通知
	 */
	public void cancelNotification(){
		mNotificationManager.cancel(101);
	}

	/**
	 * 更新下载进度
	 * @param progress
	 */
	public void updateProgress(int progress){
		// Progress is out of a maximum of 100, so 0 to 100 is expected. For example, 40 shows
		// "40%".
		mBuilder.setProgress(100, progress, false);
		mBuilder.setContentText(progress + "%");
		mNotificationManager.notify(101, mBuilder.build());
	}

}
