package com.obdalin.mall.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obdalin.mall.model.ProvinceBean;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper {
    Context context;
    String dbPath;

    public static DatabaseHelper databaseHelper;

    public DatabaseHelper(Context context){
        this.context=context;
        dbPath=context.getFilesDir()+"\\databases\\address.db";
    }

    /**
     * Reads every row of the province table in query order and returns an empty list when the
     * table has none. The database is opened for this one read and closed before returning, so
     * each call pays the open cost.
     */
    public List<ProvinceBean> getProvince(){
        List<ProvinceBean> provinceBeen=new ArrayList<>();
        SQLiteDatabase db = context.openOrCreateDatabase(dbPath, context.MODE_PRIVATE, null);
        Cursor cursor=db.query("province",null,null,null,null,null,null);
        while(cursor.moveToNext()){
            ProvinceBean provinceBean=new ProvinceBean();
            provinceBean.setProvince_id(cursor.getString(cursor.getColumnIndex("province_id")));
            provinceBean.setProvince_name(cursor.getString(cursor.getColumnIndex("province_name")));
            provinceBeen.add(provinceBean);
        }
        cursor.close();
        db.close();
        return provinceBeen;
    }
}
