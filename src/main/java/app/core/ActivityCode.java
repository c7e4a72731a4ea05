/*
 * Enumerates activity codes; each constant carries a fixed string that getCode returns, and every
 * string is distinct. For all but ACTIVITYVIDEO_H0101, the string is the constant name without its
 * ACTIVITY_ prefix.
 */
package app.core;

/**
 *
 * 活动类枚举
 */

public enum  ActivityCode {

    ACTIVITY_E0102("E0102"),
    ACTIVITY_E0103("E0103"),
    ACTIVITY_H0101("H0101"),
    /**
     * Its code is H0101 plus a _VIDEO suffix, so an exact comparison with getCode separates it
     * from ACTIVITY_H0101, while a startsWith check on H0101 would match both.
     */
    ACTIVITYVIDEO_H0101("H0101_VIDEO"),
    ACTIVITY_H0201("H0201"),
    ACTIVITY_H0202("H0202"),
    ACTIVITY_L0101("L0101"),
    ACTIVITY_L0102("L0102"),
    ACTIVITY_L0201("L0201"),
    ACTIVITY_L0202("L0202"),
    ACTIVITY_L0202_USERAGREEMENT("L0202_USERAGREEMENT"), // 用户协议
    ACTIVITY_L0301("L0301"),
    ACTIVITY_M0101("M0101"),
    ACTIVITY_M0100("M0100"),
    ACTIVITY_M0201("M0201"),

    ACTIVITY_S0101("S0101"),

    ACTIVITY_S0201("S0201"),

    ACTIVITY_S0301("S0301"),

    ACTIVITY_S0401("S0401"),

    ACTIVITY_S0501("S0501"),

    ACTIVITY_S0601("S0601"),

    ACTIVITY_E0104("E0104");

    ActivityCode(String code){
        this.code = code;
    }

    private final String code;


    public String getCode() {
        return code;
    }
}
