package com.seldafen.idotravel.gui.models;

/**
 * Card kept by PaymentVisaFirstScreen. The screen posts the card from its form fields, so no
 * member of this class is read.
 */
public class CreditCard {
}
