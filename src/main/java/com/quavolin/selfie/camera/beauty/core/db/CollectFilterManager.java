/*
 * Stores favourited filters by uid in "collect_filter.db", each stamped with the time it was first
 * added. The constructor opens the database and the DAO at once, and getInstance creates the
 * single instance under a lock on a string literal. addFilter and deleteFilter both look the uid
 * up first, so adding an existing uid keeps its original time and deleting a missing uid does
 * nothing. getTimeStamps reports favourites that are not on a fixed default list, plus a cancel
 * marker.
 */
package com.quavolin.selfie.camera.beauty.core.db;

import com.quavolin.selfie.camera.beauty.NoxApplication;
import com.quavolin.selfie.camera.beauty.common.bean.filter.CollectFilter;
import com.quavolin.selfie.camera.beauty.common.dao.bean.CollectFilterDao;
import com.quavolin.selfie.camera.beauty.common.dao.bean.DaoMaster;
import com.quavolin.selfie.camera.beauty.common.dao.bean.DaoSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class CollectFilterManager {
    private static CollectFilterManager instance;

    protected SelfieDbHelper helper;
    protected DaoMaster daoMaster;
    protected DaoSession daoSession;
    private CollectFilterDao filterDao;

    private CollectFilterManager() {
        helper = new SelfieDbHelper(NoxApplication.getInstance(), "collect_filter.db");
        daoMaster = new DaoMaster(helper.getWritableDb());
        daoSession = daoMaster.newSession();
        filterDao = daoSession.getCollectFilterDao();
    }

    public static CollectFilterManager getInstance() {
        if (instance == null) {
            synchronized ("CollectFilterDbMgr") {
                if (instance == null) {
                    instance = new CollectFilterManager();
                }
            }
        }
        return instance;
    }

    /**
     * A fixed list of 30 uids that getTimeStamps leaves out; a new list is built on each call.
     */
    private List<String> defaultUids() {
        List<String> uids = new ArrayList<>();
        uids.add("YM6");
        uids.add("ins3");
        uids.add("PE4");
        uids.add("ins11");
        uids.add("NA5");
        uids.add("PE2");
        uids.add("YM2");
        uids.add("ins15");
        uids.add("ins1");
        uids.add("ins4");
        uids.add("ins7");
        uids.add("ins13");
        uids.add("RT1");
        uids.add("PE3");
        uids.add("PE5");
        uids.add("ins2");
        uids.add("YM4");
        uids.add("ins9");
        uids.add("ins5");
        uids.add("ins14");
        uids.add("NA2");
        uids.add("NA4");
        uids.add("SU2");
        uids.add("SU5");
        uids.add("RT4");
        uids.add("PO4");
        uids.add("ins12");
        uids.add("PO5");
        uids.add("YM3");
        uids.add("ins17");
        return uids;
    }

    public void deleteFilter(String uid) {
        CollectFilter filter = findByUid(uid);
        if (filter != null) {
            filterDao.delete(filter);
        }
    }

    /**
     * Returns null when no row matches; greenDAO's unique throws if more than one row has this
     * uid.
     */
    public CollectFilter findByUid(String uid) {
        QueryBuilder<CollectFilter> queryBuilder =
                filterDao.queryBuilder();
        queryBuilder.where(CollectFilterDao.Properties.Uid.eq(uid));
        return queryBuilder.unique();
    }

    /**
     * The descending time order is lost once rows go into the HashMap, so callers get uid-to-time
     * pairs in no order. The "filter_cancel_mark" entry with time 0 is always added, so even with
     * no favourites the map has one entry.
     */
    public HashMap<String, Long> getTimeStamps() {
        HashMap<String, Long> stringLongHashMap = new HashMap<>();
        QueryBuilder<CollectFilter> queryBuilder =
                filterDao.queryBuilder();
        queryBuilder.orderDesc(CollectFilterDao.Properties.TimeStamp);
        List<CollectFilter> list = queryBuilder.list();
        List<String> defaultUids = defaultUids();
        // 跳过默认列表中的滤镜，最后追加取消标记
        for (int i = 0; i < list.size(); i++) {
            CollectFilter filter = list.get(i);
            if (!defaultUids.contains(filter.uid)) {
                stringLongHashMap.put(filter.uid, filter.timeStamp);
            }
        }
        stringLongHashMap.put("filter_cancel_mark", 0L);
        return stringLongHashMap;
    }

    /**
     * The time recorded at first insert is the value getTimeStamps later reports for this uid.
     */
    public void addFilter(String uid) {
        CollectFilter filter = findByUid(uid);
        if (filter == null) {
            filter = new CollectFilter();
            filter.uid = uid;
            filter.timeStamp = System.currentTimeMillis();
            filterDao.insertOrReplace(filter);
        }
    }
}
