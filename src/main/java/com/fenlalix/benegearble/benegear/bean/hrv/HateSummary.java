/*
 * Plain holder pairing a count with a list of Hate entries. The list is null until setHates runs,
 * and nothing checks the count against the list size.
 */
package com.fenlalix.benegearble.benegear.bean.hrv;

import com.fenlalix.benegearble.benegear.bean.ecgplus.Hate;

import java.util.List;

/**
 * 心率摘要
 */
public class HateSummary {
    private int count;
    private List<Hate> hates;//Hate列表

    public int getCount() {
        return count;
    }

    public List<Hate> getHates() {
        return hates;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setHates(List<Hate> hates) {
        this.hates = hates;
    }
}
