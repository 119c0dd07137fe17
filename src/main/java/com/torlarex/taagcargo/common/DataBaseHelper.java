package com.torlarex.taagcargo.common;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The airports database (table airports(iata, city)). It ships prebuilt in the assets under
 * MyConstants.BD and is copied into the app's databases folder on first use.
 */
public class DataBaseHelper {

    private final Context context;
    private SQLiteDatabase dataBase;

    public DataBaseHelper(Context context) {
        this.context = context;
    }

    /**
     * Copies the database from the assets unless the databases folder already holds it.
     */
    public void createDataBase() throws IOException {
        File file = context.getDatabasePath(MyConstants.BD);
        if (file.exists()) return;

        file.getParentFile().mkdirs();
        InputStream in = context.getAssets().open(MyConstants.BD);
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        } finally {
            out.close();
            in.close();
        }
    }

    public void openDataBase() {
        dataBase = SQLiteDatabase.openDatabase(context.getDatabasePath(MyConstants.BD).getPath(), null, SQLiteDatabase.OPEN_READONLY);
    }

    public Cursor getData(String sql, String[] args) {
        return dataBase.rawQuery(sql, args);
    }

    public void close() {
        if (dataBase != null) dataBase.close();
    }
}
