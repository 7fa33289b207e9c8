/*
 * Stores saved pages in a local SQLite table and reads them back. The constructor opens or creates
 * the database file, and add, query and delete all reuse that one writable handle.
 */
package com.valmelia.mysql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏数据库
 */
public class DBManager {
    private SQLiteDatabase db;

    public DBManager(Context context) {
        SQLiteOpenHelper helper = new SQLiteOpenHelper(context, "save.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The table has no key or unique column, so duplicate myid values are allowed and
                // kept.
                db.execSQL("CREATE TABLE person (myid TEXT, title TEXT, content TEXT, img TEXT, url TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // Opening here creates the file and the table on first use, so the other methods can
        // assume the table exists.
        db = helper.getWritableDatabase();
    }

    public void add(Person person) {
        ContentValues values = new ContentValues();
        values.put("myid", person.myid);
        values.put("title", person.title);
        values.put("content", person.content);
        values.put("img", person.img);
        values.put("url", person.url);
        db.insert("person", null, values);
    }

    public List<Person> query() {
        List<Person> persons = new ArrayList<Person>();
        // Ordering by rowid returns rows in insertion order, the first saved page first; an empty
        // table yields an empty list.
        Cursor c = db.query("person", null, null, null, null, null, "rowid");
        while (c.moveToNext()) {
            Person person = new Person();
            person.myid = c.getString(c.getColumnIndex("myid"));
            person.title = c.getString(c.getColumnIndex("title"));
            person.content = c.getString(c.getColumnIndex("content"));
            person.img = c.getString(c.getColumnIndex("img"));
            person.url = c.getString(c.getColumnIndex("url"));
            persons.add(person);
        }
        c.close();
        return persons;
    }

    public boolean delete(String myid) {
        // Removes every row with that myid and returns true only if at least one went; an unknown
        // id gives false.
        return db.delete("person", "myid = ?", new String[]{myid}) > 0;
    }
}
