/*
 * Carries one optional IncludeTraceData for the step trace; if setIncludeStepTrace is never
 * called, the field stays null.
 */
package at.dradatro.server.comm.resources.data.sportsession.v2;

import at.dradatro.server.comm.resources.data.sportsession.part.IncludeTraceData;

/**
 * Body of SESSION_DETAIL.
 */
public class RunSessionDetailRequest {
	private IncludeTraceData includeStepTrace;

	public void setIncludeStepTrace(IncludeTraceData includeStepTrace) {
		this.includeStepTrace = includeStepTrace;
	}
}
