/*
 * Read-only holder filled by Gson; a boxed field stays null when its key is missing, and amount
 * keeps decimals exactly.
 */
package com.dorvazo.txt_check.model;

import java.math.BigDecimal;

/**
 * 会员套餐：月数、价格（元）和套餐类型
 */
public class PayItemConfig {
    private Integer month;
    private BigDecimal amount;
    private Integer type;

    public Integer getMonth() {
        return month;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public Integer getType() {
        return type;
    }
}
