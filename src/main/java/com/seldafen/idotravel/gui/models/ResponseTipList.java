/*
 * Paged TipInfo response that also declares Serializable; the TipInfo elements are Serializable as
 * well.
 */
package com.seldafen.idotravel.gui.models;

import java.io.Serializable;

public class ResponseTipList extends BaseResponseHasPaging<TipInfo> implements Serializable {
}
