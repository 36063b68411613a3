// Stand-in for the billing library's purchase record.
package com.anjlab.android.iab.v3;

public class TransactionDetails {
}
