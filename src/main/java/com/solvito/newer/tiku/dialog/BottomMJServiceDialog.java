/*
 * Shows a bottom sheet that lists the services in a TongGuanMiJuanResponse, one row per service
 * item with an icon, a name and a description. show stores the response in the arguments of one
 * shared instance, and onAttach reads it back. onCreateView builds the list and binds the close
 * button, and onResume hands the service list to a fresh ServiceAdapter. Each row looks up its
 * icon by a drawable name built from the item's service id and the response's sale flag.
 */
package com.solvito.newer.tiku.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.solvito.newer.tiku.bean.TongGuanMiJuanResponse;
import com.solvito.newer.tiku.group_book.widget.recycler.RecyclerAdapter;
import com.solvito.wantiku.R;

import java.util.List;

public class BottomMJServiceDialog extends BottomSheetDialogFragment {

    /**
     * One instance is kept for the process, and both getInstance and show go through it, so a
     * second show while it is added is ignored.
     */
    private static BottomMJServiceDialog instance;
    RecyclerView mServiceRecycler;
    private ServiceAdapter mAdapter;
    View mRootView;

    /**
     * Set in onAttach from the "PAPER_DATA" argument, then read by onResume and by every row in
     * onBind.
     */
    TongGuanMiJuanResponse mMiJuanData;

    public static BottomMJServiceDialog getInstance() {
        if (instance == null) {
            instance = new BottomMJServiceDialog();
        }
        return instance;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_bottom_mj_service, container, false);
        mServiceRecycler = (RecyclerView) rootView.findViewById(R.id.service_recycler);
        mServiceRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRootView = rootView;
        // Binds the image_close click to closeServiceDialog; mServiceRecycler is found by hand
        // above because it carries no @InjectView.
        ButterKnife.inject(this, mRootView);
        return rootView;
    }

    @OnClick(R.id.image_close)
    void closeServiceDialog() {
        dismiss();
    }

    public static void show(FragmentManager fragmentManager, TongGuanMiJuanResponse data) {
        // The isAdded check keeps a second call from setting new arguments and showing the same
        // fragment again while it is on screen.
        if (!getInstance().isAdded()) {
            BottomMJServiceDialog dialog = getInstance();
            Bundle bundle = new Bundle();
            bundle.putSerializable("PAPER_DATA", data);
            dialog.setArguments(bundle);
            dialog.show(fragmentManager, BottomMJServiceDialog.class.getName());
            // Runs the add at once, so isAdded is already true when show returns and a quick
            // repeat call is skipped.
            fragmentManager.executePendingTransactions();
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Precondition: the fragment is shown through show, which puts the response under
        // "PAPER_DATA"; if no arguments were ever set, getArguments returns null.
        mMiJuanData = (TongGuanMiJuanResponse) getArguments().get("PAPER_DATA");

    }

    @Override
    public void onResume() {
        super.onResume();
        // A new adapter is built on every resume from the same stored response, so the rows show
        // mMiJuanData as it was when show was called.
        mAdapter = new ServiceAdapter(getContext(), mMiJuanData.getServiceList());
        mServiceRecycler.setAdapter(mAdapter);
    }


    class ServiceAdapter extends RecyclerAdapter<TongGuanMiJuanResponse.ServiceItem> {


        public ServiceAdapter(Context context, List<TongGuanMiJuanResponse.ServiceItem> data) {
            super(context, data);
        }

        @Override
        protected int getItemViewType(int position, TongGuanMiJuanResponse.ServiceItem serviceItem) {
            // Every item returns the same layout id as its view type, so all rows are
            // ServiceViewHolders.
            return R.layout.layout_mj_service_item;
        }

        @Override
        protected CustomViewHolder<TongGuanMiJuanResponse.ServiceItem> onCreateViewHolder(View rootView, int viewType) {
            return new ServiceViewHolder(rootView);
        }
    }

    class ServiceViewHolder extends RecyclerAdapter.CustomViewHolder<TongGuanMiJuanResponse.ServiceItem> {

        @InjectView(R.id.image_service_icon)
        ImageView mIcon;
        @InjectView(R.id.text_service_name)
        TextView mServiceName;
        @InjectView(R.id.text_service_desc)
        TextView mServiceDesc;

        public ServiceViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void onBind(TongGuanMiJuanResponse.ServiceItem serviceItem) {
            // A null item returns with no change, leaving whatever the row view showed before.
            String iconName = "c_i_tgmj_tmpl";
            /**
             *  c : r when on sale, o otherwise
             *  i : service id 1 - 4
             */

            if (null != serviceItem) {

                // Worked example for the template: with service id 3 on a response that is on
                // sale, the i becomes "3" and then the c becomes "r", giving "r_3_tgmj_tmpl". An
                // id outside 1 to 4 leaves the letter i in the name.
                if (serviceItem.getServiceId() <= 4 && serviceItem.getServiceId() > 0) {
                    iconName = iconName.replace("i", String.valueOf(serviceItem.getServiceId()));
                }

                // The sale flag comes from the whole response, not from the item, so every row
                // gets the same first letter.
                if (mMiJuanData.isSale()) {
                    iconName = iconName.replace("c", "r");
                } else {
                    iconName = iconName.replace("c", "o");
                }
                // getIdentifier returns 0 when the app package has no drawable with that name.
                int iconId = getResources().getIdentifier(iconName, "drawable", getContext().getApplicationInfo().packageName);
                // 设置属性
                mIcon.setImageResource(iconId);
                mServiceName.setText(serviceItem.getServiceName());
                mServiceDesc.setText(serviceItem.getServiceDescription());
            }
        }
    }
}
