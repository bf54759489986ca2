/*
 * Keeps the app's SQLite file UserAccount.db as an SQLiteOpenHelper subclass. Its constructor
 * opens the file writable, which makes Android run onCreate for a new file or onUpgrade for a file
 * stored at an older version. onCreate runs the four CREATE statements that createTable assembles.
 * onUpgrade walks every schema step from the stored version up to 17 and, for one OEM app name,
 * rewrites device DDNS data through TableDataDevice. The db field set by the constructor serves
 * initDbforSpeco and initDataDevice, while copySDcardFromDatabase copies the database file into a
 * backup folder under a name chosen by getBackupDBFileName.
 */
package com.tordetec.mobileums.integrate.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.tordetec.mobileums.integrate.BuildOEM;
import com.tordetec.mobileums.integrate.table.TableDataDevice;
import com.tordetec.mobileums.integrate.util.FileUtil;
import com.tordetec.mobileums.integrate.util.FormatUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Date;

public class DBAdapter extends SQLiteOpenHelper {
    private static final String TAG     = "DBAdapter";

    /**
     * Full DEVICE layout at version 17, which a new install gets directly. An upgraded file
     * reaches the same column set through the ALTER steps of onUpgrade, but after the OEM branch
     * its columns sit in another order.
     */
    private static final String DATABASE_CREATE_DATA_DEVICE = "CREATE TABLE IF NOT EXISTS DEVICE(" +
            "device_name TEXT ," +
            "name TEXT ," +
            "addr TEXT," +
            "port INTEGER," +
            "site_id TEXT," +
            "site_pw TEXT," +
            "ch INTEGER," +
            "mac TEXT," +
            "push INTEGER," +
            "P2P_MODE INTEGER," +
            "ddns_addr TEXT," +
            "mode_type INTEGER," +
            "oem_name TEXT," +
            "RTSP_CONN_MODE INTEGER," +
            "DEVICE_FAV INTEGER," +
            "DEVICE_BEFORE_NAME TEXT" +
            ");";

    /**
     * Target of the non-OEM rebuild at versions 5 and 6. Its columns match that INSERT ... SELECT,
     * and ddns_addr and mode_type are added only after the rename.
     */
    private static final String DATABASE_CREATE_DATA_DEVICE_TEMP = "CREATE TABLE IF NOT EXISTS DEVICE_TEMP(" +
            "device_name TEXT ," +
            "name TEXT ," +
            "addr TEXT," +
            "port INTEGER," +
            "site_id TEXT," +
            "site_pw TEXT," +
            "ch INTEGER," +
            "mac TEXT," +
            "push INTEGER," +
            "P2P_MODE INTEGER" +
            ");";

    /**
     * Same columns as the DEVICE_TEMP statement written inline in the OEM branch of onUpgrade. It
     * has no P2P_MODE, which that branch adds again after the rename.
     */
    private static final String DATABASE_CREATE_DATA_DEVICE_TEMP_SPECO = "CREATE TABLE IF NOT EXISTS DEVICE_TEMP(" +
            "device_name TEXT ," +
            "name TEXT ," +
            "addr TEXT," +
            "port INTEGER," +
            "site_id TEXT," +
            "site_pw TEXT," +
            "ch INTEGER," +
            "ddns_addr TEXT," +
            "mode_type INTEGER," +
            "mac TEXT," +
            "push INTEGER" +
            ");";

    /**
     * Per-device stream status text. Unlike the table made by upgrade case 3, this one has no _id
     * column.
     */
    private static final String DATABASE_CREATE_DATA_CH_INFO = "CREATE TABLE IF NOT EXISTS DEVICE_CH_INFO(" +
            "device_name TEXT ," +
            "ch_stream_status TEXT " +
            ");";

    /**
     * Version-17 EVENT layout. onUpgrade creates it at versions 5 and 6 only for case 9 to drop
     * it, so the later ADD COLUMN steps don't hit columns that already exist.
     */
    private static final String DATABASE_CREATE_EVENT = "CREATE TABLE IF NOT EXISTS EVENT(" +
            " _id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "device_name TEXT ," +
            "ch INTEGER ," +
            "sensor INTEGER," +
            "alarm INTEGER," +
            "motion INTEGER," +
            "videoloss INTEGER," +
            "dls INTEGER," +
            "sensor_n INTEGER," +
            "sensor_off INTEGER," +
            "sensorn_off INTEGER," +
            "fire INTEGER," +
            "pir INTEGER," +
            "system_restart INTEGER," +
            "system_down INTEGER," +
            "disk_temp INTEGER," +
            "disk_error INTEGER," +
            "tamper INTEGER," +
            "line_cross INTEGER," +
            "body_temp INTEGER," +
            "flame INTEGER," +
            "time DATETIME" +
            ");";

    /**
     * Must stop at fire, because any later column listed here would make the matching ALTER in
     * cases 11 to 16 fail as a duplicate column.
     */
    private static final String DATABASE_CREATE_EVENT_V9 = "CREATE TABLE IF NOT EXISTS EVENT(" +
            " _id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "device_name TEXT ," +
            "ch INTEGER ," +
            "sensor INTEGER," +
            "alarm INTEGER," +
            "motion INTEGER," +
            "videoloss INTEGER," +
            "dls INTEGER," +
            "sensor_n INTEGER," +
            "sensor_off INTEGER," +
            "sensorn_off INTEGER," +
            "fire INTEGER," +
            "time DATETIME" +
            ");";

    /**
     * One row of push flags per device. Upgrades seed existing devices with 65535 in each flag,
     * while a new install starts the table empty.
     */
    private static final String DATABASE_CREATE_PUSH = "CREATE TABLE IF NOT EXISTS SETUP_PUSH(" +
            "device_name TEXT ," +
            "sensor INTEGER," +
            "alarm INTEGER," +
            "motion INTEGER," +
            "videoloss INTEGER," +
            "sensor_n INTEGER" +
            ");";

    /**
     * SQLiteOpenHelper compares this with the file's stored version, so raising it needs a
     * matching case in onUpgrade, whose last step is case 16.
     */
    private static final int DATABASE_VERSION       = 17;
    private static final String DATABASE_NAME       = "UserAccount.db";

    private Context             mContext            = null;
    /**
     * Shared list that createTable clears and refills on each call, so a list returned earlier
     * changes along with it.
     */
    private ArrayList<String>   CREATE_TABLE_QUERY  = null;

    /**
     * Assigned only after getWritableDatabase returns in the constructor, so it is still null
     * while onCreate or onUpgrade run from that call.
     */
    private SQLiteDatabase      db;

    private ArrayList<String>   mArrSpecoDevice;

    /**
     * Set only in onUpgrade, so it stays null for an object whose file needed no upgrade.
     */
    private String mOemAppName;


    public enum DBBackupType{
        Basic,
        AppStart,
        Manual,
    };

    private String              dbPath              = "";
    private String              backUpPath          = "";

    /**
     * getWritableDatabase may run onCreate or onUpgrade before returning. setVersion then writes
     * 17 again, the value the helper already stores after a successful create or upgrade.
     */
    public DBAdapter(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.mContext   = context;
        db              = getWritableDatabase();
        db.setVersion(DATABASE_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every statement uses CREATE TABLE IF NOT EXISTS, so tables that already exist are
        // skipped.
        int size = createTable().size();
        for (int i = 0 ; i < size ; ++i) {
            db.execSQL(createTable().get(i));
        }
    }

    /**
     * Statements come in the order DEVICE, DEVICE_CH_INFO, EVENT, SETUP_PUSH. DEVICE_TEMP is not
     * among them because it exists only during upgrades.
     */
    public ArrayList<String> createTable() {
        if(CREATE_TABLE_QUERY ==null){
            CREATE_TABLE_QUERY  = new ArrayList<String>();
        }else{
            CREATE_TABLE_QUERY.clear();
        }
        CREATE_TABLE_QUERY.add(DATABASE_CREATE_DATA_DEVICE);
        CREATE_TABLE_QUERY.add(DATABASE_CREATE_DATA_CH_INFO);
        CREATE_TABLE_QUERY.add(DATABASE_CREATE_EVENT);
        CREATE_TABLE_QUERY.add(DATABASE_CREATE_PUSH);

        return CREATE_TABLE_QUERY;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        mOemAppName = BuildOEM.getInstance().getAppName();
        // No case has a break, so execution enters at the stored version and falls through every
        // later case. For example, a file at version 14 adds DEVICE_BEFORE_NAME, then body_temp,
        // then flame. Versions below 2 match no case and reach only default.
        switch (oldVersion) {
            case 2:
                db.execSQL("ALTER TABLE DEVICE ADD mac TEXT");
                db.execSQL("ALTER TABLE DEVICE ADD push INTEGER");
            case 3 :
                // This table gets an _id key, but the version-17 CREATE has none, so the column
                // set depends on how the file was made.
                String create_device_ch_table = "CREATE TABLE IF NOT EXISTS DEVICE_CH_INFO(_id INTEGER PRIMARY KEY AUTOINCREMENT, device_name TEXT, ch_stream_status TEXT);";
                db.execSQL(create_device_ch_table);
            case 4 :
                db.execSQL("ALTER TABLE DEVICE ADD COLUMN P2P_MODE INTEGER DEFAULT 0 ");

            case 5 :
            case 6 :

                // Picks the rebuild by an exact, case-sensitive match of the OEM app name. Both
                // branches copy rows into DEVICE_TEMP, drop DEVICE and rename the copy, so any
                // column left out of the copy is lost.
                if(mOemAppName.equals("specoplayer")) {
                    db.execSQL("CREATE TABLE IF NOT EXISTS DEVICE_TEMP(" +
                            "device_name TEXT ," +
                            "name TEXT ," +
                            "addr TEXT," +
                            "port INTEGER," +
                            "site_id TEXT," +
                            "site_pw TEXT," +
                            "ch INTEGER," +
                            "ddns_addr TEXT," +
                            "mode_type INTEGER," +
                            "mac TEXT," +
                            "push INTEGER" +
                            ");");

                    db.execSQL(DATABASE_CREATE_DATA_CH_INFO);

                    // The SELECT reads ddns_addr and mode_type from the old DEVICE, so this branch
                    // needs those columns already present. P2P_MODE is not copied and comes back
                    // as 0 when it is added again below.
                    db.execSQL("INSERT INTO DEVICE_TEMP(device_name , name , addr , port , site_id , site_pw , ch , ddns_addr , mode_type , mac , push ) SELECT device_name , name , addr , port , site_id , site_pw , ch , ddns_addr , mode_type , mac , push FROM DEVICE");

                    db.execSQL("DROP TABLE DEVICE");

                    db.execSQL("ALTER TABLE DEVICE_TEMP RENAME TO DEVICE");

                    db.execSQL("ALTER TABLE DEVICE ADD COLUMN P2P_MODE INTEGER DEFAULT 0 ");
                } else {
                    db.execSQL(DATABASE_CREATE_DATA_DEVICE_TEMP);

                    db.execSQL("INSERT INTO DEVICE_TEMP(device_name , name , addr , port , site_id , site_pw , ch , mac , push , P2P_MODE) SELECT device_name , name , addr , port , site_id , site_pw , ch , mac , push , P2P_MODE FROM DEVICE");

                    db.execSQL("DROP TABLE DEVICE");

                    db.execSQL("ALTER TABLE DEVICE_TEMP RENAME TO DEVICE");

                    // Rows copied in this branch get ' ' and 0 as the values of the two new
                    // columns.
                    db.execSQL("ALTER TABLE DEVICE ADD COLUMN ddns_addr TEXT DEFAULT ' ' ");
                    db.execSQL("ALTER TABLE DEVICE ADD COLUMN mode_type INTEGER DEFAULT 0 ");
                }

                // EVENT is made here with all version-17 columns, and case 9 drops it again.
                db.execSQL(DATABASE_CREATE_EVENT);
                db.execSQL(DATABASE_CREATE_PUSH);
                // Inserts one SETUP_PUSH row per DEVICE row with 65535 in each flag, so devices
                // sharing a name get one row each.
                db.execSQL("INSERT INTO SETUP_PUSH(device_name ,sensor, alarm, motion, videoloss, sensor_n) SELECT device_name, 65535, 65535, 65535, 65535, 65535 FROM DEVICE");

            case 7 :
                db.execSQL("ALTER TABLE DEVICE ADD COLUMN oem_name TEXT");

            case 8 :
                db.execSQL("ALTER TABLE DEVICE ADD COLUMN RTSP_CONN_MODE INTEGER DEFAULT 0 ");

            case 9 :
                    // Existing EVENT rows are discarded, and the table is recreated with the
                    // columns it had at version 9; cases 11 to 16 add the later ones.
                    db.execSQL("DROP TABLE EVENT");
                    db.execSQL(DATABASE_CREATE_EVENT_V9);

                // Runs only for that OEM app name and only for files older than version 10.
                if(mOemAppName.equals("specoplayer") ) {
                    oldSpecoDataUpdate(db);
                }
            case 10 :
                db.execSQL("ALTER TABLE DEVICE ADD COLUMN DEVICE_FAV INTEGER DEFAULT 0 ");

            case 11 :
                db.execSQL("ALTER TABLE EVENT ADD COLUMN pir INTEGER DEFAULT 0 ");
                db.execSQL("ALTER TABLE EVENT ADD COLUMN system_restart INTEGER DEFAULT 0 ");
                db.execSQL("ALTER TABLE EVENT ADD COLUMN system_down INTEGER DEFAULT 0 ");
                db.execSQL("ALTER TABLE EVENT ADD COLUMN disk_temp INTEGER DEFAULT 0 ");
                db.execSQL("ALTER TABLE EVENT ADD COLUMN disk_error INTEGER DEFAULT 0 ");

            case 12:
            case 13 :
                // Versions 12 and 13 share this step, so a file at either version adds the two
                // columns once.
                db.execSQL("ALTER TABLE EVENT ADD COLUMN tamper INTEGER DEFAULT 0 ");
                db.execSQL("ALTER TABLE EVENT ADD COLUMN line_cross INTEGER DEFAULT 0 ");

            case 14 :
                db.execSQL("ALTER TABLE DEVICE ADD COLUMN DEVICE_BEFORE_NAME TEXT DEFAULT ' ' ");

            case 15 :
                db.execSQL("ALTER TABLE EVENT ADD COLUMN body_temp INTEGER DEFAULT 0 ");

            case 16:
                db.execSQL("ALTER TABLE EVENT ADD COLUMN flame INTEGER DEFAULT 0 ");
            default:
                break;
        }
    }

    /**
     * 현재 사용중인 DB의 Backup File Name 얻기
     *
     * @param type 파일명 타입
     * @return Backup File Name
     */
    public static String getBackupDBFileName(DBBackupType type){
        // Every enum constant has a case, so the result is never empty. A null type throws
        // NullPointerException at the switch.
        String res = "";

        switch (type){
            case Basic:
                // Fixed name, so each Basic backup overwrites the previous one.
                res = "db_backup.db";
                break;
            case AppStart:
                // AppStart and Manual names embed the current Date through FormatUtil. Two backups
                // of the same type overwrite each other whenever the formatted strings match.
                res = "db_backup_" + FormatUtil.formyyyyMMdd(new Date()) + ".db";
                break;
            case Manual:
                res = "db_backup_" + FormatUtil.formyyyyMMddHHmmNoSeparator(new Date()) + ".db";
                break;
        }
        return res;
    }

    /**
     * SD-CARD 쓰기 권한을 확인 후 쓰기 가능 시 데이터베이스 파일을 백업 폴더로 복사한다.
     *
     * @param type  DB백업 시점
     * @param appName   패키지명
     */
    public void copySDcardFromDatabase(DBBackupType type, String appName){
        try{
            String dbFileName = getBackupDBFileName(type);

            // dbPath and backUpPath are kept in fields. The copy itself reads the database file
            // where the context keeps it.
            dbPath      = File.separator + "data" + File.separator + "data" + File.separator + appName + File.separator + "databases" + File.separator + "UserAccount.db";
            backUpPath  = FileUtil.getBackupFolder();

            File SD_card= Environment.getExternalStorageDirectory();

            // Tests the external storage root, not the backup folder. If the root is not writable,
            // nothing is created or copied.
            if( SD_card.canWrite() ) {
                // The path in dbPath misses the database of any user but the first (and of a test
                // host); the context knows where the open database really is.
                File currentDB = mContext.getDatabasePath(DATABASE_NAME);
                File backupDB;

                backupDB = new File(backUpPath);
                if(!backupDB.exists()){
                    // If the folder can't be made, createNewFile below throws and the outer catch
                    // ends the method with no signal to the caller.
                    backupDB.mkdirs();
                }
                if(backupDB.isDirectory()){
                    //폴더가 이미 있으면?
                }
                if(backupDB.isFile()){
                    //폴더를 만들어야 하는데...파일이 있다면?
                }

                backupDB = new File(backUpPath, dbFileName);
                if(!backupDB.exists()){
                    // The file is created before the source is checked, so a missing database
                    // leaves an empty backup file.
                    backupDB.createNewFile();
                }

                if(backupDB.isFile()){
                    // 만들 파일이 Directory인데 같은 이름의 파일이 있다면?
                }

                if( currentDB.exists() ) {
                    // FileOutputStream truncates an existing file, so a backup with a name already
                    // used replaces the earlier one. Both channels close, copied or not.
                    try (FileChannel src    = new FileInputStream(currentDB).getChannel();
                         FileChannel dst    = new FileOutputStream(backupDB).getChannel()) {
                        // One transferFrom call, starting at offset 0, for the full size of the
                        // source.
                        dst.transferFrom(src, 0, src.size()); // 복사 실행
                    }
                }


            }
        }catch(Exception e){
        }
    }

    /**
     * 데모 장비 등록
     */
    public void initDbforSpeco(){


        // Builds a fresh list on each call. DEVICE has no unique key, so a second call inserts the
        // three demo rows again.
        mArrSpecoDevice = new ArrayList<String>();
        // Values are quoted as text even for INTEGER columns such as port and ch, and SQLite's
        // column affinity stores numeric strings like '5400' as integers.
        mArrSpecoDevice.add("INSERT INTO DEVICE ( device_name , name , addr , port , site_id , site_pw , ch , mac , push , P2P_MODE , ddns_addr , mode_type , oem_name ) VALUES (  'Demo DS' ,  'admin' ,  'demo-ds.ddns.example' ,  '5400' ,  'user' ,  '<password>' ,  '16' ,  '0' ,  ' ' ,  '0' ,  '0' ,  '0' ,  'specoplayer' );");
        mArrSpecoDevice.add("INSERT INTO DEVICE ( device_name , name , addr , port , site_id , site_pw , ch , mac , push , P2P_MODE , ddns_addr , mode_type , oem_name ) VALUES (  'Demo HS' ,  'admin' ,  'demo-hs.ddns.example' ,  '5800' ,  'user' ,  '<password>' ,  '16' ,  '0' ,  ' ' ,  '0' ,  '0' ,  '0' ,  'specoplayer' );");
        mArrSpecoDevice.add("INSERT INTO DEVICE ( device_name , name , addr , port , site_id , site_pw , ch , mac , push , P2P_MODE , ddns_addr , mode_type , oem_name ) VALUES (  'Demo NSP' ,  'admin' ,  'demo-nsp.ddns.example' ,  '5700' ,  'user' ,  '<password>' ,  '16' ,  '0' ,  ' ' ,  '0' ,  '0' ,  '0' ,  'specoplayer' );");

        // Uses the db field, so it only works after the constructor has finished.
        initDataDevice(mArrSpecoDevice);
    }

    /**
     * Device List 등록
     *
     * @param arrQuery Query
     */
    private void initDataDevice(ArrayList<String> arrQuery){
        if(arrQuery.size() == 0){
            return;
        }

        try{

            try{
                // Statements run in order without a transaction. The first failure stops the loop
                // and prints its trace, and the inserts before it stay.
                for(int i=0;i<arrQuery.size();i++){
                    db.execSQL(arrQuery.get(i));
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        } finally {

        }
    }

    /**
     * 구버전 DB에서 업그레이드 될 시 장비 DDNS 정보 업데이트
     *
     * @param db SQLiteDatabase
     */
    public void oldSpecoDataUpdate(SQLiteDatabase db) {


        ArrayList<TableDataDevice> allDeviceList = new ArrayList<TableDataDevice>();
        // Passes in the upgrade's own handle, because the db field is still null while onUpgrade
        // runs inside the constructor's getWritableDatabase call.
        allDeviceList = TableDataDevice.loadDataDevice(mContext, db);

        // A null or empty result means there is nothing to update.
        if(allDeviceList==null || allDeviceList.size() == 0){
            return;
        }

        for(int j = 0; j <allDeviceList.size(); j ++){
            // Devices with a null ddns_addr are skipped. Each other device passes its name and
            // address to TableDataDevice.updateSpecoDdnsData on the same handle.
            if(allDeviceList.get(j).ddns_addr != null){
                TableDataDevice.updateSpecoDdnsData(db, allDeviceList.get(j).device_name, allDeviceList.get(j).ddns_addr);
            }
        }
    }
}
