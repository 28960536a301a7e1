/*
 * Builds a TorvaNix report from a completed HearingTestSession and uploads it in two steps.
 * sendReport builds the report synchronously, then asks the cloud service to upload the test
 * result. Only a reply with code 0 that carries data leads to uploading the report itself, with a
 * debug state flag read from that reply. buildReport calls updateSlots before it reads thresholds,
 * reversal flags, noise figures, counters and timestamps, and calls flushPendingEvent afterwards.
 */
package app.torvanix;

import com.mimero.iqbudsapp.application.IQBudsApplication;
import com.mimero.iqbudsapp.communication.MimeroConfiguration;
import com.mimero.iqbudsapp.model.settings.BudsType;

import app.mimero.cloud.CloudService;

import app.transport.HearingTestSession;

import app.model.TorvaNix;

import app.util.CommonUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.hearing.model.StatusResponse;
import app.hearing.model.DataResponse;

public class TestResultReporter {

    /**
     * The report is built before the upload call, so it reflects the session at this moment; the
     * callback reuses that same instance and the serial.
     */
    public static void sendReport(HearingTestSession session, String serial) {
        final TorvaNix report = buildReport(session);

        CloudService.getInstance().uploadTestResult(serial, (result) -> onReportUploaded(serial, report, result));
    }

    private static TorvaNix buildReport(HearingTestSession session) {
        final MimeroConfiguration config = IQBudsApplication.getInstance().getConfiguration();

        final TorvaNix report = new TorvaNix();

        report.setUpdatedOn(utcDateFormat.format(new Date()));
        report.setFirmwareVersion(CommonUtils.orUnknown(config.getLeftSTMversion()));
        report.setPlatform("Android");
        report.setAppVersion(CommonUtils.getAppVersionName(IQBudsApplication.getInstance()));
        // A null device type falls back to the UNKNOWN type's value.
        report.setDeviceType(config.getDeviceType() != null ? config.getDeviceType().getValue() : BudsType.UNKNOWN.getValue());

        ArrayList<Integer> leftList = new ArrayList<>();
        ArrayList<Integer> rightList = new ArrayList<>();
        ArrayList<Integer> freqList = new ArrayList<>();

        session.updateSlots();

        // Index i walks SIGNAL_DELAYS and column i of the threshold and reversal rows, with row 0
        // feeding left and row 1 feeding right, so all three lists end up the same length.
        for (int i=0 ; i<HearingTestSession.SIGNAL_DELAYS.length; i++) {
            freqList.add(HearingTestSession.SIGNAL_DELAYS[i]);

            // A threshold of exactly 70 with no reversal is sent as -1; 70 with a reversal, or any
            // other value, is cast to int and sent.
            if (session.getThresholds()[0][i] == 70 && !session.reversals[0][i]) {
                leftList.add(-1);
            } else {
                leftList.add((int) session.getThresholds()[0][i]);
            }

            if (session.getThresholds()[1][i] == 70 && !session.reversals[1][i]) {
                rightList.add(-1);
            } else {
                rightList.add((int) session.getThresholds()[1][i]);
            }
        }

        report.setFreq(freqList);
        report.setLeft(leftList);
        report.setRight(rightList);

        // Skipped when no noise sample was counted, which avoids a division by zero.
        if (session.noiseCount != 0) {
            report.averageBackgroundNoiseLevel = session.noiseSum / session.noiseCount;
        }

        report.maximumBackgroundNoiseLevel = session.noiseMax;
        report.minimumBackgroundNoiseLevel = session.noiseMin;

        report.tonalLanguage = session.tonalLanguage == 1;
        report.userGender = session.gender;
        report.userBirthDate = session.childInfo;
        report.userHearingAidExperience = session.getHearingAidExperience();
        report.userHearingAidTest = session.getHearingAidTest();
        report.userFalseClickCount = session.cheatCount;
        report.backgroundNoiseInterruptionCount = session.noiseLoudCount;
        report.betterEar = session.side == 0 ? 0 : 1;
        report.userPauseCount = session.manualPauseCount;
        report.NFMIReportCount = session.nfmiLostCount;

        // Differences are divided by 1000 and truncated to int: for example, sideSwitchTime 125400
        // minus sessionStart 400 gives 125000, which is stored as 125.
        report.totalTestDuration = (int)((session.sideSwitchTime - session.sessionStart) / 1000);
        report.familiarisationDuration = (int)((session.trialStart - session.familiarisationStart) / 1000);

        // With side 0, the span from toneStart to secondEarStart is reported as left and the span
        // from secondEarStart to sideSwitchTime as right; any other side swaps them.
        if (session.side == 0) {
            report.leftThresholdDuration = (int)((session.secondEarStart - session.toneStart) / 1000);
            report.rightThresholdDuration = (int)((session.sideSwitchTime - session.secondEarStart) / 1000);
        } else {
            report.leftThresholdDuration = (int)((session.sideSwitchTime - session.secondEarStart) / 1000);
            report.rightThresholdDuration = (int)((session.secondEarStart - session.toneStart) / 1000);
        }

        ArrayList<Integer> familiarisationList = new ArrayList<>();
        ArrayList<Integer> familiarisationFreqList = new ArrayList<>();

        // Steps at the start or end state level, or with a threshold of zero or less, are skipped.
        // Each kept index adds the step threshold and the level of runs at the same index, which
        // keeps both lists aligned.
        for (int i = 0; i < session.stepCount; i++) {
            if (session.steps[i].level != HearingTestSession.TestState.STATE_START.value() &&
                    session.steps[i].level != HearingTestSession.TestState.STATE_END.value()) {
                if (session.steps[i].threshold > 0) {
                    familiarisationList.add(session.steps[i].threshold);
                    familiarisationFreqList.add(session.runs[i].level);
                }
            }
        }

        report.familiarisationFreq = familiarisationFreqList;
        report.familiarisationLevel = familiarisationList;

        session.flushPendingEvent();

        return report;
    }

    /**
     * The report is uploaded only when the code is 0 and data is present; a null debugState gives
     * a false debug flag.
     */
    private static void onReportUploaded(String serial, TorvaNix report, DataResponse form) {
        if (form.getCode() != null && form.getCode().intValue() == 0) {
            if (form.getData() != null) {
                boolean earidOn = form.getData() != null && form.getData().getDebugState() != null ? form.getData().getDebugState() : false;

                CloudService.getInstance().uploadReport(serial, report, earidOn, (response) -> ignoreReportResponse(response));
            }
        }
    }

    private static void ignoreReportResponse(StatusResponse response) {
        if (response.getCode() != null && response.getCode().intValue() != 2) {
            response.getCode().intValue();
        }
    }

    /**
     * The static block below sets UTC when the class loads, so the zone is in place before any
     * report is built, even though the field is declared last.
     */
    private static final DateFormat utcDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    static {
        utcDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }
}
