/*
 * Empty abstract base type for device data, with no state or methods.
 */
package com.fenlalix.benegearble.benegear.bean;

public abstract class BaseDeviceData {}
