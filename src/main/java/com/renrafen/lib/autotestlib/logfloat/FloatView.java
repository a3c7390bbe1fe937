/*
 * Inflates the overlay layout into itself and lists log entries from a list it shares with its
 * adapter. FloatManager feeds entries in through updateData, and the two buttons call back into
 * FloatManager to take the overlay down.
 */
package com.renrafen.lib.autotestlib.logfloat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renrafen.lib.autotestlib.AutoTestManger;
import com.renrafen.lib.autotestlib.LogBean;
import com.renrafen.lib.autotestlib.R;

import java.util.ArrayList;
import java.util.List;

public class FloatView extends LinearLayout implements View.OnClickListener {


    public LogAdapter logAdapter;

    private ListView logLv;

    private List<LogBean> logList;

    private Button clearBtn;

    private Button closeBtn;

    private FrameLayout mainLayout;

    private Context mContext;

    private FloatManager floatManager;

    public FloatView(Context context,FloatManager floatManager) {
        super(context);
        mContext = context;
        this.floatManager = floatManager;
        LayoutInflater.from(context).inflate(R.layout.float_window, this);
        mainLayout=findViewById(R.id.window_layout);
        clearBtn=findViewById(R.id.clear_log);
        closeBtn=findViewById(R.id.close_log_btn);
        logLv=findViewById(R.id.log_list);
        // The adapter holds this same list, so appending to it and calling notifyDataSetChanged is
        // enough to refresh the rows.
        logList=new ArrayList<>();
        logAdapter=new LogAdapter(mContext,logList);
        logLv.setAdapter(logAdapter);

        clearBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
    }


    /**
     * Makes the content visible again if it was gone, appends the entry and scrolls to it;
     * example: after the third entry the list scrolls to position 2.
     */
    public void updateData(LogBean logBean){
        if(mainLayout.getVisibility()==GONE) {
            mainLayout.setVisibility(VISIBLE);
        }
        logList.add(logBean);
        logAdapter.notifyDataSetChanged();
        logLv.smoothScrollToPosition(logList.size()-1);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View view) {
        // Both buttons remove the overlay through FloatManager; only the close button also sets
        // AutoTestManger.isOpenAutoTest to false, and only when the manager and context are
        // non-null.
        int viewId=view.getId();
        if(viewId==R.id.clear_log){
            floatManager.removeWindow(mContext);
        }else if(viewId==R.id.close_log_btn){
            if(floatManager!=null&&mContext!=null) {
                floatManager.removeWindow(mContext);
                //如果日志栏被关闭，停止自动化测试
                AutoTestManger.isOpenAutoTest = false;
            }

        }
    }
}
