package com.seldafen.idotravel.gui.models.params;

import com.seldafen.idotravel.data.HttpURL;

/**
 * Filter of the registered-tour search. It takes the same values as FilterTourParams; its URL
 * sends MaxId empty and has no hot-deal flag.
 */
public class FilterTourRegisteredParams extends FilterTourParams {

    public String generateTourRegisteredUrl() {
        return fill(HttpURL.URL_FILTER_REGISTERED_TOUR, false);
    }
}
