// Stand-in for kjframe's HttpConfig: the settings of a KJHttp (only the shared timeout is used).
package org.kymjs.kjframe.http;

public class HttpConfig {

    /** Connect and read timeout in milliseconds, shared by every HttpConfig. */
    public static int TIMEOUT = 10000;
}
