/*
 * Stores download progress records in one SQLite table keyed by package name plus URL, so an
 * interrupted download can resume from its saved size and Last-Modified value. One shared helper
 * instance is built lazily from ActivityLifecycleTracker.getApplication(). Each method opens the
 * writable database, runs one statement and, for reads, maps rows back into DownloadData.
 * saveDownload inserts or overwrites a whole row, while updateDownload changes only the progress
 * columns of rows matching a URL. The two single-row queries return null when nothing matches.
 */
package com.dorvolin.sdk.module.download.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;

import com.dorvolin.sdk.app.ActivityLifecycleTracker;
import com.dorvolin.sdk.module.download.model.DownloadData;
import com.dorvolin.sdk.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class DownloadDatabase extends SQLiteOpenHelper {

    private static DownloadDatabase instance;

    /**
     * Double-checked locking on the class object means only the first caller that finds it null
     * builds the helper. Later calls return that same instance.
     */
    public static DownloadDatabase getInstance() {
        if (instance == null) {
            synchronized (DownloadDatabase.class) {
                if (instance == null) {
                    instance = new DownloadDatabase(ActivityLifecycleTracker.getApplication());
                }
            }
        }
        return instance;
    }


    private DownloadDatabase(@Nullable Context context) {
        super(context, "DownloadData.db", null, VERSION_CODE);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite primary key allows one URL under several package names and several URLs
        // under one package. status holds DownloadStatus codes, and curSize holds the byte offset
        // used for the next Range request.
        db.execSQL("create table DownloadData (packageName TEXT NOT NULL, downloadUrl TEXT NOT NULL, path TEXT, curSize INTEGER, totalSize INTEGER, status INTEGER, lastModifiedTime TEXT,PRIMARY KEY (packageName,downloadUrl))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        dropTable();
        onCreate(db);
    }


    public void saveDownload(DownloadData requestData) {
        ContentValues values = new ContentValues();
        values.put("packageName", requestData.getPackageName());
        values.put("downloadUrl", requestData.getDownloadUrl());
        values.put("path", requestData.getPath());
        values.put("curSize", requestData.getCurSize());
        values.put("totalSize", requestData.getTotalSize());
        values.put("status", requestData.getStatus());
        values.put("lastModifiedTime", requestData.getLastModifiedTime());
        SQLiteDatabase database = getWritableDatabase();
        if (database.isOpen()) {
            // replace removes any row with the same packageName and downloadUrl pair before
            // inserting. Saving an existing download again therefore overwrites all seven columns
            // instead of failing on the key.
            database.replace("DownloadData", null, values);
        }
    }

    /**
     * packageName and downloadUrl are left out of the values, so the key columns never change
     * here. A URL with no saved row updates nothing and adds no row.
     */
    public void updateDownload(DownloadData requestData) {
        ContentValues values = new ContentValues();
        values.put("path", requestData.getPath());
        values.put("curSize", requestData.getCurSize());
        values.put("totalSize", requestData.getTotalSize());
        values.put("status", requestData.getStatus());
        values.put("lastModifiedTime", requestData.getLastModifiedTime());
        SQLiteDatabase database = getWritableDatabase();
        Logger.debug("更新数据库： --》 " + database.hashCode());
        if (database.isOpen()) {
            // Matching only on downloadUrl means every package row sharing this URL receives the
            // same progress values.
            database.update("DownloadData", values, "downloadUrl=?", new String[]{requestData.getDownloadUrl()});
        }
    }

    public void deleteByDownloadUrl(String downloadUrl) {
        SQLiteDatabase database = getWritableDatabase();
        if (database.isOpen()) {
            // Removes every row with this URL, across all package names.
            database.delete("DownloadData", "downloadUrl=?", new String[]{downloadUrl});
        }
    }

    public void deleteByPackageName(String packageName) {
        SQLiteDatabase database = getWritableDatabase();
        if (database.isOpen()) {
            // Removes every row for this package, whatever its URL.
            database.delete("DownloadData", "packageName=?", new String[]{packageName});
        }
    }


    /**
     * Returns null only when the database is not open. Otherwise it returns a list, empty if the
     * table has no rows, in SQLite's unspecified row order.
     */
    public List<DownloadData> queryAll() {
        SQLiteDatabase database = getWritableDatabase();
        List<DownloadData> list = null;
        if (database.isOpen()) {
            Cursor cursor = database.query("DownloadData", null, null, null, null, null, null);
            list = new ArrayList<>(cursor.getCount());

            // moveToFirst is false on an empty cursor, which skips the do-while that would
            // otherwise read a nonexistent row.
            if (cursor.moveToFirst()) {
                do {
                    String packageName = cursor.getString(cursor.getColumnIndex("packageName"));
                    String downloadUrl = cursor.getString(cursor.getColumnIndex("downloadUrl"));
                    String path = cursor.getString(cursor.getColumnIndex("path"));
                    long curSize = cursor.getLong(cursor.getColumnIndex("curSize"));
                    long totalSize = cursor.getLong(cursor.getColumnIndex("totalSize"));
                    int status = cursor.getInt(cursor.getColumnIndex("status"));
                    String lastModifiedTime = cursor.getString(cursor.getColumnIndex("lastModifiedTime"));
                    list.add(new DownloadData(packageName, downloadUrl, path, curSize, totalSize, status, lastModifiedTime));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return list;
    }

    /**
     * If several packages share the URL, only the first row the cursor returns is mapped. Returns
     * null when no row matches.
     */
    public DownloadData queryByDownloadUrl(String downloadUrl) {
        SQLiteDatabase database = getWritableDatabase();
        DownloadData downloadData = null;
        if (database.isOpen()) {
            Cursor cursor = database.query("DownloadData", new String[]{"packageName", "downloadUrl", "path", "curSize", "totalSize", "status", "lastModifiedTime"},
                    "downloadUrl=?", new String[]{downloadUrl}, null, null, null);
            if (cursor.moveToFirst()) {
                String packageName = cursor.getString(cursor.getColumnIndex("packageName"));
                String downloadUrl2 = cursor.getString(cursor.getColumnIndex("downloadUrl"));
                String path = cursor.getString(cursor.getColumnIndex("path"));
                long curSize = cursor.getLong(cursor.getColumnIndex("curSize"));
                long totalSize = cursor.getLong(cursor.getColumnIndex("totalSize"));
                int status = cursor.getInt(cursor.getColumnIndex("status"));
                String lastModifiedTime = cursor.getString(cursor.getColumnIndex("lastModifiedTime"));
                downloadData = new DownloadData(packageName, downloadUrl2, path, curSize, totalSize, status, lastModifiedTime);
            }
            cursor.close();
        }
        return downloadData;
    }

    /**
     * Uses the same mapping as queryByDownloadUrl, keyed on package name. When a package has
     * several URLs, only the first row returned is mapped.
     */
    public DownloadData queryByPackageName(String packageName) {
        SQLiteDatabase database = getWritableDatabase();
        DownloadData downloadData = null;
        if (database.isOpen()) {
            Cursor cursor = database.query("DownloadData", new String[]{"packageName", "downloadUrl", "path", "curSize", "totalSize", "status", "lastModifiedTime"},
                    "packageName=?", new String[]{packageName}, null, null, null);

            if (cursor.moveToFirst()) {
                String packageName2 = cursor.getString(cursor.getColumnIndex("packageName"));
                String downloadUrl = cursor.getString(cursor.getColumnIndex("downloadUrl"));
                String path = cursor.getString(cursor.getColumnIndex("path"));
                long curSize = cursor.getLong(cursor.getColumnIndex("curSize"));
                long totalSize = cursor.getLong(cursor.getColumnIndex("totalSize"));
                int status = cursor.getInt(cursor.getColumnIndex("status"));
                String lastModifiedTime = cursor.getString(cursor.getColumnIndex("lastModifiedTime"));
                downloadData = new DownloadData(packageName2, downloadUrl, path, curSize, totalSize, status, lastModifiedTime);
            }
            cursor.close();
        }

        return downloadData;
    }


    /**
     * DROP TABLE without IF EXISTS fails when the table is already gone. The helper reruns
     * onCreate only for a brand-new database file, so later reads and writes find no table until
     * that happens.
     */
    public void dropTable() {
        SQLiteDatabase database = getWritableDatabase();
        database.execSQL("DROP TABLE DownloadData");
    }

    /**
     * Schema version given to SQLiteOpenHelper. A device holding a database with an older version
     * runs onUpgrade on its next open.
     */
    private static final int VERSION_CODE = 1;

}
