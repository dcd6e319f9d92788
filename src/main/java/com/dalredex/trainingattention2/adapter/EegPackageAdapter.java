/*
 * Renders each EEGPackage as a RecyclerView row inflated from item_device. Each row shows the
 * device's name and RSSI, the attention and distraction labels, the band powers, and one value
 * picked by a sort type. The sort type is a static field, so setSortType on any instance changes
 * what every instance shows on its next bind. The list is stored as given, not copied, so later
 * changes to it appear only after the adapter is notified. Row clicks go to the optional
 * OnItemClickListener with the row position and that package's device.
 */
package com.dalredex.trainingattention2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlalix.benegearble.benegear.bean.BaseDevice;
import com.fenlalix.benegearble.benegear.bean.eeg.EEGPackage;
import com.dalredex.trainingattention2.R;

import java.util.List;

public class EegPackageAdapter extends RecyclerView.Adapter<EegPackageAdapter.EegPackageViewHolder> {
    private Context context;
    private List<EEGPackage> packages;
    /**
     * Values 0 to 6 pick the metric shown in typeText and valueText in bind. For 2 to 6 the same
     * index also selects the label from sort_type_array.
     */
    private static int sortType;

    public void setSortType(int sortType) {
        EegPackageAdapter.sortType = sortType;
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the bound position and the EEG device of the clicked row's package.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, BaseDevice eegDevice);
    }

    public EegPackageAdapter(Context context, List<EEGPackage> packages) {
        this.context = context;
        this.packages = packages;
    }

    @Override
    public EegPackageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_device, parent, false);
        return new EegPackageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EegPackageViewHolder holder, int position) {
        holder.bind(context, packages.get(position));
        // A new listener is set on every bind and replaces the one from the holder's previous
        // item, so a click reports the position this holder was last bound at.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener registered, clicks are ignored.
                if (listener != null) {
                    listener.onItemClick(position, packages.get(position).getEegDevice());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return packages.size();
    }

    public static class EegPackageViewHolder extends RecyclerView.ViewHolder {
        TextView nameText, rssiText, typeText, valueText, attentionText, distractionText, alphaText, deltaText,
                betaText, thetaText, gammaText;

        /**
         * Each text view is looked up once per holder, so bind only sets text.
         */
        public EegPackageViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.tv_name);
            rssiText = view.findViewById(R.id.tv_rssi);
            typeText = view.findViewById(R.id.tv_type);
            valueText = view.findViewById(R.id.tv_value);
            attentionText = view.findViewById(R.id.tv_attention);
            distractionText = view.findViewById(R.id.tv_distraction);
            alphaText = view.findViewById(R.id.tv_sum);
            deltaText = view.findViewById(R.id.tv_delta);
            betaText = view.findViewById(R.id.tv_alpha);
            thetaText = view.findViewById(R.id.tv_theta);
            gammaText = view.findViewById(R.id.tv_beta);
        }

        public void bind(Context context, EEGPackage eegPackage) {
            nameText.setText(eegPackage.getEegDevice().getName());
            rssiText.setText(eegPackage.getEegDevice().getRssi() + " ");
            // The attention label is filled from getFocus and the distraction label from
            // getAttention; sort cases 0 and 1 follow the same mapping.
            attentionText.setText(context.getString(R.string.attention_label, eegPackage.getFocus()));
            distractionText.setText(context.getString(R.string.distraction_label, eegPackage.getAttention()));
            // Alpha and beta are each shown as the sum of their low, mid and high powers, for
            // example 10 + 20 + 30 gives 60. Sort cases 2 and 3 reuse these sums.
            int alphaSum = eegPackage.getAlphaLowPower() + eegPackage.getAlphaMidPower() + eegPackage.getAlphaHighPower();
            alphaText.setText(context.getString(R.string.alpha_label, alphaSum));
            deltaText.setText(context.getString(R.string.delta_label, eegPackage.getDeltaPower()));
            int betaSum = eegPackage.getBetaLowPower() + eegPackage.getBetaMidPower() + eegPackage.getBetaHighPower();
            betaText.setText(context.getString(R.string.beta_label, betaSum));
            thetaText.setText(context.getString(R.string.theta_label, eegPackage.getThetaPower()));
            gammaText.setText(context.getString(R.string.gamma_label, eegPackage.getGammaPower()));

            // Cases 0 and 1 take their label from single string resources, and 2 to 6 from the
            // matching index of sort_type_array. Case 4 is gamma, 5 is delta and 6 is theta. Any
            // other value leaves typeText and valueText as they were on the reused view.
            switch (sortType) {
                case 0:
                    typeText.setText(context.getString(R.string.attention_sort));
                    valueText.setText(eegPackage.getFocus() + "");
                    break;
                case 1:
                    typeText.setText(context.getString(R.string.distraction_sort));
                    valueText.setText(eegPackage.getAttention() + "");
                    break;
                case 2:
                    typeText.setText(context.getResources().getStringArray(R.array.sort_type_array)[2]);
                    valueText.setText(alphaSum + "");
                    break;
                case 3:
                    typeText.setText(context.getResources().getStringArray(R.array.sort_type_array)[3]);
                    valueText.setText(betaSum + "");
                    break;
                case 4:
                    typeText.setText(context.getResources().getStringArray(R.array.sort_type_array)[4]);
                    valueText.setText(eegPackage.getGammaPower() + "");
                    break;
                case 5:
                    typeText.setText(context.getResources().getStringArray(R.array.sort_type_array)[5]);
                    valueText.setText(eegPackage.getDeltaPower() + "");
                    break;
                case 6:
                    typeText.setText(context.getResources().getStringArray(R.array.sort_type_array)[6]);
                    valueText.setText(eegPackage.getThetaPower() + "");
                    break;
                default:

                    break;
            }

        }
    }

}
