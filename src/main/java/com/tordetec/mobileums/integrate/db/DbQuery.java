package com.tordetec.mobileums.integrate.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Sqlite Database 접근
 */
public class DbQuery {

    private static final String TAG = "DbQuery";
    /**
     * Shared by all instances and overwritten by getDb and execSQL, so it holds whichever database
     * was used last.
     */
    public static SQLiteDatabase mSQLiteDatabase;
    private static volatile DbQuery uniqueInstance;

    private DBAdapter mDbAdapter = null;
    private Context mContext;

    /**
     * DbQuery 객체 제공 (one object per application, made on its first call)
     * @param context Context
     * @return DbQuery 객체
     */
    public static DbQuery getInstance(Context context){
        Context app = context.getApplicationContext();

        if(uniqueInstance ==null || uniqueInstance.mContext != app){
            synchronized (DbQuery.class){
                if(uniqueInstance ==null || uniqueInstance.mContext != app){
                    uniqueInstance = new DbQuery(app);
                }
            }
        }
        return uniqueInstance;
    }

    /**
     * Constructor
     * @param context Context
     */
    public DbQuery(Context context){
        this.mContext = context;
    }

    /**
     * Get SQLite Database 객체 얻기
     *
     * @return SQLiteDatabase 객체
     */
    public SQLiteDatabase getDb(){
        // The DbQuery builds its DBAdapter on first use. Since getInstance returns the one
        // object, every caller shares that helper and its connection.
        if(mDbAdapter ==null){
            mDbAdapter = new DBAdapter(mContext);
        }

        mSQLiteDatabase = mDbAdapter.getWritableDatabase();
        return mSQLiteDatabase;
    }

    /**
     * SQLiteDatabase에서 쿼리 실행
     *
     * @param Query 질의 스트링 변수
     * @param db DB를 선언한다.
     * @return 성공,실패 여부
     */

    public static boolean execSQL(String Query, SQLiteDatabase db ){
        mSQLiteDatabase = db;
        try{
            // Failures return false instead of throwing, and the exception is only printed.
            mSQLiteDatabase.execSQL(Query);
            return true;
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * SQLiteDatabse에서 조회 결과 커서 얻기
     *
     * @param query 질의 스트링 변수
     * @param db DB를 선언한다.
     * @return Cursor
     */
    public static Cursor rawQuery(String query, SQLiteDatabase db){
        Cursor cursor = db.rawQuery(query, null);
        // The returned cursor is already on its first row, or past the end when the result is
        // empty. The caller must close it.
        cursor.moveToFirst();

        return cursor;
    }

    /**
     * SQLiteDatabase에서 쿼리 실행 결과 테이블 내 데이터 존재 여부
     *
     * @param TableName 테이블    명
     * @param db DB를 선언한다.
     * @return 테이블 내 데이터 존재 여부
     */
    public boolean isExistRowInTable(String TableName, SQLiteDatabase db)
    {
        // TableName is concatenated into the SQL unquoted, so it must be a plain table name.
        String query			= "SELECT *  FROM " + TableName;
        Cursor cursor 			= rawQuery(query, db);
        boolean isExist			= false;

        if ((cursor != null) && (cursor.moveToFirst())) 	isExist = true;

        cursor.close();

        return isExist;
    }

    /**
     * 데이터베이스 테이블 총 Row Count 얻기
     *
     * @param TableName 테이블명
     * @param db SQLiteDatabase
     * @return Row Count
     */
    public int getCount(String TableName, SQLiteDatabase db){
        int     nCount      = 0;
        Cursor  mCursor     = null;
        String  query       = "SELECT * FROM " + TableName + ";";

        mCursor             = rawQuery(query, db);
        // Reads every row to count them; an empty table gives 0.
        if (mCursor.moveToFirst()) nCount = mCursor.getCount(); 	//cursor의 moveToFirst 로 데이터가 존재하는할 경우 true를 리턴한다.

        mCursor.close();

        return nCount;
    }

    /**
     * 특정 테이블 데이터 삭제
     *
     * @param TableName 테이블명
     * @param db SQLiteDatabase
     * @return 데이터 삭제 성공,실패 여부
     */
    public boolean deleteTable(String TableName, SQLiteDatabase db){
        // Removes all rows but keeps the table and its schema.
        String query = "DELETE FROM ";
        return execSQL(query + TableName, db);
    }
}
