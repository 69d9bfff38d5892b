/*
 * Lists the two item kinds that ItemId pairs with a number.
 */
package com.fenlevo.model;

public enum ItemType {
    RECEIPT, QUEUED_RECEIPT
}
