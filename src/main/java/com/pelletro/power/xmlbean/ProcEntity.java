package com.pelletro.power.xmlbean;

/**
 * Common base of the XStream-mapped routine entities (Step, CaseEntity, ConfigedDid.CaseEntity).
 * It adds no XML element of its own: the run state is transient, which XStream skips.
 */
public class ProcEntity {
	/** 0 not reached, 1 running, 2 passed, 3 failed (set by RoutineFlowAnalyzer). */
	private transient int state;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
