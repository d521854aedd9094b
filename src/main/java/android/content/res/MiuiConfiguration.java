/*
 * Carries extra vendor values for a configuration in a bundle.
 */
package android.content.res;

import android.os.Bundle;

/**
 * The vendor's part of a configuration change.
 */
public class MiuiConfiguration {
    public Bundle extraData;
}
