// Stand-in for the payment service, which can't be had here: every payment answers unpaid. Only
// a test's own call to setPaidForTest makes it answer paid.
package billing;

public final class BillingStub {
    private static boolean paid;

    private BillingStub() {
    }

    public static void setPaidForTest(boolean paidForTest) {
        paid = paidForTest;
    }

    /** Asks to pay for the package named; true when it was paid. */
    public static boolean pay(String goodsName) {
        return paid;
    }
}
