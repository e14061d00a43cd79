/*
 * Shows one user's medals in a grid and opens a popup for whichever medal is tapped. Arguments
 * packed by newInstance are read back in onCreateView, which builds the adapter; onViewCreated
 * then attaches it to the grid. setData can replace the list later, reaching the grid only once
 * the adapter exists. A tap hands the chosen medal to the MedalManager singleton and starts
 * DiyPopuwindowActivity with flags built from the medal and isMe.
 */
package com.welrozo.joggers.centerpage.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.welrozo.joggers.HuPuApp;
import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.DiyPopuwindowActivity;
import com.welrozo.joggers.centerpage.ui.adpter.MedalGridAdapter;
import com.welrozo.joggers.manager.MedalManager;
import com.jalrabex.domain.MedalModel;
import com.jalrabex.fragment.BaseFragment;

import java.util.ArrayList;

public class UserMedalBaseFragment extends BaseFragment {

    GridView medalGrid;
    private String mType = "0";
    private boolean isMe;
    View contentview;
    ArrayList<MedalModel> medals;
    MedalGridAdapter adapter;

    /**
     * The bundle keys "type", "isMe" and "userMedal" must match the ones onCreateView reads back.
     */
    public static UserMedalBaseFragment newInstance(String type, boolean isMe, ArrayList<MedalModel> medals) {
        UserMedalBaseFragment fragment = new UserMedalBaseFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putBoolean("isMe", isMe);
        bundle.putParcelableArrayList("userMedal", medals);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Before onCreateView the adapter is null, so the list is only stored, and onCreateView then
     * overwrites it with the argument list whenever arguments are present.
     */
    public void setData(ArrayList<MedalModel> medals) {
        this.medals = medals;
        if (adapter != null)
            adapter.setData(this.medals);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentview = inflater.inflate(R.layout.layout_medalgrid_view, null);
        medalGrid = (GridView) contentview.findViewById(R.id.medal_gridview);
        if (getArguments() != null) {
            mType = getArguments().getString("type", "0");
            isMe = getArguments().getBoolean("isMe");
            medals = getArguments().getParcelableArrayList("userMedal");
        }

        adapter = new MedalGridAdapter(getContext());
        adapter.setData(medals);

        return contentview;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is built in onCreateView, which runs before this method, so it is never null
        // here.
        medalGrid.setAdapter(adapter);
        medalGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MedalModel medal = (MedalModel) adapter.getItem(position);
                if (medal != null) {
                    ArrayList<MedalModel> middle = new ArrayList<MedalModel>();
                    middle.add(medal);
                    // The popup receives the medal through shared singleton state as a one-element
                    // list, not through the intent.
                    MedalManager.getInstance(HuPuApp.getAppInstance()).setMedals(middle);
                    Intent intent = new Intent();
                    intent.setClass(view.getContext(), DiyPopuwindowActivity.class);
                    // Sharing is allowed only on the user's own page and only for an earned medal;
                    // on another user's page canShare is always false.
                    intent.putExtra("canShare", isMe ? medal.isGet() : false);
                    intent.putExtra("isGet", medal.isGet());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
