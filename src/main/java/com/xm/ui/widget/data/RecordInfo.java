/*
 * Kinds of recording a slot of XMRecordView holds; color_type gives each kind's colour by its index
 * (0: nothing recorded, 1: normal, 2: alarm, 3: motion).
 */
package com.xm.ui.widget.data;

public class RecordInfo {
    public static final int[] color_type = {0x00000000, 0xFF1E88E5, 0xFFE53935, 0xFFFFB300};
}
