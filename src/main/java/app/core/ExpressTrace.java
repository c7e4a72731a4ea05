/*
 * Holds one step of a parcel's tracking trace: a station description and its time, each readable
 * under two names.
 */
package app.core;

/**
 *  物流轨迹
 */
public class ExpressTrace {

    /** 物流站点描述 */
    private String acceptStation;

    private String acceptTime;

    public String getAcceptStation() {
        return acceptStation;
    }

    /**
     * Same value as getAcceptStation.
     */
    public String getInfo() {
        return acceptStation;
    }

    public void setAcceptStation(String acceptStation) {
        this.acceptStation = acceptStation;
    }

    public String getAcceptTime() {
        return acceptTime;
    }

    /**
     * Same value as getAcceptTime.
     */
    public String getTime() {
        return acceptTime;
    }

    public void setAcceptTime(String acceptTime) {
        this.acceptTime = acceptTime;
    }
}
