/*
 * Binds each CheckFlow to one row of a list: a title, a subtitle with the creation time and
 * content length, and a checkbox. The checkbox is visible only while the item's show flag is on,
 * and it mirrors the item's selected flag. Ticking a box writes straight back into that item. The
 * adapter and its owner share one list, so when the owner mutates the list and calls
 * notifyDataSetChanged, the rows refresh.
 */
package com.dorvazo.txt_check.ui.flow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dorvazo.txt_check.R;
import com.dorvazo.txt_check.bean.CheckFlow;

import java.util.List;

public class FlowAdapter extends ArrayAdapter<CheckFlow> {

    private int resourceId;

    /**
     * The same list given to the superclass; the owning fragment adds to and removes from it
     * directly.
     */
    List<CheckFlow> checkFlows;

    // 为适配器绑定数据源方法
    public FlowAdapter(Context context, int resource, List<CheckFlow> checkFlows) {
        super(context, resource, checkFlows);
        resourceId = resource;
        this.checkFlows = checkFlows;
    }

    // 当一个子项变得可见时，该方法就会调用
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CheckFlow checkFlow = getItem(position);  // 获取当前项的CheckFlow实例
        View view;
        final ViewHolder viewHolder;
        if (convertView == null) {
            view = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);  // 加载布局文件
            viewHolder = new ViewHolder();
            viewHolder.title = view.findViewById(R.id.title);   // 利用findViewById方法获取相应控件的实例
            viewHolder.subTitle = view.findViewById(R.id.subTitle);
            viewHolder.checkBox = view.findViewById(R.id.select);
            view.setTag(viewHolder);  // 将ViewHolder存储在View中
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();  // 重新获取ViewHolder
        }
        viewHolder.title.setText(checkFlow.getTitle());   // 通过ViewHolder设置内容
        // Null content counts as 0 characters, so a 12-character text shows "<createdAt> 共12个文字"
        // and a null one shows "<createdAt> 共0个文字".
        int textLength = checkFlow.getContent() != null ? checkFlow.getContent().length() : 0;
        viewHolder.subTitle.setText(checkFlow.getCreatedAt() + " 共"+textLength+"个文字");
        viewHolder.checkBox.setTag(checkFlow.getId());

        if(checkFlow.isShow()){
            viewHolder.checkBox.setVisibility(View.VISIBLE);
        }else {
            viewHolder.checkBox.setVisibility(View.GONE);
        }

        // 复用的视图仍带着上一项的监听器，先解除以免改到上一项的选中状态
        viewHolder.checkBox.setOnCheckedChangeListener(null);
        if(checkFlow.isSelected()){
            viewHolder.checkBox.setChecked(true);
        }else {
            viewHolder.checkBox.setChecked(false);
        }

        // The listener captures this row's CheckFlow, so a tap changes the shared bean itself; the
        // fragment's delete step later reads that flag.
        viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkFlow.setSelected(isChecked);
            }
        });

        return view;
    }

    @Override
    public int getCount(){
        return checkFlows.size();
    }

    class ViewHolder {
        TextView title;
        TextView subTitle;
        CheckBox checkBox;
    }
}
