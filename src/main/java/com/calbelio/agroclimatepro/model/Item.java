/*
 * Immutable pairing of any object with an Integer type tag, both set once in the constructor and
 * only readable afterwards.
 */
package com.calbelio.agroclimatepro.model;

public class Item {

    private final Object item;
    private final Integer type;

    public Item(Object item, Integer type) {
        this.item = item;
        this.type = type;
    }

    public Object getItem() {
        return item;
    }

    public Integer getType() {
        return type;
    }
}
