/*
 * Shows the signed-in user's announcements from local storage in a list, or an empty-state page
 * when there are none. Tapping a row marks that announcement read in the database and opens
 * AnnounceDetailActivity with its title, formatted push time and HTML content. When the detail
 * screen returns, the list redraws so the new read state shows.
 */
package com.android.tiku.architect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.tiku.architect.R;
import com.android.tiku.architect.adapter.AnnounceAdapter;
import com.android.tiku.architect.common.base.BaseActivity;
import com.android.tiku.architect.common.base.BaseApplication;
import com.android.tiku.architect.common.ui.CryErrorPage;
import com.android.tiku.architect.storage.AnnounceStorage;
import com.android.tiku.architect.storage.bean.Announce;
import com.android.tiku.architect.utils.UserHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 公告列表
 */
public class AnnounceActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

    @Bind(R.id.notification_list)
    ListView notification_list;

    @Bind(R.id.tv_arrow_title)
	TextView tv_arrow_title;

	@Bind(R.id.error_page)
	CryErrorPage mErrorPage;

    private AnnounceAdapter adapter;
	private List<Announce> mDatas;
	private static final int CODE = 1;

	@Override
	protected  void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
        setContentView(R.layout.act_announce);
		 // Must run after setContentView, so the bound views exist, and before the title view is
		 // used on the next line.
		 ButterKnife.bind(this);
        tv_arrow_title.setText("");
		tv_arrow_title.setOnClickListener(this);

		loadAnnounceData();
		notification_list.setOnItemClickListener(this);
    }

	/**
	 * 加载当前用户的所有公告
	 */
	private void loadAnnounceData(){
		// The query is keyed by the current user's numeric id, so each user sees only their own
		// announcements.
		mDatas = AnnounceStorage.g().getAllByUid(UserHelper.getUserId(this).longValue());
		// A null result and an empty list are handled alike; in that case no adapter is created
		// and adapter stays null.
		if(mDatas!=null&&mDatas.size() > 0 ){
			adapter = new AnnounceAdapter(this,mDatas);
			notification_list.setAdapter(adapter);
		}else{
			mErrorPage.setErrorDest(getString(R.string.common_no_content)).show(true);
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.tv_arrow_title:
                finish();
				break;
			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		/** 标记为已读 **/
		Announce announce = mDatas.get(position);
		// The Announce object is the same instance held in mDatas, which the adapter also
		// displays, so the list can show the change without reloading.
		announce.setIs_read(true);
		BaseApplication.getDbProxy().getAnnounceDao().update(announce);

		launchDetailAct(announce);
	}

	private void launchDetailAct(Announce announce){
		Intent intent = new Intent();
		intent.setClass(this, AnnounceDetailActivity.class);
		intent.putExtra("title",announce.getTitle());
		// Turns the push time, stored as epoch milliseconds, into year-month-day hour:minute text
		// in the device's default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date date = new Date(announce.getPush_time().longValue());
		intent.putExtra("pushtime",sdf.format(date));
		intent.putExtra("content",announce.getContent());
		// The detail screen sets its result in onCreate, so onActivityResult runs whenever the
		// user comes back.
		startActivityForResult(intent,CODE);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Ignores the request and result codes and redraws the rows so that the read flag set in
		// onItemClick is shown.
		adapter.notifyDataSetChanged();
		super.onActivityResult(requestCode, resultCode, data);
	}
}
