/*
 * Spinner adapter that draws the closed selection as 18sp blue text and the dropdown rows as 30sp
 * dark gray text. Both views come from platform spinner layouts, reusing convertView when one is
 * given. Both fill android.R.id.text1 from the stored array by position.
 */
package com.nordenix.android.EasyNFC.tool;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class MyArrayAdapter extends ArrayAdapter<String> {
    /**
     * 创建一个自定义的ArrayAdapter
     * 1.重写 getView()方法，设置主Acitvity的Spinner部件中常显示的TextView的内容
     * 2.重写 getDropDownView()方法，修改下拉列表的TextView的内容
     * 3.通过findViewById() 在重写的两个方法中分别获取TextView的对象，最后通过textView.setTextColor的方式修改，颜色也可以在这里面定义
     */

    private Context mContext;
    /**
     * This is the same array passed to the superclass. Both overridden views index it directly, so
     * positions must stay within its length.
     */
    private String[] mStringArray;

    public MyArrayAdapter(Context context, String[] objects) {
        super(context, android.R.layout.simple_spinner_item,objects);
        mContext = context;
        mStringArray = objects;
    }

    /**
     * 重写getDropDownview，影响下拉显示效果
     */

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when no recycled row is offered. A reused row keeps its
        // layout and just gets new text and styling.
        if(convertView ==null){
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_spinner_dropdown_item,parent,false);
        }
        TextView textView = convertView.findViewById(android.R.id.text1);
        textView.setText(mStringArray[position]);
        textView.setTextSize(30.0f);
        textView.setTextColor(Color.DKGRAY);
        return convertView;
    }
    /**
     * 重写 getView() 主界面显示效果
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_spinner_item,parent,false);
        }

        TextView textView = convertView.findViewById(android.R.id.text1);
        textView.setText(mStringArray[position]);
        textView.setTextSize(18.0f);
        textView.setTextColor(Color.BLUE);
        return convertView;
    }


}
