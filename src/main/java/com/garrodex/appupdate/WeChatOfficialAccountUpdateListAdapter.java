/*
 * RecyclerView adapter that shows each Item's title in one row and hands the tapped Item, url
 * included, to an OnItemClickListen. Items are appended with add, and Item.toItem builds one from
 * a JSON object.
 */
package com.garrodex.appupdate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 公众号列表：每行显示公众号名称，点击交给OnItemClickListen
 */
public class WeChatOfficialAccountUpdateListAdapter extends RecyclerView.Adapter<WeChatOfficialAccountUpdateListAdapter.ViewHolder> {

    /**
     * This list only grows. add appends without notifying the adapter, so new rows appear only
     * after the caller notifies it.
     */
    private final List<Item> items = new ArrayList<>();
    private OnItemClickListen onItemClickListen;

    public void add(Item item) {
        items.add(item);
    }

    public void setOnItemClickListen(OnItemClickListen onItemClickListen) {
        this.onItemClickListen = onItemClickListen;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With attachToRoot false, RecyclerView adds the row itself while the parent's layout
        // params still apply.
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_we_chat_official_account_update, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Item item = items.get(position);
        holder.tvTitle.setText(item.title);
        // The listener is read when the row is tapped, so a listener set after binding still
        // applies. While it is null, taps do nothing.
        holder.itemView.setOnClickListener(view -> {
            if (onItemClickListen != null) {
                onItemClickListen.onItemClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvTitle;

        ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
        }
    }

    public interface OnItemClickListen {
        void onItemClick(Item item);
    }

    public static class Item {
        public String title;
        public String url;

        /**
         * optString returns "" for a missing key, so an object without title or url gives empty
         * strings rather than an error.
         */
        public static Item toItem(JSONObject obj) {
            Item item = new Item();
            item.title = obj.optString("title");
            item.url = obj.optString("url");
            return item;
        }
    }
}
