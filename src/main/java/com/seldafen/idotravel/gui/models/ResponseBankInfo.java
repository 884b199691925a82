/*
 * Adds nothing to BaseResponseHasPaging; it only fixes the item type to BankInfo.
 */
package com.seldafen.idotravel.gui.models;

public class ResponseBankInfo extends BaseResponseHasPaging<BankInfo> {
}
