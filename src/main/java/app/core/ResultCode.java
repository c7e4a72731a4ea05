/*
 * Lists response codes as five-digit strings: SUCCESS is 10000, and each ERROR_n is 10000 plus n,
 * so ERROR_12 maps to 10012.
 */
package app.core;

/**
 *  响应码枚举类
 */
public enum ResultCode {

    SUCCESS("10000"), //成功

    ERROR_1("10001"),

    ERROR_2("10002"),

    ERROR_3("10003"),

    ERROR_4("10004"),

    ERROR_5("10005"),

    ERROR_6("10006"),

    ERROR_7("10007"),

    ERROR_8("10008"),

    ERROR_9("10009"),

    ERROR_10("10010"),

    ERROR_11("10011"),

    ERROR_12("10012");


    ResultCode(String code){
        this.code = code;
    }

    private final String code;

    public String getCode(){
        return code;
    }

}
