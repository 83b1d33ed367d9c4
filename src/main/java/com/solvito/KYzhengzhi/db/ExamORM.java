/*
 * Stores and reads two kinds of records through ExamProvider's content URIs: downloaded exam paper
 * content, keyed by paper id and user id, and saved login accounts. One shared instance comes from
 * getInstance, and its Context supplies the ContentResolver that every method uses. The paper
 * methods read the current user id from ExamApplication.getAccountInfo() at call time and limit
 * each query or delete to that user. insertExamDownload and queryPapersJson both call
 * papersDownloaded first to learn whether a matching row already exists. The static sWorker
 * handler runs posted work on the background thread started in the static block.
 */
package com.solvito.KYzhengzhi.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.solvito.KYzhengzhi.ExamApplication;
import com.solvito.KYzhengzhi.info.AccountInfo;
import com.solvito.KYzhengzhi.info.PaperDownloadIdInfo;

import java.util.ArrayList;
import java.util.List;

public class ExamORM {

	 /**
	  * Column names of the account table; ACCOUNT_PROJECTION below reads all five of them.
	  */
	 public static final class AccountColumns{
	        public static final String USER_NAME = "user_name";
	        public static final String PASSWORD = "password";
	        public static final String IS_AUTO_LOGIN = "is_auto_login";
	        public static final String LAST_TIME ="last_time";
	        public static final String USER_ID = "user_id";
	    }
	 
	    /**
	     * Column names of the downloaded-paper table, all read through EAXMDOWNLOAD_PROJECTION.
	     */
	    public static final class ExamDownloadColumns{
	        public static final String PAPER_ID = "paper_id";
	        public static final String PAPER_CONTENT = "paper_content";
	        public static final String USER_ID = "user_id";
	        public static final String SUBJECT_ID = "subject_id";
	    }
	    
	    /**
	     * Created on the first getInstance call and reused for every later call.
	     */
	    private static ExamORM mExamORM;
	    private Context mContext;
	    private static final String TAG = ExamORM.class.getSimpleName();

	    /**
	     * Static initializers run in source order, so the static block starts this thread before
	     * sWorker asks for its looper; getLooper returns null for a thread that was never started.
	     */
	    private static final HandlerThread sWorkerThread = new HandlerThread("exam-orm");
	    static {
	        sWorkerThread.start();
	    }
	    
	    /**
	     * Runnables posted here run on the exam-orm thread, one at a time in the order they were
	     * posted.
	     */
	    public static final Handler sWorker = new Handler(sWorkerThread.getLooper());
	    
	    public static final String[] ACCOUNT_PROJECTION = new String[]{
	        AccountColumns.USER_NAME,
	        AccountColumns.PASSWORD,
	        AccountColumns.USER_ID,
	        AccountColumns.LAST_TIME,
	        AccountColumns.IS_AUTO_LOGIN,
	    };
	    
	    public static final String[] EAXMDOWNLOAD_PROJECTION = new String[]{
	        ExamDownloadColumns.PAPER_ID,
	        ExamDownloadColumns.PAPER_CONTENT,
	        ExamDownloadColumns.USER_ID,
	        ExamDownloadColumns.SUBJECT_ID,
	    };
	    
	    private ExamORM(Context context){
	        mContext = context;
	    }
	    
	    /**
	     * Synchronized so that two threads making the first call cannot create two instances; the
	     * context passed on any later call is ignored.
	     */
	    public static synchronized ExamORM getInstance(Context context){
	        if(mExamORM == null){
	            mExamORM = new ExamORM(context);
	        }
	        return mExamORM;
	    }
	    
	    public void insertExamDownload(int paperId,String examDownloadContent){
	    	
	        ContentResolver contentResolver = mContext.getContentResolver();
	        
	        // If user 5 already has paper 12, that row is deleted and then inserted again, so
	        // repeated calls replace the row for that pair rather than adding another.
	        boolean downloaded = papersDownloaded(paperId);
	        Log.v("examORM", "downloaded = "+downloaded);
	        if(downloaded){
	            // only this user's copy is replaced
	            String whereClause = ExamDownloadColumns.PAPER_ID +" = "+paperId
	                    +" AND "+ExamDownloadColumns.USER_ID+" = ?";
	            // The int paperId is written straight into the selection, while the user id is
	            // passed as a bound argument for the ? placeholder.
	            contentResolver.delete(ExamProvider.TABLE_EXAM_DOWNLOAD_URI, 
	                    whereClause, new String[]{String.valueOf(ExamApplication.getAccountInfo().userId)});
	        }
	        
	        ContentValues values = new ContentValues();
	        values.put(ExamDownloadColumns.PAPER_ID, paperId);
	        values.put(ExamDownloadColumns.PAPER_CONTENT, examDownloadContent);
	        values.put(ExamDownloadColumns.USER_ID, ExamApplication.getAccountInfo().userId);
	        // The subject id comes from the current account, not from a parameter, so a paper is
	        // saved under whatever subject is active.
	        values.put(ExamDownloadColumns.SUBJECT_ID, ExamApplication.getAccountInfo().subjectId);
	        
	        Uri uri = contentResolver.insert(ExamProvider.TABLE_EXAM_DOWNLOAD_URI, values);
	        
	        Log.v("examORM","uri = "+uri);
	        
	        values.clear();
	    }
	    
	    public String queryPapersJson(int paperId){
	        Cursor cursor = null;
	        String papersJson = null;
	        // Returns null when the current user has no row for this paper, and no query is made
	        // in that case.
	        boolean downloaded = papersDownloaded(paperId);
	        if(downloaded){
	            ContentResolver contentResolver = mContext.getContentResolver();
	            try{
	                // For paperId 12 and user 5 this builds "paper_id = 12 AND user_id = 5".
	                String whereClause = ExamDownloadColumns.PAPER_ID +" = "+paperId
	                        +" AND "+ExamDownloadColumns.USER_ID+" = "+
	                        ExamApplication.getAccountInfo().userId;
	                
	                Log.v("examORM", "where = "+whereClause);
	                
	                cursor = contentResolver.query(ExamProvider.TABLE_EXAM_DOWNLOAD_URI
	                        , EAXMDOWNLOAD_PROJECTION, whereClause, null, null);
	                
	                // Moves to the first matching row; the papersDownloaded check above has just
	                // found at least one.
	                cursor.moveToNext();
	                papersJson = cursor.getString(cursor.getColumnIndexOrThrow(ExamDownloadColumns.PAPER_CONTENT));
	                
	            }finally{
	                // Runs even if reading the column throws, so the cursor is not left open.
	                closeCursor(cursor);
	            }
	        }
	        return papersJson;
	    }
	    
	    /**
	     * Returns only the paper and subject ids of the current user's downloads, not their
	     * content, or an empty list when there are none.
	     */
	    public List<PaperDownloadIdInfo> queryAllPapers(){
	        Cursor cursor = null;
	        ContentResolver contentResolver = mContext.getContentResolver();
	        List<PaperDownloadIdInfo> list=new ArrayList<PaperDownloadIdInfo>();
	        try{
	            String whereClause = ExamDownloadColumns.USER_ID+" = "+
	                        ExamApplication.getAccountInfo().userId;
	            
	            cursor = contentResolver.query(ExamProvider.TABLE_EXAM_DOWNLOAD_URI
	                    , EAXMDOWNLOAD_PROJECTION, whereClause, null, null);
	            
	            // The do-while reads a row before it advances, which needs the count check to
	            // guarantee at least one row.
	            if(cursor != null && cursor.getCount() > 0){
	                cursor.moveToFirst();
	                do{
	                	PaperDownloadIdInfo paperDownloadIdInfo=new PaperDownloadIdInfo();
	                	paperDownloadIdInfo.setPaperId(cursor.getInt(cursor.getColumnIndexOrThrow(ExamDownloadColumns.PAPER_ID)));
	                	paperDownloadIdInfo.setSubjectId(cursor.getInt(cursor.getColumnIndexOrThrow(ExamDownloadColumns.SUBJECT_ID)));
	                	list.add(paperDownloadIdInfo);
	                }while(cursor.moveToNext());

	            }
	        }finally{
	            closeCursor(cursor);
	        }
	        return list;
	    }
	    
	    /**
	     * Only the row count matters here; the cursor is closed before returning, so callers get a
	     * plain boolean.
	     */
	    public boolean papersDownloaded(int paperId){
	        
	        ContentResolver contentResolver = mContext.getContentResolver();
	        
	        String whereClause = ExamDownloadColumns.PAPER_ID+" = "+paperId
	                +" AND "+ExamDownloadColumns.USER_ID+" = "+
	                ExamApplication.getAccountInfo().userId;
	        
	        Log.v("examORM", "where = "+whereClause);
	        
	        Cursor cursor = contentResolver.query(ExamProvider.TABLE_EXAM_DOWNLOAD_URI, EAXMDOWNLOAD_PROJECTION, 
	                whereClause, null, null);
	        
	        boolean found = cursor != null && cursor.getCount() > 0;
	        closeCursor(cursor);
	        return found;
	    }
	    
	    /**
	     * Updates the row whose user_name matches when the lookup finds one; otherwise it inserts
	     * a new row.
	     */
	    public void insertOrUpdateAccount(AccountInfo accountInfo,long nowtime,int isAutoLogin){
	        
	        Cursor cursor = null;
	        ContentResolver contentResolver = mContext.getContentResolver();
	        
	        try{
	            String whereClause = AccountColumns.USER_NAME +" = ?";
	            // String.valueOf turns a null userName into the text "null" instead of passing a
	            // null argument.
	            String[] whereArgs = new String[]{String.valueOf(accountInfo.userName)};
	            Log.v("inserOrUpdateAccount", "where = "+whereClause);
	            
	            // Removes all account rows before the lookup, because a null selection matches
	            // every row.
	            contentResolver.delete(ExamProvider.TABLE_ACCOUNT_URI, null, null);
	            
	            cursor = contentResolver.query(ExamProvider.TABLE_ACCOUNT_URI, ACCOUNT_PROJECTION, 
	                    whereClause, whereArgs, null);
	            
	            ContentValues values = new ContentValues();
	            values.put(AccountColumns.USER_NAME, accountInfo.userName);
	            values.put(AccountColumns.PASSWORD, accountInfo.password);
	            // queryLastUser orders by this value, so the account saved with the largest
	            // nowtime is the one it returns.
	            values.put(AccountColumns.LAST_TIME, nowtime);
	            values.put(AccountColumns.IS_AUTO_LOGIN, isAutoLogin);
	            values.put(AccountColumns.USER_ID, accountInfo.userId);
	            
	            
	            Log.d(TAG, "userName = "+accountInfo.userName+" account.userId = "+accountInfo.userId);
	            if(cursor != null && cursor.getCount() > 0){
	                contentResolver.update(ExamProvider.TABLE_ACCOUNT_URI, 
	                        values, whereClause, whereArgs);
	            }else{
	               
	                Uri uri = contentResolver.insert(
	                        ExamProvider.TABLE_ACCOUNT_URI, values);
	                
	               Log.d(TAG, "uri = "+uri.toString());
	            }
	            
	            values.clear();
	        }finally{
	            closeCursor(cursor);
	        }
	    }
	    
	    /**
	     * Returns the account with the latest last_time, or null when the table is empty or any
	     * exception is thrown; is_auto_login and last_time are not copied into the result.
	     */
	    public AccountInfo queryLastUser(){
	        Cursor cursor = null;
	        ContentResolver contentResolver = mContext.getContentResolver();
	        AccountInfo account = null;
	        
	        Log.d(TAG, "queryLastUser()===================");
	        Log.d(TAG, "cursor = "+cursor);
	        
	        try{
	            String orderBy = AccountColumns.LAST_TIME +" DESC";
	            
	            cursor = contentResolver.query(ExamProvider.TABLE_ACCOUNT_URI, ACCOUNT_PROJECTION, 
	                    null, null, orderBy);
	            
	            Log.d(TAG, "cursor = "+cursor);
	            if(cursor != null){
	               Log.d(TAG, "cursor.getCount() = "+cursor.getCount());
	            }
	            
	            // Only the first row of the descending order is read, so ties on last_time go to
	            // whichever row the provider returns first.
	            if(cursor != null && cursor.getCount() > 0){
	                account = new AccountInfo();
	                cursor.moveToFirst();
	                account.userId = cursor.getInt(cursor.getColumnIndexOrThrow(
	                        AccountColumns.USER_ID));
	                account.userName = cursor.getString(cursor.getColumnIndexOrThrow(
	                        AccountColumns.USER_NAME));
	                account.password = cursor.getString(cursor.getColumnIndexOrThrow(
	                		AccountColumns.PASSWORD));
	            }
	        }catch(Exception ex){
	            ex.printStackTrace();
	        }finally{
	            closeCursor(cursor);
	        }
	        
	        Log.d(TAG, "account = "+account);
	        
	        return account;
	    }
	    
	    /**
	     * Accepts null and already-closed cursors, so finally blocks can call it whether or not
	     * the query returned one.
	     */
	    public void closeCursor(Cursor cursor){
	        if(cursor != null && !cursor.isClosed()){
	            cursor.close();
	        }
	    }
	    
	    /**
	     * Deletes every downloaded paper for all users, since the selection is null; account rows
	     * are left alone.
	     */
	    public void clearCache(){
	        ContentResolver contentResolver = mContext.getContentResolver();
	        SQLiteDatabase db = ExamProvider.mOpenHelper.getReadableDatabase();
	        // The transaction is opened on ExamProvider's helper database around the resolver
	        // delete and is committed only if the delete returns without throwing; an exception is
	        // printed and not rethrown.
	        db.beginTransaction();
	        try{
	            contentResolver.delete(ExamProvider.TABLE_EXAM_DOWNLOAD_URI, null, null);
	            db.setTransactionSuccessful();
	        }catch(Exception ex){
	            ex.printStackTrace();
	        }finally{
	            db.endTransaction();
	        }
	    }
	
}
