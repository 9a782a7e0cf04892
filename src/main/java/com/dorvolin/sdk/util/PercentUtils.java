/*
 * Turns a progress pair into a percentage and rounds it with BigDecimal half-up rounding.
 */
package com.dorvolin.sdk.util;

import java.math.BigDecimal;

public class PercentUtils {
    /*
        四舍五入保留小数点位数
     */
    public static float roundFloat(float data, int scale) {
        BigDecimal bigDecimal = new BigDecimal(data);
        // HALF_UP rounds ties away from zero, so 1.25f at scale 1 gives 1.3.
        BigDecimal decimal = bigDecimal.setScale(scale, BigDecimal.ROUND_HALF_UP);//保留scale位小数，四舍五入
        return decimal.floatValue();
    }

    /**
     * 计算进度百分比
     */
    public static float getPercentage(long currentSize, long totalSize, int scale) {
        if (currentSize > totalSize) {
            Logger.debug("getPercentage : currentSize = " + currentSize + ", totalSize = " + totalSize);
            currentSize = totalSize;
        }
        // Example: 1 of 3 gives 0.3333, then 33.333, rounded to 33.33. A totalSize of 0 or below
        // yields 0, and a currentSize above totalSize is clamped, which gives 100.
        float probability = totalSize > 0 ? (currentSize * 1f / totalSize) : 0;
        float percentage = probability * 100;
        return roundFloat(percentage, 2);
    }
}
