/*
 * Declares a package-private class with no members.
 */
package com.fenlevo.receiptlottery;

class EmptyHolder {
}
