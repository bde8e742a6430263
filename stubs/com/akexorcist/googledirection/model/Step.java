// Stand-in for GoogleDirection's Step model (google-direction-library): one instruction of a leg. The computed
// route has no turn-by-turn steps, so no Step is ever made; the type exists for Leg.getStepList().
package com.akexorcist.googledirection.model;

public class Step {
    private Step() {
    }
}
