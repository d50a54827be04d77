/*
 * Shows a paged list of papers for the current box, loaded from the network fifteen rows at a
 * time; subclasses supply the adapter, the paper type and how the adapter is refreshed. onCreate
 * reads the stored permission for the user and box, sets up the list and loads the first page.
 * Pulling up the footer loads the next page from the count already held, guarded by a timeout.
 * Tapping a locked paper needs permission, otherwise an activation dialog leads to payment.
 * Payment messages from EventBus show a loading page and, once permissions are updated, re-read
 * them and reload the list from the start.
 */
package com.android.tiku.architect.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.tiku.architect.R;
import com.android.tiku.architect.common.base.BaseActivity;
import com.android.tiku.architect.common.message.PayMessage;
import com.android.tiku.architect.common.ui.CryErrorPage;
import com.android.tiku.architect.common.ui.ptr.PtrDefaultHandler;
import com.android.tiku.architect.common.ui.ptr.PtrFrameLayout;
import com.android.tiku.architect.dataloader.CourseDataLoader;
import com.android.tiku.architect.dataloader.base.DataFailType;
import com.android.tiku.architect.dataloader.base.IBaseLoadHandler;
import com.android.tiku.architect.frg.BaseFullLoadingFragment;
import com.android.tiku.architect.model.PaperInfo;
import com.android.tiku.architect.storage.PermissionStorage;
import com.android.tiku.architect.storage.bean.Permission;
import com.android.tiku.architect.storage.bean.PermissionTwo;
import com.android.tiku.architect.storage.sp.EduPrefStore;
import com.android.tiku.architect.utils.ActUtils;
import com.android.tiku.architect.utils.DialogUtil;
import com.android.tiku.architect.utils.StringUtils;
import com.android.tiku.architect.utils.ToastUtils;
import com.android.tiku.architect.utils.UserHelper;
import com.android.tiku.architect.utils.connetion.NetUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseHisRealActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	// 和网络有关的上下拉刷新
	private final int DEFAULT_TIME_OUT_DURATION = 8000;
	/**
	 * Page size sent as "rows" with each request.
	 */
	private final String DEFAULT_ROWS = "15";
	/**
	 * Posted when a footer load starts and removed in both load callbacks, so it only runs if
	 * neither callback arrives within the timeout; it ends the footer with state 1 and shows a
	 * timeout toast.
	 */
	protected Runnable mUploadTimeout = new Runnable() {
		@Override
		public void run() {
			ptrFrameLayout.upLoadComplete(1);
			ToastUtils.showShort(BaseHisRealActivity.this, "网络连接超时");
		}
	};

	@Bind(R.id.ptr_flyt_top)
	PtrFrameLayout ptrFrameLayout;

	// 其他变量
	private String boxId;
	BaseAdapter historyRealAdapter;
	/**
	 * Offset for the next page, set to the number of loaded papers after each response with data;
	 * for example it is 15 after a first full page, so the next footer load asks from "15".
	 */
	private int mFrom = 0;
	/**
	 * Holds every loaded page in order; responses are appended to it, not swapped in.
	 */
	private List<PaperInfo> mData = new ArrayList<PaperInfo>();
	/**
	 * Whether locked papers may be opened; set by initPermission and handed to getAdapter.
	 */
	private boolean mPermission = false;

	@Bind(R.id.tv_arrow_title)
	TextView mTvArrowTitle;
	@Bind(R.id.listview)
	ListView listview;
	@Bind(R.id.error_page)
	CryErrorPage mErrorPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_history_real);
		// Binding comes first because initHeader and initPtr use the bound views.
		ButterKnife.bind(this);
		initHeader();
		initPtr();

		// 初始化当前的数据地，有数据库的保存
		boxId = EduPrefStore.getInstance().getCurrentBoxId(this);
		// Key built from the user id and the box id. paySuccessForPermission builds it the same
		// way, so the two must stay in step. With no box stored there is no key and no permission.
		String uid = TextUtils.isEmpty(boxId) ? null : StringUtils.intToString(UserHelper.getUserId(this).intValue(), Long.valueOf(boxId));
		Permission permission = PermissionStorage.g().loadByUid(uid);
		// Permission is read before initView because getAdapter receives mPermission.
		initPermission(permission);

		initView();

		// 创建网络和数据，网络开开始问题
		if (NetUtils.isNetConnected(this)) {
			// With no box id stored nothing is loaded and no error page is shown.
			if (!TextUtils.isEmpty(boxId)) {
				showDialogFragment(BaseFullLoadingFragment.class);
				// 初始化整个的数据
				initPaperList("0");
			}
		} else {
			showError(R.string.common_no_net);
		}

		// Registration lets onEventMainThread receive pay messages; onDestroy undoes it.
		EventBus.getDefault().register(this);
	}
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private void initPtr() {
		ptrFrameLayout.setFooterEnable(true);
		ptrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {

			}

			@Override
			public void onUpLoadBegin(final PtrFrameLayout frame) {
				// Asks for the page after the papers already held, then arms the timeout.
				initPaperList(mFrom + "");
				// 计时器，
				ptrFrameLayout.postDelayed(mUploadTimeout, DEFAULT_TIME_OUT_DURATION);
			}

			@Override
			public void onContentScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
	}

	// ----------------------------------------------初始化布局等相关------------------------------------------------------

	private void initView() {
		listview.setOnItemClickListener(this);
		listview.setAdapter(getAdapter(mPermission));
	}

	private void initHeader() {
		mTvArrowTitle.setText(getIntent().getStringExtra("arrow_title"));
		mTvArrowTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	// ---------------------------------------------------初始化布局等相关-----------------------------------------------------

	@Override
	public void onItemClick(AdapterView<?> adapterView, View arg1, int position, long arg3) {
		PaperInfo paperInfo = mData.get(position);
		// Only papers with is_lock 1 need permission; any other value opens the paper whenever the
		// network is up. A locked paper without permission shows the activation dialog even when
		// offline.
		if (1 == paperInfo.is_lock.intValue()) {
			// 如果有权限
			if (mPermission) {
				if (!NetUtils.isNetConnected(this)) {
					ToastUtils.showShort(getApplicationContext(), getString(R.string.common_no_net));
				} else {
					// 进入p判断流程
					ActUtils.toPaperBriefAct(this, false, paperInfo);
				}
			} else {
				showDialog();
			}
		} else {
			if (!NetUtils.isNetConnected(this)) {
				ToastUtils.showShort(getApplicationContext(), getString(R.string.common_no_net));
				return;
			} else {
				// 进入p判断流程
				ActUtils.toPaperBriefAct(this, false, paperInfo);
			}
		}
	}

	private void showDialog() {
		// Confirming logs an analytics event and opens the pay web page; cancelling does nothing.
		DialogUtil.showAlertDialog(this, "提示", "该题库未激活,确定激活吗？", "确定", "取消", new Runnable() {
			@Override
			public void run() {
				// 友盟
				MobclickAgent.onEvent(BaseHisRealActivity.this, "Activate_4");
				ActUtils.toPayWebAct(BaseHisRealActivity.this, false);
			}
		}, null);
	}

	/**
	 * 支付后广播获取得
	 *
	 * @param msg
	 */
	public void onEventMainThread(PayMessage msg) {
		// WX_PAY_SUCCESS and PAY_SUCCESS only show the loading page; the list reloads once
		// PAY_SUCCESS_PERMISSION_UPDATE_DONE arrives. Other types are ignored.
		switch (msg.type) {
			case WX_PAY_SUCCESS:
			case PAY_SUCCESS: {
				showDialogFragment(BaseFullLoadingFragment.class);
				break;
			}
			case PAY_SUCCESS_PERMISSION_UPDATE_DONE:
				paySuccessForPermission();
				break;
		}
	}

	/**
	 * 支付成功后重新读取权限并刷新列表
	 */
	private void paySuccessForPermission() {
		try {
			String uid = TextUtils.isEmpty(boxId) ? null : StringUtils.intToString(UserHelper.getUserId(this).intValue(), Long.valueOf(boxId));
			Permission permission = PermissionStorage.g().loadByUid(uid);
			initPermission(permission);
			// 创建网络和数据，网络开开始问题
			if (NetUtils.isNetConnected(this)) {
				if (!TextUtils.isEmpty(boxId)) {
					showDialogFragment(BaseFullLoadingFragment.class);
					// 首先刷新列表信息，mfrom complete首先要清除数据;
					if (mData != null) {
						// Clearing first matters because onDataBack appends; without it the first
						// page would follow the old papers and mFrom would count both.
						mData.clear();
					}
					initPaperList("0");
				} else {
					// No box to load, so the loading page opened by the pay message is closed
					// here.
					dismissDialogFragment(BaseFullLoadingFragment.class);
				}
			} else {
				showError(R.string.common_no_net);
			}
		} catch (Exception e) {
			// Errors here, such as a box id that is not a number, are printed and close the
			// loading page that the payment opened.
			e.printStackTrace();
			dismissDialogFragment(BaseFullLoadingFragment.class);
		}
	}

	/**
	 * A non-null getPermisson grants access; otherwise the first PermissionTwo decides, or either
	 * of the first two when there is more than one. For example entries false and true give true,
	 * and a single false gives false. A null permission gives false.
	 */
	private void initPermission(Permission permission) {
		if (null != permission) {
			if (null != permission.getPermisson()) {
				mPermission = true;
			} else {
				List<PermissionTwo> permissionTwos = permission.getPermissionTwos();
				if (permissionTwos.size() > 1) {
					if (permissionTwos.get(0).getPermission() || permissionTwos.get(1).getPermission()) {
						mPermission = true;
					} else {
						mPermission = false;
					}
				} else {
					if (permissionTwos.get(0).getPermission()) {
						mPermission = true;
					} else {
						mPermission = false;
					}
				}
			}
		} else {
			mPermission = false;
		}
	}

	// ---------------------------------------------------初始化数据-----------------------------------------------------
	private void initPaperList(String from) {
		Map<String, String> param = new HashMap<String, String>();
		// The request carries the user's passport as token, the current box, the subclass's paper
		// type, the offset and the page size.
		param.put("token", UserHelper.getUser(this).Passport);

		param.put("boxId", boxId);
		param.put("paper_type", getPaperType());
		param.put("from", from);
		param.put("rows", DEFAULT_ROWS);

		CourseDataLoader.getInstance().getPaperList(getApplicationContext(), this, new IBaseLoadHandler() {
			@Override
			public void onDataBack(Object object) {
				// Both callbacks close the loading page and cancel the timeout so it cannot fire
				// afterwards.
				dismissDialogFragment(BaseFullLoadingFragment.class);
				ptrFrameLayout.removeCallbacks(mUploadTimeout);
				if (object != null) {
					@SuppressWarnings("unchecked")
					List<PaperInfo> paperInfos = (List<PaperInfo>) object;
					// For example with 15 papers held and 7 returned the list holds 22, and mFrom
					// becomes 22 below.
					mData.addAll(paperInfos);
					refreshAdapter(mData);
					ptrFrameLayout.upLoadComplete(0);
				} else {
					// A null result leaves mData, and so mFrom, unchanged.
					ptrFrameLayout.upLoadComplete(2);
				}

				// 从网络获取完毕之后的count
				mFrom = mData.size();

				// The error page appears only when nothing has loaded at all; a later empty or
				// failed page keeps the list shown.
				if (mData.size() == 0) {
					showError(R.string.common_no_content);
				}
			}

			@Override
			public void onDataFail(DataFailType type) {
				dismissDialogFragment(BaseFullLoadingFragment.class);
				ptrFrameLayout.removeCallbacks(mUploadTimeout);
				ptrFrameLayout.upLoadComplete(2);
				if (mData.size() == 0) {
					showError(R.string.common_no_content);
				}
			}
		}, param);
	}

	private void showError(int resId) {
		ptrFrameLayout.setVisibility(View.GONE);
		mErrorPage.setErrorDest(getResources().getString(resId)).show(true);
	}

	/**
	 * Called only from initView during onCreate, so it gets the permission state at creation; a
	 * later change from paySuccessForPermission does not reach the adapter through this call.
	 */
	@NonNull
	protected abstract BaseAdapter getAdapter(boolean mPermission);

	/**
	 * Sent as the paper_type parameter on every list request.
	 */
	@NonNull
	protected abstract String getPaperType();

	/**
	 * Receives the whole accumulated list after each response with data, not just the new page.
	 */
	protected abstract void refreshAdapter(List<PaperInfo> mData);
}
