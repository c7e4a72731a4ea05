package com.pd.pdread.order;

/**
 * The logistics traces, opened from the order details' logistics row.
 */
public class LogisticsListviewActivity extends LogisticsActivity {
}
