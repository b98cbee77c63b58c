/*
 * Stand-in for the 2.x list adapter library's SectionEntity: one list entry that is either a
 * header with its text or an item carrying t.
 */
package com.chad.library.adapter.base.entity;

public class SectionEntity<T> {

    public boolean isHeader;
    public T t;
    public String header;

    public SectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
    }

    public SectionEntity(T t) {
        this.isHeader = false;
        this.header = null;
        this.t = t;
    }
}
