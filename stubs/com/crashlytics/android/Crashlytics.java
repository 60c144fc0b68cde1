// Stand-in for the Crashlytics kit that Fabric starts; it sends no crash reports.
package com.crashlytics.android;

public class Crashlytics {
}
