/*
 * Central access point for friend data. It sends friend, invitation, news and playlist requests
 * through MelonProtocol.requestSync, checks most responses for the expected type and a "0" status,
 * and mirrors results into the user database from AppUtils.getUserDb(). The add, invite and delete
 * methods throw MelonException, while the sync and load methods return the Exception instead of
 * throwing. Paged loaders work out the next 1-based row from how many rows are already stored, and
 * keep a per-URI hasMore flag as a database instance property. Cursor fetchers read the local
 * tables or the device contacts, and return null when the database is unavailable.
 */
package com.brametro.melon.friend;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.brametro.melon.MelonAppBase;
import com.brametro.melon.constants.Constants;
import com.brametro.melon.protocol.FriendAddFriendReq;
import com.brametro.melon.protocol.FriendAddFriendRes;
import com.brametro.melon.protocol.FriendAddedMeReq;
import com.brametro.melon.protocol.FriendAddedMeRes;
import com.brametro.melon.protocol.FriendDeleteInvitedFriendReq;
import com.brametro.melon.protocol.FriendDeleteInvitedFriendRes;
import com.brametro.melon.protocol.FriendDeleteMultiFriendReq;
import com.brametro.melon.protocol.FriendDeleteMultiFriendRes;
import com.brametro.melon.protocol.FriendEventNewsReq;
import com.brametro.melon.protocol.FriendEventNewsRes;
import com.brametro.melon.protocol.FriendInvitedFromContactReq;
import com.brametro.melon.protocol.FriendInvitedFromContactRes;
import com.brametro.melon.protocol.FriendListInviteFriendReq;
import com.brametro.melon.protocol.FriendListInviteFriendRes;
import com.brametro.melon.protocol.FriendListReq;
import com.brametro.melon.protocol.FriendListRes;
import com.brametro.melon.protocol.FriendOthersPlayListReq;
import com.brametro.melon.protocol.FriendUpdateAddInviteFriendReq;
import com.brametro.melon.protocol.FriendUpdateAddInviteFriendRes;
import com.brametro.melon.protocol.FriendUpdateReinviteReq;
import com.brametro.melon.protocol.MelonException;
import com.brametro.melon.protocol.MelonProtocol;
import com.brametro.melon.protocol.MyMusicInformRecmSongReq;
import com.brametro.melon.protocol.MyMusicInformRecmSongRes;
import com.brametro.melon.protocol.NewsListNewsReq;
import com.brametro.melon.protocol.NewsListNewsRes;
import com.brametro.melon.protocol.ProtocolBaseItem;
import com.brametro.melon.userstore.UserDb;
import com.brametro.melon.utils.AppUtils;
import com.brametro.melon.utils.LogU;
import com.brametro.melon.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class FriendManager {
    private static final String TAG = FriendManager.class.getSimpleName();
    
    /**
     * Rows requested per page by the three paged loaders. loadUsersAddedMeSync and
     * loadUsersInvitedSync also use it as the threshold for deciding whether another page exists.
     */
    private static final int PAGE_SIZE = 20;
    
    /**
     * Created lazily by getInstance, so every caller shares the one application context and the
     * last loaded event news.
     */
    private static FriendManager sInstance;
    
    private Context mContext;
    /**
     * Set only by loadEventNewsSync and returned by getEventNew. It is null before the first
     * successful load and after a response with zero items.
     */
    private NewsComposer eventNewsComposer;
    
    public static FriendManager getInstance() {
        if (sInstance == null)
            sInstance = new FriendManager();
        
        return sInstance;
    }
    
    private FriendManager() {
        mContext = MelonAppBase.getContext();
    }
    
    /**
     * Stores the current time under "lastAutoRefreshTimes:" + dbKey. getLastAutoRefershTime reads
     * the same key, so both must be given the same dbKey. Nothing is stored when the user database
     * is unavailable.
     */
    public void updateLastAutoRefreshTime(String dbKey) {
        UserDb db = AppUtils.getUserDb();
        if (db != null) {
            db.putInstanceProperty("lastAutoRefreshTimes:" + dbKey, System.currentTimeMillis());
        }
    }
    
    /**
     * Returns 0 when the database is unavailable or the key was never written, which compares as
     * older than any real timestamp.
     */
    public long getLastAutoRefershTime(String dbKey) {
        long lastRefreshTime = 0;
    
        UserDb db = AppUtils.getUserDb();
        if (db != null) {
            Object time = db.getInstanceProperty("lastAutoRefreshTimes:" + dbKey);
            if (time != null) {
                lastRefreshTime = (Long) time;
            }
        }
        
        return lastRefreshTime;
    }

    public String getMemberKey() {
        return AppUtils.getMemberKey();
    }
    
    /**
     * 로그인된 Membekey를 리턴하거나 0을 리턴한다.
     * 비로그인시 0을 사용해야 할 때가 있음.
     */
    public String getLoginedMemberKey() {
        return AppUtils.getLoginStatus() == 1 ? AppUtils.getMemberKey(): "0";
    }

    /**
     * Returns false both when the user isn't a friend and when the database is unavailable.
     */
    public boolean isMyFriend(String userkey) {
        boolean isMyFriend = false;
        UserDb db = AppUtils.getUserDb();
        if (db != null) {
            isMyFriend = db.hasFriend(userkey);
        }
        
        return isMyFriend;    }

    /**
     * Incremental friend sync: it requests changes from the stored sync time and applies them, but
     * only when the local sync state isn't dirty. Errors are returned rather than thrown, and
     * every non-null error is logged. A response that isn't a FriendListRes leaves the error null
     * and applies nothing.
     */
    public Exception syncFriendsSync() {
        LogU.d(TAG, "syncFriendsSync...");
        
        Exception error = null;
        
        UserDb db = AppUtils.getUserDb();
        if (db != null) {
            UserDb.SyncInfo syncInfo = db.getSyncInfo();
            if (!syncInfo.isDirty) {
                try {
                    ProtocolBaseItem result = requestFriendsSync(syncInfo.syncTime);
                    if (result instanceof FriendListRes) {
                        // Comparing with "0".equals makes a null status count as failure instead
                        // of throwing.
                        if ("0".equals(((FriendListRes)result).getStatus())) {
                            FriendListRes res = (FriendListRes)result;
                            
                            // The server's current date and hasmore flag are handed to the
                            // database together with the contents.
                            db.applySyncData(res.getContents(), res.getCurrDate(), res.getHasmore());
                        } else {
                            error = new UnexpectedServerResultException("status isn't zero");
                        }
                    }
                } catch(MelonException e) {
                    error = e;
                }
                
                // Uses the hasMore value read before the request. A failure while earlier pages
                // are still pending therefore switches the database to a full sync, passing the
                // error message along; a failure with nothing pending does not.
                if (error != null && syncInfo.hasMore) {
                    db.startFullSync(error.getMessage());
                }
            } else {
                error = new IllegalStateException("sync dirty is 1");
            }
        } else {
            error = new IllegalStateException("friend database isn't ready");
        }
        
        if (error != null) {
            LogU.e(TAG, error.toString());
        }
        
        return error;
    }
    
    /**
     * Sends the stored sync time together with this user's member key.
     */
    private ProtocolBaseItem requestFriendsSync(String prevSyncTime) throws MelonException {
        LogU.d(TAG, "requestFriendsSync - prevSyncTime:" + prevSyncTime);
        return MelonProtocol.requestSync(new FriendListReq(mContext, null, getMemberKey(),
                prevSyncTime), false);
    }

    /**
     * Throws INVALID_SERVER_RESPONSE_ERROR when the response isn't a FriendAddFriendRes, and a
     * server-message exception when its status isn't "0". Nothing is changed locally, so callers
     * resync afterwards, as TaskAddFriend does.
     */
    public void addFriendSync(String userkey) throws MelonException {
        LogU.d(TAG, "addFriendSync()");
                
        ProtocolBaseItem pi = MelonProtocol.requestSync(
                new FriendAddFriendReq(mContext, null, getMemberKey(),
                        userkey), false);
        if (!(pi instanceof FriendAddFriendRes)) {
            throw MelonException.INVALID_SERVER_RESPONSE_ERROR;
        }
        
        FriendAddFriendRes res = (FriendAddFriendRes) pi;
        if (!"0".equals(res.getStatus())) {
            throw MelonException.fromServerMessage(res.getErrormsg());
        }
    }
    
    /**
     * [친구맺기] 친구초대 친구문서가 내 문서에 반영된다.
     * @throws MelonException
     */
    public void addInvitedFriendSync(String memberkey, String userkey, String friendinvtorigin) throws MelonException {
        // The caller's memberkey goes first and this user's key from getMemberKey() second,
        // followed by userkey and friendinvtorigin. The same type and status checks as
        // addFriendSync apply.
        ProtocolBaseItem pi = MelonProtocol.requestSync(
                new FriendUpdateAddInviteFriendReq(mContext, null, memberkey, getMemberKey(), userkey, friendinvtorigin), false);
        
        if (!(pi instanceof FriendUpdateAddInviteFriendRes)) {
            throw MelonException.INVALID_SERVER_RESPONSE_ERROR;
        }
        
        FriendUpdateAddInviteFriendRes res = (FriendUpdateAddInviteFriendRes) pi;
        if (!"0".equals(res.getStatus())) {
            throw MelonException.fromServerMessage(res.getErrormsg());
        }
    }
    
    /**
     * Returns the raw response without checking its type or status, so the caller must inspect it.
     * Exceptions from requestSync propagate.
     */
    public ProtocolBaseItem reInviteFriendSync(String memberkey, String frindinvitorigin, String invitpagename)
                                                              throws MelonException {
        ProtocolBaseItem pi = MelonProtocol.requestSync(
                new FriendUpdateReinviteReq(mContext, null, getMemberKey(), memberkey, frindinvitorigin,
                        invitpagename), false);
        return pi;
    }

    /**
     * 친구의 재생목록 불러오기 
     * @throws MelonException
     */
    public ProtocolBaseItem requestFriendOtherPlayList(String playlistseq, String membkey) throws MelonException {
        // Watch the argument order: the request gets this user's key, then membkey, then
        // playlistseq, which reverses the method's parameter order. The response is returned
        // unchecked, as in reInviteFriendSync.
        ProtocolBaseItem pi = MelonProtocol.requestSync(
                new FriendOthersPlayListReq(mContext, null, getMemberKey(), membkey, playlistseq), false);

        return pi;
    }

    /**
     * 로컬 디바이스의 연락처 목록 사용자에게 초대장 보내기
     * 
     * @throws MelonException
     */
    public void inviteLocalContactSync(String userIds, String userNames, String phoneNumber) throws MelonException {
        // userIds, userNames and phoneNumber are passed through as given, and the result checks
        // mirror addFriendSync.
        ProtocolBaseItem pi = MelonProtocol.requestSync(
                new FriendInvitedFromContactReq(mContext, null, getMemberKey(), userIds, userNames, phoneNumber),
                false);
        if (!(pi instanceof FriendInvitedFromContactRes)) {
            throw MelonException.INVALID_SERVER_RESPONSE_ERROR;
        }
        
        FriendInvitedFromContactRes res = (FriendInvitedFromContactRes) pi;
        if (!"0".equals(res.getStatus())) {
            throw MelonException.fromServerMessage(res.getErrormsg());
        }
    }

    /**
     * 친구 삭제하기
     * @throws MelonException
     */
    public void deleteFriendsSync(String[] userkeys) throws MelonException {
        LogU.d(TAG, "deleteFriendsSync()");
        
        // An empty array is rejected as well as null, and this check runs before any request is
        // sent.
        if (userkeys == null || userkeys.length <= 0) {
            throw new IllegalArgumentException("userkeys should not be null");
        }
        
        // Keys are joined with the false form of parseToCommaSeparatedText, the same form
        // deleteInviteFriendsSync sends to the server. No local rows are deleted here.
        String userkeysText = StringUtils.parseToCommaSeparatedText(userkeys, false);
        FriendDeleteMultiFriendReq req = new FriendDeleteMultiFriendReq(mContext, null, getMemberKey(), userkeysText);
        ProtocolBaseItem pi = MelonProtocol.requestSync(req, false);
        if (!(pi instanceof FriendDeleteMultiFriendRes)) {
            throw MelonException.INVALID_SERVER_RESPONSE_ERROR;
        }
        
        FriendDeleteMultiFriendRes res = (FriendDeleteMultiFriendRes)pi;
        String status = res.getStatus();
        if (status == null || !status.equals("0")) {
            throw MelonException.fromServerMessage(res.getErrormsg());
        }
    }
    
    /**
     * 친구초대 삭제하기
     * @param userkeysFromFacebook
     * @param userkeysFromContact
     * @throws MelonException
     */
    public void deleteInviteFriendsSync(String[] userkeysFromFacebook, String[] userkeysFromContact)
            throws MelonException {
        LogU.d(TAG, "deleteInviteFriendsSync()");
        // Handles two groups in order: the first array is sent with type "F", the second with type
        // "P". Within each group the server call must succeed before matching local_users_invited
        // rows are deleted, so a failure in the second group leaves the first group's deletions in
        // place. This flag becomes true once local rows are gone. It makes sure observers of
        // LocalUsersInvited are notified once on success, and also before any later exception.
        boolean needSendNoti = false;

        /**
         * 페이스북 초대친구 삭제 요청
         */
        ProtocolBaseItem pi;
        FriendDeleteInvitedFriendRes res;
        FriendDeleteInvitedFriendReq req;
        String status;
        UserDb db;
        String deletesql;
        // A null or empty first array skips this group entirely.
        if (userkeysFromFacebook != null && userkeysFromFacebook.length > 0) {
            String text = StringUtils.parseToCommaSeparatedText(userkeysFromFacebook, false);

            req = new FriendDeleteInvitedFriendReq(mContext, null, text, "F", getMemberKey());
            pi = MelonProtocol.requestSync(req, false);
            if (!(pi instanceof FriendDeleteInvitedFriendRes)) {
                throw MelonException.INVALID_SERVER_RESPONSE_ERROR;
            }
            res = (FriendDeleteInvitedFriendRes) pi;
            status = res.getStatus();
            if (status == null || !status.equals("0")) {
                throw MelonException.fromServerMessage(res.getErrormsg());
            }

            db = AppUtils.getUserDb();
            // Without a database the server deletion still stands, but no local rows are removed
            // and needSendNoti stays false.
            if (db != null) {
                // The true form of parseToCommaSeparatedText builds the SQL IN list, while the
                // false form above is what the server receives.
                deletesql = "DELETE FROM local_users_invited WHERE userid IN ("
                        + StringUtils.parseToCommaSeparatedText(userkeysFromFacebook, true) + ");";
                db.execSql(deletesql);
                needSendNoti = true;
            }
        }

        /**
         * 연락처 초대친구 삭제 요청
         */
        if (userkeysFromContact != null && userkeysFromContact.length > 0) {
            StringBuilder userIds = new StringBuilder();
            StringBuilder whereSql = new StringBuilder();

            // Builds both lists in one pass: plain ids for the request and
            // DatabaseUtils.sqlEscapeString-quoted ids for SQL. For example, a and b become "a,b"
            // and "'a','b'".
            for (String userid : userkeysFromContact) {
                userIds.append(userid).append(",");
                whereSql.append(DatabaseUtils.sqlEscapeString(String.valueOf(userid))).append(",");
            }
            // Drops the trailing comma. The array is known to be non-empty here, so each builder
            // holds at least one character.
            userIds.setLength(userIds.length() - 1);
            whereSql.setLength(whereSql.length() - 1);

            req = new FriendDeleteInvitedFriendReq(mContext, null, userIds.toString(), "P",
                    getMemberKey());
            pi = MelonProtocol.requestSync(req, false);
            if (!(pi instanceof FriendDeleteInvitedFriendRes)) {
                // Rows from the first group are already gone locally, so observers are notified
                // before the exception propagates.
                if (needSendNoti)
                    mContext.getContentResolver().notifyChange(Friend.LocalUsersInvited.NOTIFICATION_URI, null);
                throw MelonException.INVALID_SERVER_RESPONSE_ERROR;
            }

            res = (FriendDeleteInvitedFriendRes) pi;
            status = res.getStatus();
            if (status == null || !status.equals("0")) {
                // 페이스북 초대친구의 경우 로컬디비에서는 삭제됨, 여기서 애 Notification을 날려줘야함
                if (needSendNoti)
                    mContext.getContentResolver().notifyChange(Friend.LocalUsersInvited.NOTIFICATION_URI, null);
                throw MelonException.fromServerMessage(res.getErrormsg());
            }

            db = AppUtils.getUserDb();
            deletesql = "DELETE FROM local_users_invited WHERE userid IN ( " + whereSql + " ) ";
            db.execQuery(deletesql);
            needSendNoti = true;
        }
        
        if (needSendNoti)
            mContext.getContentResolver().notifyChange(Friend.LocalUsersInvited.NOTIFICATION_URI, null);
    }
    
    /**
     * Returns null when the database is unavailable. Otherwise the caller owns the cursor and must
     * close it.
     */
    public Cursor fetchFriends() {
        Cursor cursor = null;
        
        UserDb db = AppUtils.getUserDb();
        if (db != null) {
            cursor = db.fetchFriends();
        }
        
        return cursor;
    }
    
    /**
     * Like fetchFriends(), but passes sort through to the database.
     */
    public Cursor fetchFriends(String sort) {
        Cursor cursor = null;

        UserDb db = AppUtils.getUserDb();
        if (db != null) {
            cursor = db.fetchFriends(sort);
        }

        return cursor;
    }

    public Cursor fetchUsersInvited() {
        Cursor cursor = null;
        
        UserDb db = AppUtils.getUserDb();
        if (db != null) {
            cursor = db.fetchUsersInvited();
        }
        
        return cursor;
    }

    public Cursor fetchLocalUsersInvited() {
        Cursor cursor = null;

        UserDb db = AppUtils.getUserDb();
        if (db != null) {
            cursor = db.fetchLocalUsersInvited();
        }

        return cursor;
    }

    /**
     * 연락처 조회하기
     */
    public Cursor fetchContact(String _searchData) {
        // A null or empty search becomes "", so the LIKE pattern is "%%" and every contact with a
        // display name matches.
        String searchData = "";
        if (!TextUtils.isEmpty(_searchData)) {
            searchData = _searchData;
        }

        String sortKey = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME;
        String select = "display_name like ?";
        // Ranks each name by its first character: U+3131 to U+D7A3 (Hangul letters and syllables)
        // rank 1, A–Z and a–z rank 2, and everything else ranks 3. Ties are then sorted by
        // localized collation, so Hangul names come first, then Latin names, then names starting
        // with digits or symbols.
        String orderby = String
                .format(" (CASE WHEN substr(%1$s , 1, 1) BETWEEN 'A' AND 'Z' THEN 2 WHEN substr(%2$s , 1, 1) BETWEEN 'a' AND 'z' THEN 2 WHEN substr(%3$s ,1, 1) BETWEEN '\u3131' AND '\ud7a3' THEN 1 ELSE 3  END) ASC , %4$s COLLATE LOCALIZED ASC",
                        sortKey, sortKey, sortKey, sortKey);

        // Queries phone data rows, so a contact with several numbers yields several rows. The
        // search text is bound as a selection argument rather than built into the SQL, and the
        // caller must close the returned cursor.
        Cursor cursor = mContext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                select, new String[] { "%" + searchData + "%" }, orderby);

        return cursor;
    }
    
    public Cursor fetchUsersAddedMe() {
        Cursor cursor = null;
        
        UserDb db = AppUtils.getUserDb();
        if (db != null) {
            cursor = db.fetchUsersAddedMe();
        }
        
        return cursor;
    }
    
    /**
     * The key is "hasMore:" plus the URI's string form, and hasMorePages reads the same key, so
     * the notification URIs also serve as page-state keys.
     */
    private void setHasMorePages(Uri uri, boolean hasMore) {
        UserDb db = AppUtils.getUserDb();
        if (db != null) {
            db.putInstanceProperty("hasMore:" + uri, hasMore);
        }
    }
    
    /**
     * Returns false when the database is unavailable, nothing was stored, or the stored value
     * isn't a Boolean.
     */
    public boolean hasMorePages(Uri uri) {
        boolean hasMore = false;
        
        UserDb db = AppUtils.getUserDb();
        if (db != null) {
            Object result = db.getInstanceProperty("hasMore:" + uri);
            if (result instanceof Boolean) {
                hasMore = (Boolean)result;
            }
        }
        
        return hasMore;
    }

    /**
     * Loads one page of users who added this user, and passes init on to addUsersAddedMe. When
     * init is true the request starts at row 1; otherwise it starts one past the number of stored
     * rows.
     */
    public Exception loadUsersAddedMeSync(boolean init) {
        LogU.d(TAG, "loadUsersAddedMeSync - reset:" + init);
        
        Exception error = null;
        
        String memberKey = getMemberKey();
        
        int nextRow;
        
        UserDb db = AppUtils.getUserDb();
        if (db == null) {
            LogU.w(TAG, "db is null");
            error = new IllegalStateException("database isn't ready");
        } else {
            if (init) {
                nextRow = 1;
            } else {
                // With 40 stored rows the next request starts at row 41; a count of 0 or less
                // starts at row 1.
                nextRow = db.getNumberOfRecords("users_added_me");
                nextRow = Math.max(1, nextRow + 1);
            }
            
            FriendAddedMeReq req = new FriendAddedMeReq(mContext, null, String.valueOf(nextRow),
                    String.valueOf(PAGE_SIZE), memberKey);
            try {
                ProtocolBaseItem response = MelonProtocol.requestSync(req, false);
                // A response of another type is ignored and null is returned.
                if (response instanceof FriendAddedMeRes) {
                    FriendAddedMeRes res = (FriendAddedMeRes)response;
                    db.addUsersAddedMe(res.getContents(), init);
                    
                    LogU.d(TAG, "res.getSize:" + res.getSize() + ", nextRow:" + nextRow);
                    // A full page means more may follow: 20 results give true and 13 give false.
                    // This loader uses res.getSize(), while loadUsersInvitedSync counts the
                    // contents list.
                    boolean hasMore = PAGE_SIZE <= res.getSize();
                    setHasMorePages(Friend.UsersAddedMe.NOTIFICATION_URI, hasMore);
                }
            } catch(MelonException e) {
                error = e;
                LogU.e(TAG, e.toString());
            }
        }
        
        return error;
    }

    /**
     * Uses the same paging as loadUsersAddedMeSync, over the users_invited table.
     */
    public Exception loadUsersInvitedSync(boolean init) {
        LogU.d(TAG, "loadUsersInvitedSync - reset:" + init);

        Exception error = null;

        String memberKey = getMemberKey();

        int nextRow;

        UserDb db = AppUtils.getUserDb();
        if (db == null) {
            LogU.w(TAG, "db is null");
            error = new IllegalStateException("database isn't ready");
        } else {
            if (init) {
                nextRow = 1;
            } else {
                nextRow = db.getNumberOfRecords("users_invited");
                nextRow = Math.max(1, nextRow + 1);
            }

            FriendListInviteFriendReq req = new FriendListInviteFriendReq(mContext, null, String.valueOf(nextRow), String.valueOf(PAGE_SIZE), memberKey);
            
            try {
                ProtocolBaseItem response = MelonProtocol.requestSync(req, false);
                if (response instanceof FriendListInviteFriendRes) {
                    FriendListInviteFriendRes res = (FriendListInviteFriendRes)response;
                    
                    // Null contents leave both the table and the hasMore flag unchanged.
                    if (res.getContents() != null) {
                        db.addUsersInvited(res.getContents(), init);
                        
                        LogU.d(TAG, "res.getSize:" + res.getSize() + ", nextRow:" + nextRow);
                        boolean hasMore = PAGE_SIZE <= res.getContents().size();
                        setHasMorePages(Friend.UsersInvited.NOTIFICATION_URI, hasMore);
                    }
                }
            } catch(MelonException e) {
                error = e;
                LogU.e(TAG, e.toString());
            }
        }

        return error;
    }

    /**
     * Replaces the in-memory event news held in eventNewsComposer rather than storing it in the
     * database. A zero-size response clears it.
     */
    public Exception loadEventNewsSync(boolean init) {
        LogU.d(TAG, "loadEventNewsSync - reset:" + init);

        Exception error = null;
        
        FriendEventNewsReq req = new FriendEventNewsReq(mContext, null);
        try {
            ProtocolBaseItem result = MelonProtocol.requestSync(req, false);
            if (result instanceof FriendEventNewsRes) {
                FriendEventNewsRes res = (FriendEventNewsRes)result;
                
                if ("0".equals(res.getStatus())) {
                    if (res.getSize() == 0) {
                        eventNewsComposer = null;
                    } else {
                        UserDb db = AppUtils.getUserDb();
                        // Without a database, the current time is passed to NewsComposer in place
                        // of the database creation time.
                        long dbCreationTime = db == null ? System.currentTimeMillis() : db.getDbCreationTime();
                        
                        NewsComposer.EventNews eventNews = new NewsComposer.EventNews(res);
                        eventNewsComposer = new NewsComposer(eventNews, dbCreationTime);
                    }
                } else {
                    error = new UnexpectedServerResultException("status isn't zero");
                }
            }
        } catch(MelonException e) {
            error = e;
            LogU.e(TAG, e.toString());
        }
        
        return error;
    }

    /**
     * Loads a page of news feed items. When appending, it sends the highest actseq already stored
     * along with the row offset; init sends an empty actseq and starts at row 1.
     */
    public Exception loadNewsfeedsSync(boolean init) {
        LogU.d(TAG, "loadNewsfeedsSync - reset:" + init);

        Exception error = null;

        String memberKey = getMemberKey();

        String actseq = "";
        int nextRow;

        UserDb db = AppUtils.getUserDb();
        if (db == null) {
            LogU.w(TAG, "db is null");
            error = new IllegalStateException("database isn't ready");
        } else {
            if (init) {
                nextRow = 1;
            } else {
                nextRow = db.getNumberOfRecords("newsfeeds");
                nextRow = Math.max(1, nextRow + 1);
                
                // Reads the highest stored actseq. The cursor is closed here because it is used
                // only for this one value.
                Cursor cursor = db.rawQuery("select max(actseq) from newsfeeds");
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        actseq = String.valueOf(cursor.getInt(0));
                    }
                    cursor.close();
                }
            }
            NewsListNewsReq req = new NewsListNewsReq(mContext, null, String.valueOf(actseq),
                    String.valueOf(nextRow), String.valueOf(PAGE_SIZE), memberKey);

            try {
                ProtocolBaseItem response = MelonProtocol.requestSync(req, false);
                if (response instanceof NewsListNewsRes) {
                    NewsListNewsRes res = (NewsListNewsRes)response;
                    
                    ArrayList<NewsListNewsRes.CONTENTS> responseNewsFeeds = res.getContents();
                    // A null or empty list skips storing and leaves the stored hasMore flag
                    // unchanged, even when init is true.
                    if (responseNewsFeeds != null && responseNewsFeeds.size() > 0) {
                        NewsListNewsRes.CONTENTS item = responseNewsFeeds.get(0);
                        // The first item's menu id is kept in the static Constants.NEWS_MENUID,
                        // which is shared across the app.
                        Constants.NEWS_MENUID = item.getMenuid();

                        db.addNews(res.getContents(), init);

                        LogU.d(TAG, "res.getSize:" + res.getSize() + ", nextRow:" + nextRow);
                        // Unlike the other loaders, hasMore comes straight from the server's flag
                        // instead of a page-size comparison.
                        setHasMorePages(Friend.NewsFeeds.NOTIFICATION_URI, res.getHasmore());
                    }
                    
                }
            } catch(MelonException e) {
                error = e;
                LogU.e(TAG, e.toString());
            }
        }

        return error;
    }

    public NewsComposer getEventNew() {
        return eventNewsComposer;
    }
    
    /**
     * Builds one NewsComposer per row of fetchLatestNews, in cursor order, then closes the cursor.
     * An empty list is returned when the database or the cursor is missing.
     */
    public List<NewsComposer> getLatestNewList() {
        List<NewsComposer> ret = new ArrayList<NewsComposer>();
        
        UserDb db = AppUtils.getUserDb();
        if (db != null) {
            Cursor cursor = db.fetchLatestNews();
            if (cursor != null) {
                while(cursor.moveToNext()) {
                    NewsComposer news = new NewsComposer(cursor);
                    ret.add(news);
                }
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * 내 음악정보 추천곡 요청
     * @param recmseq 추천메시지 아이디
     * @throws MelonException
     */
    public MyMusicInformRecmSongRes getReplyRecommanedSong(String recmseq) throws MelonException {
        // Returns null rather than throwing when the response has another type, and doesn't check
        // the status.
        MyMusicInformRecmSongReq req = new MyMusicInformRecmSongReq(mContext, null, recmseq); 
        MyMusicInformRecmSongRes res = null;
        ProtocolBaseItem result = MelonProtocol.requestSync(req, false);
        if (result instanceof MyMusicInformRecmSongRes){
            res = (MyMusicInformRecmSongRes)result;
        }
        return res;
    }
    
    /**
     * Used for responses whose status isn't "0" in syncFriendsSync and loadEventNewsSync. As an
     * IllegalStateException it is unchecked.
     */
    public class UnexpectedServerResultException extends IllegalStateException {
        private static final long serialVersionUID = -5776635031816052958L;

        public UnexpectedServerResultException() {}
        public UnexpectedServerResultException(String detailMessage) {
            super(detailMessage);
        }
    }
}
