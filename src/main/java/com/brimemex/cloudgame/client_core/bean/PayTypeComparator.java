package com.brimemex.cloudgame.client_core.bean;

import java.util.Comparator;

/** Orders pay types by their type number. */
public class PayTypeComparator implements Comparator<PayTypeInfo> {
    @Override
    public int compare(PayTypeInfo lhs, PayTypeInfo rhs) {
        return Integer.compare(lhs.optionPayType, rhs.optionPayType);
    }
}
