/*
 * Reuses the MainActivity behaviour unchanged under a separate activity class.
 */
package am.qayl.cam;

public final class CloudViewerActivity extends MainActivity {}
