/*
 * Runs a per-ear earpiece fitting search. Each measured score is judged as sound leak or not
 * against the model's upper threshold and stored per size. The score is then compared with the
 * previous round's result, and a flip in leak status fixes the optimal size. Until a flip occurs,
 * the next size steps one place larger after a leak or one smaller after no leak, along the
 * model's size list; at either end of the list the search settles on the best-scoring size or the
 * smallest size. Callers set the selected size, call measureResultLeft/Right, read the next or
 * optimal size, call updatePreviousResult between rounds, and finally call
 * checkIfChangeOptimalSize once both sides are settled.
 */
package com.zennolor.audioconnect.manager;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.data.VoiceLanguage;
import com.zennolor.audioconnect.lorvevel.data.WearingTestResult;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.util.CommonUtil;
import com.zennolor.audioconnect.util.MyLogger;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Wearing Test Manager
 */
@SuppressWarnings("SameReturnValue")
public class WearingTestManager {

    /**
     * Minimum voice prompt version, compared with the digits left after stripping dots from the
     * version string; for example, "1.0.4" becomes 104 and passes, while "1.0.3" becomes 103 and
     * fails.
     */
    private static final int VP_SUPPORT_VERSION = 104;

    /**
     * Sizes for the connected model. Index minus one is treated as one size smaller and index plus
     * one as one size larger. The list is null when no device was present at initialization and
     * empty for models not matched.
     */
    private List<EarpieceSize> earpieceSizeList;

    /**
     * Size currently being measured on the left ear; reset to NONE and set by the caller before
     * each measurement.
     */
    private EarpieceSize selectEarpieceSizeLeft;

    private EarpieceSize selectEarpieceSizeRight;

    /**
     * Size to try next on the left; null until the first measurement. Once the search ends it
     * equals the optimal size or the last measured size.
     */
    private EarpieceSize nextEarpieceSizeLeft;

    private EarpieceSize nextEarpieceSizeRight;

    /**
     * Null while the left search is still open. It becomes a size when the search settles, or FAIL
     * when no score was measured or no score reached the lower threshold.
     */
    private EarpieceSize optimalEarpieceSizeLeft;

    private EarpieceSize optimalEarpieceSizeRight;

    /**
     * Outcome of the latest left measurement; updatePreviousResult moves it into
     * previousResultLeft and clears it.
     */
    private WearingTestResult resultLeft;

    private WearingTestResult resultRight;

    /**
     * Copy of the prior round's left outcome, which comparePreviousResult uses to detect a change
     * in leak status.
     */
    private WearingTestResult previousResultLeft;

    private WearingTestResult previousResultRight;

    /**
     * Upper and lower score limits for the connected model; null when no device was present at
     * initialization.
     */
    private ScoreThresholdValue scoreThresholdValue = null;

    public final int ADJUSTED_VALUE_LEFT = 0;

    public final int ADJUSTED_VALUE_RIGHT = 0;

    /**
     * Last raw score passed in, including the not-measured marker; initializeVariable does not
     * reset it.
     */
    private int rightScore = DeviceMmiConstants.WEARING_TEST_SCORE_NOT_MEASURED.getInt();

    private int leftScore = DeviceMmiConstants.WEARING_TEST_SCORE_NOT_MEASURED.getInt();

    /**
     * Score per measured left size, in first-measured order. Measuring the same size again
     * overwrites the score but keeps its original position, which decides ties in getMaxScoreSize.
     */
    private final LinkedHashMap<EarpieceSize, Integer> scoreMapLeft = new LinkedHashMap<>();

    private final LinkedHashMap<EarpieceSize, Integer> scoreMapRight = new LinkedHashMap<>();

    /**
     * Constructor
     */
    public WearingTestManager() {
        // Loads the size list and thresholds from the device present at construction time.
        initializeVariable();
    }

    /**
     * Check if the VP version is supported
     *
     * @param deviceMmi DeviceMmi instance
     * @return Returns if the check succeeded
     */
    public static boolean checkVpVersion(final DeviceMmi deviceMmi) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, WearingTestManager.class.getSimpleName() + " checkVpVersion:");

        // Without voice language data neither side can be checked, so the test is reported as
        // unsupported.
        final VoiceLanguage voiceLanguage = deviceMmi.getLang().getValue();
        if (voiceLanguage == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, WearingTestManager.class.getSimpleName() + " checkVpVersion: voiceLanguage was null, return false");
            return false;
        }

        final boolean result;
        // With both earbuds present, both must pass; otherwise only the side that the agent device
        // reports is checked.
        if (deviceMmi.isPartnerExist()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, WearingTestManager.class.getSimpleName() + " checkVpVersion: partner exist");
            final boolean resultLeft = isVpVersionSupport(voiceLanguage.getLeft(), deviceMmi);
            final boolean resultRight = isVpVersionSupport(voiceLanguage.getRight(), deviceMmi);
            result = resultLeft && resultRight;
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, WearingTestManager.class.getSimpleName() + " checkVpVersion: partner not exist");
            if (deviceMmi.isAgentRightDevice()) {
                result = isVpVersionSupport(voiceLanguage.getRight(), deviceMmi);
            } else {
                result = isVpVersionSupport(voiceLanguage.getLeft(), deviceMmi);
            }
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, WearingTestManager.class.getSimpleName() + " checkVpVersion: return was " + result);
        return result;
    }

    /**
     * Build a list of supported EarpieceSize according to modelId
     *
     * @param modelId the modelId of the product
     * @return List of EarpieceSize
     */
    private List<EarpieceSize> getEarpieceSizeList(final DeviceMmiConstants modelId) {
        // The order of adds is the search order, from smallest to largest, as the one-step helpers
        // read it. An unmatched model yields an empty list, which makes every step lookup return
        // null.
        final List<EarpieceSize> result = new LinkedList<>();

        final Constants.ModelType modelType = Constants.getModelType(modelId);
        // AZ80 and AZ60M2 share the same seven sizes; AZ100 uses its own five.
        switch (modelType) {
            case EAH_AZ100:
                result.add(EarpieceSize.XS);
                result.add(EarpieceSize.S);
                result.add(EarpieceSize.M);
                result.add(EarpieceSize.ML);
                result.add(EarpieceSize.L);
                break;
            case EAH_AZ80:
            case EAH_AZ60M2:
                result.add(EarpieceSize.XS2);
                result.add(EarpieceSize.S2);
                result.add(EarpieceSize.XS1);
                result.add(EarpieceSize.S1);
                result.add(EarpieceSize.M);
                result.add(EarpieceSize.L);
                result.add(EarpieceSize.XL);
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Judgment threshold according to product
     *
     * @param modelId the modelId of the product
     * @return Threshold
     */
    private ScoreThresholdValue getScoreUpperThreshold(final DeviceMmiConstants modelId) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getScoreUpperThreshold: modelId was " + modelId);
        // Starts from AZ80 so that models not listed below still get a threshold pair.
        ScoreThresholdValue result = ScoreThresholdValue.AZ80;
        Constants.ModelType modelModelType;
        modelModelType = Constants.getModelType(modelId);
        switch (modelModelType) {
            case EAH_AZ100:
                result = ScoreThresholdValue.AZ100;
                break;
            case EAH_AZ80:
                result = ScoreThresholdValue.AZ80;
                break;
            case EAH_AZ60M2:
                result = ScoreThresholdValue.AZ60M2;
                break;
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getScoreUpperThreshold: return was " + result);
        return result;
    }

    /**
     * Initialize instance variables
     */
    public void initializeVariable() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " initializeVariable:");
        // Clears all search state for a fresh test. Scores in leftScore and rightScore are kept.
        earpieceSizeList = null;
        selectEarpieceSizeLeft = EarpieceSize.NONE;
        selectEarpieceSizeRight = EarpieceSize.NONE;
        nextEarpieceSizeLeft = null;
        nextEarpieceSizeRight = null;
        optimalEarpieceSizeLeft = null;
        optimalEarpieceSizeRight = null;
        resultLeft = null;
        resultRight = null;
        previousResultLeft = null;
        previousResultRight = null;
        scoreThresholdValue = null;

        final DeviceManager deviceManager = DeviceManager.getInstance();
        final DeviceMmi deviceMmi = deviceManager.getDeviceMmi();
        // Size list and thresholds stay null when no device is known, and the measurement and
        // stepping methods read both.
        if (deviceMmi != null) {
            earpieceSizeList = getEarpieceSizeList(deviceMmi.getModelId().getValue());
            scoreThresholdValue = getScoreUpperThreshold(deviceMmi.getModelId().getValue());
        }
        // Clearing the score maps keeps scores from an earlier session out of the max-score and
        // balance checks.
        scoreMapLeft.clear();
        scoreMapRight.clear();
    }

    /**
     *  Get the selected EarPieceSize of left side.
     *
     * @return Selected EarPieceSize of left side
     */
    public EarpieceSize getSelectEarpieceSizeLeft() {
        return selectEarpieceSizeLeft;
    }

    /**
     *  Get the selected EarPieceSize of right side.
     *
     * @return Selected EarPieceSize of right side
     */
    public EarpieceSize getSelectEarpieceSizeRight() {
        return selectEarpieceSizeRight;
    }

    /**
     * Set the selected Earpiececize of left side
     *
     * @param earpieceSize Selected Earpiececize of left side
     */
    public void setSelectEarpieceSizeLeft(final EarpieceSize earpieceSize) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setSelectEarpieceSizeLeft: earpieceSize was " + earpieceSize);
        selectEarpieceSizeLeft = earpieceSize;
    }

    /**
     * Set the selected Earpiececize of Right side
     *
     * @param earpieceSize Selected Earpiececize of right side
     */
    public void setSelectEarpieceSizeRight(final EarpieceSize earpieceSize) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setSelectEarpieceSizeRight: earpieceSize was " + earpieceSize);
        selectEarpieceSizeRight = earpieceSize;
    }

    /**
     * Get next EarpieceSize of left side
     *
     * @return Next Earpiecesize of left side
     */
    public EarpieceSize getNextEarpieceSizeLeft() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getNextEarpieceSizeLeft: return was " + nextEarpieceSizeLeft);
        return nextEarpieceSizeLeft;
    }

    /**
     * Get next EarpieceSize of right side
     *
     * @return Next Earpiecesize of right side
     */
    public EarpieceSize getNextEarpieceSizeRight() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getNextEarpieceSizeRight: return was " + nextEarpieceSizeRight);
        return nextEarpieceSizeRight;
    }

    /**
     * Get Optimal EarpieceSize Left of left side
     *
     * @return optimal Earpiecesize of left side
     */
    public EarpieceSize getOptimalEarpieceSizeLeft() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getOptimalEarpieceSizeLeft: return was " + optimalEarpieceSizeLeft);
        return optimalEarpieceSizeLeft;
    }

    /**
     * Get Optimal EarpieceSize Right of right side
     *
     * @return optimal Earpiecesize of right side
     */
    public EarpieceSize getOptimalEarpieceSizeRight() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getOptimalEarpieceSizeRight: return was " + optimalEarpieceSizeRight);
        return optimalEarpieceSizeRight;
    }

    /**
     * Get the Earpiecesize of Left side when choosing the optimal size
     *
     * @return WearingTestResult of left side
     */
    public WearingTestResult getResultLeft() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getResultLeft: return was " + resultLeft);
        return resultLeft;
    }

    /**
     * Get the Earpiecesize of Right side when choosing the optimal size
     *
     * @return WearingTestResult of right side
     */
    public WearingTestResult getResultRight() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getResultRight: return was " + resultRight);
        return resultRight;
    }

    /**
     * Get left score
     *
     * @return left score
     */
    public int getLeftScore() {
        return leftScore;
    }

    /**
     * Get right score
     *
     * @return right score
     */
    public int getRightScore() {
        return rightScore;
    }

    /**
     * Keep instance copy of WeariongTestResult
     */
    public void updatePreviousResult() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " updatePreviousResult:");

        if (resultLeft != previousResultLeft) {
            // A clone keeps the stored previous result separate from any object the caller still
            // holds.
            previousResultLeft = resultLeft.clone();
        }
        if (resultRight != previousResultRight) {
            previousResultRight = resultRight.clone();
        }

        // Clearing the current results means the next getResult call sees null until a new
        // measurement is made.
        resultLeft = null;
        resultRight = null;
    }

    /**
     * Check size comparison and get score
     *
     * @param score Score of left side
     */
    public void measureResultLeft(final int score) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " measureResultLeft: score was " + score);
        // Stored before any check, so the not-measured marker is visible through getLeftScore.
        leftScore = score;
        // A missing score ends the left search at once with FAIL instead of stepping sizes.
        if (score == DeviceMmiConstants.WEARING_TEST_SCORE_NOT_MEASURED.getInt()) {
            setFailForOptimalSize(false);
            return;
        }

        // 最適サイズが見つかった
        if (optimalEarpieceSizeLeft != null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " measureResultLeft: optimalEarpieceSizeLeft was not null");
            resultLeft = previousResultLeft;
            return;
        }

        // 音漏れが判定された場合
        final boolean blsoundleak = score < scoreThresholdValue.getUpperThreshold();
        resultLeft = new WearingTestResult(selectEarpieceSizeLeft, blsoundleak);
        // Recorded even when it leaks, so getMaxScoreSize can still pick it if the search runs off
        // the large end.
        scoreMapLeft.put(selectEarpieceSizeLeft, score);

        // The first measurement has nothing to compare against, so it can only step.
        if (previousResultLeft != null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " measureResultLeft: previousResult was not null");
            comparePreviousResult(false);
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " measureResultLeft: previousResult was null");
        }

        // comparePreviousResult may just have settled the size; only if it did not does the search
        // step to a neighbouring size.
        if (optimalEarpieceSizeLeft == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " measureResultRight: optimalEarpieceSizeLeft was null");
            setNextEarPieceSize(false);
        } else {
            nextEarpieceSizeLeft = optimalEarpieceSizeLeft;
        }
    }

    /**
     * Check size comparison and get score
     *
     * @param score Score of right side
     */
    public void measureResultRight(final int score) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " measureResultRight: score was " + score);
        // Right-side counterpart of measureResultLeft, with the same order of steps and early
        // returns, using the right fields and maps.
        rightScore = score;
        if (score == DeviceMmiConstants.WEARING_TEST_SCORE_NOT_MEASURED.getInt()) {
            setFailForOptimalSize(true);
            return;
        }

        // 最適サイズが見つかった
        if (optimalEarpieceSizeRight != null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " measureResultRight: optimalEarpieceSizeRight was not null");
            resultRight = previousResultRight;
            return;
        }

        // 音漏れが判定された場合
        final boolean blsoundleak = score < scoreThresholdValue.getUpperThreshold();
        resultRight = new WearingTestResult(selectEarpieceSizeRight, blsoundleak);
        scoreMapRight.put(selectEarpieceSizeRight, score);

        if (previousResultRight != null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " measureResultRight: previousResult was not null");
            comparePreviousResult(true);
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " measureResultRight: previousResult was null");
        }

        if (optimalEarpieceSizeRight == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " measureResultRight: optimalEarpieceSizeRight was null");
            setNextEarPieceSize(true);
        } else {
            // A settled search keeps offering its optimal size as the next one to wear.
            nextEarpieceSizeRight = optimalEarpieceSizeRight;
        }
    }

    /**
     * Determine optimum size when data was not received
     *
     * @param isRight If the argument is true, the operation is Right.
     */
    public void setFailForOptimalSize(final boolean isRight) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setFailForOptimalSize: isRight was " + isRight);
        // FAIL closes this side's search. The next size stays at the selected one, and the result
        // carries no size with leak set.
        if (isRight) {
            optimalEarpieceSizeRight = EarpieceSize.FAIL;
            nextEarpieceSizeRight = selectEarpieceSizeRight;
            resultRight = new WearingTestResult(null, true);
        } else {
            optimalEarpieceSizeLeft = EarpieceSize.FAIL;
            nextEarpieceSizeLeft = selectEarpieceSizeLeft;
            resultLeft = new WearingTestResult(null, true);
        }
    }

    /**
     * Check the optimal size of comparison
     *
     * @param isRight If the argument is true, the operation is Right.
     */
    private void comparePreviousResult(final boolean isRight) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " comparePreviousResult: arguments isRight was " + isRight);
        // Example: previous M leaked and current L does not, so L is optimal. Previous M did not
        // leak and current S1 does, so M is optimal. An unchanged leak status leaves the search
        // open.
        final WearingTestResult result = isRight ? resultRight : resultLeft;
        final WearingTestResult previousResult = isRight ? previousResultRight : previousResultLeft;
        final EarpieceSize optimalSize;
        if (previousResult.isSoundLeak() && !result.isSoundLeak()) {
            optimalSize = result.getEarpieceSize();
        } else if (!previousResult.isSoundLeak() && result.isSoundLeak()) {
            optimalSize = previousResult.getEarpieceSize();
        } else {
            optimalSize = null;
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " comparePreviousResult: optimalSize was " + optimalSize);
        // Only a flip writes the optimal size; otherwise the existing value (null) is kept.
        if (optimalSize != null ) {
            if (isRight) {
                optimalEarpieceSizeRight = optimalSize;
            } else {
                optimalEarpieceSizeLeft = optimalSize;
            }
        }
    }

    /**
     *　次サイズを設定する
     *
     * @param isRight   If the argument is true, the operation is Right.
     */
    private void setNextEarPieceSize(final boolean isRight) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setNextEarPieceSize: arguments isRight was " + isRight);
        EarpieceSize nextSize;
        final EarpieceSize optimalSize;
        final WearingTestResult result = isRight ? resultRight : resultLeft;

        // 音漏れ有り(曖昧も含む)
        if (result.isSoundLeak()) {
            // サイズを大きくする
            nextSize = getOneSizeLarger(result.getEarpieceSize());
            // Still leaking at the largest size. The best recorded score decides the optimal size,
            // or FAIL if it is under the lower threshold, and the next size stays put.
            if (nextSize == null) {
                // イヤーピースの存在するいちばん大きいサイズに到達した場合の処理
                optimalSize = getMaxScoreSize(isRight);
                nextSize = result.getEarpieceSize();
            } else {
                optimalSize = null;
            }
        } else {
            // サイズを小さくする
            nextSize = getOneSizeSmaller(result.getEarpieceSize());
            // No leak even at the smallest size, so that smallest size is taken as optimal.
            if (nextSize == null) {
                // イヤーピースの存在するいちばん小さいサイズに到達した場合の処理
                optimalSize = result.getEarpieceSize();
                nextSize = result.getEarpieceSize();
            } else {
                optimalSize = null;
            }
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setNextEarPieceSize: nextSize was " + nextSize);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setNextEarPieceSize: optimalSize was " + optimalSize);

        // The optimal size is only overwritten when this method settled it; an open search leaves
        // it null.
        if (isRight) {
            nextEarpieceSizeRight = nextSize;
            if (optimalSize != null) {
                optimalEarpieceSizeRight = optimalSize;
            }
        } else {
            nextEarpieceSizeLeft = nextSize;
            if (optimalSize != null) {
                optimalEarpieceSizeLeft = optimalSize;
            }
        }
    }

    /**
     *　Return value of smaller in one size of the argument
     *
     * @param earpieceSize Reference size
     * @return Result
     */
    private EarpieceSize getOneSizeSmaller(final EarpieceSize earpieceSize) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getOneSizeSmaller: earpieceSize was " + earpieceSize);
        EarpieceSize result = null;

        // A size missing from the list, such as NONE or FAIL, yields null exactly as the bottom of
        // the list does. For AZ80, M at index 4 gives S1, and XS2 at index 0 gives null.
        if(earpieceSizeList.contains(earpieceSize)) {
            final int index = earpieceSizeList.indexOf(earpieceSize);
            if (index != 0) {
                result = earpieceSizeList.get(index-1);
            }
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getOneSizeSmaller: return was " + result);
        return result;
    }

    /**
     * Return a larger value by one size in the argument
     *
     * @param earpieceSize Reference size
     * @return Result
     */
    private EarpieceSize getOneSizeLarger(final EarpieceSize earpieceSize) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getOneSizeLarger: earpieceSize was " + earpieceSize);
        EarpieceSize result = null;

        // For AZ80, XL at the last index gives null, and setNextEarPieceSize then treats the
        // search as ended.
        if (earpieceSizeList.contains(earpieceSize)) {
            final int index = earpieceSizeList.indexOf(earpieceSize);
            if (index != earpieceSizeList.size()-1) {
                result = earpieceSizeList.get(index+1);
            }
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getOneSizeLarger: return was " + result);
        return result;
    }

    /**
     *  Returns the earpiece size that gives the maximum score.
     *
     * @param isRight If the argument is true, the operation is Right.
     * @return EarpieceSize Maximum score is obtained
     */
    private EarpieceSize getMaxScoreSize(final boolean isRight) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, WearingTestManager.class.getSimpleName() + " getMaxScoreSize: isRight was " + isRight);
        final LinkedHashMap<EarpieceSize, Integer> scoreMap;
        // Starts at FAIL with score 0. The strict comparison keeps the earliest measured size on
        // ties and never picks a score of 0 or less.
        EarpieceSize maxScoreSize = EarpieceSize.FAIL;
        int maxScore = 0;

        scoreMap = isRight ? scoreMapRight : scoreMapLeft;
        for (final EarpieceSize size : scoreMap.keySet()) {
            final Integer score = scoreMap.get(size);
            if (score != null && maxScore < score) {
                maxScore = score;
                maxScoreSize = size;
            }
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, WearingTestManager.class.getSimpleName() + " getMaxScoreSize: maxScore was " + maxScore);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, WearingTestManager.class.getSimpleName() + " getMaxScoreSize: maxScoreSize was " + maxScoreSize);

        // With AZ80 (lower 60), a best score of 55 still gives FAIL; with AZ100 (lower 10), the
        // same 55 is accepted.
        if (maxScore < scoreThresholdValue.getLowerThreshold()) {
            // All of the scores were below the minimum threshold.
            maxScoreSize = EarpieceSize.FAIL;
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, WearingTestManager.class.getSimpleName() + " getMaxScoreSize: return was " + maxScoreSize);
        return maxScoreSize;
    }

    /**
     *  If a difference of 2 or more is detected between the best sizes on the left and right
     *  a search will be made with the smaller size earpiece by following in the list.
     *  Over the threshold it will be changed to the smaller size.
     */
    public void checkIfChangeOptimalSize() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, WearingTestManager.class.getSimpleName() + " checkIfChangeOptimalSize:");

        // indexOf gives -1 for FAIL, null or any size not in the list, and that -1 is used in the
        // difference like a real index.
        final int indexLeft = earpieceSizeList.indexOf(optimalEarpieceSizeLeft);
        final int indexRight = earpieceSizeList.indexOf(optimalEarpieceSizeRight);

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, WearingTestManager.class.getSimpleName() + " checkIfChangeOptimalSize: leftIndex was  " + indexLeft);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, WearingTestManager.class.getSimpleName() + " checkIfChangeOptimalSize: rightIndex was " + indexRight);

        // Sizes one step apart or the same are left as they are.
        if (Math.abs(indexLeft - indexRight) < 2) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, WearingTestManager.class.getSimpleName() + " checkIfChangeOptimalSize: EarpieceSize difference between left and right is less than 1");
            return;
        }

        // The walk starts at the larger side's optimal size and reads the other side's scores. The
        // first size at or above the lower threshold, going down the list, becomes the other
        // side's optimal size.
        final boolean isLargerLeft = indexRight < indexLeft;
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, WearingTestManager.class.getSimpleName() + " checkIfChangeOptimalSize: isLargerLeft was " + isLargerLeft);
        EarpieceSize changeSize  = (isLargerLeft) ? optimalEarpieceSizeLeft : optimalEarpieceSizeRight;
        final LinkedHashMap<EarpieceSize, Integer> scoreMap = (isLargerLeft) ? scoreMapRight : scoreMapLeft;

        // Example, AZ80: left L (index 5) and right XS1 (index 2). The walk checks right scores
        // for L, then M, then S1, and so on. The first score of 60 or more sets the right size; if
        // none qualifies, both sizes stay.
        do {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, WearingTestManager.class.getSimpleName() + " checkIfChangeOptimalSize: check if change " + changeSize);
            if (scoreMap.containsKey(changeSize)) {
                final Integer score = scoreMap.get(changeSize);
                if (score != null && scoreThresholdValue.getLowerThreshold() <= score) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, WearingTestManager.class.getSimpleName() + " checkIfChangeOptimalSize: change size was determined");
                    if (isLargerLeft) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, WearingTestManager.class.getSimpleName() + " checkIfChangeOptimalSize: optimalEarpieceSizeRight changed size from " + optimalEarpieceSizeRight + " to " + changeSize);
                        optimalEarpieceSizeRight = changeSize;
                    } else {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, WearingTestManager.class.getSimpleName() + " checkIfChangeOptimalSize: optimalEarpieceSizeLeft changed size from " + optimalEarpieceSizeLeft + " to " + changeSize);
                        optimalEarpieceSizeLeft = changeSize;
                    }
                    return;
                } else {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, WearingTestManager.class.getSimpleName() + " checkIfChangeOptimalSize: " + changeSize + " score was below threshold");
                }
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, WearingTestManager.class.getSimpleName() + " checkIfChangeOptimalSize: " + changeSize + " was not contain");
            }

            // Stepping down from a size that is not in the list gives null, so such a start is
            // checked only once.
            changeSize = getOneSizeSmaller(changeSize);
        } while (changeSize != null);

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, WearingTestManager.class.getSimpleName() + " checkIfChangeOptimalSize: changeSize was null");
    }

    /**
     * Check if the VP version of one side is supported.
     *
     * @param data Voice language data of one side
     * @param deviceMmi DeviceMmi instance
     * @return Returns if the VP version is supported
     */
    private static boolean isVpVersionSupport(final VoiceLanguage.VoiceLanguageData data, final DeviceMmi deviceMmi) {
        boolean result = false;
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, WearingTestManager.class.getSimpleName() + " isVpVersionSupport:");

        // 本体4以降は判定しない
        if (Constants.UnitVersion.VERSION4.getValue() <= deviceMmi.getUnitVersion().getValue()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, WearingTestManager.class.getSimpleName() + " isVpVersionSupport: TWS4 Over, return true");
            return true;
        }

        // A blank version cannot be parsed, so this side counts as unsupported.
        if (CommonUtil.isEmptyTrim(data.getVersion())) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, WearingTestManager.class.getSimpleName() + " isVpVersionSupport: contains was null or empty, return false");
            return result;
        }

        // Keeps at most the last five characters and removes the dots; shorter strings are used
        // whole because of Math.max.
        final String version = data.getVersion().substring(Math.max(0, data.getVersion().length() - 5)).replaceAll("\\.","");
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, WearingTestManager.class.getSimpleName() + " isVpVersionSupport: version  was " + version);
        // 数字のみかチェック
        if (! CommonUtil.isDigit(version)) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, WearingTestManager.class.getSimpleName() + " isVpVersionSupport: contains was not digit, return false");
            return result;
        }

        if (Integer.parseInt(version) < WearingTestManager.VP_SUPPORT_VERSION) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, WearingTestManager.class.getSimpleName() + " isVpVersionSupport: contains was not supported version, return false");
            return result;
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, WearingTestManager.class.getSimpleName() + " isVpVersionSupport: return was true");
        return true;
    }

    /**
     * This enum constant is used to show the Earpiece Size to the user for the wearing test.
     */
    public enum EarpieceSize {
        /**
         * The first argument is a string resource for display. The second is stored as value, and
         * size order in the search comes from getEarpieceSizeList, not from this number.
         */
        NONE(R.string.id_02512,0),
        XS2(R.string.id_02585, 2),
        S2(R.string.id_02583, 4),
        XS1(R.string.id_02584, 1),
        S1(R.string.id_02582, 3),
        M(R.string.id_02515, 5),
        L(R.string.id_02514, 6),
        XL(R.string.id_02513, 7),
        FAIL(R.string.id_02573, 8),

        // Only used for AZ100.
        XS(R.string.id_02517, 9),
        S(R.string.id_02516, 10),


        ML(R.string.id_02979, 11);

        private final Integer resourceId;
        private final int value;
        EarpieceSize(final Integer resId, final int value) {
            resourceId = resId;
            this.value = value;
        }

        public Integer getResourceId() {
            return resourceId;
        }
        public int getValue() { return value; }
    }

    /**
     * This ENUM is used to manage threshold information corresponding to each model.
     */
    enum ScoreThresholdValue {
        /**
         * The first number is the upper (leak) threshold and the second the lower (candidate)
         * threshold. AZ80 and AZ60M2 share 85/60; AZ100 uses 70/10, so a score of 75 leaks on AZ80
         * but not on AZ100.
         */
        AZ100(70, 10),
        AZ80(85, 60),
        AZ60M2(85, 60);

        private final int upperThreshold; // 音漏れがあると判定する閾値（音漏れがあると判断するスコア）
        private final int lowerThreshold; // 音漏れがないもっとも小さいイヤーピースサイズを算出する閾値（この値より大きいスコアのイヤーピースが候補）

        ScoreThresholdValue(final int upperThreshold, final int lowerThreshold) {
            this.upperThreshold = upperThreshold;
            this.lowerThreshold = lowerThreshold;
        }
        public int getUpperThreshold() {
            return upperThreshold;
        }
        public int getLowerThreshold() {
            return lowerThreshold;
        }
    }
}
