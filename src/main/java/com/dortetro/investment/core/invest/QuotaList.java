package com.dortetro.investment.core.invest;

import com.veldevo.api.model.trade.Quota;

import java.io.Serializable;
import java.util.List;

/**
 * Wraps a list of Quota values in one Serializable object.
 */
public class QuotaList implements Serializable {
    public List<Quota> quotas;
}
