/*
 * Builds the mine tab from fragment_mine and turns two of its rows into links to other screens;
 * the fragment keeps no state of its own.
 */
package com.dorvazo.txt_check.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dorvazo.txt_check.R;
import com.dorvazo.txt_check.activity.BingVipActivity;
import com.dorvazo.txt_check.activity.MyHyCodeActivity;

/**
 * 我的：我的会员、绑定会员码
 */
public class MineFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.fragment_mine, container, false);
        root.findViewById(R.id.myVip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MyHyCodeActivity.class));
            }
        });
        root.findViewById(R.id.bingVip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), BingVipActivity.class));
            }
        });
        // A new view tree is built on each onCreateView, and the listeners are set on it again.
        return root;
    }
}
