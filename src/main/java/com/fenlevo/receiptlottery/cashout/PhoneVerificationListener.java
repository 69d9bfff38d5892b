package com.fenlevo.receiptlottery.cashout;

/**
 * Implemented by the phone verification host (ConfirmAccountActivity). EnterCodeFragment hands it
 * the typed code; ValidationSuccessFragment tells it that verification is finished.
 */
interface PhoneVerificationListener {

    void submitCode(String code);

    /**
     * Verification is finished: return to the caller.
     */
    void finishVerification();
}
