/*
 * Holds one selectable time slot as raw strings and formats the times on read: start and end go
 * through TimeUtils.getTimeFormat and duration through TimeUtils.getTimeFormatMin, while the name
 * is returned as stored.
 */
package kr.co.melnozo.sewageApp.adapter.commute;

import kr.co.melnozo.sewageApp.utils.TimeUtils;

public class FlexChoiceTimeItem {
    private String itemName;
    private String startTime;
    private String endTime;
    private String durationTime;

    /**
     * getName and setName read and write the itemName field, and the adapter uses only these
     * accessor names.
     */
    public String getName() {
        return itemName;
    }

    public void setName(String itemName) {
        this.itemName = itemName;
    }

    public String getStartTime() {
        return TimeUtils.getTimeFormat(startTime);
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return TimeUtils.getTimeFormat(endTime);
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getDurationTime() {
        return TimeUtils.getTimeFormatMin(durationTime);
    }

    public void setDurationTime(String durationTime) {
        this.durationTime = durationTime;
    }
}
