/*
 * Quantity stepper: a minus button, a number label and a plus button inflated into this
 * LinearLayout around a count that starts at 1. The buttons never take the count below 1. Each
 * button change updates the label and then tells the optional listener the new value. setNumber
 * changes the count and label without notifying.
 */
package com.pd.pdread.order;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pd.pdread.R;

/**
 * description：购物车列表编辑数量中的 添加、删除按钮
 */

public class OrderNumAddOrDelView extends LinearLayout implements View.OnClickListener{

    //减号
    TextView decView;
    //数字
    TextView numView;
    //加号
    TextView addView;
    //监听器
    OnNumChangeListener numChangeListener;

    //数字默认为1
    private int number = 1;

    /**
     * Receives the new count after each plus or minus tap that changes it.
     */
    public interface OnNumChangeListener{
        void onNumChanged(int num);
    }

    public OrderNumAddOrDelView(Context context) {
        this(context, null);
    }

    /**
     * Inflating with this as the root attaches the layout's children directly to this view, so the
     * lookups below search them.
     */
    public OrderNumAddOrDelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater mInflater = LayoutInflater.from(context);
        View v=mInflater.inflate(R.layout.order_add_del_viewlayout, this);
        decView = (TextView) v.findViewById(R.id.dec);
        numView = (TextView) v.findViewById(R.id.num);
        addView = (TextView) v.findViewById(R.id.add);
        decView.setOnClickListener(this);
        addView.setOnClickListener(this);
    }

    public int getNumber(){
        return number;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dec:
                // At 1, minus shows a toast and leaves both the count and the listener untouched.
                // For example, 2 becomes 1 and notifies, then a further tap only shows the toast.
                if(number > 1){
                    number--;
                    numView.setText(number + "");
                    if (numChangeListener != null) {
                        numChangeListener.onNumChanged(number);
                    }
                }else{
                    Toast.makeText(getContext(),"不能小于1",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.add:
                // Plus has no upper limit in this view.
                number++;
                numView.setText(number + "");
                if (numChangeListener != null) {
                    numChangeListener.onNumChanged(number);
                }
                break;
        }
    }

    public void setOnNumChange(OnNumChangeListener listener){
        numChangeListener = listener;
    }

    /**
     * Takes any value as given, including 0 or negative numbers, and does not call the listener.
     * Callers can load a stored quantity this way without triggering a change event.
     */
    public void setNumber(int num) {
        number = num;
        numView.setText(num + "");
    }
}
