/*
 * Stand-in for the device SDK (its native library can't be had): the frame info a stream reports.
 */
package com.lib.sdk.struct;

public class SDK_FishEyeFrame {
}
