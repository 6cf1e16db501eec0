/*
 * Lists saved check records and lets the user open, multi-select and delete them. The record list
 * is loaded once from DBUtils and shared with FlowAdapter. Every change to the selection or
 * visibility flags, and every removal, is made on that list and then followed by
 * notifyDataSetChanged. The edit button turns edit mode on or off: it shows or hides the edit bar
 * and the row checkboxes. Delete removes the selected records from both the database and the list.
 * Tapping a row opens CheckActivity for that record's id with request code 100.
 */
package com.dorvazo.txt_check.ui.flow;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.dorvazo.txt_check.R;
import com.dorvazo.txt_check.activity.CheckActivity;
import com.dorvazo.txt_check.bean.CheckFlow;
import com.dorvazo.txt_check.utils.DBUtils;

import java.util.ArrayList;
import java.util.List;

public class FlowFragment extends Fragment {

    private FlowViewModel flowViewModel;
    private List<CheckFlow> checkFlows = new ArrayList<>();
    private ListView listView;
    private LinearLayout editView;
    private TextView editItemBut;
    private CheckBox selectAll;
    private FlowAdapter adapter;
    private TextView delete;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        flowViewModel =
                ViewModelProviders.of(this).get(FlowViewModel.class);

        View root = inflater.inflate(R.layout.fragment_flow, container, false);

        // Must run before the adapter is built below, because the adapter keeps a reference to
        // this exact list.
        checkFlows = DBUtils.list(getContext());

        editView = root.findViewById(R.id.editView);

        /**
         * 编辑
         */
        editItemBut = root.findViewById(R.id.editItemBut);
        selectAll = root.findViewById(R.id.selectAll);
        delete = root.findViewById(R.id.delete);
        editItemBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animation = AnimationUtils.loadAnimation(getActivity(),R.anim.alpha_anim);
                v.startAnimation(animation);
                // Unchecking fires the select-all listener only if the box was checked, which then
                // clears every selection; if it was already unchecked, nothing is called.
                selectAll.setChecked(false);
                String txt = editItemBut.getText().toString();
                // The label flips between "编辑" and "取消", and the new label picks the mode: showing
                // "取消" means edit mode is now on.
                txt = txt.equals("编辑") ? "取消" : "编辑";
                editItemBut.setText(txt);
                if(txt.equals("取消")){
                    editView.setVisibility(View.VISIBLE);
                    checkItemDisplay(true);
                }else {
                    editView.setVisibility(View.GONE);
                    checkItemDisplay(false);
                }
            }
        });

        /**
         * 全选
         */
        selectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                selectAll(isChecked);
            }
        });
        adapter = new FlowAdapter(getActivity(), R.layout.flow_item, checkFlows);
        listView = root.findViewById(R.id.list_view);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id){

                // Position indexes checkFlows directly because the adapter draws that same list in
                // order.
                CheckFlow bean = checkFlows.get(position);
                Intent intent = new Intent(getActivity(), CheckActivity.class);
                intent.putExtra("id",bean.getId());
                startActivityForResult(intent, 100);
            }
        });
        /**
         * 删除
         */
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animation = AnimationUtils.loadAnimation(getActivity(),R.anim.alpha_anim);
                v.startAnimation(animation);
                delete();
            }
        });
        return root;
    }


    /**
     * 显示选择框
     * @param show
     */
    private void checkItemDisplay(boolean show){
        // Each toggle also clears every selection, so entering or leaving edit mode always starts
        // with nothing ticked.
        for (CheckFlow checkFlow : checkFlows) {
            checkFlow.setShow(show);
            checkFlow.setSelected(false);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 全选
     */

    private void selectAll(boolean isChecked){
        for (CheckFlow checkFlow : checkFlows) {
            checkFlow.setSelected(isChecked);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 删除检查数据
     */
    private void delete(){
        boolean selected = false;
        // Stops at the first selected item; on an empty list or with nothing selected, the flag
        // stays false.
        for (CheckFlow checkFlow : checkFlows) {
            selected = checkFlow.isSelected();
            if(selected){
                break;
            }
        }
        // Returns before touching the database, so nothing is deleted and the edit mode stays as
        // it is.
        if(!selected){
            Toast.makeText(getActivity(), "请选中要删除的内容", Toast.LENGTH_SHORT).show();
            return;
        }

        List<String> ids = new ArrayList<>();
        // Collects every id, not just the selected ones, so the contains check below holds for
        // each item still in the list.
        for(int i=0;i<checkFlows.size();i++){
            CheckFlow checkFlowBean = checkFlows.get(i);
            ids.add(checkFlowBean.getId());
        }
        // Runs one pass per original item, and each pass deletes at most one selected record, so
        // there are enough passes to remove all of them.
        for(int i=0;i<ids.size();i++){
            for (CheckFlow checkFlow : checkFlows) {
                if(ids.contains(checkFlow.getId()) && checkFlow.isSelected()){
                    DBUtils.delete(getActivity(),checkFlow.getId());
                    // Removing during the for-each is only possible because of the break right
                    // after it; iterating on would throw ConcurrentModificationException.
                    checkFlows.remove(checkFlow);
                    break;
                }else {
                    // Unselected items met during a pass are hidden and deselected, so after all
                    // passes every remaining item ends with show and selected both false.
                    checkFlow.setSelected(false);
                    checkFlow.setShow(false);
                }
            }
        }
        Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
        // Resets the button to its non-edit label so the next tap enters edit mode again.
        editItemBut.setText("编辑");
        editView.setVisibility(View.GONE);
        selectAll.setChecked(false);
        adapter.notifyDataSetChanged();
    }
}
