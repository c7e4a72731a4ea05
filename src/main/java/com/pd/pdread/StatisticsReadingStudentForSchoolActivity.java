/*
 * Shows an expandable list of grades and their classes, filled from sample data built in code.
 * Pull-to-refresh and load-more are turned off, and a back button finishes the activity. onCreate
 * binds the views and fills the list before calling super.onCreate.
 */
package com.pd.pdread;

import app.core.DataGroup;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.pd.pdread.adapter.GroupedStatsAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

public class StatisticsReadingStudentForSchoolActivity extends BaseActivity {
    Button backButton;
    ExpandableListView groupList;
    SmartRefreshLayout refreshLayout;

    private void loadGroupedData() {
        // 构造年级列表数据
        ArrayList<DataGroup> gradeList = new ArrayList<>();
        // Makes 10 grades with depth 0 to 9, each holding 7 classes. Class j gets sort j + 50 and
        // count 50 - j, e.g. class 3 has sort 53 and count 47.
        for (int i = 0; i < 10; i++) {
            DataGroup grade = new DataGroup();
            grade.setDepth(i);
            grade.setName("东九小学 第 " + i + " 年级");
            ArrayList<DataGroup.GroupItem> classes = new ArrayList<>();
            for (int j = 0; j < 7; j++) {
                DataGroup.GroupItem cls = new DataGroup.GroupItem();
                cls.setDepth(j);
                cls.setName("东九小学 " + j + "班");
                cls.setSort(j + 50);
                cls.setCount(50 - j);
                classes.add(cls);
            }
            grade.setItems(classes);
            gradeList.add(grade);
        }
        //连接适配器
        GroupedStatsAdapter adapter = new GroupedStatsAdapter(this, gradeList);
        groupList.setAdapter(adapter);
    }

    private void initViews() {
        backButton = (Button) findViewById(R.id.button_backward);
        groupList = (ExpandableListView) findViewById(R.id.expend_list);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_reading_student_forschool);
        // initViews must run before loadGroupedData, which sets the adapter on the groupList found
        // there.
        initViews();
        loadGroupedData();
        super.onCreate(savedInstanceState);
    }
}
