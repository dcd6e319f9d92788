/*
 * Plain holder for a list of HateVariation records. The list is null until setVariations is
 * called, and getVariations returns that same reference.
 */
package com.fenlalix.benegearble.benegear.bean.hrv;

import java.util.List;

/**
 * HRV列表
 */
public class HateVariationList {
    private List<HateVariation> variations;//HateVariation列表

    public List<HateVariation> getVariations() {
        return variations;
    }

    public void setVariations(List<HateVariation> variations) {
        this.variations = variations;
    }
}
