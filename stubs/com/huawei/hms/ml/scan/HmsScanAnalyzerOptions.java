package com.huawei.hms.ml.scan;

/**
 * Stand-in for HMS Scan Kit's scan options: the code types (HmsScan.*_SCAN_TYPE bits, OR'ed)
 * that a scan is to look for.
 */
public class HmsScanAnalyzerOptions {
    private final int mode;

    private HmsScanAnalyzerOptions(int mode) {
        this.mode = mode;
    }

    public static class Creator {
        private int mode;

        public Creator setHmsScanTypes(int type) {
            mode = type;
            return this;
        }

        public HmsScanAnalyzerOptions create() {
            return new HmsScanAnalyzerOptions(mode);
        }
    }
}
