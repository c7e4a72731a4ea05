/*
 * Hosts an ArticleListFragment for the topic id passed in the "topicId" extra. The screen is
 * titled with the name of the AppState.topicList entry whose index is the number before the first
 * underscore of the "id" extra. A right-side button opens H010NewActivity and closes this screen.
 */
package com.pd.pdread;

import app.core.AppState;
import app.core.TopicGroup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pd.pdread.articlelist.ArticleListFragment;
import com.pd.pdread.push.H010NewActivity;

import java.util.List;

public class E0105Activity extends BaseActivity {

    String listTopicId = "";

    /**
     * Shows the arrow and the right-hand button, both of which the layout keeps hidden until now.
     */
    private void setupRightButton() {
        TextView iv = (TextView) this.findViewById(R.id.iv_common_rightarrow);
        iv.setVisibility(View.VISIBLE);

        Button backwardButton = (Button) this.findViewById(R.id.button_backward_right);
        backwardButton.setVisibility(View.VISIBLE);
        backwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(E0105Activity.this, H010NewActivity.class);
                intent.putExtra("isNOm0100", false);
                startActivity(intent);

                finish();
            }
        });
    }

    /**
     * Throws NumberFormatException for non-numeric text; for example "3_x" is split to "3" by the
     * caller and parsed to 3.
     */
    public int parseId(String id) {
        return Integer.parseInt(id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_e0105);

        listTopicId = getIntentString("topicId");
        String strId = super.getIntentString("id");
        //取下划线前的部分作为序号
        int id = parseId(strId.split("_")[0]);

        List<TopicGroup> list = AppState.topicList;
        // The title is set only when topicList has been loaded; otherwise the layout's default
        // title stays.
        if (list != null) {
            super.setupCommonTitle(list.get(id).getName(), null, null, null);
        }

        setupRightButton();

        // The fragment is added only on the first create; after recreation the restored one is kept
        // in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container,
                    ArticleListFragment.newInstance(listTopicId)).commit();
        }
    }

}
