/*
 * Carries one Java exception's process details, fixed at construction, plus one settable category.
 * MQSEventManagerDelegate hands the whole event to the event service.
 */
package miui.mqsas.sdk.event;

/**
 * A Java exception seen in a process, with the dump categories it was given.
 */
public class JavaExceptionEvent {
    private final int mPid;
    private final String mProcessName;
    private final String mPackageName;
    private final String mExceptionMessage;
    private final boolean mSystem;
    /**
     * The only mutable field; nothing in the constructor sets it, so it reads 0 until
     * setJeCategroy is called.
     */
    private int mJeCategory;

    public JavaExceptionEvent(int pid, String processName, String packageName, String exceptionMessage, boolean system) {
        mPid = pid;
        mProcessName = processName;
        mPackageName = packageName;
        mExceptionMessage = exceptionMessage;
        mSystem = system;
    }

    public int getPid() {
        return mPid;
    }

    public String getProcessName() {
        return mProcessName;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getExceptionMessage() {
        return mExceptionMessage;
    }

    public boolean isSystem() {
        return mSystem;
    }

    public int getJeCategroy() {
        return mJeCategory;
    }

    public void setJeCategroy(int category) {
        mJeCategory = category;
    }
}
