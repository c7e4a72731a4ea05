/*
 * Lists the values of AppState.accountNames in the m0201_studentName table, leaving out entries
 * equal to "null", and shows their count in the header. Before being passed to fillTable, the
 * names are keyed by position ("0", "1" and so on) in the order the map's values iterate.
 */
package com.pd.pdread;

import app.core.ActivityCode;
import app.core.AppState;

import android.os.Bundle;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

public class M0201Activity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m0201);
        List<String> studentList = loadStudentNames();
        // When accountNames is null, or every name was "null", neither the table nor the header
        // text is set.
        if (studentList != null && studentList.size() > 0) {
            showStudents(studentList);
        }
        super.applyActivityTheme(ActivityCode.ACTIVITY_M0201.getCode());
    }

    private List<String> loadStudentNames() {
        List<String> students = new ArrayList<String>();
        if(AppState.accountNames == null){
            return null;
        }

        Collection<String> nameColection = AppState.accountNames.values();
        for (String name : nameColection) {
            if (!name.equals("null")) {
                students.add(name);
            }
        }
        return students;
    }

    private void showStudents(List<String> studentList) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        int i = 0;
        for (String name : studentList) {
            map.put(String.valueOf(i), name);
            i++;
        }
        TableLayout tableLayout = (TableLayout) findViewById(R.id.m0201_studentName);
        fillTable(tableLayout, map, false, 5);
        // The count is of names kept, so three names and one "null" entry show "已加入同学 (3人)".
        String readStr = "已加入同学 (" + String.valueOf(studentList.size()) + "人)";
        TextView read = (TextView) findViewById(R.id.read);
        read.setText(readStr);
    }

}
