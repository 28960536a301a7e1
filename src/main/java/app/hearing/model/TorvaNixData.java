package app.hearing.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * A TorvaNixData object.
 */
public class TorvaNixData
{
    /**
     * Stored as the caller's list; it may hold several threshold records.
     */
    @SerializedName("hearingThresholds")
    private List<HearingThreshold> hearingThresholds = null;

    /**
     * Instantiates a new Self fit data.
     */
    public TorvaNixData() { }

    /**
     * Sets hearing thresholds.
     *
     * @param hearingThresholds the hearing thresholds
     */
    public void setHearingThresholds(List<HearingThreshold> hearingThresholds)
    {
        this.hearingThresholds = hearingThresholds;
    }

}
