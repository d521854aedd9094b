package android.hardware.input;

/**
 * The process's JUI input manager, one per process.
 */
public class JuiInputManager {
    private static JuiInputManager sInstance;

    private JuiInputManager() {
    }

    public static synchronized JuiInputManager getInstance() {
        if (sInstance == null) {
            sInstance = new JuiInputManager();
        }
        return sInstance;
    }
}
