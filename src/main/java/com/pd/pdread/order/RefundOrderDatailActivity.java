package com.pd.pdread.order;

/**
 * The refund just applied for, by its "id" extra: the same detail screen as CheckRefundDatail.
 */
public class RefundOrderDatailActivity extends CheckRefundDatail {
}
