/*
 * Lists saved login histories, showing each entry's account name and, when the adapter is built
 * with showDelete, a delete control per row. getView reuses row views through a ViewHolder kept in
 * the view's tag, and on every bind attaches a fresh DeleteClick carrying that row's history and
 * position. A delete click removes the entry from the shared list, refreshes the list, then
 * deletes the stored record by its history id through LoginHistoryService.
 */
package com.zy.game.sdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zy.game.common.util.UtilResources;
import com.zy.game.sdk.data.LoginHistoryService;
import com.zy.game.sdk.data.bean.LoginHistory;

import java.util.List;

/**
 * 选择登录记录列表适配器
 */
public class SelectHistoriesListAdapter extends BaseAdapter {
    /** 历史记录列表 */
    private List<LoginHistory> histories;
    /** 上下文对象 */
    private Context context;
    /** 是否显示删除视图 */
    private boolean showDelete;

    public SelectHistoriesListAdapter(Context context, List<LoginHistory> histories, boolean showDelete) {
        this.context = context;
        // The list is kept as given, not copied, so deletions here also shrink the caller's list.
        this.histories = histories;
        this.showDelete = showDelete;
    }
    @Override
    public int getCount() {
        // A null list counts as empty; getItem and getView index the list without this check.
        return histories == null ? 0 : histories.size();
    }

    @Override
    public Object getItem(int position) {
        return histories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when an earlier entry is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LoginHistory history = histories.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, UtilResources.getLayoutId("zy_select_account_item"), null);
            viewHolder = new ViewHolder();
            viewHolder.nameView = (TextView) convertView.findViewById(UtilResources.getId("zy_name"));
            viewHolder.deleteView = (LinearLayout) convertView.findViewById(UtilResources.getId("zy_delete"));
            // Visibility is set only when a row is first inflated; recycled rows keep it, which
            // matches because showDelete is fixed for the adapter's life.
            if (showDelete) {
                viewHolder.deleteView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.deleteView.setVisibility(View.GONE);
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.nameView.setText(history.getAccount());
        // A new listener per bind is needed because a recycled row may now show a different
        // history.
        viewHolder.deleteView.setOnClickListener(new DeleteClick(history, position));
        return convertView;
    }

    /** 列表item视图持有者 */
    static class ViewHolder {
        TextView nameView;
        LinearLayout deleteView;
    }

    /** 删除历史记录事件 */
    private class DeleteClick implements View.OnClickListener {
        private int position;
        private LoginHistory history;
        public DeleteClick(LoginHistory history, int position) {
            this.position = position;
            this.history = history;
        }
        @Override
        public void onClick(View v) {
            // Removes by the position captured at bind time; notifyDataSetChanged rebinds the rows
            // so the remaining listeners receive their new positions.
            histories.remove(position);
            notifyDataSetChanged();
            new LoginHistoryService(context).delete(history.getHistoryId());
        }
    }
}
