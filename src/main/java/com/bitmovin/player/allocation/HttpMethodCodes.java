/*
 * Maps GET, POST and HEAD to 1, 2 and 3 and back; any input outside those falls to GET or 1.
 */
package com.bitmovin.player.allocation;

/**
 * Converts between HTTP method names and their integer codes.
 */
final class HttpMethodCodes {

    /**
     * An unknown name such as "PUT" returns 1, and a null name throws NullPointerException from
     * the string switch.
     */
    public static int toMethodCode(String method) {
        switch (method) {
            default:
            case "GET":
                return 1;
            case "POST":
                return 2;
            case "HEAD":
                return 3;
        }
    }

    /**
     * Codes outside 1 to 3, such as 0, come back as "GET".
     */
    public static String toMethodName(int methodCode) {
        switch (methodCode) {
            default:
            case 1:
                return "GET";
            case 2:
                return "POST";
            case 3:
                return "HEAD";
        }
    }
}
