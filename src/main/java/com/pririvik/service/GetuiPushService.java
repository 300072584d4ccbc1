/*
 * Subclasses the Getui push service without changes, so it keeps the SDK's behavior as it is.
 */
package com.pririvik.service;

import com.igexin.sdk.PushService;

public class GetuiPushService extends PushService {
}
