/*
 * Collects BrainWave samples into one growing list and parcels that list alone. Callers append
 * batches with addBrainWaves and read them with getBrainWaves, which hands out the live list
 * itself, so changes made through it show up here.
 */
package com.fenlalix.benegearble.benegear.bean.eeg;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenlalix.benegearble.benegear.bean.BaseDeviceData;

import java.util.ArrayList;
import java.util.List;

/**
 * 脑电的硬盘模式数据
 */
public class EEGHardDiskData extends BaseDeviceData implements Parcelable {
    /**
     * 脑电波数据
     */
    private List<BrainWave> brainWaves = new ArrayList<>();


    public void addBrainWaves(List<BrainWave> brainWaves) {
        // Appends in the given order and keeps duplicates. A null argument makes addAll throw
        // NullPointerException.
        this.brainWaves.addAll(brainWaves);
    }

    public List<BrainWave> getBrainWaves() {
        return brainWaves;
    }

    @Override
    public String toString() {
        return "[brainWaveList=" + brainWaves.size() + "个]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only the wave list. Any state held by BaseDeviceData is not parcelled by this class.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.brainWaves);

    }

    private EEGHardDiskData(Parcel in) {
        // Replaces the default empty list with a new ArrayList whose entries are rebuilt through
        // BrainWave.CREATOR. Only the implicit no-argument super constructor runs here.
        this.brainWaves = in.createTypedArrayList(BrainWave.CREATOR);
    }

    public static final Creator<EEGHardDiskData> CREATOR = new Creator<EEGHardDiskData>() {
        @Override
        public EEGHardDiskData createFromParcel(Parcel source) {
            return new EEGHardDiskData(source);
        }

        @Override
        public EEGHardDiskData[] newArray(int size) {
            return new EEGHardDiskData[size];
        }
    };

    public EEGHardDiskData() {
    }
}
