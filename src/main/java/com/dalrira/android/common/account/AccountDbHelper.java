/*
 * Stores the signed-in account, user info per pid and bind records per pid in a local SQLite
 * database with three tables. Callers get one shared helper from getInstance and use the
 * AccountStore methods. Each public method takes the instance lock, opens the database and passes
 * the work to a private query, insert or delete helper; failures are logged and come back as false
 * or null rather than exceptions. Account and user info writes empty their table before inserting,
 * so only the latest row is kept, while bind rows are replaced per pid and bind type pair. Models
 * are stored as their toString text and read back with fromJson.
 */
package com.dalrira.android.common.account;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.provider.BaseColumns;

import com.dalrira.android.common.util.BundleUtil;
import com.dalrira.android.common.util.StringUtils;
import com.dalrira.android.moving.model.PersonInfo;
import com.dalrira.android.moving.model.QtAccount;
import com.dalrira.android.moving.common.FileLogger;

public class AccountDbHelper extends SQLiteOpenHelper implements AccountStore {

    /**
     * Every row written by insertAccount gets 1 here, and queryPreferredAccount selects only rows
     * with value 1.
     */
    private static final String PREFERRED_COLUMN = "preferred";
    private static final String LOG_TAG = "AccountProvider";
    private static final String DB_NAME = "move_account.db";
    /**
     * Shared instance, created lazily by getInstance while holding the class lock.
     */
    private static AccountStore instance = null;
    // 表中的不同列
    private static final String TABLE_ACCOUNT = "qk_account";
    /**
     * Holds user info text keyed by account_pid; putUserInfo2 empties the whole table before each
     * insert, so at most one pid is kept.
     */
    private static final String TABLE_USERINFO = "qk_userinfo";
    /**
     * Holds bind records keyed by account_pid plus a bind type, which is stored in the accountype
     * column.
     */
    private static final String TABLE_BINDINFO = "qk_bindinfo";
    private static final String COLUMN_ID = BaseColumns._ID;
	private static final String COLUMN_PID = "account_pid";
    private static final String COLUMN_USERINFO = "userinfo_info";
    /**
     * Used by two tables: it holds the account type in qk_account and the bind type in
     * qk_bindinfo.
     */
    private static final String COLUMN_ACCOUNTYPE = "accountype";
    private static final String COLUMN_ACCOUNTBIND = "accountbind";
    private static final String COLUMN_ACCOUNT_INFO = "account_info";
    
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on an existing database; onUpgrade
     * migrates data only for the 1 to 2 step.
     */
    private static final int DB_VERSION = 2;

    /**
     * Private so that instances come only from getInstance.
     */
    private AccountDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }
    
    /**
     * Keeps the application context rather than the caller's, so the cached helper does not hold
     * an Activity alive for the life of the process. After the first call the context argument is
     * ignored and the existing instance is returned.
     */
    public synchronized static AccountStore getInstance(Context context){
		if(instance==null){
			Context applicationContext = context.getApplicationContext();
			instance = new AccountDbHelper(applicationContext);
		}
		return instance;
	}
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        createTables(sqLiteDatabase);
    }
    
    /**
     * Drops and recreates all three tables, so any stored rows are lost. onUpgrade reads the data
     * it must keep before calling this. Returns true whenever it finishes; an SQL error propagates
     * as an exception instead.
     */
    private boolean createTables(SQLiteDatabase sqLiteDatabase){
    	
    	sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_ACCOUNT);
        // The constructor argument is only an initial capacity; the buffer grows as the statement
        // is appended.
        StringBuffer bufAdapterData = new StringBuffer(12);
        bufAdapterData.append("CREATE TABLE ").append(TABLE_ACCOUNT).append(" (").append(COLUMN_ID)
                .append(" INTEGER PRIMARY KEY, ").append(PREFERRED_COLUMN).append(" INTEGER, ")
                .append(COLUMN_ACCOUNTYPE).append(" TEXT, ").append(COLUMN_ACCOUNT_INFO).append(" TEXT")
                .append(");");
        sqLiteDatabase.execSQL(bufAdapterData.toString());

        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_USERINFO);
        StringBuffer bufResData = new StringBuffer(10);
        bufResData.append("CREATE TABLE ").append(TABLE_USERINFO).append(" (").append(COLUMN_ID)
                .append(" INTEGER PRIMARY KEY, ").append(COLUMN_PID).append(" TEXT, ")
                .append(COLUMN_USERINFO).append(" TEXT").append(");");
        sqLiteDatabase.execSQL(bufResData.toString());

        // 创建绑定信息存储表
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_BINDINFO);
        StringBuffer bindinfoData = new StringBuffer(12);
        bindinfoData.append("CREATE TABLE ")
                .append(TABLE_BINDINFO)
                .append(" (")
                .append(COLUMN_ID)
                .append(" INTEGER PRIMARY KEY, ")
                .append(COLUMN_PID).append(" TEXT, ")
                .append(COLUMN_ACCOUNTYPE).append(" TEXT, ")
                .append(COLUMN_ACCOUNTBIND).append(" TEXT")
                .append(");");
        sqLiteDatabase.execSQL(bindinfoData.toString());
        
        return true;
    }

    /**
     * Deletes every row of the account table. Returns false and logs instead of throwing if the
     * delete fails; an already empty table still gives true.
     */
    private boolean clearAccountTable(SQLiteDatabase sqLiteDatabase){
    	try{
            sqLiteDatabase.delete(TABLE_ACCOUNT, null, null);
            return true;
    	}catch(Throwable t){
    		FileLogger.w(LOG_TAG,"[db:"+sqLiteDatabase.hashCode()+"] removeAccountTable failed(Throwable)",t);
    		return false;
    	}
    }
    
    /**
     * Deletes every row of the user info table, with the same false-on-exception rule as
     * clearAccountTable.
     */
    private boolean clearUserInfoTable(SQLiteDatabase sqLiteDatabase){
    	try{
            sqLiteDatabase.delete(TABLE_USERINFO, null, null);
            return true;
    	}catch(Throwable t){
    		FileLogger.w(LOG_TAG,"[db:"+sqLiteDatabase.hashCode()+"] removeUserInfoTable failed(Throwable)",t);
    		return false;
    	}
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // No migration is needed when the versions match.
        if (newVersion == oldVersion) return;
        // Only the 1 to 2 path is handled; any other version pair leaves the schema and data as
        // they are.
        if (oldVersion == 1 && newVersion == 2) {
            // 将数据复制到新表
        	QtAccount account = queryPreferredAccount(sqLiteDatabase);
        	String userinfo = queryUserInfoText(sqLiteDatabase, account.getPid());
        	PersonInfo ui = StringUtils.isEmpty(userinfo) ? PersonInfo.createDefault() : PersonInfo.fromJson(userinfo);
        	createTables(sqLiteDatabase);
        	// 将原数据插入到新表
        	insertAccount(sqLiteDatabase,account.getAccountType(),account.toString());
            insertUserInfo(sqLiteDatabase,account.getPid(), ui.toString());
        }
    }
    
    @Override
    public boolean putAccountInfo(String accountType, QtAccount qk) {
    	// Rejects an empty type, or an account that QtAccount.isValid refuses, without touching
    	// the database. The returned value is set by the insert, because the result of the clear
    	// is overwritten.
    	boolean result = false;
    	if(StringUtils.isEmpty(accountType) || !QtAccount.isValid(qk)) {
    		FileLogger.w(LOG_TAG, "putAccountInfo failed(illegal paramter)");
    		return false;
    	}
    	// Holding the lock keeps the clear and the insert together, so no other caller of this
    	// instance sees the empty table between them.
    	synchronized (this){
    		SQLiteDatabase sqLiteDatabase =  getWritableDatabase();
    		try {
	    		result = clearAccountTable(sqLiteDatabase);
	    		result = insertAccount(sqLiteDatabase, accountType, qk.toString());
	    	} catch (Throwable e) {
	        	FileLogger.w(LOG_TAG,"putAccountInfo failed(illegal paramter)");
	    	}
    	}
    	return result;
    }
    
    /**
     * Writes one row with preferred = 1 so that queryPreferredAccount can find it.
     * SQLiteDatabase.insert returns -1 on failure, so any id of 0 or below is reported as false.
     */
    private boolean insertAccount(SQLiteDatabase sqLiteDatabase,String accountType,String accountInfo){
    	boolean result = true;
    	ContentValues values = new ContentValues();
    	try {
    		values.put(COLUMN_ACCOUNTYPE, accountType);
    		values.put(PREFERRED_COLUMN, 1);
            values.put(COLUMN_ACCOUNT_INFO, accountInfo);
            long id = sqLiteDatabase.insert(TABLE_ACCOUNT, null, values);
            if (id <= 0) {
            	result = false;
            	FileLogger.w(LOG_TAG,"[accountype:"+accountType+"][mAccountInfo:"+accountInfo+"] put meta failed");
            }
        } catch (Throwable t) {
        	result = false;
        	FileLogger.w(LOG_TAG,"[db:"+sqLiteDatabase.hashCode()+"][accountype:"+accountType+"][mAccountInfo:"+accountInfo+"] putAccountInfo failed(Throwable)",t);
        }
    	return result;
    }

    @Override
    public QtAccount getAccountInfo() {
    	// Passes on whatever queryPreferredAccount returns: the parsed account, an empty account
    	// when no preferred row exists, or null when the query fails.
    	synchronized (this) {
    		QtAccount qt = null;
        	SQLiteDatabase sqLiteDatabase =  getReadableDatabase();
    		try {
    			qt = queryPreferredAccount(sqLiteDatabase);
			} catch (Throwable e) {
				FileLogger.w(LOG_TAG, "getAccountInfo failed(illegal paramter)");
			}
    		return qt;
		}
    }

    /**
     * Uses the database its caller passes in and does no locking of its own, which lets onUpgrade
     * call it on the database being upgraded. If several rows are marked preferred, it logs the
     * count and parses only the first.
     */
    public QtAccount queryPreferredAccount(SQLiteDatabase sqLiteDatabase) {
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.query(TABLE_ACCOUNT, null, PREFERRED_COLUMN + "=?", new String[]{"1"}, null, null, null);
            //同一时间，只能有一个PREFERRED的account
            if (cursor != null) {
                if (cursor.getCount() > 1) {
                    FileLogger.d(LOG_TAG, "there're " + cursor.getCount() + " preferred QTEntity");
                }
                if (cursor.moveToFirst()) {
                    // The query selects all columns, so the column index is looked up by name
                    // rather than assumed.
                    String accountInfo = cursor.getString(cursor.getColumnIndex(COLUMN_ACCOUNT_INFO));
                    return QtAccount.fromJson(accountInfo);
                }else{
                	// An empty result gives an empty account object; null is returned only when
                	// the cursor is null or an exception is caught.
                	return QtAccount.createEmpty();
                }
            }
        } catch (Throwable t) {
        	FileLogger.w(LOG_TAG, "[db:"+sqLiteDatabase.hashCode()+"] get preferred QTEntity failed(Throwable)", t);
        } finally {
            // Closing in finally releases the cursor on every path, including the early returns
            // above.
            if (cursor != null) cursor.close();
        }
        return null;
    }


    @Override
    public PersonInfo getUserInfo(String pid) {
    	synchronized (this) {
    		PersonInfo rt = null;
        	SQLiteDatabase sqLiteDatabase =  getReadableDatabase();
    		try {
    			rt = queryUserInfo(sqLiteDatabase, pid);
			} catch (Throwable e) {
				FileLogger.d(LOG_TAG,"getUserInfo error");
			}
    		return rt;
		}
    }
    
    /**
     * If no text is stored for the pid, it writes a default PersonInfo through putUserInfo2 and
     * returns a fresh default. That write also clears rows belonging to other pids. It runs under
     * the caller's lock, and putUserInfo2 takes the same lock again, which Java's reentrant
     * monitors allow.
     */
    private PersonInfo queryUserInfo(SQLiteDatabase sqLiteDatabase, String pid){
    	PersonInfo ui = null;
        String userinfo = queryUserInfoText(sqLiteDatabase,pid);
        if (StringUtils.isEmpty(userinfo)) {
        	putUserInfo2(pid, PersonInfo.createDefault());
        	ui = PersonInfo.createDefault();
        } else {
        	ui = PersonInfo.fromJson(userinfo);
        }
        return ui;
    }

	@Override
	public boolean clearAccountInfo() {
		boolean result = false;
		synchronized (this) {
			SQLiteDatabase sqLiteDatabase =  getWritableDatabase();
			try {
				// The result is true even when the table was already empty; false means the delete
				// threw.
				result = clearAccountTable(sqLiteDatabase);
			} catch (Throwable e) {
				FileLogger.d(LOG_TAG,"delAccountInfo error");
			}
		}	
		return result;	
	}
	
	@Override
	public boolean clearUserInfo() {
		boolean result = false;
		synchronized (this) {
			SQLiteDatabase sqLiteDatabase =  getWritableDatabase();
			try {
				result = clearUserInfoTable(sqLiteDatabase);
			} catch (Throwable e) {
				FileLogger.d(LOG_TAG,"delUserInfo error");
			}
		}	
		return result;
	}

    @Override
    public boolean putUserInfo2(String pid, PersonInfo personInfo) {
        // Returns false without writing if the pid is empty or isValid refuses the PersonInfo.
        if (StringUtils.isEmpty(pid) || !PersonInfo.isValid(personInfo)) {
            FileLogger.w(LOG_TAG, "put User Info failed(illegal paramter)");
            return false;
        }
        boolean result = false;
        synchronized (this) {
            SQLiteDatabase sqLiteDatabase = getWritableDatabase();
            try {
                // Emptying the whole table first means only the latest pid's info survives; the
                // return value reflects only the insert.
                result = clearUserInfoTable(sqLiteDatabase);
                result = insertUserInfo(sqLiteDatabase, pid, personInfo.toString());
            } catch (Throwable t) {
                FileLogger.d(LOG_TAG, "putUserInfo error");
            }
        }
        return result;
    }

	@Override
	public Bundle getBindInfo(String pid, String type) {
		Bundle bd = null;
    	synchronized (this) {    		
    		SQLiteDatabase sqLiteDatabase =  getReadableDatabase();
    		try {
    			bd = queryBindInfo(sqLiteDatabase, pid, type);
			} catch (Throwable e) {
				FileLogger.d(LOG_TAG,"getBindInfo error");
			}
    	}
    	return bd;
	}
	
    private Bundle queryBindInfo(SQLiteDatabase sqLiteDatabase, String pid,String bindType) {
        Cursor cursor = null;
        try {
            // Only the bind column is selected, so index 0 reads it. If several rows match the pid
            // and type, the first one is used.
            cursor = sqLiteDatabase.query(TABLE_BINDINFO, new String[]{COLUMN_ACCOUNTBIND}, COLUMN_PID + " =? and " + COLUMN_ACCOUNTYPE+"=?", new String[]{pid, bindType}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    String bindText = cursor.getString(0);
                    Bundle bd = BundleUtil.jsonToBundle(bindText);
                    return bd;
                }
                // Reached only when no row matches; execution then falls through to return null.
                FileLogger.d(LOG_TAG, "[pid:" + pid + "][accountype:" + bindType + "] there's no meta data");
            }
            return null;
        } catch (Throwable t) {
        	FileLogger.w(LOG_TAG, "[db:"+sqLiteDatabase.hashCode()+"][pid:" + pid + "][accountype:" + bindType + "] getBindInfo failed(Throwable)", t);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    @Override
    public boolean putBindInfo(String pid, String bindType, Bundle value) {
        // Only pid and bind type are checked; the bundle is handed to BundleUtil.bundleToJson as
        // given.
        if (StringUtils.isEmpty(pid)||StringUtils.isEmpty(bindType)) {
            FileLogger.w(LOG_TAG, "put Bind Info failed(illegal paramter)");
            return false;
        }
        boolean result = false;
        synchronized (this) {
            SQLiteDatabase sqLiteDatabase = getWritableDatabase();
            try {
                // 清理原有的数据
            	removeBindInfo(sqLiteDatabase,pid,bindType);
                String json = BundleUtil.bundleToJson(value);
                result = insertBindInfo(sqLiteDatabase, pid, bindType, json);
            } catch (Throwable t) {
                FileLogger.d(LOG_TAG, "putBindInfo error");
            }
        }
        return result;
    }

    @Override
    public boolean delBindInfo(String pid, String bindType) {
    	boolean result = false;
    	synchronized (this) {
    		SQLiteDatabase sqLiteDatabase =  getWritableDatabase();
    		try {
    			// Returns true whenever the delete runs, including when no row matched; it returns
    			// false only when the delete throws.
    			result = removeBindInfo(sqLiteDatabase, pid, bindType);
			} catch (Throwable e) {
				FileLogger.d(LOG_TAG,"delBindInfo error");
			}
    	}
    	return result;
    }


	@Override
	public boolean delAllBindInfo(String pid) {
		boolean result = false;
    	synchronized (this) {
    		SQLiteDatabase sqLiteDatabase =  getWritableDatabase();
    		try {
    			// Removes the pid's rows for every bind type at once.
    			result = removeAllBindInfo(sqLiteDatabase,pid);
			} catch (Throwable e) {
				FileLogger.d(LOG_TAG,"delAllBindInfo error");
			}
    	}
    	return result;
	}
	
	

	private boolean removeAllBindInfo(SQLiteDatabase sqLiteDatabase, String pid){
    	try{
    		// The affected row count is only logged; a count of 0 still returns true.
    		long affectedRow = sqLiteDatabase.delete(TABLE_BINDINFO,COLUMN_PID +" =? ", new String[]{pid});
    		FileLogger.i(LOG_TAG,"[pid:"+pid+"][row"+affectedRow+"] remove bind info");
            return true;
    	}catch(Throwable t){
    		FileLogger.w(LOG_TAG,"[db:"+sqLiteDatabase.hashCode()+"] removeAllBindInfo failed(Throwable)",t);
    		return false;
    	}
    }
    
    private boolean removeBindInfo(SQLiteDatabase sqLiteDatabase, String pid, String bindType){
    	try{
    		// Matches on both pid and bind type, so rows for the pid's other bind types are kept.
    		long affectedRow = sqLiteDatabase.delete(TABLE_BINDINFO,COLUMN_PID +" =? and "+COLUMN_ACCOUNTYPE+"=?", new String[]{pid,bindType});
    		FileLogger.i(LOG_TAG,"[pid:"+pid+"][accountype:"+bindType+"][row"+affectedRow+"] remove bind info");
            return true;
    	}catch(Throwable t){
    		FileLogger.w(LOG_TAG,"[db:"+sqLiteDatabase.hashCode()+"] removeBindInfo failed(Throwable)",t);
    		return false;
    	}
    }
    
    
    
    /**
     * 通过绑定信息的内容插入一条绑定记录
     *
     * @param pid      账号标识号
     * @param bindType 绑定内容的类型
     * @param bindInfo 绑定信息内容的json字符串
     * @return 返回插入结果
     */
    private boolean insertBindInfo(SQLiteDatabase sqLiteDatabase, String pid, String bindType, String bindInfo) {
        boolean result = false;
        ContentValues values = new ContentValues();
        try {
        	values.put(COLUMN_PID, pid);
            values.put(COLUMN_ACCOUNTYPE, bindType);
            values.put(COLUMN_ACCOUNTBIND, bindInfo);
            long id = sqLiteDatabase.insert(TABLE_BINDINFO, null, values);
            if (id > 0) {
                result = true;
            } else {
            	FileLogger.w(LOG_TAG,"[pid:"+pid+"][accountype:"+bindType+"][BindInfo:"+bindInfo+"] put bind info failed");
            }
        } catch (Throwable t) {
        	FileLogger.w(LOG_TAG,"[db:"+sqLiteDatabase.hashCode()+"][pid:"+pid+"][accountype:"+bindType+"][BindInfo:"+bindInfo+"] put bind info failed(Throwable)",t);
        }
        return result;
    }

    /**
     * Uses the same success rule as insertAccount: a row id above 0 counts as written.
     */
    private boolean insertUserInfo(SQLiteDatabase sqLiteDatabase, String pid, String personInfo) {
        boolean result = false;
        ContentValues values = new ContentValues();
        try {
        	values.put(COLUMN_PID, pid);
            values.put(COLUMN_USERINFO, personInfo);
            long id = sqLiteDatabase.insert(TABLE_USERINFO, null, values);
            if (id > 0) {
            	result = true;
            } else {
            	FileLogger.w(LOG_TAG,"[pid:"+pid+"][mPersonInfo:"+personInfo+"] put meta failed");
            }
        } catch (Throwable t) {
        	FileLogger.w(LOG_TAG,"[db:"+sqLiteDatabase.hashCode()+"][pid:"+pid+"][mPersonInfo:"+personInfo+"] putUserInfo(Throwable)",t);
        }
        return result;
    }

    /**
     * Returns the stored text of the first row for the pid. Returns null when no row matches, the
     * cursor is null or the query throws. Callers use StringUtils.isEmpty, so they handle null and
     * empty text the same way.
     */
    private String queryUserInfoText(SQLiteDatabase sqLiteDatabase, String pid) {
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.query(TABLE_USERINFO, new String[]{COLUMN_USERINFO}, COLUMN_PID + "=?", new String[]{pid}, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 1) {
                	FileLogger.d(LOG_TAG,"[pid:"+pid+"] there're " + cursor.getCount() + " meta datas");
                }
                if (cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndex(COLUMN_USERINFO));
                } else {
                	FileLogger.i(LOG_TAG, "[pid:" + pid + "] there's no meta data");
                }
            }
        } catch (Throwable t) {
        	FileLogger.w(LOG_TAG, "[db:"+sqLiteDatabase.hashCode()+"][pid:" + pid + "] getUserInfo failed(Throwable)", t);
        } finally {
            if (cursor != null) cursor.close();
        }
        return null;
    }
}
