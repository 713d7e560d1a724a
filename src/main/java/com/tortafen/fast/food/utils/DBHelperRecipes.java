/*
 * Wraps a prebuilt SQLite file: createDataBase copies it from the assets into the app's database
 * folder, openDataBase opens that copy read-only, and each query returns every row as a list of
 * column strings. Callers must run createDataBase, then openDataBase, before any query, and close
 * afterwards.
 */
package com.tortafen.fast.food.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The recipe database in the assets, copied on first run. Queries return rows of column values.
 */
public class DBHelperRecipes extends SQLiteOpenHelper {
    private static final String DB_NAME = "recipes.db";
    private final Context context;
    private SQLiteDatabase database;

    public DBHelperRecipes(Context context) {
        // Version 1 with empty onCreate and onUpgrade: the schema comes with the copied file, not
        // from SQL here.
        super(context, DB_NAME, null, 1);
        this.context = context;
    }

    public void createDataBase() throws IOException {
        File file = context.getDatabasePath(DB_NAME);
        // An existing copy is kept, so a changed asset reaches only installs that have no copy
        // yet.
        if (file.exists()) {
            return;
        }
        // The databases folder may not exist before anything has opened a database.
        file.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(DB_NAME); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int length;
            // read returns -1 at end of stream, which ends the loop.
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        }
    }

    public void openDataBase() {
        database = SQLiteDatabase.openDatabase(context.getDatabasePath(DB_NAME).getPath(), null, SQLiteDatabase.OPEN_READONLY);
    }

    public boolean isDatabaseOpen() {
        return database != null && database.isOpen();
    }

    @Override
    public synchronized void close() {
        // Guards a close that runs before openDataBase, when database is still null.
        if (database != null) {
            database.close();
        }
        super.close();
    }

    public ArrayList<ArrayList<Object>> getAllSubData() {
        return query("SELECT id, name, image FROM category ORDER BY id");
    }

    public ArrayList<ArrayList<Object>> getAllRecipes() {
        return query("SELECT id, name, image FROM recipe ORDER BY id");
    }

    public ArrayList<ArrayList<Object>> getRecipesBySub(String subId) {
        return query("SELECT id, name, image FROM recipe WHERE category_id = ? ORDER BY id", subId);
    }

    public ArrayList<ArrayList<Object>> getRecipe(String recipeId) {
        return query("SELECT id, name, image, text FROM recipe WHERE id = ?", recipeId);
    }

    private ArrayList<ArrayList<Object>> query(String sql, String... args) {
        ArrayList<ArrayList<Object>> rows = new ArrayList<>();
        // Each ? in sql takes the next args value; a query with no ? gets an empty array.
        try (Cursor cursor = database.rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                ArrayList<Object> row = new ArrayList<>();
                // Every column is read with getString, so numeric ids come back as strings, such
                // as "3".
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    row.add(cursor.getString(i));
                }
                rows.add(row);
            }
        }
        return rows;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
