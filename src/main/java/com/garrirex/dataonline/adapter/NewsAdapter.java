/*
 * Shows the popinfo SDK's stored messages in a RecyclerView, one row per message, and passes a
 * tapped row's message id to a registered listener. The constructor and reloadData both copy
 * PopinfoUtils.getPopinfoAllMessages into dataList, and reloadData then calls
 * notifyDataSetChanged. When the list is empty, the adapter reports a single item of
 * VIEW_TYPE_EMPTY, so the view shows the cell_empty layout instead of nothing.
 */
package com.garrirex.dataonline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrirex.dataonline.R;
import com.garrirex.dataonline.databinding.CellEmptyBinding;
import com.garrirex.dataonline.utility.DateTimeUtil;

import java.util.ArrayList;

import jp.iridge.popinfo.sdk.PopinfoUtils;
import jp.iridge.popinfo.sdk.data.PopinfoMessage;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.ViewHolder> {

    // 表示タイプ
    public static final int VIEW_TYPE_EMPTY = 0;
    /**
     * Every position gets the same type, because getItemViewType depends only on whether dataList
     * is empty.
     */
    public static final int VIEW_TYPE_DATA = 1;

    /**
     * Holds the RecyclerView while attached and is cleared on detach.
     */
    private RecyclerView mRecycler = null;
    private OnItemClickListener mListener = null;

    private Context context;
    /**
     * A final reference, so reloadData clears and refills the same list instead of replacing it.
     */
    private final ArrayList<PopinfoMessage> dataList;

    public NewsAdapter(Context context) {
        this.context = context;
        dataList = new ArrayList<>(0);
        dataList.addAll(PopinfoUtils.getPopinfoAllMessages(context));
    }

    // for RecyclerView.Adapter
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Empty lists get the cell_empty row and messages get cell_news; both are wrapped in the
        // same ViewHolder.
        View v = null;
        if (viewType == VIEW_TYPE_EMPTY) {
            CellEmptyBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_empty, parent, false);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_news, parent, false);
        }

        return new ViewHolder(v);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        this.mRecycler = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);

        this.mRecycler = null;
    }

    // for RecyclerView.Adapter
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The empty row has no message behind it, and dataList has no position 0 at that point, so
        // binding stops here.
        if (holder.getItemViewType() == VIEW_TYPE_EMPTY) return;

        PopinfoMessage data = dataList.get(position);
        holder.setData(position, data);

        // Item Click
        holder.cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(data.id);
                }
            }
        });
    }

    // for RecyclerView.Adapter
    @Override
    public int getItemCount() {
        // Zero messages still produce one row, the empty placeholder.
        if (dataList.size() == 0) return 1;
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (dataList.size() == 0) {
            return VIEW_TYPE_EMPTY;
        } else {
            return VIEW_TYPE_DATA;
        }
    }

    // for OnItemClickListener
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(long messageId);
    }

    // ViewHolder
    public class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout cell;
        ImageView imgIcon;
        TextView tvTime;
        TextView tvTitle;

        public ViewHolder(View itemView) {
            super(itemView);

            cell = itemView.findViewById(R.id.cell);
            imgIcon = itemView.findViewById(R.id.popinfo_list_icon);
            tvTime = itemView.findViewById(R.id.popinfo_list_time);
            tvTitle = itemView.findViewById(R.id.popinfo_list_title);
        }

        /**
         * Fills icon, date and title from the message, then colors the row by its read flag. Both
         * branches set both colors, so a recycled row never keeps the other state's colors.
         */
        public void setData(int position, PopinfoMessage data) {
            PopinfoUtils.setIcon(context, imgIcon, data.icon);

            // sentTime is shown with the pattern MM月dd日, which holds only the month and day.
            tvTime.setText(DateTimeUtil.getDate(data.sentTime, "MM月dd日"));

            tvTitle.setText(data.title);

            if (data.read) {
                cell.setBackgroundColor(context.getResources().getColor(jp.iridge.popinfo.sdk.R.color.popinfo_list_row_read));
                tvTitle.setTextColor(context.getResources().getColor(jp.iridge.popinfo.sdk.R.color.popinfo_list_text_read_title));
            } else {
                cell.setBackgroundColor(context.getResources().getColor(jp.iridge.popinfo.sdk.R.color.popinfo_list_row_unread));
                tvTitle.setTextColor(context.getResources().getColor(jp.iridge.popinfo.sdk.R.color.popinfo_list_text_unread_title));
            }
        }
    }

    /**
     * Re-reads every message from the SDK, so new messages and changed read flags show after the
     * notify call.
     */
    public void reloadData() {
        dataList.clear();
        dataList.addAll(PopinfoUtils.getPopinfoAllMessages(context));
        notifyDataSetChanged();
    }
}
