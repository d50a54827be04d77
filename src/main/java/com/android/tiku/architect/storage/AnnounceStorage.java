/*
 * Caches announcements per user in a greenDAO table, reached through a lazily created shared
 * instance. Saving stamps each announcement with the user id before one insert-or-replace
 * transaction. Reads filter by that uid and put the newest push time first.
 */
package com.android.tiku.architect.storage;

import com.android.tiku.architect.common.base.BaseApplication;
import com.android.tiku.architect.storage.bean.Announce;
import com.android.tiku.architect.storage.dao.AnnounceDao;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AnnounceStorage extends BaseStorage {

	private static AnnounceStorage mInstance;
	private AnnounceDao announceDao  = BaseApplication.getDbProxy().getAnnounceDao();

	public static AnnounceStorage g() {
		if (mInstance == null) {
			mInstance = new AnnounceStorage();
		}
		return mInstance;
	}

	public void saveAnnounceList(Collection<Announce> announceList, Long uid) {
		for (Announce mAnnouce:announceList){
			mAnnouce.setUid(uid);
		}
		announceDao.insertOrReplaceInTx(announceList);
	}
	
	/**
	 * Builds the list from the server copy. Local items that the server list also holds (by
	 * equals) come first, in local order, followed by the server items left over. Matched items
	 * are removed from the passed server list, so the caller's list is changed. A null or empty
	 * server list gives null. A null or empty local list returns the server list object itself.
	 */
	public List<Announce> compareLocalAndServer(List<Announce> local,List<Announce> server){
		List<Announce> listAnnouce=new ArrayList<Announce>();
		
		if((server!=null)&&(server.size()>0)){ 
			if((local!=null)&&(local.size()>0)){ 
				for (Announce mAnnouce:local){
					if(server.contains(mAnnouce)){
						listAnnouce.add(mAnnouce);
						server.remove(mAnnouce);
					}
				}
				if((server!=null)&&(server.size()>0)){ 
					listAnnouce.addAll(server); 
				}
			}
			else listAnnouce=server;
		}else{
			return null; 
		}
		return listAnnouce;
	}
	public Announce getTopAnnounce(long uid){
		Announce  mAnnounce=null;
		// Only pop-up announcements (is_pop 1) with no is_read value for this user count; the
		// newest row is returned, or null if none match.
		List<Announce> announceList = announceDao.queryBuilder()
				.where(AnnounceDao.Properties.Is_pop.eq(1))
				.where(AnnounceDao.Properties.Is_read.isNull())
				.where(AnnounceDao.Properties.Uid.eq(uid))
				.orderDesc(AnnounceDao.Properties.Push_time).list();
		
		if((announceList!=null)&&(announceList.size()>0)){
			mAnnounce=announceList.get(0);
		}
		return mAnnounce;
	}
	public Announce getAnnounceBySerialId(Long serialId) {
		return announceDao.queryBuilder().
				where(AnnounceDao.Properties.Serial_id.eq(serialId)).unique();
	}

	public List<Announce> getAllByUid(Long uid){
		return announceDao.queryBuilder().where(AnnounceDao.Properties.Uid.eq(uid)).orderDesc(AnnounceDao.Properties.Push_time).list();
	}
	
	public void removeAllByUid(Long uid){
		List<Announce> mAnnouceList=	getAllByUid(uid);
		List<Long> listserrial_id=new ArrayList<Long>();
		 
		for (Announce mAnnounce:mAnnouceList){
			listserrial_id.add(mAnnounce.getSerial_id());
		}
		// The serial ids are passed as keys, so the delete relies on serial_id being the table's
		// primary key.
		announceDao.deleteByKeyInTx(listserrial_id);
	}
}
