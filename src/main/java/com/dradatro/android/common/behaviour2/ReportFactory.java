package com.dradatro.android.common.behaviour2;

/**
 * Behaviour report ids: the screen (fragment) id in the high 32 bits, the event id in the low ones.
 */
public class ReportFactory {
    public static long createReportId(Long fragmentId, long eventId) {
        return (fragmentId << 32) | eventId;
    }
}
