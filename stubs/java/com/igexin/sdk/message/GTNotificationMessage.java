// Stand-in for the Getui push SDK: a notification message (never sent here).
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
