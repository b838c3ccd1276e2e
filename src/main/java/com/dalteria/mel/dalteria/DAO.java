/*
 * Wraps the app's SQLite database, opened through MysqlLiteHelper, with reads and writes on the
 * user and userwins tables. Callers create a DAO, call open before any query and close afterwards;
 * the database field is set only by open. cursorToUser and cursorToWins map rows to User and
 * Winsitem by column position, so those indices must follow the table layout.
 */
package com.dalteria.mel.dalteria;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DAO {

    // Database fields
    private SQLiteDatabase database;
    private MysqlLiteHelper dbHelper;


    /**
     * Only creates the helper; no database is opened until open is called.
     */
    public DAO(Context context) {
        dbHelper = new MysqlLiteHelper(context);
    }

    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Closes through the helper, which also closes the database handle that open obtained.
     */
    public void close() {
        dbHelper.close();
    }


    /**
     * Inserts one user row from u, with name stored in the username column and code, email, point
     * and city under their own names.
     */
    public void createUser(User u) {
        ContentValues values = new ContentValues();

        values.put("username" , u.name);
        values.put("code" , u.code);
        values.put("email" , u.email);
        values.put("point" , u.point);
        values.put("city" , u.city);


        database.insert("user", null, values);
    }



    public void deleteUser(int userid) {
        System.out.println("Comment deleted with id: " + userid);
        // The WHERE clause is built from an int, so only a number can reach it.
        database.delete("user", "id = " + userid, null);
    }


    /**
     * Returns every user row in table order. On an empty table moveToFirst fails and isAfterLast
     * is true, so the result is an empty list.
     */
    public List<User> getAllUsers() {
        List<User> users = new ArrayList<User>();

        Cursor cursor = database.rawQuery("select * from user ", null);

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            User user = cursorToUser(cursor);
            users.add(user);
            cursor.moveToNext();
        }

        cursor.close();
        return users;
    }


    /**
     * Returns the row with the highest id. If the table is empty the loop never runs and the fresh
     * User is returned.
     */
    public User getLastUser() {
        User user = new User();

        Cursor cursor = database.rawQuery(" SELECT * FROM user  order by id DESC  limit 1 ", null);

        Log.i("Select Last user  >>", " >>>>> ddddd  " + user.name + "    --- tmid " + user.code + " --- team lang " + user.email + "   idid " + user.code);

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            user = cursorToUser(cursor);
            cursor.moveToNext();
        }

        cursor.close();
        return user;
    }

    /**
     * The values are passed as bound arguments. With no WHERE clause, every user row receives
     * them.
     */
    public void updateProfile(String n, String c, String e) {

        String strSQL = "UPDATE user SET username = ? , city = ? , email = ? ";
        database.execSQL(strSQL, new Object[]{n, c, e});

    }


    /**
     * Sets point on every user row; p is an int joined straight into the SQL text.
     */
    public void updatePoints(int p) {

        String strSQL = "UPDATE user SET point = " + p + "  ";
        database.execSQL(strSQL);

    }


    public void updateLevel(int id) {
    }


    /**
     * Reads by position: column 1 is code, 2 is name, 3 is email, 4 is city and 5 is point. Column
     * 0 is not read.
     */
    private User cursorToUser(Cursor cursor) {

        User user = new User();
        Log.i("CURSOR ", " user cursor dddddd");

        user.name = cursor.getString(2);
        user.email = cursor.getString(3);
        user.code = cursor.getString(1);
        user.city = cursor.getString(4);
        user.point = cursor.getInt(5);


        return user;
    }



    /**
     * Only price and point are written; win.id is not stored.
     */
    public void createwins(Winsitem win) {
        Log.i("create user", " wins dddddd  " + win.id);

        ContentValues values = new ContentValues();

        values.put("winsprice", win.price);
        values.put("point", win.point);

        database.insert("userwins", null, values);

        Log.i("create user", " code user  inserted db ddddd " + win.price);
    }



    /**
     * Returns all wins, newest id first, or an empty list when the table has none.
     */
    public ArrayList<Winsitem> wins() {

        ArrayList<Winsitem> lw = new ArrayList<Winsitem>();

        Winsitem w = new Winsitem();

        Cursor cursor = database.rawQuery(" SELECT * FROM userwins  order by id DESC ", null);

        Log.i("Select Last user  >>", " >>>>> ddddd  " + w.id + "    --- tmid " + w.price + " --- team lang " + w.point);

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            w = cursorToWins(cursor);
            lw.add(w);
            cursor.moveToNext();
        }

        cursor.close();
        return lw;
    }



    /**
     * Reads by position: column 0 is id, 1 is price and 2 is point.
     */
    private Winsitem cursorToWins(Cursor cursor) {

        Winsitem w = new Winsitem();
        Log.i("CURSOR ", " user cursor dddddd");

        w.id = cursor.getInt(0);
        w.price = cursor.getString(1);
        w.point = cursor.getInt(2);


        return w;
    }



}
