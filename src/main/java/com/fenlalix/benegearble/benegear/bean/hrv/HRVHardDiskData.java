/*
 * Extends the ECGPlus hard-disk record with a growing list of HateVariation entries, filled by the
 * two add methods. writeToParcel writes the parent data first and then the typed list. The Parcel
 * constructor reads them back in that order and replaces the initial empty list with the list read
 * from the parcel.
 */
package com.fenlalix.benegearble.benegear.bean.hrv;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenlalix.benegearble.benegear.bean.ecgplus.ECGPlusHardDiskData;

import java.util.ArrayList;
import java.util.List;

public class HRVHardDiskData extends ECGPlusHardDiskData implements Parcelable {
    private List<HateVariation> hateVariations = new ArrayList<>();

    public HRVHardDiskData() {
    }

    public void addHateVariations(List<HateVariation> modelList) {
        // Appends in the given order after any existing entries; a null list makes
        // ArrayList.addAll throw a NullPointerException.
        hateVariations.addAll(modelList);
    }

    public void addHateVariation(HateVariation model) {
        hateVariations.add(model);
    }

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        // Reports only the list size, not the entries. For example, three added variations print
        // as hateVariationList=3, followed by the parent's own toString text.
        buffer.append("[").append("hateVariationList=").append(hateVariations.size());
        buffer.append(",").append(super.toString()).append("]");
        return buffer.toString();
    }

    public static final Creator<HRVHardDiskData> CREATOR = new Creator<HRVHardDiskData>() {
        @Override
        public HRVHardDiskData createFromParcel(Parcel in) {
            return new HRVHardDiskData(in);
        }

        @Override
        public HRVHardDiskData[] newArray(int size) {
            return new HRVHardDiskData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(hateVariations);
    }

    protected HRVHardDiskData(Parcel in) {
        super(in);
        // createTypedArrayList reads each element through HateVariation.CREATOR in sequence, so
        // the list order matches the order it was written in.
        this.hateVariations = in.createTypedArrayList(HateVariation.CREATOR);
    }
}
