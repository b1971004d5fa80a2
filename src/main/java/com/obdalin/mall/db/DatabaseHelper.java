/*
 * Copies a bundled SQLite address database from the app assets into the app files directory, then
 * reads it to build province, city and county lists. The constructor does the copy, so the query
 * methods run after it has been tried. Cities are looked up by a province id and counties by a
 * city id, which lets callers walk the three levels in turn. Each query opens its own connection
 * and closes it, with its cursor, before returning, so no connection is held between calls.
 */
package com.obdalin.mall.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obdalin.mall.model.CityListBean;
import com.obdalin.mall.model.CountyListBean;
import com.obdalin.mall.model.ProvinceBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper {
    Context context;
    String dbPath;

    public static DatabaseHelper databaseHelper;

    public DatabaseHelper(Context context){
        this.context=context;
        // The path sits under the app's private files directory, such as
        // <filesDir>/databases/address.db, and every query opens this same file.
        dbPath=context.getFilesDir()+"/databases/address.db";
        // The copy runs before any query method can be called on this instance.
        copyDatabase();
    }

    /**
     * address.db ships as an asset; it is copied to dbPath before the first read.
     */
    private void copyDatabase() {
        File file = new File(dbPath);
        // An existing file is kept as it is, so the asset is copied only when no file is present
        // yet.
        if (file.exists()) {
            return;
        }
        // The databases subdirectory may not exist yet, and FileOutputStream cannot create a file
        // in a missing directory.
        file.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open("address.db");
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int count;
            // read returns -1 at the end of the stream, which ends the loop, and each pass writes
            // only the count of bytes just read.
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            // A failed copy is only logged, and the constructor still returns normally.
            e.printStackTrace();
        }
    }

    public List<ProvinceBean> getProvince(){
        List<ProvinceBean> provinces=new ArrayList<>();
        SQLiteDatabase db = context.openOrCreateDatabase(dbPath, Context.MODE_PRIVATE, null);
        Cursor cursor=null;
        try {
            // With no columns and no selection, every row and column of the province table is
            // read.
            cursor=db.query("province",null,null,null,null,null,null);
            while(cursor.moveToNext()){
                ProvinceBean provinceBean=new ProvinceBean();
                provinceBean.setProvince_id(cursor.getString(cursor.getColumnIndex("province_id")));
                provinceBean.setProvince_name(cursor.getString(cursor.getColumnIndex("province_name")));
                provinces.add(provinceBean);
            }
        } finally {
            // This runs even if reading a row throws, and it closes the cursor before the
            // connection.
            if (cursor!=null) cursor.close();
            db.close();
        }
        return provinces;
    }

    /**
     * The cities of one province, in query order.
     */
    public List<CityListBean.CityListItemBean> getCity(String provinceId){
        List<CityListBean.CityListItemBean> cities=new ArrayList<>();
        SQLiteDatabase db = context.openOrCreateDatabase(dbPath, Context.MODE_PRIVATE, null);
        Cursor cursor=null;
        try {
            // provinceId is bound as a selection argument for province_id rather than spliced into
            // the SQL text.
            cursor=db.query("city",null,"province_id=?",new String[]{provinceId},null,null,null);
            while(cursor.moveToNext()){
                CityListBean.CityListItemBean city=new CityListBean.CityListItemBean();
                city.setCity_id(cursor.getString(cursor.getColumnIndex("city_id")));
                city.setCity_name(cursor.getString(cursor.getColumnIndex("city_name")));
                cities.add(city);
            }
        } finally {
            if (cursor!=null) cursor.close();
            db.close();
        }
        return cities;
    }

    /**
     * The counties of one city, in query order.
     */
    public List<CountyListBean.CountyListItemBean> getCounty(String cityId){
        List<CountyListBean.CountyListItemBean> counties=new ArrayList<>();
        SQLiteDatabase db = context.openOrCreateDatabase(dbPath, Context.MODE_PRIVATE, null);
        Cursor cursor=null;
        try {
            // cityId is bound the same way against city_id.
            cursor=db.query("county",null,"city_id=?",new String[]{cityId},null,null,null);
            while(cursor.moveToNext()){
                CountyListBean.CountyListItemBean county=new CountyListBean.CountyListItemBean();
                county.setCounty_id(cursor.getString(cursor.getColumnIndex("county_id")));
                county.setCounty_name(cursor.getString(cursor.getColumnIndex("county_name")));
                counties.add(county);
            }
        } finally {
            if (cursor!=null) cursor.close();
            db.close();
        }
        return counties;
    }
}
