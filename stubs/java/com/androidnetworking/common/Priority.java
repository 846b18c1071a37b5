/* Stand-in for Fast Android Networking's Priority (a request's priority; the stand-in runs requests in order). */
package com.androidnetworking.common;

public enum Priority {
    MEDIUM
}
