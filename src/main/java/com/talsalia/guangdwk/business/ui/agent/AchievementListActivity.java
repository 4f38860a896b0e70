/*
 * Hosts two tabs in one container: index 0 shows AchievementMineFragment and index 1 shows
 * AchievementTeamFragment. initView wires the tab clicks and selects tab 0; onCreate then sets the
 * title and a back arrow that finishes the activity. selectTab hides whichever fragments exist,
 * then adds the chosen one on first use or shows it, all in one committed transaction. It then
 * recolours the two tab labels.
 */
package com.talsalia.guangdwk.business.ui.agent;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsalia.guangdwk.R;
import com.talsalia.guangdwk.base.BaseActivity;

/**
 * 业绩统计: the agent's own counts and the team list as two tabs. Each fragment is added on its
 * first selection and then only shown or hidden, so it keeps its loaded data.
 */
public class AchievementListActivity extends BaseActivity {

    private TextView mineTab;
    private TextView teamTab;
    private Fragment mineFragment;
    private Fragment teamFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_achievement_list);
        initView();
        ((TextView) findViewById(R.id.tv_title)).setText("业绩统计");
        ImageView mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
        mIvTitleLeft.setImageResource(R.drawable.icon_back);
        mIvTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initView() {
        mineTab = (TextView) findViewById(R.id.tab_mine);
        teamTab = (TextView) findViewById(R.id.tab_team);
        mineTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(0);
            }
        });
        teamTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1);
            }
        });
        // Selecting tab 0 here creates and adds the first fragment, so the container is not empty
        // on start.
        selectTab(0);
    }

    /**
     * 0 shows the own achievement, 1 the team achievement.
     */
    private void selectTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Hiding both and then showing one leaves only the chosen fragment visible, while the
        // other keeps its views and state.
        if (mineFragment != null) {
            transaction.hide(mineFragment);
        }
        if (teamFragment != null) {
            transaction.hide(teamFragment);
        }
        if (index == 0) {
            if (mineFragment == null) {
                // Fragments are created on first selection, so the team fragment and anything it
                // loads are not built until its tab is first tapped.
                mineFragment = new AchievementMineFragment();
                transaction.add(R.id.container, mineFragment);
            } else {
                transaction.show(mineFragment);
            }
        } else {
            if (teamFragment == null) {
                teamFragment = new AchievementTeamFragment();
                transaction.add(R.id.container, teamFragment);
            } else {
                transaction.show(teamFragment);
            }
        }
        transaction.commit();
        // The selected tab is shown in the accent colour.
        mineTab.setTextColor(Color.parseColor(index == 0 ? "#2196F3" : "#333333"));
        teamTab.setTextColor(Color.parseColor(index == 1 ? "#2196F3" : "#333333"));
    }
}
