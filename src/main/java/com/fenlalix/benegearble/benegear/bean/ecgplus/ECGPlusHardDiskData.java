/*
 * Collects batches of Hate records, NorWaveform and UnNorWaveform samples, Density records and
 * Step records into one container. Callers append through the add methods, getHates flattens the
 * batches on demand, and toString reports only the size of each list. Parceling writes the
 * NorWaveform, UnNorWaveform, Density and Step lists in that order, and the parcel constructor
 * reads them back in the same order. hateBatches keeps the empty list from its initializer.
 */
package com.fenlalix.benegearble.benegear.bean.ecgplus;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenlalix.benegearble.benegear.bean.BaseDeviceData;
import com.fenlalix.benegearble.benegear.bean.hrv.HateBuffer;

import java.util.ArrayList;
import java.util.List;

public class ECGPlusHardDiskData extends BaseDeviceData implements Parcelable {

    /**
     * Each HateBuffer is kept whole; separate Hate records are produced only by getHates.
     */
    private List<HateBuffer> hateBatches = new ArrayList<>();
    private List<NorWaveform> norWaveforms = new ArrayList<>();
    private List<UnNorWaveform> unNorWaveforms = new ArrayList<>();
    private List<Density> densities = new ArrayList<>();
    private List<Step> steps = new ArrayList<>();

    public ECGPlusHardDiskData() {

    }

    public void addDensity(Density density) {
        this.densities.add(density);
    }

    public void addHateBatch(HateBuffer hateBuffer) {
        this.hateBatches.add(hateBuffer);
    }

    /**
     * addAll copies the references from the given list, so later changes to the caller's list do
     * not show here; a null argument throws NullPointerException.
     */
    public void addNorWaveforms(List<NorWaveform> norWaveforms) {
        this.norWaveforms.addAll(norWaveforms);
    }

    public void addSteps(List<Step> steps) {
        this.steps.addAll(steps);
    }

    public void addUnNorWaveforms(List<UnNorWaveform> unNorWaveforms) {
        this.unNorWaveforms.addAll(unNorWaveforms);
    }

    /**
     * Builds a new list on every call by appending each buffer's getHates result in batch order:
     * buffers holding 2 and 3 records give 5. With no batches it returns an empty list.
     */
    public List<Hate> getHates() {
        List<Hate> hateList = new ArrayList<>();
        for (HateBuffer buffer : this.hateBatches) {
            hateList.addAll(buffer.getHates());
        }
        return hateList;
    }

    @Override
    public String toString() {
        // Calls getHates, so its cost grows with the total number of Hate records.
        return "[hateDataList=" + getHates().size() +
                ",norWaveformDataList=" + norWaveforms.size() +
                ",unNorWaveformDataList=" + unNorWaveforms.size() +
                ",densityDataList=" + densities.size() +
                ",stepDataList=" + steps.size();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the createTypedArrayList calls in the parcel constructor.
        dest.writeTypedList(this.norWaveforms);
        dest.writeTypedList(this.unNorWaveforms);
        dest.writeTypedList(this.densities);
        dest.writeTypedList(this.steps);
    }

    protected ECGPlusHardDiskData(Parcel in) {
        this.norWaveforms = in.createTypedArrayList(NorWaveform.CREATOR);
        this.unNorWaveforms = in.createTypedArrayList(UnNorWaveform.CREATOR);
        this.densities = in.createTypedArrayList(Density.CREATOR);
        this.steps = in.createTypedArrayList(Step.CREATOR);
    }

    public static final Creator<ECGPlusHardDiskData> CREATOR = new Creator<ECGPlusHardDiskData>() {
        @Override
        public ECGPlusHardDiskData createFromParcel(Parcel source) {
            return new ECGPlusHardDiskData(source);
        }

        @Override
        public ECGPlusHardDiskData[] newArray(int size) {
            return new ECGPlusHardDiskData[size];
        }
    };
}
