/*
 * Groups binder transaction codes by the interface they belong to, each as a compile-time int
 * constant, with the interface descriptor string alongside where one is declared. Each nested
 * class holds only its constants and a reference to the enclosing instance. The constants are
 * static, so code reads them as
 * MiuiBinderTransaction.IActivityManager.CLEAR_ENTRY_STACK_TRANSACTION without creating anything.
 * The same number, such as 16777214, recurs across nested classes, so a code must be matched
 * together with its class and never looked up by value alone. Most codes sit a few steps below
 * 16777215, the largest call code IBinder allows.
 */
package android.os;

public final class MiuiBinderTransaction {
    /**
     * All eleven activity-manager codes differ. The split and entry-stack codes run consecutively
     * from 16776607 to 16776614, while the hold-on and last-resumed codes sit at 16777212 to
     * 16777214.
     */
    public final class IActivityManager {
        public static final int ADD_TO_ENTRY_STACK_TRANSACTION = 16776612;
        public static final String ACTIVITYMANAGER_DESCRIPTOR = "android.app.IActivityManager";
        public static final int CLEAR_ENTRY_STACK_TRANSACTION = 16776611;
        public static final int GET_LAST_RESUMED_ACTIVITY_TRANSACTION = 16777212;
        public static final int GET_LAST_SPLIT_ACTIVITY_TRANSACTION = 16776613;
        public static final int GET_SPLIT_TASK_INFO_TRANSACTION = 16776607;
        public static final int GET_TOP_SPLIT_ACTIVITY_TRANSACTION = 16776608;
        public static final int IS_TOP_SPLIT_ACTIVITY_TRANSACTION = 16776609;
        public static final int REMOVE_FROM_ENTRY_STACK_TRANSACTION = 16776610;
        public static final int SET_LAST_SPLIT_ACTIVITY_TRANSACTION = 16776614;
        public static final int TRANSACT_ID_GET_PACKAGE_HOLD_ON = 16777213;
        public static final int TRANSACT_ID_SET_PACKAGE_HOLD_ON = 16777214;
        /**
         * Set from MiuiBinderTransaction.this, so an instance of any nested class can only be
         * built through an existing outer instance, as in outer.new IActivityManager(). The same
         * pattern repeats in every nested class below.
         */
        final MiuiBinderTransaction owner;

        public IActivityManager() {
            this.owner = MiuiBinderTransaction.this;
        }
    }

    public final class IClipboard {
        public static final String DESCRIPTOR = "android.content.IClipboard";
        public static final int GET_CLIPBOARD_CLICKTRACE = 16777214;
        final MiuiBinderTransaction owner;

        public IClipboard() {
            this.owner = MiuiBinderTransaction.this;
        }
    }

    /**
     * The display-manager codes count down one at a time from 16777214 to 16777210.
     */
    public final class IDisplayManager {
        public static final String INTERFACE_DESCRIPTOR = "android.view.android.hardware.display.IDisplayManager";
        public static final int TRANSACT_ID_GET_SCREEN_EFFECT_DISPLAY = 16777212;
        public static final int TRANSACT_ID_GET_SCREEN_EFFECT_DISPLAY_INDEX = 16777211;
        public static final int TRANSACT_ID_RESET_SHORT_MODEL = 16777214;
        public static final int TRANSACT_ID_SET_BRIGHTNESS_RATE = 16777213;
        public static final int TRANSACT_ID_SET_VIDEO_INFORMATION = 16777210;
        final MiuiBinderTransaction owner;

        public IDisplayManager() {
            this.owner = MiuiBinderTransaction.this;
        }
    }

    /**
     * The input-method codes run from 16777211 to 16777214, also one apart.
     */
    public final class IInputMethodManager {
        public static final int CODE_INPUT_TEXT = 16777214;
        public static final int CODE_REGISTER_MONITER = 16777213;
        public static final int CODE_SYNERGY_OPERATE = 16777211;
        public static final int CODE_UNREGISTER_MONITER = 16777212;
        public static final String DESCRIPTOR = "com.android.internal.view.IInputMethodManager";
        final MiuiBinderTransaction owner;

        public IInputMethodManager() {
            this.owner = MiuiBinderTransaction.this;
        }
    }

    public final class ILockSettings {
        public static final int CHECK_PRIVACY_PASSWORD_PATTERN = 16777214;
        public static final String DESCRIPTOR = "com.android.internal.widget.ILockSettings";
        public static final int SAVE_PRIVACY_PASSWORD_PATTERN = 16777213;
        final MiuiBinderTransaction owner;

        public ILockSettings() {
            this.owner = MiuiBinderTransaction.this;
        }
    }

    /**
     * The face service constants fall into two groups by prefix. SERVICE_NAME and
     * SERVICE_DESCRIPTOR hold the same string and sit with the CODE_ values, which run from 2 to
     * 17 with 13 absent, plus 101.
     */
    public final class IMiuiFaceManager {
        public static final String SERVICE_NAME = "miui.face.FaceService";
        public static final String SERVICE_DESCRIPTOR = "miui.face.FaceService";
        public static final String RECEIVER_DESCRIPTOR = "receiver.FaceService";
        public static final int CODE_PRE_INIT_AUTHEN = 2;
        public static final int CODE_AUTHENTICATE = 3;
        public static final int CODE_CANCEL_AUTHENTICATE = 4;
        public static final int CODE_ENROLL = 5;
        public static final int CODE_CANCEL_ENROLL = 6;
        public static final int CODE_REMOVE = 7;
        public static final int CODE_RENAME = 8;
        public static final int CODE_GET_ENROLLED_FACE_LIST = 9;
        public static final int CODE_PRE_ENROLL = 10;
        public static final int CODE_POST_ENROLL = 11;
        public static final int CODE_HAS_ENROLLED_FACES = 12;
        public static final int CODE_GET_AUTHENTICATOR_ID = 14;
        public static final int CODE_RESET_TIMEOUT = 15;
        public static final int CODE_ADD_LOCKOUT_RESET_CALLBACK = 16;
        public static final int CODE_GET_VENDOR_INFO = 17;
        public static final int CODE_EXT_CMD = 101;
        /**
         * The RECEIVER_ codes are not consecutive: 201 to 207 are declared below, 261 and 301
         * stand apart, and none equals a CODE_ value.
         */
        public static final int RECEIVER_ON_LOCKOUT_RESET = 261;
        public static final int RECEIVER_ON_ENROLL_RESULT = 201;
        public static final int RECEIVER_ON_ON_ACQUIRED = 202;
        public static final int RECEIVER_ON_AUTHENTICATION_SUCCEEDED = 203;
        public static final int RECEIVER_ON_AUTHENTICATION_FAILED = 204;
        public static final int RECEIVER_ON_ERROR = 205;
        public static final int RECEIVER_ON_REMOVED = 206;
        public static final int RECEIVER_ON_PRE_INIT = 207;
        public static final int RECEIVER_ON_EXT_CMD = 301;
        final MiuiBinderTransaction owner;

        public IMiuiFaceManager() {
            this.owner = MiuiBinderTransaction.this;
        }
    }

    /**
     * HEARTBEAT_RATE_SEND_CMD is 16777215 itself, one above the other heart-rate codes, which run
     * from 16777212 to 16777214.
     */
    public final class IMiuiHeartRate {
        public static final int HEARTBEAT_RATE_DATA = 16777212;
        public static final int HEARTBEAT_RATE_REGISTER = 16777214;
        public static final int HEARTBEAT_RATE_SEND_CMD = 16777215;
        public static final int HEARTBEAT_RATE_UNREGISTER = 16777213;
        public static final String DESCRIPTOR = "com.android.app.HeartRate";
        final MiuiBinderTransaction owner;

        public IMiuiHeartRate() {
            this.owner = MiuiBinderTransaction.this;
        }
    }

    /**
     * A single callback code, 1, paired with its own descriptor string.
     */
    public final class IMiuiSynergy {
        public static final int CODE_INPUT_STATUS = 1;
        public static final String DESCRIPTOR = "com.android.synergy.Callback";
        final MiuiBinderTransaction owner;

        public IMiuiSynergy() {
            this.owner = MiuiBinderTransaction.this;
        }
    }

    /**
     * Callback codes 1 to 6 with no descriptor constant; unlike most groups here, they start at
     * the bottom of the code range.
     */
    public final class IOpsCallback {
        public static final int ASK_OPERATION = 1;
        public static final int GET_DEFAULT_OP = 2;
        public static final int IS_APP_PERMISSION_CONTROL_OPEN = 3;
        public static final int ON_APP_APPLY_OPERATION = 4;
        public static final int UPDATE_PROCESSSTATE = 5;
        public static final int APP_PERM_FLAGS_MODIFIED = 6;
        final MiuiBinderTransaction owner;

        public IOpsCallback() {
            this.owner = MiuiBinderTransaction.this;
        }
    }

    public final class ITelephonyRegistry {
        public static final int TRANSACT_ID_GET_MIUI_TELEPHONY = 16777214;
        public static final String DESCRIPTOR = "com.android.internal.telephony.ITelephonyRegistry";
        final MiuiBinderTransaction owner;

        public ITelephonyRegistry() {
            this.owner = MiuiBinderTransaction.this;
        }
    }

    public final class IUiModeManager {
        public static final String DESCRIPTOR = "android.app.IUiModeManager";
        public static final int GET_APP_DARK_MODE_ENABLE = 16777213;
        public static final int GET_FORCE_DARK_CHECK_APP_ORIGIN_STATE = 16777209;
        public static final int GET_FORCE_DARK_CONFIG_INFO = 16777211;
        public static final int GET_FORCE_DARK_SETTINGS_APP_LIST = 16777210;
        public static final int REGISTER_APP_DARK_MODE_OBSERVER = 16777212;
        public static final int SET_APP_DARK_MODE_ENABLE = 16777214;
        final MiuiBinderTransaction owner;

        public IUiModeManager() {
            this.owner = MiuiBinderTransaction.this;
        }
    }

    /**
     * The window-manager codes mix ranges: 255, 16776214, 16777213 and 16777214. No descriptor is
     * declared.
     */
    public final class IWindowManager {
        public static final int TRANSACT_ID_SET_SPLITTABLE = 16777213;
        public static final int TRANSACT_ID_SHOW_FLOAT_WINDOW = 16776214;
        public static final int TRANSACT_ID_SIMULATE_SLIDE_EVENT = 16777214;
        public static final int TRANSACT_ID_SWITCH_RESOLUTION = 255;
        final MiuiBinderTransaction owner;

        public IWindowManager() {
            this.owner = MiuiBinderTransaction.this;
        }
    }
}
