/*
 * Lists three role constants whose codes are the strings "0", "1" and "2", each matching the
 * constant's ordinal.
 */
package app.core;

/**
 * 用户角色枚举类
 */

public enum RoleCode {

    ROLE_0("0"),

    ROLE_1("1"),

    ROLE_2("2");


    RoleCode(String code){
        this.code = code;
    }

    private final String code;

    public String getCode(){
        return code;
    }
}
