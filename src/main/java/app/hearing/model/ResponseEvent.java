package app.hearing.model;

import java.math.BigDecimal;

import com.google.gson.annotations.SerializedName;

/**
 * A ResponseEvent object.
 */
public class ResponseEvent
{
    /**
     * event, stage and side are free-form strings; no fixed set of values is enforced here.
     */
    @SerializedName("event")
    private String event = null;

    @SerializedName("stage")
    private String stage = null;

    @SerializedName("side")
    private String side = null;

    /**
     * The freq and level are BigDecimal and nullable, as in the threshold points.
     */
    @SerializedName("freq")
    private BigDecimal freq = null;

    @SerializedName("level")
    private BigDecimal level = null;

    /**
     * Kept as a string, with no format checked here.
     */
    @SerializedName("timeStamp")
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
