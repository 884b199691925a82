/*
 * Binds BaseResponseHasPaging to Voucher elements and declares no members of its own.
 */
package com.seldafen.idotravel.gui.models;

public class ResponseGetVoucherList extends BaseResponseHasPaging<Voucher> {
}
