/*
 * Chained BigDecimal arithmetic that rounds to a fixed number of decimal places after every step.
 * Operands arrive as Number and pass through doubleValue. A zero multiplier or divisor sets the
 * running value to 0 instead of computing.
 */
package cn.zalrator.veteran.core.utils;

import java.math.BigDecimal;

/**
 *  数字 计算工具类
 *      设置除法精度、判断除数是否为零均在此处设置。
 */
public class NumberCalcUtil {

    /**
     * Running result, rescaled after each operation, so rounding accumulates:
     * of(10).divide(3).multiply(3) gives 3.33 and then 9.99.
     */
    private BigDecimal value;
    // 默认结果小数点精度
    private int digits = 2;
    // true 四舍五入，false 直接舍去
    private boolean rounding = true;

    public static NumberCalcUtil of(Number number, int digits) {
        return new NumberCalcUtil(number, digits);
    }

    public static NumberCalcUtil of(Number number) {
        return new NumberCalcUtil(number, 2);
    }

    public NumberCalcUtil(Number number, int digits, boolean rounding) {
        this.digits = digits;
        this.rounding = rounding;
        // valueOf uses the double's shortest decimal form, so 0.1 stays 0.1. Long values beyond
        // 2^53 lose precision in doubleValue.
        this.value = BigDecimal.valueOf(number.doubleValue());
    }

    /**
     * Passes false, so results truncate toward zero and both of factories inherit this.
     * of(1.005).getResult() gives 1.00, while rounding true would give 1.01.
     */
    public NumberCalcUtil(Number number, int digits) {
        this(number, digits, false);
    }

    public NumberCalcUtil addition(Number addend) {
        value = value.add(BigDecimal.valueOf(addend.doubleValue())).setScale(digits, rounding ? BigDecimal.ROUND_HALF_UP : BigDecimal.ROUND_DOWN);
        return this;
    }

    public BigDecimal getResult() {
        return value.setScale(digits, rounding ? BigDecimal.ROUND_HALF_UP : BigDecimal.ROUND_DOWN);
    }

    public NumberCalcUtil subtraction(Number subtrahend) {
        value = value.subtract(BigDecimal.valueOf(subtrahend.doubleValue())).setScale(digits, rounding ? BigDecimal.ROUND_HALF_UP : BigDecimal.ROUND_DOWN);
        return this;
    }

    public NumberCalcUtil multiply(Number multiplier) {
        if (multiplier.doubleValue() == 0) {
            // This value has scale 0, but getResult still rescales it to digits, giving 0.00.
            value = new BigDecimal(0);
            return this;
        }

        value = value.multiply(BigDecimal.valueOf(multiplier.doubleValue())).setScale(digits, rounding ? BigDecimal.ROUND_HALF_UP : BigDecimal.ROUND_DOWN);
        return this;
    }

    public NumberCalcUtil divide(Number divisor) {
        // A zero divisor yields 0 rather than an ArithmeticException.
        if (divisor.doubleValue() == 0) {
            value = new BigDecimal(0);
            return this;
        }
        // Divides straight to digits places with the chosen rounding mode.
        value = value.divide(BigDecimal.valueOf(divisor.doubleValue()), digits, rounding ? BigDecimal.ROUND_HALF_UP : BigDecimal.ROUND_DOWN);
        return this;
    }
}
