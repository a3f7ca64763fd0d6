// Stand-in for Android Material Stepper's Step (not served): a page of a StepperLayout that checks itself before the user moves on.
package com.stepstone.stepper;

public interface Step {

    VerificationError verifyStep();
}
