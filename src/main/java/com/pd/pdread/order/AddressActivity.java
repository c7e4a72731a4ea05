package com.pd.pdread.order;

/**
 * The shipping-address list under the name its callers start it by: the personal centre and the
 * order confirmation, which reloads the default address when it comes back.
 */
public class AddressActivity extends ModifyAddressListViewActivity {
}
