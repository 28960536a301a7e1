/*
 * Runs a two-ear tone hearing test on a connected device and turns the results into gain settings.
 * A familiarisation run walks the steps table against the runs tones, advancing on a 3.5 s tick
 * and on taps in onTapPass; a threshold run then lowers or raises the level per tone from onTap
 * taps until a level gets a second yes or passes 70, for seven tones per ear. Timers are Android
 * Handlers: stepRunnable re-posts itself on runHandler, noiseRunnable polls noise every 500 ms,
 * and playTone opens a tap window that closeHandler shuts 2.5 s later. startFitting reorders the
 * thresholds, feeds them to NL2Wrapper and streams the resulting gains to the device one frequency
 * at a time. One instance comes from getInstance; a Transport must be attached before
 * startSession, startFitting or stopAndCallbackTest, and results reach the ParameterListener
 * through callbackHandler.
 */
package app.transport;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mimero.audiolibrary.NL2Lib.NL2Wrapper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * One shared session, see getInstance, whose fields mix per-session results, cleared by
 * resetSession, with per-run state, cleared by resetAll; the handlers held in static fields are
 * shared by any instances.
 */
public class HearingTestSession {
    public static final int[] SIGNAL_DELAYS = new int[]{500, 1000, 2000, 3000, 4000, 6000};
    private static HearingTestSession instance;
    /**
     * Seven inputs passed one by one to RealEarInsertionGainNL2 in startFitting; each index is one
     * row of gains and one round of the gain upload, so FREQUENCY_COUNT is the number of upload
     * rounds.
     */
    private static final int[] FREQUENCIES = new int[]{50, 55, 60, 65, 70, 80, 90};
    private static final int FREQUENCY_COUNT = FREQUENCIES.length;
    /**
     * Tone per threshold trial: INTERVALS[trialIndex] is passed to playTone as its duration
     * argument, which also picks the adjustedLevel offset. Entries 0 and 5 are equal, so
     * updateThresholds and updateSlots can compare the first reading with the repeated one.
     */
    private static final int[] INTERVALS = new int[]{1000, 2000, 3000, 4000, 6000, 1000, 500};
    private static final int INTERVAL_COUNT = INTERVALS.length;
    /**
     * Six result slots: the seven trials minus the repeated one, which updateThresholds and
     * updateSlots fold into slot 1.
     */
    private static final int SLOT_COUNT = INTERVAL_COUNT - 1;
    /**
     * Indexed [frequency index][channel 0 or 1][value]; startFitting fills each side's 19 values
     * from the first and second halves of one NL2 result, and sendGains reads them back.
     */
    private static double[][][] gains = new double[FREQUENCY_COUNT][2][19];
    /**
     * Each of these is replaced by a fresh Handler when its timer restarts, after its pending
     * callbacks are removed; resetAll sets them to null, and postCallback, postNoiseMessage and
     * stepRunnable skip their work while the one they use is null.
     */
    private static Handler callbackHandler;
    private static Handler noiseHandler;
    private static Handler familiarisationHandler;
    private static Handler runHandler;
    private static Handler nextRunHandler;
    private static Handler closeHandler;
    /**
     * One row of the familiarisation table: level is the TestState this row stands for, nextOnYes
     * and nextOnNo are indexes into steps chosen by advanceState, switchesSide plays this row's
     * tone on the other ear, countsError adds to wrongCount when the run enters the row after a No
     * or reaches the end row, and threshold keeps the tone level tapped at this row, or -1 if
     * none.
     */
    public class Step {
        public int threshold;
        public int level;
        public int nextOnYes;
        public int nextOnNo;
        public boolean switchesSide;
        public boolean countsError;

        Step(int threshold, int level, int nextOnYes, int nextOnNo, boolean switchesSide, boolean countsError) {
            this.threshold = threshold;
            this.level = level;
            this.nextOnYes = nextOnYes;
            this.nextOnNo = nextOnNo;
            this.switchesSide = switchesSide;
            this.countsError = countsError;
        }
    }

    /**
     * Completion hook run when the gain upload ends or is cancelled, or after the stop command is
     * confirmed.
     */
    public interface Callback {
        void run();
    }

    /**
     * The value() numbers double as array row indexes for the per-side results and as the channel
     * byte sent to the device; fromInt maps anything but 0 or 1 to SIDE_UNKNOWN.
     */
    public enum Side {
        SIDE_LEFT(0),
        SIDE_RIGHT(1),
        SIDE_UNKNOWN(2);

        private final int value;

        Side(int value) {
            this.value = value;
        }

        public static Side fromInt(int value) {
            switch (value) {
                case 0:
                    return SIDE_LEFT;
                case 1:
                    return SIDE_RIGHT;
                default:
                    return SIDE_UNKNOWN;
            }
        }

        public int value() {
            return value;
        }
    }

    /**
     * The constructor argument is dropped; fromInt treats 0 as DOWN and any other value as UP, and
     * both startSession and onLinkStatus overwrite the session direction through it.
     */
    public enum Direction {
        DOWN(0),
        UP(1);

        Direction(int value) {
        }

        public static Direction fromInt(int value) {
            if (value != 0)
                return UP;
            return DOWN;
        }
    }

    /**
     * The stage is stamped into each EventRecord and decides which paused-time total
     * trackPauseTime adds to.
     */
    public enum Stage {
        STAGE_INIT(0),
        STAGE_FAMILIARISATION(1),
        STAGE_FIRST_EAR(2),
        STAGE_SECOND_EAR(3);

        private final int value;

        Stage(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    /**
     * setTermination turns one of these into a pendingEvent that flushPendingEvent appends to
     * events.
     */
    public enum TerminationReason {
        TEST_SUCCESSFUL(0),
        BACKGROUND_NOISE_USER_EXIT(1),
        MANUAL_PAUSE_USER_EXIT(2),
        NFMI_LINK_LOST_USER_EXIT(3),
        BLUETOOTH_LINK_LOST(4),
        INCOMING_PHONE_CALL(5),
        APP_BACKGROUNDED(6);

        private final int value;

        TerminationReason(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    /**
     * Only the label is stored; the integer code passed to the constructor is not kept.
     */
    public enum EventType {
        NUH_EVENT_UNKNOWN(-1, "unknown"),
        NUH_EVENT_TONE(0, "tone"),
        NUH_EVENT_TAP(1, "tap"),
        NUH_PAUSE_UN_PAUSE(2, "unpause"),
        NUH_PAUSE_MANUAL(3, "pauseManual"),
        NUH_PAUSE_CHEAT(4, "pauseCheat"),
        NUH_PAUSE_BG_NOISE(5, "pauseNoise"),
        NUH_PAUSE_NFMI(6, "pauseNFMI"),
        NUH_PAUSE_EXIT(7, "pauseExit"),
        NUH_PAUSE_DISCONNECT(8, "pauseDisconnect"),
        NUH_TERMINATION_TEST_SUCCESSFUL(9, "terminationTestSuccessful"),
        NUH_TERMINATION_BACKGROUND_NOISE_USER_EXIT(10, "terminationBackgroundNoiseUserExit"),
        NUH_TERMINATION_MANUAL_PAUSE_USER_EXIT(11, "terminationManualPauseUserExit"),
        NUH_TERMINATION_NFMI_LINK_LOST_USER_EXIT(12, "terminationNFMILinkLostUserExit"),
        NUH_TERMINATION_BLUETOOTH_LINK_LOST(13, "terminationBluetoothLinkLost"),
        NUH_TERMINATION_INCOMING_PHONE_CALL(14, "terminationIncomingPhoneCall"),
        NUH_TERMINATION_APP_BACKGROUNDED(15, "terminationAppBackgrounded");

        private final String label;

        EventType(int value, String label) {
            this.label = label;
        }

        public String label() {
            return label;
        }
    }

    /**
     * Snapshot built by createEvent from the last tone's settings; timeStamp is milliseconds since
     * sessionStart.
     */
    public class EventRecord {
        public int freq;
        public EventType event;
        public int level;
        public int side;
        public int stage;
        public long timeStamp;
    }

    /**
     * One tone of the familiarisation run, read by advanceState and passed to playTone in field
     * order.
     */
    public class ToneRun {
        public int frequency;
        public int duration;
        public int interval;
        public int level;

        ToneRun(int frequency, int duration, int interval, int level) {
            this.frequency = frequency;
            this.duration = duration;
            this.interval = interval;
            this.level = level;
        }
    }

    /**
     * startFamiliarisationRun starts mode 0 (RUN_TRIAL), where stepRunnable calls advanceState,
     * and startTrialRun starts mode 1 (RUN_THRESHOLD), where it calls adjustLevel.
     */
    private enum RunMode {
        RUN_TRIAL(0),
        RUN_THRESHOLD(1),
        RUN_NOISE_REPORTING(2);

        private final int value;

        RunMode(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    /**
     * INIT means no tone since the run was armed or finished, so taps are ignored; OPEN is set by
     * playTone and a tap counts as a response; CLOSE is set 2.5 s after the tone and a tap counts
     * as invalid.
     */
    private enum WindowState {
        WINDOW_INIT(0),
        WINDOW_OPEN(1),
        WINDOW_CLOSE(2);

        private final int value;

        WindowState(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    /**
     * A value indexes both runs and steps, so those two tables must keep this order and length.
     */
    public enum TestState {
        STATE_START(0),
        STATE_1000_60DB(1),
        STATE_1000_70DB(2),
        STATE_250_70DB(3),
        STATE_250_40DB(4),
        STATE_250_70DB_OTHER(5),
        STATE_250_40DB_OTHER(6),
        STATE_END(7);

        private final int value;

        TestState(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    /**
     * response carries the tap result into adjustLevel for the threshold run, lastResponse into
     * advanceState for the familiarisation run.
     */
    private enum ResponseType {
        RESPONSE_IDLE(0),
        RESPONSE_YES(1),
        RESPONSE_NO(2);

        private final int value;

        ResponseType(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    /**
     * updatePause compares its int reason against value() to choose the pause event.
     */
    public enum PauseReason {
        PAUSE_UNKNOWN(0),
        PAUSE_MANUALLY(1),
        PAUSE_NOISE(2),
        PAUSE_NFMI(3),
        PAUSE_BT(4),
        PAUSE_CHEATING(5);

        private final int value;

        PauseReason(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    /**
     * The constructor value is dropped; postCallback puts the constant itself into the Bundle as a
     * Serializable and the callback handler casts it back.
     */
    public enum MessageType {
        MSG_DEBUG(1),
        MSG_NOISE_LOUD(2),
        MSG_CHEATING(3),
        MSG_PROGRESS(4),
        MSG_BATTERY_LOW(5),
        MSG_NOISE_REPORT(6),
        MSG_FITTING_WRONG(7),
        MSG_NFMI_LOST(8),
        MSG_CHANGE_SIDE(9);

        MessageType(int value) {
        }
    }

    /**
     * Indexed by TestState value. Rows 0 and 7 have level 0, so playTone sends nothing for them;
     * the second field, passed as playTone's duration, is also what adjustedLevel keys its offset
     * on and what createEvent logs as freq, so a 1000 row at level 60 goes out at 67 and a 250 row
     * at 70 goes out at 80.
     */
    public ToneRun[] runs = {
            new ToneRun(1, 0, 0, 0),
            new ToneRun(1, 1000, 200, 60),
            new ToneRun(1, 1000, 200, 70),
            new ToneRun(1, 250, 200, 70),
            new ToneRun(1, 250, 200, 40),
            new ToneRun(1, 250, 200, 70),
            new ToneRun(1, 250, 200, 40),
            new ToneRun(1, 0, 0, 0)
    };

    public int nfmiPauseCount;
    private String serial;
    /**
     * Raw result per [side][trialIndex] for the seven threshold trials, written by recordResult.
     */
    private long[][] thresholdsRight = new long[2][INTERVAL_COUNT];
    /**
     * Six-slot copy built by updateThresholds from the raw results and handed out by
     * getThresholds.
     */
    private long[][] thresholdsLeft = new long[2][INTERVAL_COUNT - 1];
    private Direction direction = Direction.UP;
    public List<EventRecord> events = new ArrayList<>();
    /**
     * Termination event held until flushPendingEvent appends it.
     */
    private EventRecord pendingEvent;
    private TerminationReason termination;
    public long sessionStart;
    public long familiarisationStart;
    public long trialStart;
    public long toneStart;
    public long secondEarStart;
    public long sideSwitchTime;
    public long reportStart;

    /**
     * Latest pair from the device status listener; computeNoiseLevel picks between them and treats
     * 0 as no reading.
     */
    private int measuredLevel;
    private int fallbackLevel;
    public int noiseCount;
    public int noiseMax;
    public int noiseSum;
    /**
     * Starts at 100 so the first positive reading lowers it.
     */
    public int noiseMin = 100;
    /**
     * Counts readings above 55 since the last loud alert; quieter readings do not reset it.
     */
    private  int loudCount;
    public int noiseLoudCount;
    public int cheatCount;
    public int manualPauseCount;
    public int familiarisationFailures;

    private long familiarisationMillis;
    private long elapsedMillis;
    /**
     * Epoch milliseconds cast to int; int subtraction still gives the right gap while a pause
     * lasts less than about 24 days.
     */
    private int pauseStart;
    private int pauseEnd;
    public int familiarisationPausedTime;
    public int earPausedTime;
    public int nfmiLostCount;

    private int invalidTapCount;
    public String childInfo;
    private Transport device;
    private ParameterListener listener;
    public int gender;
    private boolean hearingAidExperience;
    private boolean hearingAidTest;
    public boolean stoppedOnResume;
    public int tonalLanguage;
    private boolean flagE;
    private boolean flagF;
    /**
     * The pause gate checked by the timers and tap handlers; the public paused field is a separate
     * flag set only by resetSession and resetAll.
     */
    private boolean pausedFlag;

    /**
     * Checked before each gain packet; markCancelled sets it and startFitting clears it.
     */
    private boolean cancelled;
    /**
     * Stops startFitting from running twice; startTrial and resetAll clear it.
     */
    private boolean gainsComputed;
    /**
     * True from startTrial until both ears finish in recordResult; adjustLevel does nothing while
     * it is false.
     */
    private boolean thresholdActive;
    private boolean noiseRunning;
    /**
     * Delay to the next stepRunnable tick, recomputed on each tick.
     */
    private int nextDelay = 3500;
    private boolean runActive;
    /**
     * Armed by startFamiliarisation and startTrial; advanceState only moves the table while it is
     * set.
     */
    private boolean awaitingResponse;
    /**
     * Set by updatePause when a pause ends; the next tick replays or re-levels the current tone
     * instead of moving on, then clears it.
     */
    private boolean replayTone;
    /**
     * Index into runs and steps for the familiarisation run.
     */
    private int currentState = TestState.STATE_START.value();
    private int eventLevel;
    /**
     * Level each threshold trial begins at; finishStep and updateWindow set it 10 below the level
     * tapped at steps[1].
     */
    private int startLevel = 60;
    /**
     * Ear for the current tone; side is the session's chosen ear that resetStep restores.
     */
    private int currentSide = Side.SIDE_RIGHT.value();
    private int runMode;
    private int currentLevel;
    /**
     * Which of the seven INTERVALS the threshold run is on, 0 to 6.
     */
    private int trialIndex;
    private int response = ResponseType.RESPONSE_IDLE.value();
    private int toneChannel;
    private long toneFrequency;
    /**
     * Number of times the seven trials have wrapped: 0 during the first ear, 1 during the second.
     */
    private int sideSwitchCount;
    /**
     * Errors counted in the current familiarisation run; finishStep fails the run when it is above
     * 0.
     */
    private int wrongCount;
    /**
     * Yes taps since the last recorded result; decides whether a No raises the level by 5 or by
     * 10.
     */
    private int consecutiveYes;
    private float lastProgress;
    /**
     * Accepted taps in the current trial, capped at 11 and used by computeProgress.
     */
    private int stepTaps;
    private int stage;
    private boolean tapped;
    /**
     * Levels that got a yes tap in the current trial; a second yes at one of them ends the trial.
     */
    private List<Integer> visitedLevels = new ArrayList<>();
    /**
     * Ticks with only a measured noise reading during ear stages; see countNfmiTick.
     */
    private int linkLostTicks;
    private int lastResponse;
    private int toneSide;
    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that built
     * the instance.
     */
    private Handler scheduleHandler = new Handler();
    public boolean active = false;
    public boolean paused = false;
    public int side = Side.SIDE_UNKNOWN.value();
    public int sessionCount;
    public int repeatCount;
    /**
     * Per-side flags derived from responseFlags by updateSlots, in the same six-slot order as
     * thresholdsLeft.
     */
    public boolean[][] reversals = new boolean[2][SLOT_COUNT];
    private boolean debugMode;
    private int windowState = WindowState.WINDOW_INIT.value();
    /**
     * Per [side][trialIndex]: true when the trial ended on a repeated yes, false when the level
     * passed 70.
     */
    private boolean[][] responseFlags = new boolean[2][INTERVAL_COUNT];
    /**
     * Walk with taps at every tone: START goes to 1000/60; a yes there jumps to 250/70, then
     * 250/40, then the other-ear 250/70 and 250/40, where a tap in onTapPass finishes the run. A
     * No at 1000/60 adds the 1000/70 tone, a No at the other-ear 250/70 goes straight to END,
     * entering any 250 row after a No adds an error, and reaching END by the timer adds one too.
     */
    public Step[] steps = {
            new Step(-1, TestState.STATE_START.value(), TestState.STATE_1000_60DB.value(), TestState.STATE_1000_60DB.value(), false, false),
            new Step(-1, TestState.STATE_1000_60DB.value(), TestState.STATE_250_70DB.value(), TestState.STATE_1000_70DB.value(), false, false),
            new Step(-1, TestState.STATE_1000_70DB.value(), TestState.STATE_250_70DB.value(), TestState.STATE_250_70DB.value(), false, false),
            new Step(-1, TestState.STATE_250_70DB.value(), TestState.STATE_250_40DB.value(), TestState.STATE_250_70DB_OTHER.value(), false, true),
            new Step(-1, TestState.STATE_250_40DB.value(), TestState.STATE_250_70DB_OTHER.value(), TestState.STATE_250_70DB_OTHER.value(), false, true),
            new Step(-1, TestState.STATE_250_70DB_OTHER.value(), TestState.STATE_250_40DB_OTHER.value(), TestState.STATE_END.value(), true, true),
            new Step(-1, TestState.STATE_250_40DB_OTHER.value(), TestState.STATE_END.value(), TestState.STATE_END.value(), true, true),
            new Step(-1, TestState.STATE_END.value(), TestState.STATE_END.value(), TestState.STATE_END.value(), false, true)
    };
    public int stepCount = steps.length;

    /**
     * Listener delivery runs on callbackHandler's looper; nothing is sent once resetAll or
     * releaseCallbacks has cleared the handler.
     */
    private void postCallback(MessageType type, float value) {
        if (callbackHandler != null) {
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putSerializable("type", type);
            bundle.putFloat("value", value);
            msg.setData(bundle);
            callbackHandler.sendMessage(msg);
        }

    }

    /**
     * Stops the tick and rewinds the familiarisation table to START.
     */
    private void resetRun() {
        stopRunTimer();
        awaitingResponse = false;
        runActive = false;
        currentState = TestState.STATE_START.value();
        trialStart = System.currentTimeMillis();
        resetStep();
    }

    /**
     * One familiarisation tick: while paused it does nothing; after an unpause it replays the
     * current tone; otherwise it moves to the next row by the last response and plays that row's
     * tone. Example: a tap during the 1000/60 tone sets lastResponse to YES, so this tick moves to
     * 250/70; without a tap the default NO moves to 1000/70.
     */
    private synchronized void advanceState() {
        if (this.pausedFlag) {
            return;
        }

        // Replays on toneSide so a side-switched row is heard on the same ear again.
        if (this.replayTone) {
            if (this.runs[this.currentState].duration > 0) {
                playTone(this.toneSide, this.runs[this.currentState].frequency, this.runs[this.currentState].duration, this.runs[this.currentState].interval, this.runs[this.currentState].level);
            }

            this.replayTone = false;
            return;
        }

        if (this.awaitingResponse) {
            if (this.lastResponse == ResponseType.RESPONSE_YES.value()) {
                this.currentState = this.steps[this.currentState].nextOnYes;
            } else {
                this.currentState = this.steps[this.currentState].nextOnNo;
            }

            if (this.currentState == TestState.STATE_END.value()) {
                // With the table as given, steps[END] has countsError set, so arriving here by the
                // timer adds one error and finishStep then reports a failed fit.
                if (this.steps[this.currentState].countsError) {
                    ++this.wrongCount;
                }

                this.finishStep();
            } else {
                // The side flip applies to this tone only; the session side stays unchanged
                int toneSide = this.side;
                if (this.steps[this.currentState].switchesSide) {
                    toneSide = this.flipSide(toneSide);
                    this.postCallback(MessageType.MSG_CHANGE_SIDE, 0.0F);
                }

                this.playTone(toneSide, this.runs[this.currentState].frequency, this.runs[this.currentState].duration, this.runs[this.currentState].interval, this.runs[this.currentState].level);
                this.toneSide = toneSide;
                // Only a No into an error-counting row counts; a yes never does.
                if (this.lastResponse == ResponseType.RESPONSE_NO.value() && this.steps[this.currentState].countsError) {
                    ++this.wrongCount;
                }
            }
        }

        // Reset so the next tick reads NO unless onTapPass records a yes first.
        this.lastResponse = ResponseType.RESPONSE_NO.value();
    }

    /**
     * Uploads gains for one frequency index: a packet for the given channel, then, after the
     * transport's callback, one for the other channel via sendLevels, whose callback goes to
     * runStep with the int the transport returns as the next step. The chain stops when that step
     * reaches FREQUENCY_COUNT or cancelled is set, and then runs onComplete.
     */
    private void sendGains(int step, final byte channel, final Callback onComplete) {
        if (step < FREQUENCY_COUNT) {
            // Channel 0 maps to 1 and any other channel to 0.
            byte otherChannel = (byte) (channel == Side.SIDE_LEFT.value() ? Side.SIDE_RIGHT.value() : Side.SIDE_LEFT.value());
            int[] payloadA = new int[15];
            int[] payloadB = new int[15];
            byte[] cmdA = new byte[16];
            byte[] cmdB = new byte[16];
            // Each side gets a header byte plus 15 payload bytes, copied into a 16-byte command
            // below.
            byte headerA = buildNoiseBytes(gains[step][channel], channel, (byte) step, false, (byte) 0, payloadA);
            byte headerB = buildNoiseBytes(gains[step][otherChannel], otherChannel, (byte) step, false, (byte) 0, payloadB);
            cmdA[0] = headerA;
            cmdB[0] = headerB;

            for (int i = 0; i < 15; ++i) {
                // Each payload value fits in a byte: its low 6 bits plus two packed top bits.
                cmdA[i + 1] = (byte) payloadA[i];
                cmdB[i + 1] = (byte) payloadB[i];
            }

            if (!cancelled) {
                device.sendPayload(cmdA, step, false, level -> sendLevels(cmdB, step, channel, onComplete, level));
            } else {
                onComplete.run();
            }
        }
    }

    /**
     * Drops one occurrence of currentLevel so a yes to the replayed tone is not taken as a second
     * yes at that level.
     */
    private void removeVisitedLevel() {
        if (visitedLevels == null) {
            return;
        }
        for (int i = 0; i < visitedLevels.size(); ++i) {
            if (visitedLevels.get(i) == currentLevel) {
                // remove(int) removes by position here, not by value.
                visitedLevels.remove(i);
                return;
            }
        }

    }

    /**
     * Clears results and session counters before a new test and sets direction from gainMode; run
     * state such as trialIndex and the handlers is cleared by resetAll instead.
     */
    private void resetSession(int gainMode) {
        events.clear();

        int i;
        for (i = 0; i < 2; ++i) {
            for (int j = 0; j < INTERVAL_COUNT; ++j) {
                this.responseFlags[i][j] = false;
                this.thresholdsRight[i][j] = 0L;
            }
        }

        for (i = 0; i < 2; ++i) {
            for (int j = 0; j < SLOT_COUNT; ++j) {
                this.reversals[i][j] = false;
                this.thresholdsLeft[i][j] = 0L;
            }
        }

        this.side = Side.SIDE_UNKNOWN.value();
        this.pausedFlag = false;
        this.noiseSum = 0;
        this.noiseCount = 0;
        this.noiseMax = 0;
        this.noiseMin = 100;
        this.nfmiLostCount = 0;
        this.sessionStart = 0L;
        this.familiarisationStart = 0L;
        this.trialStart = 0L;
        this.toneStart = 0L;
        this.secondEarStart = 0L;
        this.sideSwitchTime = 0L;
        this.reportStart = 0L;
        this.pauseStart = 0;
        this.pauseEnd = 0;
        this.familiarisationPausedTime = 0;
        this.earPausedTime = 0;
        this.noiseLoudCount = 0;
        this.cheatCount = 0;
        this.manualPauseCount = 0;
        this.familiarisationFailures = 0;
        this.gender = 0;
        this.childInfo = "";
        this.sessionCount = 0;
        this.flagE = false;
        this.flagF = false;
        this.nfmiPauseCount = 0;
        // Public flag only; pauses are gated by pausedFlag, cleared above.
        this.paused = true;
        this.resetStepThresholds();
        // Any nonzero gainMode gives UP.
        this.direction = Direction.fromInt(gainMode);
    }

    private void addEvent(EventType eventId) {
        EventRecord e = this.createEvent(eventId);
        this.events.add(e);
    }

    /**
     * -1 marks a row with no yes tap; finishStep and updateWindow only use a threshold above 0.
     */
    private void resetStepThresholds() {
        Step[] allSteps = this.steps;
        int count = allSteps.length;

        for (int index = 0; index < count; ++index) {
            Step step = allSteps[index];
            step.threshold = -1;
        }

    }

    /**
     * Only the newest tone's close timer stays pending, so an earlier tone does not shut a later
     * tone's window.
     */
    private void scheduleWindowClose(int ms) {
        if (closeHandler != null) {
            closeHandler.removeCallbacksAndMessages(null);
        }

        closeHandler = new Handler();
        closeHandler.postDelayed(() -> closeWindow(), ms);
    }

    /**
     * Restores currentSide from the session side, which startTrial, recordResult and setSide may
     * have changed.
     */
    private void resetStep() {
        awaitingResponse = false;
        currentState = TestState.STATE_START.value();
        currentSide = side;
        runActive = false;
        lastResponse = ResponseType.RESPONSE_IDLE.value();
    }

    /**
     * Ends a familiarisation run: any counted error fails it with MSG_FITTING_WRONG and returns
     * false; otherwise the threshold run's start level is derived and the window is reset so later
     * taps are ignored. Example: a yes at the 1000/60 tone stores 60 in steps[1], so startLevel
     * becomes 50.
     */
    private boolean finishStep() {
        resetRun();
        if (wrongCount > 0) {
            ++familiarisationFailures;
            reportFitting();
            wrongCount = 0;
            return false;
        }
        if (this.steps[1].threshold > 0) {
            this.startLevel = this.steps[1].threshold - 10;
        }
        this.windowState = WindowState.WINDOW_INIT.value();
        this.awaitingResponse = false;
        // Dereferenced without a null check; playTone sets closeHandler whenever it sends a tone,
        // so a tone must have gone out since the last resetAll.
        closeHandler.removeCallbacksAndMessages(null);
        return true;
    }

    /**
     * Re-registers the status listener on each poll, then queues a noise message; noiseHandler's
     * handleMessage takes two more readings, so each 500 ms poll adds three readings to noiseSum
     * and noiseCount.
     */
    private void reportNoise() {
        this.registerStatusListener();
        this.postNoiseMessage(MessageType.MSG_NOISE_REPORT, this.computeNoiseLevel());
    }

    /**
     * One threshold tick: a yes lowers the level 10 with a floor of 20, a No raises it 5 once any
     * yes has come in this trial or 10 before that, and passing 70 records a no-response result.
     * Example from 60: yes to 50, yes to 40, no to 45, yes to 35, no to 40.
     */
    private synchronized void adjustLevel() {
        if (this.pausedFlag) {
            // Discards any tap made while paused.
            this.response = ResponseType.RESPONSE_IDLE.value();
            return;
        }

        if (this.replayTone) {
            this.response = ResponseType.RESPONSE_IDLE.value();
            this.removeVisitedLevel();
            this.replayTone = false;
            return;
        }

        if (this.thresholdActive) {
            if (this.response == ResponseType.RESPONSE_YES.value()) {
                ++this.consecutiveYes;
                this.currentLevel -= 10;
                if (this.currentLevel <= 20) {
                    this.currentLevel = 20;
                }
            } else if (this.response == ResponseType.RESPONSE_NO.value()) {
                if (this.consecutiveYes > 0) {
                    this.currentLevel += 5;
                } else {
                    this.currentLevel += 10;
                }

                if (this.currentLevel > 70) {
                    this.currentLevel = 70;
                    this.recordResult(true);
                }
            }

            // Defaults the next tick to No; onTap overwrites it on a tap, and the IDLE left by
            // recordResult in onTap makes the next tick play the reset level unchanged.
            this.response = ResponseType.RESPONSE_NO.value();
            if (this.thresholdActive) {
                // Plays the current trial's tone; right after recordResult this is the next
                // trial's tone at startLevel.
                this.playTone(this.currentSide, 1, INTERVALS[this.trialIndex], 200L, this.currentLevel);
            }
        }

    }

    /**
     * Takes its tone fields from the last playTone call; the time is relative to sessionStart,
     * which startSession sets.
     */
    private EventRecord createEvent(EventType eventId) {
        EventRecord e = new EventRecord();
        e.event = eventId;
        e.freq = (int) this.toneFrequency;
        e.level = this.eventLevel;
        e.side = this.toneChannel;
        e.stage = this.stage;
        e.timeStamp = System.currentTimeMillis() - this.sessionStart;
        return e;
    }

    /**
     * Builds the termination event that setTermination keeps as pendingEvent.
     */
    private EventRecord eventFromTermination(TerminationReason reason) {
        switch (reason) {
            case TEST_SUCCESSFUL:
                return this.createEvent(EventType.NUH_TERMINATION_TEST_SUCCESSFUL);
            case BACKGROUND_NOISE_USER_EXIT:
                return this.createEvent(EventType.NUH_TERMINATION_BACKGROUND_NOISE_USER_EXIT);
            case MANUAL_PAUSE_USER_EXIT:
                return this.createEvent(EventType.NUH_TERMINATION_MANUAL_PAUSE_USER_EXIT);
            case NFMI_LINK_LOST_USER_EXIT:
                return this.createEvent(EventType.NUH_TERMINATION_NFMI_LINK_LOST_USER_EXIT);
            case BLUETOOTH_LINK_LOST:
                return this.createEvent(EventType.NUH_TERMINATION_BLUETOOTH_LINK_LOST);
            case INCOMING_PHONE_CALL:
                return this.createEvent(EventType.NUH_TERMINATION_BLUETOOTH_LINK_LOST);
            case APP_BACKGROUNDED:
                return this.createEvent(EventType.NUH_TERMINATION_APP_BACKGROUNDED);
            default:
                return this.createEvent(EventType.NUH_EVENT_UNKNOWN);
        }
    }

    /**
     * Adds a fixed offset keyed on the value passed: 7 for 1000, 12 for 2000, 15 for 3000 and
     * 6000, 10 for 125, 250, 500, 1500, 4000 and 8000, and for any other value returns 0 instead
     * of a level.
     */
    private int adjustedLevel(int baseLevel, int channel) {
        if (this.debugMode) {
            switch (channel) {
                case 125:
                case 250:
                case 500:
                    break;
                case 1000:
                    return baseLevel + 7;
                case 1500:
                    break;
                case 2000:
                    return baseLevel + 12;
                case 3000:
                    return baseLevel + 15;
                case 4000:
                    break;
                case 6000:
                    return baseLevel + 15;
                case 8000:
                    break;
                default:
                    return 0;
            }

            return baseLevel + 10;
        }

        switch (channel) {
            case 125:
            case 250:
            case 500:
                break;
            case 1000:
                return baseLevel + 7;
            case 1500:
                break;
            case 2000:
                return baseLevel + 12;
            case 3000:
                return baseLevel + 15;
            case 4000:
                break;
            case 6000:
                return baseLevel + 15;
            case 8000:
                break;
            default:
                return 0;
        }

        return baseLevel + 10;
    }

    private void reportFitting() {
        this.postCallback(MessageType.MSG_FITTING_WRONG, 0.0F);
    }

    /**
     * Packs 19 rounded levels into a header and 15 payload bytes: the header holds channel in bit
     * 7 and step in the low 4 bits, payload byte i holds the low 6 bits of level i, and the low 6
     * bits of levels 15 to 18 plus the reverse flags fill the spare top 2 bits, two bits per byte.
     * Example: channel 1 and step 3 give header 0x83.
     */
    private byte buildNoiseBytes(double[] levels, byte channel, byte step, boolean extended, byte reverse, int[] outputBytes) {
        byte[] bytes = new byte[19];
        int i = 0;

        int header;
        for (header = 0; header < 19; ++header) {
            // Only the low 6 bits of each level survive the masks below, so values outside 0 to 63
            // wrap.
            bytes[header] = (byte) ((int) Math.round(levels[header]));
        }

        header = (channel << 7 | step & 15) & 255;

        for (i = 0; i < 15; ++i) {
            outputBytes[i] = bytes[i] & 63;
        }

        // Spread the bits of the last four levels over the top two bits of the payload bytes
        for (i = 0; i < 4; ++i) {
            // Example: a level of 54, binary 110110, puts 11 on top of byte 3i, 01 on byte 3i+1
            // and 10 on byte 3i+2.
            outputBytes[i * 3] = outputBytes[i * 3] | bytes[i + 15] << 2 & 192;
            outputBytes[i * 3 + 1] = outputBytes[i * 3 + 1] | bytes[i + 15] << 4 & 192;
            outputBytes[i * 3 + 2] = outputBytes[i * 3 + 2] | bytes[i + 15] << 6 & 192;
        }

        if (extended) {
            // extended sets bit 5, which lands in the top bits of byte 12.
            reverse = (byte) (reverse | 32);
        }

        // Same split as above for the reverse byte, into the top bits of bytes 12 to 14.
        outputBytes[12] |= reverse << 2 & 192;
        outputBytes[13] |= reverse << 4 & 192;
        outputBytes[14] |= reverse << 6 & 192;
        return (byte) header;
    }

    /**
     * Lazy and unsynchronised; the first call builds callbackHandler on the caller's looper, so it
     * must come from a thread that has one.
     */
    public static HearingTestSession getInstance() {
        if (instance == null) {
            instance = new HearingTestSession();
            instance.initDevice();
        }

        return instance;
    }

    /**
     * The callback stores the measured and fallback levels for computeNoiseLevel.
     */
    private void registerStatusListener() {
        this.device.onStatusChanged((measured, fallback) -> {
            setMeasuredLevels(measured, fallback);
        });
    }

    /**
     * Builds the six result slots from the seven trials: slot 0 takes trial 6 and slots 1 to 5
     * take trials 0 to 4, while trial 5 only feeds the check below. recordResult calls it once
     * both ears are done.
     */
    private synchronized void updateThresholds() {
        // Shift Steps
        this.thresholdsLeft[0][0] = this.thresholdsRight[0][INTERVAL_COUNT - 1];
        this.thresholdsLeft[1][0] = this.thresholdsRight[1][INTERVAL_COUNT - 1];

        int i;
        for (i = 0; i < INTERVAL_COUNT - 2; ++i) {
            this.thresholdsLeft[0][i + 1] = this.thresholdsRight[0][i];
            this.thresholdsLeft[1][i + 1] = this.thresholdsRight[1][i];
        }
        // Keep the lower of the two readings at the repeated tone when they differ by 5 or more
        if (Math.abs(this.thresholdsRight[0][0]-this.thresholdsRight[0][INTERVAL_COUNT-2]) >= 5) {
            this.thresholdsLeft[0][1] = this.thresholdsRight[0][0] > this.thresholdsRight[0][INTERVAL_COUNT-2] ? this.thresholdsRight[0][INTERVAL_COUNT-2] : this.thresholdsRight[0][0];
        }
        if (Math.abs(this.thresholdsRight[1][0]-this.thresholdsRight[1][INTERVAL_COUNT-2]) >= 5) {
            this.thresholdsLeft[1][1] = this.thresholdsRight[1][0] > this.thresholdsRight[1][INTERVAL_COUNT-2] ? this.thresholdsRight[1][INTERVAL_COUNT-2] : this.thresholdsRight[1][0];
        }
    }

    /**
     * Picks one noise reading: measured alone when fallback is 0, counting a link tick, fallback
     * when measured is 0, otherwise the larger, so 48 and 52 give 52. Every reading updates max,
     * sum and count; only positive readings can lower min.
     */
    private int computeNoiseLevel() {
        int level = measuredLevel;
        if (measuredLevel == 0) {
            level = fallbackLevel;
        } else if (fallbackLevel == 0) {
            this.countNfmiTick();
        } else {
            level = measuredLevel > fallbackLevel ? measuredLevel : fallbackLevel;
        }

        if (level > noiseMax) {
            noiseMax = level;
        }
        if (level < noiseMin && level > 0) {
            noiseMin = level;
        }

        noiseSum += level;
        noiseCount++;
        return level;
    }

    /**
     * After 3.5 s starts the threshold ticks; only the newest pending start is kept.
     */
    private void scheduleToneWindow() {
        if (nextRunHandler != null) {
            nextRunHandler.removeCallbacksAndMessages(null);
        }
        nextRunHandler = new Handler();
        nextRunHandler.postDelayed(() -> {
            this.startTrialRun();
        }, 3500L);
    }

    /**
     * Accumulates paused time per stage; pauses during STAGE_INIT add nothing.
     */
    private void trackPauseTime(boolean enteringPause) {
        if (enteringPause) {
            this.pauseStart = (int)(new Date()).getTime();
        } else {
            this.pauseEnd = (int)(new Date()).getTime();
            if (this.stage == Stage.STAGE_FAMILIARISATION.value()) {
                this.familiarisationPausedTime += this.pauseEnd - this.pauseStart;
            }
            if (this.stage == Stage.STAGE_FIRST_EAR.value() || this.stage == Stage.STAGE_SECOND_EAR.value()) {
                this.earPausedTime += this.pauseEnd - this.pauseStart;
            }
        }
    }

    /**
     * Share of the 14 trials done, with stepTaps/11 as progress inside a trial. Example: second
     * ear, trial 3, 5 taps gives (5/11 + 3 + 7) / 14 × 100 ≈ 74.7.
     */
    private float computeProgress() {
        float progress = (this.stepTaps / 11.0F) + this.trialIndex;
        progress += this.sideSwitchCount * INTERVAL_COUNT;
        progress /= 2 * INTERVAL_COUNT;
        progress *= 100;
        return progress;
    }

    /**
     * Polls noise every 500 ms on the calling thread's looper: noiseRunnable queues a message and
     * re-posts itself, and handleMessage reports the level, posts progress only when it changed,
     * and raises MSG_NOISE_LOUD on the 11th loud reading since the last alert.
     */
    private void startNoiseMonitor() {
        if (noiseHandler != null) {
            noiseHandler.removeCallbacksAndMessages(null);
        }

        noiseHandler = new Handler(Looper.myLooper()) {
            public void handleMessage(Message msg) {
                // handleMessage ignores the message's value and takes fresh readings.
                postCallback(MessageType.MSG_NOISE_REPORT, computeNoiseLevel());
                float progress = computeProgress();
                if (lastProgress != progress) {
                    postCallback(MessageType.MSG_PROGRESS, progress);
                }
                lastProgress = progress;

                int currentLevel = computeNoiseLevel();
                // 55 is compared with the combined reading from computeNoiseLevel.
                if (currentLevel > 55) {
                    loudCount++;
                    if (loudCount > 10) {
                        postCallback(MessageType.MSG_NOISE_LOUD, (float)currentLevel);
                        noiseLoudCount++;
                        loudCount = 0;
                    }
                }
            }
        };
        this.noiseRunning = true;
        // The first poll runs now, not after 500 ms.
        this.noiseRunnable.run();
    }

    /**
     * Uniform in 3500 to 6499 ms.
     */
    private int randomDelay() {
        return (int)((new Random()).nextDouble() * 3000.0D) + 3500;
    }

    /**
     * Forwards each callback message to the current listener on the creating thread's looper;
     * messages without a type are dropped.
     */
    private void initCallbackHandler() {
        if (callbackHandler != null) {
            callbackHandler.removeCallbacksAndMessages(null);
        }

        callbackHandler = new Handler(Looper.myLooper()) {
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                MessageType type = (MessageType) data.getSerializable("type");
                float value = data.getFloat("value");
                if (listener != null && type != null) {
                    listener.onParameterChanged(type, value);
                }

            }
        };
    }

    /**
     * Runs the first tick at once on the caller's thread; stepRunnable then re-posts itself on the
     * new runHandler.
     */
    private void startRun(int mode) {
        this.runMode = mode;
        this.runActive = true;
        if (runHandler != null) {
            runHandler.removeCallbacksAndMessages(null);
        }

        runHandler = new Handler();
        this.stepRunnable.run();
    }

    /**
     * Sends a 9-byte tone command: side, frequency, duration and interval as big-endian 16-bit
     * pairs, the offset level, then two fixed bytes. Example: duration 1000 and interval 200 give
     * bytes 0x03 0xE8 and 0x00 0xC8.
     */
    private void playTone(int side, int frequency, long duration, long interval, int level) {
        byte[] command = new byte[9];
        byte adjustedLevel = (byte) this.adjustedLevel(level, (int) duration);
        command[0] = (byte) side;
        command[1] = (byte) frequency;
        command[2] = (byte) ((int) (duration >> 8 & 255L));
        command[3] = (byte) ((int) (duration & 255L));
        command[4] = (byte) ((int) (interval >> 8 & 255L));
        command[5] = (byte) ((int) (interval & 255L));
        command[6] = adjustedLevel;
        command[7] = 5;
        command[8] = 5;
        // Stored before the level check, so a level-0 row still updates what events record.
        this.eventLevel = level;
        this.toneChannel = side;
        this.toneFrequency = duration;
        // Opened before the level check, so a level of 0 or less returns with the window open,
        // nothing sent and no close timer.
        this.windowState = WindowState.WINDOW_OPEN.value();
        if (level <= 0) {
            return;
        }
        this.addEvent(EventType.NUH_EVENT_TONE);

        // Lets at most one tap count for this tone.
        this.tapped = false;
        if (this.device != null) {
            this.device.writeData(command);
        }

        this.postCallback(MessageType.MSG_DEBUG, 0.0F);
        this.scheduleWindowClose(2500);
    }

    /**
     * Clearing noiseRunning stops a poll that is already running from re-posting; the null handler
     * makes postNoiseMessage do nothing.
     */
    private synchronized void stopNoiseMonitor() {
        this.noiseRunning = false;
        if (noiseHandler != null) {
            noiseHandler.removeCallbacksAndMessages(null);
            noiseHandler = null;
        }
    }

    /**
     * Returns true when currentLevel already had a yes tap in this trial; otherwise records it and
     * returns false.
     */
    private boolean recordLevelVisited() {
        if (this.visitedLevels.size() != 0) {
            Collections.sort(this.visitedLevels);
        }

        for (int i = 0; i < this.visitedLevels.size(); ++i) {
            if (this.visitedLevels.get(i) == this.currentLevel) {
                return true;
            }
        }

        this.visitedLevels.add(this.currentLevel);
        return false;
    }

    private void closeWindow() {
        this.windowState = WindowState.WINDOW_CLOSE.value();
    }

    private void stopAndCallback(Callback callback) {
        this.stopAll();
        callback.run();
    }

    /**
     * Clearing runActive makes a tick already dequeued return at once; the null handler stops
     * re-posting.
     */
    private synchronized void stopRunTimer() {
        this.runActive = false;
        if (runHandler != null) {
            runHandler.removeCallbacksAndMessages(null);
        }

        runHandler = null;
    }

    private void setMeasuredLevels(int decibels, int dBFS) {

        this.measuredLevel = decibels;
        this.fallbackLevel = dBFS;
    }

    /**
     * Returns run state to idle for a new start; session results and events stay until
     * resetSession.
     */
    private synchronized void resetAll() {
        this.stopRunTimer();
        this.stopNoiseMonitor();
        runHandler = null;
        this.nextDelay = 2000;
        this.runActive = false;
        this.awaitingResponse = false;
        this.currentState = TestState.STATE_START.value();
        this.eventLevel = 0;
        this.startLevel = 60;
        this.currentSide = Side.SIDE_LEFT.value();
        this.runMode = 0;
        this.currentLevel = 0;
        this.trialIndex = 0;
        this.response = ResponseType.RESPONSE_IDLE.value();
        this.toneChannel = 0;
        this.toneFrequency = 0L;
        this.sideSwitchCount = 0;
        this.pausedFlag = false;
        this.noiseRunning = false;
        // Listener delivery stops until startSession or initDevice builds a new handler.
        callbackHandler = null;
        noiseHandler = null;
        familiarisationHandler = null;
        nextRunHandler = null;
        closeHandler = null;
        this.wrongCount = 0;
        this.consecutiveYes = 0;
        this.loudCount = 0;
        this.lastProgress = 0;
        this.thresholdActive = false;
        this.stepTaps = 0;
        this.visitedLevels.clear();
        this.scheduleHandler.removeCallbacksAndMessages(null);
        this.gainsComputed = false;
        this.tapped = false;
        this.stage = Stage.STAGE_INIT.value();
        this.paused = false;
    }

    /**
     * Next round of the gain upload; ends the chain with onComplete once step passes the last
     * frequency or the upload is cancelled.
     */
    private void runStep(final byte channel, final Callback onComplete, final int step) {
        if (step < FREQUENCY_COUNT) {
            if (!cancelled) {
                sendGains(step, channel, onComplete);
            } else {
                onComplete.run();
            }
        } else {
            onComplete.run();
        }
    }

    /**
     * Sends the second side's packet, flagged true, and continues at runStep when the transport
     * calls back.
     */
    private void sendLevels(byte[] buffer, int step, final byte channel, final Callback onComplete, int transport) {
        if (!cancelled) {
            device.sendPayload(buffer, step, true, level -> runStep(channel, onComplete, level));
        } else {
            onComplete.run();
        }
    }

    /**
     * 0 means the link was lost, which is reported and counted; the status also sets direction, so
     * 0 gives DOWN and any other value UP.
     */
    private void onLinkStatus(int binder) {
        if (binder == 0) {//link lost
            postCallback(MessageType.MSG_NFMI_LOST, 0.0F);
            ++nfmiLostCount;
        }

        direction = Direction.fromInt(binder);
    }

    private void startTrialRun() {
        this.startRun(1);
    }

    /**
     * Starts a threshold trial on the given ear: the first tone at startLevel plays now unless
     * paused, and level stepping begins 3.5 s later. Clearing gainsComputed lets the next
     * startFitting use new results.
     */
    private void startTrial(int side) {
        this.thresholdActive = true;
        this.gainsComputed = false;
        this.toneStart = System.currentTimeMillis();
        this.currentSide = side;
        this.awaitingResponse = true;
        this.response = ResponseType.RESPONSE_NO.value();
        this.currentLevel = this.startLevel;
        this.tapped = false;
        this.replayTone = false;
        this.stage = Stage.STAGE_FIRST_EAR.value();
        if (!this.pausedFlag) {
            this.playTone(this.currentSide, 1, INTERVALS[this.trialIndex], 200L, this.currentLevel);
        }
        this.scheduleToneWindow();
    }

    private void startFamiliarisationRun() {
        this.startRun(0);
    }

    /**
     * Stores the trial's level and yes flag, resets for the next trial, and after seven trials
     * either moves to the other ear on the first pass or ends the threshold run and builds the
     * result slots on the second.
     */
    private void recordResult(boolean wasNo) {
        this.responseFlags[this.currentSide][this.trialIndex] = !wasNo;
        this.thresholdsRight[this.currentSide][this.trialIndex] = (long) this.currentLevel;
        this.consecutiveYes = 0;
        this.currentLevel = this.startLevel;
        this.response = ResponseType.RESPONSE_IDLE.value();
        ++this.trialIndex;
        this.stepTaps = 0;
        this.visitedLevels.clear();
        if (this.trialIndex == INTERVAL_COUNT) {
            this.trialIndex = 0;
            if (this.sideSwitchCount > 0) {
                this.sideSwitchTime = System.currentTimeMillis();
                this.postCallback(MessageType.MSG_CHANGE_SIDE, (float) this.sideSwitchCount);
                this.thresholdActive = false;
                this.stopRunTimer();
                this.updateThresholds();
            } else {
                this.secondEarStart = System.currentTimeMillis();
                // getSide returns currentSide, so this flips the ear just tested.
                this.currentSide = this.flipSide(this.getSide());
                this.stage = Stage.STAGE_SECOND_EAR.value();
            }

            // Counts the wrap; computeProgress adds seven trials per wrap.
            ++this.sideSwitchCount;
        }

    }

    /**
     * Counts only in ear stages; the post-increment leaves the first ten ticks silent and makes
     * each one after post MSG_NFMI_LOST. Neither resetAll nor resetSession resets linkLostTicks.
     */
    private void countNfmiTick() {
        if (this.stage != Stage.STAGE_INIT.value() && this.stage != Stage.STAGE_FAMILIARISATION.value() && this.linkLostTicks++ >= 10) {
            this.postCallback(MessageType.MSG_NFMI_LOST, 0.0F);
        }
    }

    /**
     * The noise handler's handleMessage does not read this payload.
     */
    private void postNoiseMessage(MessageType type, int value) {
        if (noiseHandler != null) {
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putSerializable("type", type);
            bundle.putFloat("value", (float) value);
            msg.setData(bundle);
            noiseHandler.sendMessage(msg);
        }

    }

    /**
     * Tap during the threshold run, logged first even when paused. Before any tone it is ignored;
     * after the window closes it is invalid, and every third invalid tap posts MSG_CHEATING;
     * inside the window only the first tap counts, as a yes, and a second yes at a level already
     * tapped ends the trial.
     */
    public synchronized void onTap() {
        this.addEvent(EventType.NUH_EVENT_TAP);
        if (this.pausedFlag) {
            return;
        }
        if (this.windowState != WindowState.WINDOW_OPEN.value()) {
            if (this.windowState == WindowState.WINDOW_INIT.value()) {
                return;
            }
            ++this.invalidTapCount;
            if (this.invalidTapCount > 2) {
                this.postCallback(MessageType.MSG_CHEATING, (float) this.invalidTapCount);
                ++this.cheatCount;
                this.invalidTapCount = 0;
            }

        } else if (!this.tapped) {
            this.tapped = true;
            ++this.stepTaps;
            if (this.stepTaps >= 11) {
                this.stepTaps = 11;
            }
            this.response = ResponseType.RESPONSE_YES.value();
            // Example: yes taps at 50, then 40, then 50 again; the last one finds 50 in
            // visitedLevels and records 50 as the result.
            if (this.recordLevelVisited()) {
                this.recordResult(false);
                this.visitedLevels.clear();
            }
        }
    }

    /**
     * Tap during the familiarisation run; returns true only when this tap completes the run
     * through finishStep.
     */
    public synchronized boolean onTapPass() {
        this.addEvent(EventType.NUH_EVENT_TAP);
        if (this.pausedFlag) {
            return false;
        }
        if (this.windowState != WindowState.WINDOW_OPEN.value()) {
            if (this.windowState == WindowState.WINDOW_INIT.value()) {
                return false;
            }
            ++this.invalidTapCount;
            if (this.invalidTapCount > 2) {
                this.postCallback(MessageType.MSG_CHEATING, (float) this.invalidTapCount);
                ++this.cheatCount;
                this.invalidTapCount = 0;
                // Unlike onTap, an alert here also resets the window, so taps are ignored until
                // the next tone opens it.
                this.windowState = WindowState.WINDOW_INIT.value();
            }

            return false;
        }

        if (!this.tapped) {
            this.tapped = true;
            this.lastResponse = ResponseType.RESPONSE_YES.value();
            if (this.currentState < TestState.STATE_END.value()) {
                // Keeps the tone's requested level, before the adjustedLevel offset.
                this.steps[this.currentState].threshold = this.eventLevel;
                // With steps as given, only the other-ear 250/40 row leads to END on a yes, so a
                // tap there finishes at once instead of waiting for the tick.
                if (this.steps[this.currentState].nextOnYes == TestState.STATE_END.value()) {
                    return this.finishStep();
                }
            }
        }

        return false;
    }

    /**
     * Turns the six result slots per ear into nine fitting inputs, asks NL2Wrapper for both sides'
     * gains at each of the seven frequencies, then starts the upload. When gains were already
     * computed it returns without running onComplete.
     */
    public void startFitting(final Callback onComplete) {
        long[][] thresholds = getThresholds();
        int FITTINGS = 9;
        double[][] fittingThresholds = new double[2][FITTINGS];
        this.cancelled = false;
        if (this.gainsComputed) {
            return;
        }
        // thresholds holds the slots built by updateThresholds at the end of the second ear;
        // before that they are all 0.
        updateSlots();
        this.gainsComputed = true;
        // Slot 0 fills inputs 0 and 1, slot 5 fills inputs 7 and 8, and input 3 is the mean of
        // slots 1 and 2.
        fittingThresholds[0][0] = thresholds[0][0];
        fittingThresholds[1][0] = thresholds[1][0];
        fittingThresholds[0][1] = thresholds[0][0];
        fittingThresholds[1][1] = thresholds[1][0];
        fittingThresholds[0][2] = thresholds[0][1];
        fittingThresholds[1][2] = thresholds[1][1];
        // Long division truncates before the double store: slots 40 and 51 give 45.0.
        fittingThresholds[0][3] = (thresholds[0][1] + thresholds[0][2]) / 2L;
        fittingThresholds[1][3] = (thresholds[1][1] + thresholds[1][2]) / 2L;
        fittingThresholds[0][4] = thresholds[0][2];
        fittingThresholds[1][4] = thresholds[1][2];
        fittingThresholds[0][5] = thresholds[0][3];
        fittingThresholds[1][5] = thresholds[1][3];
        fittingThresholds[0][6] = thresholds[0][4];
        fittingThresholds[1][6] = thresholds[1][4];
        fittingThresholds[0][7] = thresholds[0][5];
        fittingThresholds[1][7] = thresholds[1][5];
        fittingThresholds[0][8] = thresholds[0][5];
        fittingThresholds[1][8] = thresholds[1][5];

        for (int i = 0; i < FREQUENCIES.length; ++i) {
            // The result holds 19 values for side 0 followed by 19 for side 1.
            double[] result = NL2Wrapper.RealEarInsertionGainNL2(FREQUENCIES[i], fittingThresholds[0], fittingThresholds[1]);
            System.arraycopy(result, 0, gains[i][0], 0, 19);
            System.arraycopy(result, 19, gains[i][1], 0, 19);
        }

        // Starts the upload at frequency index 0 with the left channel first.
        this.sendGains(0, (byte) Side.SIDE_LEFT.value(), onComplete);
    }

    /**
     * Milliseconds added by the caller; getElapsedSeconds truncates to whole seconds.
     */
    public void addNoiseTime(long value) {
        this.elapsedMillis += value;
    }

    /**
     * Does not clear pendingEvent, so a second call appends it again.
     */
    public void flushPendingEvent() {
        if (this.pendingEvent != null && this.events != null) {
            this.events.add(this.pendingEvent);
        }

    }

    /**
     * Same start-level rule as finishStep, with 60 when steps[1] got no tap.
     */
    public synchronized void updateWindow() {
        if (this.steps[1].threshold > 0) {
            this.startLevel = this.steps[1].threshold - 10;
        } else {
            this.startLevel = 60;
        }
    }

    public void addTime(long value) {
        this.familiarisationMillis += value;
    }

    public void resetElapsed() {
        this.elapsedMillis = 0L;
    }

    public void resetWindow() {
        this.familiarisationMillis = 0L;
    }

    /**
     * Today's date goes to SetDoB; Calendar.MONTH is zero-based, so January is passed as 0.
     */
    public void setChildInfo(int age, String parent) {
        NL2Wrapper.SetAdultChild(0, age);
        this.childInfo = parent;
        Calendar cal = Calendar.getInstance();
        int YYYY = cal.get(Calendar.YEAR);
        int MM = cal.get(Calendar.MONTH);
        int DD = cal.get(Calendar.DAY_OF_MONTH);
        NL2Wrapper.SetDoB(DD, MM, YYYY);
    }

    /**
     * Link status updates from this transport go to onLinkStatus.
     */
    public synchronized void attachTransport(Transport binder) {
        this.device = binder;
        this.device.onDeviceInfo(status -> onLinkStatus(status));
    }

    public void setGender(int gender) {
        NL2Wrapper.SetGender(gender);
        this.gender = gender;
    }

    /**
     * Same as updatePause.
     */
    public void closeHandler(boolean pause, int reason) {
        updatePause(pause, reason);
    }

    /**
     * Same as stopAndCallbackTest.
     */
    public void startNoiseTest(Callback callback) {
        stopAndCallbackTest(callback);
    }

    /**
     * Same as setGender.
     */
    public void noiseHandler(int gender) {
        setGender(gender);
    }

    /**
     * Same as attachTransport.
     */
    public void runHandler(Transport binder) {
        attachTransport(binder);
    }

    /**
     * Passes the value to setVolume.
     */
    public void startHeartbeat(int side) {
        setVolume(side);
    }

    /**
     * Same as initDevice.
     */
    public void device() {
        initDevice();
    }

    public void setHearingAidChoice(boolean on) {
        this.hearingAidExperience = on;
    }

    public void setHearingTestChoice(boolean on) {
        this.hearingAidTest = on;
    }

    public boolean getHearingAidExperience() {
        return this.hearingAidExperience;
    }

    public boolean getHearingAidTest() {
        return this.hearingAidTest;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    /**
     * Sends command byte 1 and, when the transport confirms, disconnects, resets run state and
     * runs callback.
     */
    public void stopAndCallbackTest(Callback callback) {
        this.device.sendCommand((byte) 1, () -> stopAndCallback(callback));
    }

    public synchronized void setListener(ParameterListener callbacks) {
        this.listener = callbacks;
    }

    /**
     * Logs one event per pause by reason, none for PAUSE_UNKNOWN, and one on resume; resuming
     * after a real pause sets replayTone so the next tick repeats the interrupted tone.
     */
    public synchronized void updatePause(boolean pause, int reason) {
        this.trackPauseTime(pause);
        if (pause && reason == PauseReason.PAUSE_MANUALLY.value()) {
            ++this.manualPauseCount;
            this.addEvent(EventType.NUH_PAUSE_MANUAL);
        }

        if (pause && reason == PauseReason.PAUSE_NFMI.value()) {
            ++this.nfmiPauseCount;
            this.addEvent(EventType.NUH_PAUSE_NFMI);
        }

        if (pause && reason == PauseReason.PAUSE_BT.value()) {
            this.addEvent(EventType.NUH_PAUSE_DISCONNECT);
        }

        if (pause && reason == PauseReason.PAUSE_CHEATING.value()) {
            this.addEvent(EventType.NUH_PAUSE_CHEAT);
        }

        if (pause && reason == PauseReason.PAUSE_NOISE.value()) {
            this.addEvent(EventType.NUH_PAUSE_BG_NOISE);
        }

        if (!pause) {
            this.addEvent(EventType.NUH_PAUSE_UN_PAUSE);
        }

        if (!pause && this.pausedFlag) {
            this.replayTone = true;
        }

        this.pausedFlag = pause;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public synchronized Transport getDevice() {
        return this.device;
    }

    /**
     * Sets both the session ear, which resetStep restores, and the ear in use.
     */
    public synchronized void setSide(int target) {
        this.currentSide = target;
        this.side = target;
    }

    public synchronized int getSide() {
        return this.currentSide;
    }

    /**
     * Keeps the reason and builds its event now, with the tone fields current at this call.
     */
    public void setTermination(TerminationReason reason) {
        this.termination = reason;
        this.pendingEvent = this.eventFromTermination(reason);
    }

    public Direction getDirection() {
        return this.direction;
    }

    public void setFlagE(boolean axisEnabled) {
        this.flagE = axisEnabled;
    }

    public int getElapsedSeconds() {
        return (int) (this.elapsedMillis / 1000L);
    }

    public void setFlagF(boolean burst) {
        this.flagF = burst;
    }

    /**
     * Same slot order as updateThresholds, for the yes flags: slot 0 from trial 6, slots 1 to 5
     * from trials 0 to 4, and slot 1 forced true when trials 0 and 5 disagree. Example: trial 0
     * false and trial 5 true give slot 1 true.
     */
    public void updateSlots() {
        this.reversals[0][0] = this.responseFlags[0][INTERVAL_COUNT - 1];
        this.reversals[1][0] = this.responseFlags[1][INTERVAL_COUNT - 1];

        int i;
        for (i = 1; i < SLOT_COUNT; ++i) {
            this.reversals[0][i] = this.responseFlags[0][i - 1];
            this.reversals[1][i] = this.responseFlags[1][i - 1];
        }

        if (this.responseFlags[0][0] != this.responseFlags[0][SLOT_COUNT - 1]) {
            this.reversals[0][1] = true;
        }

        if (this.responseFlags[1][0] != this.responseFlags[1][SLOT_COUNT - 1]) {
            this.reversals[1][1] = true;
        }

    }

    /**
     * Needs an attached transport; clears results, recreates callbackHandler if resetAll dropped
     * it, starts the session clock, connects and begins noise polling. Returns true whenever it
     * gets that far.
     */
    public boolean startSession(int gainMode) {
        this.resetSession(gainMode);
        if (callbackHandler == null) {
            this.initCallbackHandler();
        }

        this.sessionStart = System.currentTimeMillis();
        this.device.connect();
        this.startNoiseMonitor();
        return true;
    }

    public synchronized boolean isPaused() {
        return this.pausedFlag;
    }

    public void setVolume(int value) {
        if (this.device != null) {
            this.device.setVolume(value);
        }
    }

    public String getSerial() {
        return this.serial;
    }

    /**
     * Returns the live array, not a copy, so callers see later updates.
     */
    public synchronized long[][] getThresholds() {
        return this.thresholdsLeft;
    }

    /**
     * Starts a threshold trial on channel after 2 s, keeping only the newest request; ignored
     * while paused.
     */
    public synchronized void scheduleStart(int channel) {
        if (this.pausedFlag) {
            return;
        }

        this.scheduleHandler.removeCallbacksAndMessages(null);
        this.scheduleHandler.postDelayed(() -> {
            this.startTrial(channel);
        }, 2000L);
    }

    public TerminationReason getTermination() {
        return this.termination;
    }

    public int getFamiliarisationSeconds() {
        return (int) (this.familiarisationMillis / 1000L);
    }

    /**
     * The buds go back to the tone mode that startSession set, which ends the heartbeat.
     */
    public void stopHeartbeat() {
        this.device.connect();
    }

    public boolean isFlagE() {
        return this.flagE;
    }

    /**
     * Arms the familiarisation run on the given ear, with its first tick 2 s later. The window
     * starts at INIT so taps before the first tone are ignored, and earlier thresholds are
     * cleared.
     */
    public synchronized void startFamiliarisation(int side) {
        if (this.pausedFlag) {
            return;
        }

        this.familiarisationStart = System.currentTimeMillis();
        this.currentSide = side;
        this.awaitingResponse = true;
        this.windowState = WindowState.WINDOW_INIT.value();
        this.tapped = false;
        this.replayTone = false;
        this.stage = Stage.STAGE_FAMILIARISATION.value();
        this.resetStepThresholds();
        if (familiarisationHandler != null) {
            familiarisationHandler.removeCallbacksAndMessages(null);
        }

        familiarisationHandler = new Handler();
        familiarisationHandler.postDelayed(() -> {
            this.startFamiliarisationRun();
        }, 2000L);
    }

    public boolean isFlagF() {
        return this.flagF;
    }

    /**
     * Disconnects the device first, then clears run state and handlers.
     */
    public synchronized void stopAll() {
        this.disconnectDevice();
        this.resetAll();
    }

    /**
     * Only builds the callback handler on the caller's looper.
     */
    public void initDevice() {
        this.initCallbackHandler();
    }

    public void releaseCallbacks() {
        if (callbackHandler != null) {
            callbackHandler.removeCallbacksAndMessages(null);
            callbackHandler = null;
        }

    }

    /**
     * The gain upload checks this before each packet and runs onComplete instead of sending.
     */
    public void markCancelled() {
        this.cancelled = true;
    }

    /**
     * Any value but 0 gives 0, SIDE_UNKNOWN included.
     */
    private int flipSide(int side) {
        return side == 0 ? 1 : 0;
    }

    private void disconnectDevice() {
        if (this.device != null) {
            this.device.disconnect();
        }

    }

    /**
     * One tick of the active run: mode 0 advances the table every 3.5 s, mode 1 re-levels after a
     * random 3.5 to 6.5 s, or after 2 s while paused or replaying. The delay is chosen before
     * adjustLevel clears replayTone. Ticks stop when runActive is false or runHandler is null.
     */
    private Runnable stepRunnable = new Runnable() {
        public void run() {
            if (!runActive) {
                return;
            }

            if (runMode == RunMode.RUN_TRIAL.value()) {
                advanceState();
                nextDelay = 3500;
            } else if (runMode == RunMode.RUN_THRESHOLD.value()) {
                if (!pausedFlag && !replayTone) {
                    nextDelay = randomDelay();
                } else {
                    nextDelay = 2000;
                }

                adjustLevel();
            }

            if (runHandler != null) {
                runHandler.postDelayed(stepRunnable, (long) nextDelay);
            }

        }
    };
    /**
     * Polls noise every 500 ms through reportNoise while noiseRunning is set.
     */
    private Runnable noiseRunnable = new Runnable() {
        public void run() {
            if (!noiseRunning) {
                return;
            }

            reportNoise();
            if (noiseHandler != null) {
                noiseHandler.postDelayed(noiseRunnable, 500L);
            }
        }
    };
}
