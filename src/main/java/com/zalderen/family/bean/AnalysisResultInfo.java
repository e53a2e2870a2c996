package com.zalderen.family.bean;

/**
 * Reply of an AI analysis request.
 */
public class AnalysisResultInfo {
    private AnalysisResult result;

    public AnalysisResult getResult() {
        return result;
    }
}
