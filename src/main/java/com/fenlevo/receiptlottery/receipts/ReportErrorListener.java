/*
 * Callback a host implements so the valid-receipt screen can open its error report.
 */
package com.fenlevo.receiptlottery.receipts;

public interface ReportErrorListener {
    void openErrorReport();
}
