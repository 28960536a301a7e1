package app.hearing.model;

import java.math.BigDecimal;

import x6.c_2;

/**
 * A ResponseEvent object.
 */
public class ResponseEvent
{
    /**
     * event, stage and side are free-form strings; no fixed set of values is enforced here.
     */
    @c_2("event")
    private String event = null;

    @c_2("stage")
    private String stage = null;

    @c_2("side")
    private String side = null;

    /**
     * The freq and level are BigDecimal and nullable, as in the threshold points.
     */
    @c_2("freq")
    private BigDecimal freq = null;

    @c_2("level")
    private BigDecimal level = null;

    /**
     * Kept as a string, with no format checked here.
     */
    @c_2("timeStamp")
    private String timeStamp = null;

    /**
     * Instantiates a new Response event.
     */
    public ResponseEvent() { }

    /**
     * Sets event.
     *
     * @param event the event
     */
    public void setEvent(String event)
    {
        this.event = event;
    }

    /**
     * Sets freq.
     *
     * @param freq the freq
     */
    public void setFreq(BigDecimal freq)
    {
        this.freq = freq;
    }

    /**
     * Sets level.
     *
     * @param level the level
     */
    public void setLevel(BigDecimal level)
    {
        this.level = level;
    }

    /**
     * Sets side.
     *
     * @param side the side
     */
    public void setSide(String side)
    {
        this.side = side;
    }

    /**
     * Sets stage.
     *
     * @param stage the stage
     */
    public void setStage(String stage)
    {
        this.stage = stage;
    }

    /**
     * Sets time stamp.
     *
     * @param timeStamp the time stamp
     */
    public void setTimeStamp(String timeStamp)
    {
        this.timeStamp = timeStamp;
    }

}
