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

/**
 * Lists EEG packages found nearby, with band sums and one value picked by the shared sort type.
 */
public class EegPackageAdapter extends RecyclerView.Adapter<EegPackageAdapter.EegPackageViewHolder> {
    private Context context;
    private List<EEGPackage> packages;
    /**
     * Static, so one sort type is shared by every instance of this adapter and read by the static
     * view holder during bind.
     */
    private static int sortType;

    public void setSortType(int sortType) {
        EegPackageAdapter.sortType = sortType;
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, BaseDevice eegDevice);
    }

    public EegPackageAdapter(Context context, List<EEGPackage> packages) {
        this.context = context;
        this.packages = packages;
    }

    @Override
    public EegPackageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_device, parent, false);
        return new EegPackageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EegPackageViewHolder holder, int position) {
        holder.bind(context, packages.get(position));
        // The listener reads the captured position, so after an insert or removal without a rebind
        // it may point at a different package.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        TextView nameText, numberText, typeText, valueText, attentionText, distractionText, sumText, oCountText,
                sumTwoText, tCountText, rCountText;

        public EegPackageViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.tv_name);
            numberText = view.findViewById(R.id.tv_rssi);
            typeText = view.findViewById(R.id.tv_type);
            valueText = view.findViewById(R.id.tv_value);
            attentionText = view.findViewById(R.id.tv_attention);
            distractionText = view.findViewById(R.id.tv_distraction);
            sumText = view.findViewById(R.id.tv_sum);
            oCountText = view.findViewById(R.id.tv_delta);
            sumTwoText = view.findViewById(R.id.tv_alpha);
            tCountText = view.findViewById(R.id.tv_theta);
            rCountText = view.findViewById(R.id.tv_beta);
        }

        public void bind(Context context, EEGPackage eegPackage) {
            nameText.setText(eegPackage.getEegDevice().getName());
            numberText.setText(eegPackage.getEegDevice().getRssi() + " ");
            attentionText.setText(context.getString(R.string.attention_label, eegPackage.getFocus()));
            distractionText.setText(context.getString(R.string.distraction_label, eegPackage.getAttention()));
            int eegLSum = eegPackage.getAlphaLowPower() + eegPackage.getAlphaMidPower() + eegPackage.getAlphaHighPower();
            sumText.setText(context.getString(R.string.alpha_label, eegLSum));
            oCountText.setText(context.getString(R.string.delta_label, eegPackage.getDeltaPower()));
            int sumTwo = eegPackage.getBetaLowPower() + eegPackage.getBetaMidPower() + eegPackage.getBetaHighPower();
            sumTwoText.setText(context.getString(R.string.beta_label, sumTwo));
            tCountText.setText(context.getString(R.string.theta_label, eegPackage.getThetaPower()));
            rCountText.setText(context.getString(R.string.gamma_label, eegPackage.getGammaPower()));

            // Sort types 0 to 6 pick the label and value shown; any other value leaves both text
            // views with whatever a recycled row last showed.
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
                    // Cases 2 to 6 index the sort type array directly, so it must hold at least
                    // seven entries.
                    typeText.setText(context.getResources().getStringArray(R.array.sort_type_array)[2]);
                    valueText.setText(eegLSum + "");
                    break;
                case 3:
                    typeText.setText(context.getResources().getStringArray(R.array.sort_type_array)[3]);
                    valueText.setText(sumTwo + "");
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
