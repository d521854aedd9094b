/*
 * Holds two extra int constants for display-power and power-manager code, each in an inner class
 * whose static value is read without an instance.
 */
package android.os;

public final class MiuiConstantWrapper {

    public final class DisplayPowerRequest {
        public static final int POLICY_HANGUP = 5;
        final MiuiConstantWrapper owner;

        public DisplayPowerRequest() {
            this.owner = MiuiConstantWrapper.this;
        }
    }

    public final class PowerManagerInternal {
        public static final int WAKEFULNESS_HANGUP = 4;
        final MiuiConstantWrapper owner;

        public PowerManagerInternal() {
            this.owner = MiuiConstantWrapper.this;
        }
    }

    /**
     * Private, so neither the wrapper nor, through it, either inner class can be instantiated
     * outside this class.
     */
    private MiuiConstantWrapper() {
    }
}
