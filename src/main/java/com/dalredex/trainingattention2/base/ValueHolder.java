/*
 * Base for holders of a value that may be null; hasValue reports whether one is set.
 */
package com.dalredex.trainingattention2.base;

public abstract class ValueHolder<T> {
    protected T value;
    public ValueHolder(T value) {
        this.value = value;
    }
    public boolean hasValue() {
        return value != null;
    }
}
