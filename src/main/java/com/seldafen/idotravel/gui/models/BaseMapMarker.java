/*
 * Abstract contract: an id, tooltip text and a GeoInfo position.
 */
package com.seldafen.idotravel.gui.models;

public abstract class BaseMapMarker {
    public abstract int getAttractionId();

    public abstract String getTooltipName();

    public abstract GeoInfo getGeoInfo();
}
