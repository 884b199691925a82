/*
 * Declares ExchangedGiftAdapter with no fields, methods or superclass.
 */
package com.seldafen.idotravel.gui.adapter;

public class ExchangedGiftAdapter {
}
