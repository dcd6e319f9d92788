/*
 * Accumulates a running count and a list of Hate entries. addCount adds to the count, and
 * prependHates puts new entries ahead of the existing ones in the same list object.
 */
package com.fenlalix.benegearble.benegear.bean.hrv;

import com.fenlalix.benegearble.benegear.bean.ecgplus.Hate;

import java.util.ArrayList;
import java.util.List;

/**
 * 心率缓存模型类
 */
public class HateBuffer {
    private int count;
    private List<Hate> hates = new ArrayList<>();

    public void addCount(int value) {
        this.count += value;
    }

    public List<Hate> getHates() {
        return hates;
    }

    /**
     * Copying before clear keeps the order new-then-old. For example, [c] prepended with [a,b]
     * gives [a,b,c], and a reference from getHates sees the change.
     */
    public void prependHates(List<Hate> values) {
        List<Hate> buffer = new ArrayList<>();
        buffer.addAll(values);
        buffer.addAll(hates);
        hates.clear();
        hates.addAll(buffer);
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setHates(List<Hate> hates) {
        this.hates = hates;
    }
}
