package com.crashlytics.android.answers;

/**
 * Stand-in for Crashlytics Answers, which no registry serves: takes the events and sends them
 * nowhere.
 */
public class Answers {
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logPurchase(PurchaseEvent event) {
    }
}
