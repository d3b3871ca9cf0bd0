/*
 * Hides the soft keyboard when the user touches the screen outside the EditText that holds focus,
 * for any activity that extends BaseActivity. dispatchTouchEvent checks each press-down.
 * isShouldHideKeyboard tests the touch point against the focused view's rectangle. hideKeyboard
 * then asks the input method service to close the keyboard for that view's window.
 */
package com.nordenix.android.EasyNFC.base;

import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        //点击事件触发时，键盘自动消失功能
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            View v = getCurrentFocus();//当前获取焦点的edittext控件
            // This branch runs only when isShouldHideKeyboard returned true, which needs v to be a
            // non-null EditText, so v.getWindowToken() never runs on null here.
            if(isShouldHideKeyboard(v,event)){//判断view中的软键盘是否应该被隐藏，如果应该，则将键盘隐藏
                hideKeyboard(v.getWindowToken());
            }
        }
        // The event is always passed on, so the touch still reaches its target view whether or not
        // the keyboard was hidden.
        return super.dispatchTouchEvent(event);
    }
    /**判断view中的软键盘是否应该被隐藏
     * 本项目中设定为只对类型为EditText的控件的软键盘进行处理。
     * @param v             当前获取焦点的view
     * @param event         点击事件
     * @return              true:view应该被隐藏，false:view不应该被隐藏
     */
    private boolean isShouldHideKeyboard(View v,MotionEvent event){
        if(v!=null && (v instanceof EditText)) {
            int[] leftTop = {0,0};
            v.getLocationInWindow(leftTop);//获取view控件上左边的x,y坐标
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The bounds are strict: with left 100 and width 200, right is 300, so a touch at x
            // 300 counts as outside and hides the keyboard.
            if(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom){
                //判断点击的坐标是否在view内，如果在，表示点击的是EditText的区域，不应隐藏软键盘；否则，则隐藏
                return false;
            }else{
                return true;
            }
        }
        // When focus is on nothing or on a view that is not an EditText, the keyboard is never
        // hidden.
        return false;

    }
    /** 在IMM中隐藏一个给定窗口。
     * IMM，直译过来输入法管理器，android提供的类，管理Android手机中屏幕底部弹出的软件盘。
     * @param token         指定窗口token
     */
    private void hideKeyboard(IBinder token){
        if(token !=null){
            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            //InputMethodManager.HIDE_NOT_ALWAYS：显式的要求把输入法关闭掉
            //InputMethodManager.HIDE_IMPLICIT_ONLY：只有当用户没有显式的按压菜单，才强制隐藏键盘。
            imm.hideSoftInputFromWindow(token,InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
