/*
 * Each constant carries a one-letter code, and getValue and getStyle both return that same code.
 */
package app.core;

/**
 *  字体样式枚举：思源黑体 Medium / Normal / Regular
 */
public enum FontStyle {

    SYHT_M("M"),

    SYHT_N("N"),

    SYHT_R("R");

    FontStyle(String value){
        this.value = value;
    }

    private final String value;

    public String getValue(){
        return value;
    }

    public String getStyle(){
        return value;
    }

}
