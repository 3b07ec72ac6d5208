/*
 * Shows a list of payment methods as RecyclerView rows and reports the tapped one to a listener.
 * onBindViewHolder gives the holder the PayType at its position, and bindData fills the icon,
 * title, description, the optional right icon and a recommend message from it. A tap stores the
 * chosen pay type number in preferences, then passes that PayType and the rechargeGood field to
 * the listener. The row count comes from payTypes and is zero while that list is null.
 */
package com.fenvidor.comic.pay.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenvidor.comic.R;
import com.fenvidor.comic.pay.activity.RechargeCenterActivity;
import com.fenvidor.comic.rest.model.PayType;
import com.fenvidor.comic.rest.model.RechargeGood;
import com.fenvidor.comic.storage.PreferencesStorageUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RechargePayTypesChooseAdapter extends RecyclerView.Adapter {

    /**
     * Picasso loads both icons of every row with this context.
     */
    private Context context;
    private List<PayType> payTypes;
    private RechargeCenterActivity.PayTypeOnClickListener payTypeClickListener;
    /**
     * Sent with each selection, so every row reports the same good alongside its own pay type.
     */
    private RechargeGood rechargeGood;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent for its layout params, but attachToRoot is false
        // because RecyclerView adds the view itself.
        return new PayTypesChooseViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listitem_recharge_pay_type, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PayTypesChooseViewHolder viewHolder = (PayTypesChooseViewHolder) holder;
        // With a null list the count is zero, so this guard only matters if the list is cleared
        // between counting and binding.
        if (payTypes != null) {
            viewHolder.setPayType(payTypes.get(position));
            viewHolder.bindData();
        }
    }

    @Override
    public int getItemCount() {
        return payTypes == null ? 0 : payTypes.size();
    }

    /**
     * Holders are reused, so payType is replaced on every bind and the click handler reads
     * whatever the latest bind stored.
     */
    class PayTypesChooseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.recharge_pay_type_layout)
        RelativeLayout mPayTypeLayout;
        @BindView(R.id.recharge_pay_type_icon)
        ImageView payTypeIcon;
        @BindView(R.id.recharge_pay_type_name)
        TextView payTypeName;
        @BindView(R.id.recharge_type_desc)
        TextView payTypeDesc;
        @BindView(R.id.recharge_type_right_icon)
        ImageView payRightIcon;
        @BindView(R.id.recharge_recomemd_message)
        TextView rechargeRecomemdMessage;

        private PayType payType;

        public PayTypesChooseViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The listener is attached once per holder, not per bind, because the click looks up
            // the current payType when it fires.
            mPayTypeLayout.setOnClickListener(this);
        }

        public void setPayType(PayType payType) {
            this.payType = payType;
        }

        /**
         * An empty icon URL, title or description leaves that view untouched, so a reused row
         * keeps the image or text from its previous item.
         */
        public void bindData() {
            if (payType != null) {
                String iconUrl = payType.getIconUrl();
                if (!TextUtils.isEmpty(iconUrl)) {
                    Picasso.with(context).load(iconUrl).fit().centerCrop().into(payTypeIcon);
                }

                String title = payType.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    payTypeName.setText(title);
                }

                String desc = payType.getDesc();
                if (!TextUtils.isEmpty(desc)) {
                    payTypeDesc.setText(desc);
                }

                String activityIconUrl = payType.getActivityIconUrl();
                // The right icon appears only when an activity icon URL exists; otherwise both it
                // and the recommend message are hidden.
                if (!TextUtils.isEmpty(activityIconUrl)) {
                    payRightIcon.setVisibility(View.VISIBLE);
                    Picasso.with(context).load(activityIconUrl).into(payRightIcon);
                } else {
                    payRightIcon.setVisibility(View.GONE);
                    rechargeRecomemdMessage.setVisibility(View.GONE);
                }

                // The message needs both an activity icon URL and pay type number 2. For example,
                // type 2 with an icon shows it, while type 2 without an icon or type 1 with an
                // icon hides it.
                if (!TextUtils.isEmpty(activityIconUrl) && payType.getPayType() == 2) {
                    rechargeRecomemdMessage.setText(R.string.paytype_recommed_message);
                    rechargeRecomemdMessage.setVisibility(View.VISIBLE);
                } else {
                    rechargeRecomemdMessage.setVisibility(View.GONE);
                }
            }
        }


        @Override
        public void onClick(View v) {
            // Only the row layout registers this holder as listener, so a single case is enough.
            switch (v.getId()) {
                case R.id.recharge_pay_type_layout:
                    if (payTypeClickListener != null) {
                        // The choice is saved before the listener runs, and nothing is saved when
                        // no listener is set.
                        PreferencesStorageUtils.setRechargeSuccessType(payType.getPayType());
                        payTypeClickListener.onPayTypeSelected(payType, rechargeGood);
                    }
                    break;
            }
        }
    }
}
