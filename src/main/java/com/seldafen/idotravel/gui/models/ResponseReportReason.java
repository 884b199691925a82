/*
 * Wraps a list of ReportReason items, settable through either constructor or the setter.
 */
package com.seldafen.idotravel.gui.models;

import java.util.List;

public class ResponseReportReason {
    private List<ReportReason> Items;

    /**
     * Keeps the caller's list itself, not a copy; the no-argument constructor leaves Items null.
     */
    public ResponseReportReason(List<ReportReason> items) {
        this.Items = items;
    }

    public ResponseReportReason() {
        super();
    }

    public List<ReportReason> getItems() {
        return Items;
    }

    public void setItems(List<ReportReason> items) {
        Items = items;
    }

}
