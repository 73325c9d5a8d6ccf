/*
 * Opens an encrypted SQLCipher database that is copied from the app's assets into the app's
 * databases directory. getDatabase opens it on first use and again whenever the handle has been
 * closed. Each open deletes any file already at that path, copies the asset over it with
 * copyDataBase, then opens the copy. The handle, the context and the retry count are static and
 * shared by every caller.
 */
package com.bellatec.cj.Helper;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * 初始化並管理 SQLCipher
 */

public class SQLiteHelper {
    /**
     * Shared handle; null until the first initialization, and replaced by each later one.
     */
    private static SQLiteDatabase database;

    private static String DB_PATH = "/data/data/com.bellatec.cj/databases/";
    private static String DB_NAME = "Data.sqlite";

    private static Context mContext;

    /**
     * Retries made by copyDataBase since initializeSQLCipher last started a copy.
     */
    private static int copyRetries;

    /**
     * 取得 Database
     *
     * @return database
     */
    public static SQLiteDatabase getDatabase(Context context) {
        // 如果 database 存在表示已初始化
        if (database == null || !database.isOpen()) {
            initializeSQLCipher(context);
        }
        return database;
    }

    /**
     * 初始化 SQLCipher
     *
     * @param context activity
     */
    public static void initializeSQLCipher(Context context) {
        SQLiteDatabase.loadLibs(context);
        // Stored before the copy, because copyDataBase reads the asset through this context.
        mContext = context;
        // An existing file is removed, so every initialization replaces the database with a fresh
        // asset copy and loses anything written to the previous file.
        if (checkdatabase()) {
            removeDatabase();
        }
        Log.i("Database", "Start copy Database");
        // Reset so that each initialization gets its own three retries.
        copyRetries = 0;
        copyDataBase();
        String dbPath = DB_PATH + DB_NAME;
        // If no copy succeeded and no file is left at the path, openOrCreateDatabase creates a new
        // empty database there.
        database = SQLiteDatabase.openOrCreateDatabase(new File(dbPath), "YOUR_DATABASE_PASSWORD", null);
    }

    /**
     * 删除資料庫檔案
     */
    private static void removeDatabase() {
        String myPath = DB_PATH + DB_NAME;
        File file = new File(myPath);
        file.delete();
    }

    /**
     * 检查資料庫
     *
     * @return 資料庫檔案是否存在
     */
    private static boolean checkdatabase() {
        try {
            String myPath = DB_PATH + DB_NAME;
            File file = new File(myPath);
            return file.exists();
        } catch (SQLiteException e) {
            Log.i("Check Database", "Database doesn't exist");
        }
        return false;
    }

    /**
     * 复制資料库，失敗時等待一秒後重試，最多三次
     */
    public static void copyDataBase() {
        int length;
        byte[] buffer = new byte[1024];
        InputStream myInput;
        try {
            myInput = mContext.getAssets().open(DB_NAME);
            String myPath = DB_PATH + DB_NAME;
            File file = new File(myPath);
            // mkdir creates only the last directory, so this works only when the directory above
            // it already exists.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdir();
            }
            OutputStream myOutput = new FileOutputStream(DB_PATH + DB_NAME);
            // Copies in chunks of up to 1024 bytes until read returns -1 at the end of the asset.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }

            myOutput.close();
            myOutput.flush();
            myInput.close();
        } catch (IOException check) {
            // Any IOException waits one second and then calls this method again, up to three
            // times. An interrupt also ends the retries.
            if (copyRetries++ == 3) {
                return;
            }
            try {
                Thread.sleep(1000);
                copyDataBase();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    }
}
