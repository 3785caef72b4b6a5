/*
 * A generic RecyclerView adapter over a list of Data that leaves each subclass to pick a layout
 * per item and build the holder for it. getItemViewType hands the subclass each item with its
 * position. The layout id it returns comes back as viewType in onCreateViewHolder, which inflates
 * it, asks the subclass for a holder, and lets ButterKnife fill the holder's annotated view
 * fields. Binding stores the item in the holder before the holder's onBind runs.
 */
package com.solvito.newer.tiku.group_book.widget.recycler;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class RecyclerAdapter<Data> extends RecyclerView.Adapter<RecyclerAdapter.CustomViewHolder<Data>> {

    protected Context mContext;

    /**
     * Held by reference: the list passed to the constructor is the same one replace() clears and
     * refills, so the caller's list changes along with it.
     */
    private final List<Data> mDataList;

    public RecyclerAdapter(Context context) {
        this(context, new ArrayList<Data>());
    }

    public RecyclerAdapter(Context context, List<Data> datalist) {
        mContext = context;
        mDataList = datalist;
    }

    @NonNull
    @Override
    public CustomViewHolder<Data> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is the item's layout resource id
        View view = LayoutInflater.from(mContext).inflate(viewType, parent, false);
        // Resolves to the abstract overload by its View parameter, so the subclass builds the
        // holder around the freshly inflated row.
        CustomViewHolder<Data> viewHolder = onCreateViewHolder(view, viewType);
        // Injection runs after the holder is constructed, so annotated view fields are still null
        // inside the holder's own constructor.
        ButterKnife.inject(viewHolder, view);
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        return getItemViewType(position, mDataList.get(position));
    }

    /**
     * Must return a layout resource id, because onCreateViewHolder inflates whatever value comes
     * back from here.
     */
    protected abstract int getItemViewType(int position, Data dataBean);

    protected abstract CustomViewHolder<Data> onCreateViewHolder(View view, int viewType);

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder<Data> holder, int position) {
        Data data = mDataList.get(position);
        holder.bind(data);
    }

    @Override
    public int getItemCount() {
        // A null list reports zero items.
        return mDataList == null ? 0 : mDataList.size();
    }

    /**
     * Null or empty input leaves the list empty, and notifyDataSetChanged then redraws every row.
     * For example, replacing 5 items with 2 makes getItemCount report 2.
     */
    public void replace(Collection<Data> datalist) {
        mDataList.clear();
        if (datalist != null && datalist.size() != 0) {
            mDataList.addAll(datalist);
        }
        notifyDataSetChanged();
    }

    public static abstract class CustomViewHolder<Data> extends RecyclerView.ViewHolder {

        protected Data mData;

        public CustomViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * mData is set before onBind runs, so subclasses can read it both inside onBind and after
         * binding.
         */
        void bind(Data data) {
            mData = data;
            onBind(mData);
        }

        protected abstract void onBind(Data data);
    }
}
