/*
 * Opens the SQLite file dalteria.db at version 1 and, only when the file is first created, makes
 * two tables: user, for the profile, code and point balance, and userwins, for each exchange's
 * label and points.
 */
package com.dalteria.mel.dalteria;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MysqlLiteHelper extends SQLiteOpenHelper {

    public MysqlLiteHelper(Context context) {
        super(context, "dalteria.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table user (id integer primary key autoincrement, code text, username text, email text, city text, point integer)");
        db.execSQL("create table userwins (id integer primary key autoincrement, winsprice text, point integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // a single version so far: nothing to migrate
    }
}
