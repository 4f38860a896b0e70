/*
 * Shows the agent's installed and pre-install customer counts per process status. onCreateView
 * inflates the layout, binds the views and fires a single statusCountList request. Its listener
 * parses the JSON into a map of two status lists and hands them to setData, which appends one row
 * per status to the matching layout. Tapping any row except the first opens a customer list
 * filtered by that status. The installed side and the pre-install side open different screens and
 * pass the status in differently typed extras.
 */
package com.talsalia.guangdwk.business.ui.agent;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talsalia.guangdwk.R;
import com.talsalia.guangdwk.business.http.HttpRequestFactory;
import com.talsalia.guangdwk.business.model.ProcessStatus;
import com.talsalia.guangdwk.business.model.ResponseData;
import com.talsalia.guangdwk.business.ui.personal.MyOrderListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AchievementMineFragment extends Fragment {

    @BindView(R.id.already_install_total)
    TextView alreadyInstallTotal;
    @BindView(R.id.already_install_layout)
    LinearLayout alreadyInstallLayout;
    @BindView(R.id.expect_install_total)
    TextView expectInstallTotal;
    @BindView(R.id.expect_install_layout)
    LinearLayout expectInstallLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_achievement_mine, null);
        ButterKnife.bind(this, view);

        // Only a success listener is passed, so the rows appear only once a reply arrives and is
        // parsed.
        HttpRequestFactory.statusCountList(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("testlog", "报装/预报装用户统计 " + response);
                // The anonymous TypeToken subclass keeps the full nested generic type, so Gson
                // builds Integer keys and ProcessStatus lists rather than untyped maps.
                ResponseData<Map<Integer, List<ProcessStatus>>> data = new Gson().fromJson(response, new TypeToken<ResponseData<Map<Integer, List<ProcessStatus>>>>() {
                }.getType());

                // Key 1 holds installed statuses and key 2 pre-install statuses; the order of the
                // setData arguments depends on this.
                // A failure reply carries no map, and a missing key shows no rows.
                Map<Integer, List<ProcessStatus>> map = data.data != null ? data.data : new HashMap<Integer, List<ProcessStatus>>();
                List<ProcessStatus> list1 = map.get(1) != null ? map.get(1) : new ArrayList<ProcessStatus>();
                List<ProcessStatus> list2 = map.get(2) != null ? map.get(2) : new ArrayList<ProcessStatus>();

                setData(list1, list2);
            }
        });

        return view;
    }

    /**
     * Rows are appended to the layouts without clearing them, so each call adds to whatever rows
     * are already there.
     */
    private void setData(List<ProcessStatus> alreadyInstallList, List<ProcessStatus> expectInstallList) {
        for (int i = 0; i < alreadyInstallList.size(); i++) {
            final ProcessStatus data = alreadyInstallList.get(i);

            View view = LayoutInflater.from(getContext()).inflate(R.layout.view_performance, null);
            TextView nameView = (TextView) view.findViewById(R.id.name);
            TextView numberView = (TextView) view.findViewById(R.id.number);
            View arrowView = view.findViewById(R.id.arrow);
            // The first row of each list hides its arrow and is disabled, so it displays but does
            // not respond to taps; INVISIBLE rather than GONE keeps the arrow's space, so row text
            // stays aligned.
            arrowView.setVisibility(i == 0 ? View.INVISIBLE : View.VISIBLE);
            view.setEnabled(i > 0);

            nameView.setText(data.processStatusName);
            // Concatenating with the empty string turns the int count into text; passing the int
            // alone would pick the resource-id overload of setText.
            numberView.setText("" + data.value);
            alreadyInstallLayout.addView(view);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), MyOrderListActivity.class);
                    // Installed rows pass the status as an int extra, together with an agent flag
                    // and a title.
                    intent.putExtra("process_status", data.processStatus);
                    intent.putExtra("is_agent", true);
                    intent.putExtra("title", "报装用户统计");
                    startActivity(intent);
                }
            });
        }

        for (int i = 0; i < expectInstallList.size(); i++) {
            final ProcessStatus data = expectInstallList.get(i);

            View view = LayoutInflater.from(getContext()).inflate(R.layout.view_performance, null);
            TextView nameView = (TextView) view.findViewById(R.id.name);
            TextView numberView = (TextView) view.findViewById(R.id.number);
            View arrowView = view.findViewById(R.id.arrow);
            arrowView.setVisibility(i == 0 ? View.INVISIBLE : View.VISIBLE);
            view.setEnabled(i > 0);

            nameView.setText(data.processStatusName);
            numberView.setText("" + data.value);
            expectInstallLayout.addView(view);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), PreInstallUserListActivity.class);
                    // Pre-install rows pass the status as a String extra, so it reads back as a
                    // String, not an int.
                    intent.putExtra("process_status", "" + data.processStatus);
                    startActivity(intent);
                }
            });
        }
    }
}
