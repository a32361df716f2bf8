/*
 * Lazily created singleton that drives three DCF extension server calls. requestDcfExtendInfoSync
 * fetches rules for a content type and caches them in a music slot for ctype "1" or an education
 * slot for anything else; getCollectionRulesDcf reads them back. The two calculate flows act as
 * local queues: new results are written to a table (UserDb for extend, MelonDb for playing), then
 * read in passes, joined into parallel comma lists, sent, and deleted only after a "0" result. A
 * failing response throws MelonException, which ends the drain and leaves the unsent rows for a
 * later call.
 */
package com.brametro.melon.drm;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.brametro.melon.MelonAppBase;
import com.brametro.melon.protocol.DcfExtendInfoReq;
import com.brametro.melon.protocol.DcfExtendInfoRes;
import com.brametro.melon.protocol.DcfExtend_RequestCalculatePlayingReq;
import com.brametro.melon.protocol.DcfExtend_RequestCalculatePlayingRes;
import com.brametro.melon.protocol.DcfExtend_RequestCalculateReq;
import com.brametro.melon.protocol.DcfExtend_RequestCalculateRes;
import com.brametro.melon.protocol.MelonException;
import com.brametro.melon.protocol.MelonProtocol;
import com.brametro.melon.protocol.ProtocolBaseItem;
import com.brametro.melon.userstore.MelonDb;
import com.brametro.melon.userstore.UserDb;
import com.brametro.melon.utils.AppUtils;
import com.brametro.melon.utils.LogU;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * DRM期間延長のためのManager
 */
public class CollectionRulesManager {
    private static final String TAG = CollectionRulesManager.class.getSimpleName();
    /**
     * Shared instance, created on the first getInstance call.
     */
    private static CollectionRulesManager sInstance;

    /**
     * DRM期間延長（再生）API キューイング時一度に行う件数
     */
    public static final int MAX_DCF_EXTEND_PLAYING_CALCULATE_COUNT_AT_ONCE = 50;

    /**
     * DRM期間延長（DRM反映）API キューイング時一度に行う件数
     */
    public static final int MAX_DCF_EXTEND_CALCULATE_COUNT_AT_ONCE = 50;

    /**
     * Application context read once when the singleton is built and reused for every request and
     * MelonDb helper.
     */
    private Context mContext = MelonAppBase.getContext();
    /**
     * Last rules fetched per content type. Each is null until requestDcfExtendInfoSync has run for
     * that type, and is replaced on every later call.
     */
    CollectionRulesDcf musicCollectionRulesDcf, educationCollectionRulesDcf;

    public static CollectionRulesManager getInstance() {
        if (sInstance == null) {
            sInstance = new CollectionRulesManager();
        }
        return sInstance;
    }

    private CollectionRulesManager() {
    }

    public String getMemberKey() {
        // Returns the stored key whatever the login state, unlike getLoginedMemberKey; every
        // request in this class uses this form.
        return AppUtils.getMemberKey();
    }

    /**
     * @return the member key if logged in, otherwise "0"
     */
    public String getLoginedMemberKey() {
        int loginStatus = AppUtils.getLoginStatus();
        // Only login status 1 counts as logged in; any other status yields the placeholder "0".
        if (loginStatus == 1) {
            return AppUtils.getMemberKey();
        }
        return "0";
    }

    /** 
     * @return Returns the musicCollectionRulesDcf.
     */
    public CollectionRulesDcf getMusicCollectionRulesDcf() {
        return musicCollectionRulesDcf;
    }

    /** 
     * @return Returns the educationCollectionRulesDcf.
     */
    public CollectionRulesDcf getEducationCollectionRulesDcf() {
        return educationCollectionRulesDcf;
    }
    
    
    public CollectionRulesDcf getCollectionRulesDcf(String ctype) {
        // Only ctype "1" selects music; null and every other value select the education rules.
        if("1".equals(ctype)) {
            return musicCollectionRulesDcf;
        }else {
            return educationCollectionRulesDcf;
        }
    }
    

    /**
     * 1. DcfExtendInfo API Sync Request<br>
     * 
     * @param ctype .
     * @return Rules built from {@link com.brametro.melon.protocol.DcfExtendInfoRes}.
     * @throws MelonException .
     */
    public CollectionRulesDcf requestDcfExtendInfoSync(String ctype) throws MelonException {
        LogU.d(TAG, "requestDcfExtendInfoSync ");
        DcfExtendInfoReq req = new DcfExtendInfoReq(mContext, null, getMemberKey(), ctype);
        ProtocolBaseItem resItem = MelonProtocol.requestSync(req, false);
        // Any other response type is reported as an invalid server response; so is null, since
        // instanceof is false for null.
        if (resItem instanceof DcfExtendInfoRes == false) {
            throw MelonException.INVALID_SERVER_RESPONSE_ERROR;
        }
        DcfExtendInfoRes res = (DcfExtendInfoRes) resItem;
        CollectionRulesDcf crd;
        // Both branches build the same object and differ only in the cache slot. Caching happens
        // before the result check below, so an error response still replaces the cached rules.
        if("1".equals(ctype)) {
            crd = new CollectionRulesDcf(mContext, res);
            musicCollectionRulesDcf = crd;
        }else {
            crd = new CollectionRulesDcf(mContext, res);
            educationCollectionRulesDcf= crd; 
        }
        
        // Any result other than "0" throws with the server's errormsg text.
        if (!"0".equals(res.getResult()))
            throw MelonException.fromServerMessage(res.getErrormsg());
        // Returns the same object that was just cached.
        return crd;

    }

    /**
     * 2. DcfExtend_RequestCalculate API 単独 Sync Request<br>
     * 
     * @param listDcfExtendResult listDcfExtend . null acceptable :only DB is used.
     * @return number of deducted items.
     * @throws MelonException .
     */
    public int requestDcfExtend_RequestCalculateSync(List<DcfExtendResult> listDcfExtendResult)
            throws MelonException {
        LogU.d(TAG, "requestDcfExtend_RequestCalculateSync queing");

        int resultCount = 0;
        // With no UserDb the supplied results are dropped and 0 is returned.
        UserDb uDb = AppUtils.getUserDb();
        if (uDb == null) {
            LogU.d(TAG, "CollectingRulesDb is null ");
        } else {
            // New results are queued first so they go out together with rows left over from
            // earlier failed calls.
            if (listDcfExtendResult != null) {
                // listDcfExtendResult is not null : put into DB
                uDb.addDcfExtend(listDcfExtendResult);
            }
            // queue
            resultCount = requestDcfExtend_RequestCalculateSync();
        }
        return resultCount;
    }

    /**
     * 2. DcfExtend_RequestCalculate API 単独 Sync Request
     * 
     * @return number of deducted items.
     * @throws MelonException .
     */
    public int requestDcfExtend_RequestCalculateSync() throws MelonException {
        LogU.d(TAG, "requestDcfExtend_RequestCalculateSync ");
        int result = 0;

        // Each pass sends one fetched batch and deletes it on success, so the loop ends once the
        // table is empty. A failed batch throws out of the loop with its rows kept.
        UserDb uDb = AppUtils.getUserDb();
        if (uDb == null) {
            LogU.d(TAG, "CollectingRulesDb is null ");
        } else {
            // Data in DB is sent to server if data exist. 
            while (uDb.hasMoreDcfExtend()) {
                // DB -> queue
                result += requestDcfExtend_RequestCalculateSyncFromDb();

            }
        }

        // Sum of the server's deducted-success counts over all passes; for example, passes
        // reporting 50 and 12 give 62.
        return result;
    }

    /**
     * DB -> queue
     * 
     * @return number of deducted items.
     * @throws MelonException .
     */
    private int requestDcfExtend_RequestCalculateSyncFromDb() throws MelonException {
        LogU.d(TAG, "requestDcfExtend_RequestCalculateSyncFromDb ");
        int resultCount = 0;
        UserDb uDb = AppUtils.getUserDb();
        if (uDb == null) {
            LogU.d(TAG, "CollectingRulesDb is null ");
        } else {
            // One pass works on whatever rows fetchDcfExtend returns; the batch size is decided
            // inside UserDb.
            Cursor cursor = uDb.fetchDcfExtend();
            if (cursor == null) {
                LogU.d(TAG, "cursor is null ");
            } else {
                // Five parallel comma lists are filled in cursor order, so position k in each list
                // refers to the same row.
                StringBuilder listId = new StringBuilder();
                StringBuilder listCtype = new StringBuilder();
                StringBuilder listMcode = new StringBuilder();
                StringBuilder listLCode = new StringBuilder();
                StringBuilder listCid = new StringBuilder();

                int cnt = cursor.getCount();
                // An empty cursor ends the pass with 0 and sends nothing.
                if (cnt == 0) {
                    cursor.close();
                } else {
                    // 2. server sync request
                    if (cursor.moveToFirst()) {
                        do {
                            // The row _ID is collected only to delete exactly these rows after
                            // success; it is not part of the request.
                            listId.append(String.valueOf(cursor
                                    .getInt(cursor.getColumnIndexOrThrow(CollectingRules.DcfExtend._ID))));
                            listCtype.append(cursor.getString(cursor
                                    .getColumnIndexOrThrow(CollectingRules.DcfExtend.DCF_CTYPE)));
                            listMcode.append(cursor.getString(cursor
                                    .getColumnIndexOrThrow(CollectingRules.DcfExtend.DCF_MCODE)));
                            listLCode.append(cursor.getString(cursor
                                    .getColumnIndexOrThrow(CollectingRules.DcfExtend.DCF_LCODE)));
                            listCid.append(cursor.getString(cursor
                                    .getColumnIndexOrThrow(CollectingRules.DcfExtend.DCF_CID)));

                            // Every value gets a trailing comma that is cut once after the loop;
                            // for example, ids 3 and 7 become "3,7," and then "3,7".
                            listId.append(",");
                            listCtype.append(",");
                            listMcode.append(",");
                            listLCode.append(",");
                            listCid.append(",");

                        } while (cursor.moveToNext());
                    }
                    // The cursor is closed before the network call, so no database cursor stays
                    // open while waiting for the server.
                    cursor.close();

                    // delete last ','
                    listId.setLength(listId.length() - 1);
                    listCtype.setLength(listCtype.length() - 1);
                    listMcode.setLength(listMcode.length() - 1);
                    listLCode.setLength(listLCode.length() - 1);
                    listCid.setLength(listCid.length() - 1);

                    // 3. RequestCalcualByServer
                    DcfExtend_RequestCalculateReq req = new DcfExtend_RequestCalculateReq(
                            mContext, null, getMemberKey(), listCtype.toString(), listCid.toString(),
                            listLCode.toString());

                    // Sends the member key with the ctype, cid and lcode lists in one request.
                    ProtocolBaseItem resItem = MelonProtocol.requestSync(req, false);
                    if (resItem instanceof DcfExtend_RequestCalculateRes == false) {
                        throw MelonException.INVALID_SERVER_RESPONSE_ERROR;
                    }
                    DcfExtend_RequestCalculateRes res = (DcfExtend_RequestCalculateRes) resItem;
                    // On any result other than "0" the batch stays in the table and the exception
                    // ends the caller's drain loop.
                    if (!"0".equals(res.getResult()))
                        throw MelonException.fromServerMessage(res.getResult());

                    // Rows are deleted by their comma-joined ids only after success. The returned
                    // count is the server's deducted-success value, or 0 when absent.
                    if (AppUtils.getUserDb() != null) {
                        AppUtils.getUserDb().deleteDcfExtend(listId.toString());
                        // Integer.valueOf throws NumberFormatException on a non-numeric count, and
                        // by then the rows are already deleted.
                        resultCount = res.getDeductsuccnt() == null ? 0 : Integer.valueOf(res
                                .getDeductsuccnt());
                    }

                }
            }
        }
        return resultCount;
    }

    /**
     * 3. DcfExtend_RequestCalculatePlaying API 단독 Sync Request<br>
     * 
     * @param dcfExtendPlayResult playResult . null acceptable :only DB is used.
     * @throws MelonException .
     */
    public void requestDcfExtend_RequestCalculatePlayingSync(DcfExtendPlayResult dcfExtendPlayResult)
            throws MelonException {
        LogU.d(TAG, "requestDcfExtendInfoSync queing");

        // A null result sends nothing, not even rows already queued; only the no-argument overload
        // drains in that case.
        if (dcfExtendPlayResult == null) {
            LogU.d(TAG, "requestDcfExtendInfoSync queing : dcfExtendPlayResult is null ");
        } else {
            // The result is stored before draining so it is sent together with any earlier
            // leftovers.
            MelonDb musDbHelper = new MelonDb(mContext);
            musDbHelper.addDcfPlaying(dcfExtendPlayResult);
            requestDcfExtend_RequestCalculatePlayingSync();
        }
    }

    /**
     * 3. DcfExtend_RequestCalculatePlaying API 単独 Sync Request
     * 
     * @throws MelonException .
     */
    public void requestDcfExtend_RequestCalculatePlayingSync() throws MelonException {
        LogU.d(TAG, "requestDcfExtend_RequestCalculateSync ");

        String memberKey = getMemberKey();

        // A member key of "0" or empty sends nothing, and queued rows stay in MelonDb until a call
        // with a valid key.
        if ("0".equals(memberKey) || TextUtils.isEmpty(memberKey)) {
            LogU.w(TAG, "memberKey is invalid: " + memberKey);
        } else {
            // The key is read once and passed to every pass, so all batches of one drain are sent
            // for the same member.
            MelonDb musDbHelper = new MelonDb(mContext);

            // Data in DB is sent to server if data exist.
            while (musDbHelper.hasMoreDcfPlaying() == true) {
                // DB -> queue
                requestDcfExtend_RequestCalculatePlayingSyncFromDb(memberKey);
            }

        }
    }

    /**
     * DB -> queue
     * 
     * @throws MelonException .
     */
    private void requestDcfExtend_RequestCalculatePlayingSyncFromDb(String memberKey)
            throws MelonException {
        LogU.d(TAG, "requestDcfExtendInfoSync ");

        // Same key check as the public caller, repeated here before any database access.
        if ("0".equals(memberKey) || TextUtils.isEmpty(memberKey)) {
            LogU.w(TAG, "memberKey is invalid: " + memberKey);
        } else {
            MelonDb musDbHelper = new MelonDb(mContext);
            // 1. get result from DB
            ArrayList<DcfExtendPlayResult> list = new ArrayList<DcfExtendPlayResult>();
            // Fetches the queued playing rows for one pass; how many come back is decided inside
            // MelonDb.
            Cursor cursor = musDbHelper.fetchDcfPlaying();
            if (cursor == null) {
                LogU.d(TAG, "cursor is null ");
            } else {
                StringBuilder listId = new StringBuilder();
                StringBuilder listCtype = new StringBuilder();
                StringBuilder listMcode = new StringBuilder();
                StringBuilder listLCode = new StringBuilder();
                StringBuilder listCid = new StringBuilder();
                StringBuilder listPlayedTime = new StringBuilder();
                int cnt = cursor.getCount();
                // An empty cursor ends the pass without a request.
                if (cnt == 0) {
                    cursor.close();
                } else {
                    // Played times go out as yyyyMMddHHmmss in the device default time zone,
                    // unlike the GMT dates in CollectionRulesDcf. For example, 0 ms on a device at
                    // UTC+9 becomes 19700101090000.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                    // 2. server sync request
                    if (cursor.moveToFirst()) {
                        do {
                            listId.append(String.valueOf(cursor.getInt(cursor
                                    .getColumnIndexOrThrow(CollectingRules.DcfPlaying._ID))));
                            listCtype.append(cursor.getString(cursor
                                    .getColumnIndexOrThrow(CollectingRules.DcfPlaying.DCF_CTYPE)));
                            listMcode.append(cursor.getString(cursor
                                    .getColumnIndexOrThrow(CollectingRules.DcfPlaying.DCF_MCODE)));
                            listLCode.append(cursor.getString(cursor
                                    .getColumnIndexOrThrow(CollectingRules.DcfPlaying.DCF_LCODE)));
                            listCid.append(cursor.getString(cursor
                                    .getColumnIndexOrThrow(CollectingRules.DcfPlaying.DCF_CID)));
                            // The stored value is read with getLong and treated as epoch
                            // milliseconds by new Date.
                            long playedTime = cursor.getLong(cursor
                                    .getColumnIndexOrThrow(CollectingRules.DcfPlaying.DCF_PLAYED_TIME));
                            Date date = new Date(playedTime);
                            String stringPlayedTime = sdf.format(date);
                            listPlayedTime.append(stringPlayedTime);

                            // Same trailing-comma scheme as the extend flow; the id list is kept
                            // only for the delete after success.
                            listId.append(",");
                            listCtype.append(",");
                            listMcode.append(",");
                            listLCode.append(",");
                            listCid.append(",");
                            listPlayedTime.append(",");

                        } while (cursor.moveToNext());
                    }
                    // Closed before the request, as in the extend flow.
                    cursor.close();

                    // delete last ','
                    listId.setLength(listId.length() - 1);
                    listCtype.setLength(listCtype.length() - 1);
                    listMcode.setLength(listMcode.length() - 1);
                    listLCode.setLength(listLCode.length() - 1);
                    listCid.setLength(listCid.length() - 1);
                    listPlayedTime.setLength(listPlayedTime.length() - 1);

                    // 3. RequestCalcualByServer
                    DcfExtend_RequestCalculatePlayingReq req = new DcfExtend_RequestCalculatePlayingReq(
                            mContext, null, memberKey, listCtype.toString(), listCid.toString(),
                            listLCode.toString(), listPlayedTime.toString());

                    // Sends the member key with the ctype, cid, lcode and played-time lists in one
                    // request.
                    ProtocolBaseItem resItem = MelonProtocol.requestSync(req, false);
                    if (resItem instanceof DcfExtend_RequestCalculatePlayingRes == false) {
                        throw MelonException.INVALID_SERVER_RESPONSE_ERROR;
                    }

                    DcfExtend_RequestCalculatePlayingRes res = (DcfExtend_RequestCalculatePlayingRes) resItem;

                    // A non-"0" result throws before the delete, so the batch is kept and the
                    // drain loop ends.
                    if (!"0".equals(res.getResult()))
                        throw MelonException.fromServerMessage(res.getResult());
                    // 5. delete DB
                    musDbHelper.deleteDcfPlaying(listId.toString());
                }
            }
        }
    }
}
