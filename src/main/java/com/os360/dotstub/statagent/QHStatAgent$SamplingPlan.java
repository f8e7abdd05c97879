package com.os360.dotstub.statagent;

/**
 * A is the plan used by every overload that takes no plan.
 */
public enum QHStatAgent$SamplingPlan { A, B, NONE
}
