/*
 * One station on a train route timeline, with a numeric station code and every other value,
 * including times and stop duration, kept as a string.
 */
package com.selrafen.common_context.models.train;

import java.io.Serializable;

public class TimeLineList implements Serializable {
    public Integer StationCode;
    public String StationName;
    public String EnterTime;
    public String EnterTimeF;
    public String DayAfter;
    public String ExitTime;
    public String ExitTimeProgram;
    public String TimeStop;
    public String Width;
    public String row;
}
