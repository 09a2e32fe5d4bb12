package com.pelletro.power.bo;

import com.pelletro.power.xmlbean.Step;

/**
 * A step of the routine screen. Its state is the one the analyzer keeps on the step: 0 not
 * reached (not listed), 1 running, 2 passed, 3 failed.
 */
public class RoutineStep {
    private final Step step;

    public RoutineStep(Step step) {
        this.step = step;
    }

    public Step getStep() {
        return step;
    }

    public int getState() {
        return step.getState();
    }
}
