/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.fenlevo.receiptlottery.playlottery;

class PlayLotteryPlaceholder {
}
