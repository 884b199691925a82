package com.seldafen.idotravel.gui.models;

import java.util.List;

/**
 * Paged response wrapper; a subclass fixes T. Items is null until set, and every counter defaults
 * to 0.
 */
public abstract class BaseResponseHasPaging<T> {
    /**
     * Data of responses.
     */
    private List<T> Items;

    /**
     * MaxId is a long, while the counts are ints.
     */
    private long MaxId;

    private int TotalCount;

    private int PageCount;

    private int PageSize;

    private int PageNumber;

    /**
     * Initialize an new instance of BaseResponseHasPaging.
     */
    public BaseResponseHasPaging() {
    }

    /**
     * Get or Set MaxId
     */
    public long getMaxId() {
        return MaxId;
    }

    public void setMaxId(long value) {
        this.MaxId = value;
    }

    /**
     * Get or Set TotalCount
     */
    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int value) {
        this.TotalCount = value;
    }

    /**
     * Get or Set PageCount
     */
    public int getPageCount() {
        return PageCount;
    }

    public void setPageCount(int value) {
        this.PageCount = value;
    }


    /**
     * Get or Set PageSize
     */
    public int getPageSize() {
        return PageSize;
    }

    public void setPageSize(int value) {
        this.PageSize = value;
    }

    /**
     * Get or Set PageNumber
     */
    public int getPageNumber() {
        return PageNumber;
    }

    public void setPageNumber(int value) {
        this.PageNumber = value;
    }

    /**
     * Get or Set Data.
     */
    public List<T> getItems() {
        return Items;
    }

    /**
     * The list is stored as given and handed back as is, not copied.
     */
    public void setItems(List<T> items) {
        Items = items;
    }
}
