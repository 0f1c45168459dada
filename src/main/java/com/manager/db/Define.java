/*
 * Addresses of the library's HTTP servers. Each is read from a setting (JVM system property) so
 * that runs can point it at this machine; without one it is the server's own address.
 */
package com.manager.db;

public class Define {
    /** Share server (urlname jlinkserver); setting xm.share.url. */
    public static String SHARE_URL = System.getProperty("xm.share.url", "https://service.example/");
    /** Its pre-release server (urlname jlinktestserver); setting xm.share.test.url. */
    public static String SHARE_TEST_URL = System.getProperty("xm.share.test.url", "https://service-pre.example/");
    /** Account server (urlname rsserver); setting xm.rs.url. */
    public static String RS_BASE_URL = System.getProperty("xm.rs.url", "https://rs.service.example/");
    /** Base of the Retrofit client, then the server the last request was switched to. */
    public static String REQUEST_URL = SHARE_URL;
}
